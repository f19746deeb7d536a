package app.util;

import java.util.Calendar;
import java.util.Date;

public abstract class DateUtils {

    /**
     * vmonth is 1-based; for example, (2024, 2) gives 29.
     */
    public static int getDaysInMonth(int year, int vmonth) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, vmonth - 1);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // Rolling day 1 back by one wraps to the last day without changing the month.
        cal.roll(Calendar.DAY_OF_MONTH, -1);
        int maxDate = cal.get(Calendar.DAY_OF_MONTH);
        System.out.println(maxDate);
        return maxDate;
    }

    //校验数值范围
    public static void validateNumberRange(datepicker.DatePickerBuilder datePickerBuilder, String dateStr, int startIndex, int endIndex, int minValue, int maxValue) {
        // Reads up to the end when endIndex is -1. Non-numeric text throws NumberFormatException,
        // and an out-of-range value passes the current time to datePickerBuilder.
        int number;
        if (endIndex != -1) {
            number = Integer.parseInt(dateStr.substring(startIndex, endIndex));
        } else {
            number = Integer.parseInt(dateStr.substring(startIndex));
        }
        if (number < minValue || number > maxValue) {
            datePickerBuilder.setDate(new Date());
        }
    }
}
