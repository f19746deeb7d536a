package datepicker;

import java.util.Date;

/** Told the date the user confirmed in the date picker. */
public interface OnDateSureListener {
    void onSure(Date date);
}
