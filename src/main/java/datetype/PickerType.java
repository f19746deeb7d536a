package datetype;

/** The columns a date picker shows. */
public enum PickerType {
    /** Year, month, day (with week day), hour, minute. */
    TYPE_ALL,
    /** Year, month, day, hour, minute. */
    TYPE_YMDHM,
    /** Year, month, day, hour. */
    TYPE_YMDH,
    /** Hour, minute. */
    TYPE_HM,
    /** Year, month, day. */
    TYPE_YMD
}
