/*
 * Builds and shows a bottom date and time picker. The setters, or accept when the builder is used
 * as a DateConsumer, store the type, pattern, starting date, title and text size, and show builds
 * the whole dialog in code on each call. The PickerType decides which NumberPicker wheels exist,
 * and every value change recomputes the header from selectedDate, which merges the wheels into the
 * starting date. The sure button dismisses the dialog and passes that merged date to the listener,
 * while cancel only dismisses. The wheel fields are shared by show, selectedDate and updateTitle,
 * so show must run before the other two read them.
 */
package datepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alvenex.zhangjinggao.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import date.DateConsumer;
import datetype.PickerType;

/**
 * Bottom dialog with wheels for the fields of a PickerType (years 1952-2091); "sure" hands the
 * chosen date to the OnDateSureListener.
 */
public class DatePickerBuilder implements DateConsumer {
    /**
     * Bounds of the year wheel; show clamps a starting year outside them, e.g. 1900 opens on 1952.
     */
    private static final int MIN_YEAR = 1952;
    private static final int MAX_YEAR = 2091;

    private final Context context;
    /**
     * The defaults give a year-month-day picker that starts today and shows yyyy-MM-dd.
     */
    private PickerType type = PickerType.TYPE_YMD;
    private String format = "yyyy-MM-dd";
    /**
     * Supplies every field the wheels do not cover, e.g. hour and minute for a date-only picker.
     */
    private Date date = new Date();
    /**
     * When set, replaces the live date text in the header.
     */
    private String title;
    /**
     * 0 keeps the wheels' default size.
     */
    private int textSize;
    private OnDateSureListener onDateSureListener;

    /**
     * Set by show only for the wheels its type asks for; null until then.
     */
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    /**
     * Null until show builds the header, which is what updateTitle checks.
     */
    private TextView titleView;

    public DatePickerBuilder(Context context) {
        this.context = context;
    }

    /** Text size of the wheels, in pixels. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setType(PickerType type) {
        this.type = type;
    }

    /** Pattern of the chosen date shown in the header while no title is set. */
    public void setFormat(String format) {
        this.format = format;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Lets a range check hand its fallback date straight in as the starting date; it takes effect
     * at the next show.
     */
    @Override
    public void accept(Date date) {
        setDate(date);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOnDateSureListener(OnDateSureListener onDateSureListener) {
        this.onDateSureListener = onDateSureListener;
    }

    /** Shows the dialog on the main thread (a page's call may come on another thread). */
    public void show() {
        // Dialogs must be built on the main thread; from any other thread the call is reposted
        // there and this one returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // On the main thread the re-entered call takes the normal path below.
                    show();
                }
            });
            return;
        }
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Pixels per dp, e.g. 16 dp of padding is 32 px at density 2.
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (16 * density);
        // Half the side padding goes above and below.
        header.setPadding(pad, pad / 2, pad, pad / 2);
        TextView cancel = headerButton(R.string.date_picker_cancel, Color.GRAY);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        TextView sure = headerButton(R.string.date_picker_sure, Color.rgb(21, 158, 252));
        header.addView(cancel);
        // Weight 1 with zero width gives the title all the space left between the two buttons.
        header.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        header.addView(sure);
        root.addView(header);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Wheels per type: YMD gets year, month and day; HM gets hour and minute; YMDH gets year
        // through hour; any other type gets all five.
        boolean hasDate = type != PickerType.TYPE_HM;
        boolean hasHour = type != PickerType.TYPE_YMD;
        boolean hasMinute = hasHour && type != PickerType.TYPE_YMDH;
        if (hasDate) {
            yearPicker = wheel(wheels, MIN_YEAR, MAX_YEAR,
                    Math.max(MIN_YEAR, Math.min(MAX_YEAR, calendar.get(Calendar.YEAR))));
            // Calendar months run 0-11 and the wheel runs 1-12.
            monthPicker = wheel(wheels, 1, 12, calendar.get(Calendar.MONTH) + 1);
            // The day range comes from the starting month, e.g. 29 for February 2024.
            dayPicker = wheel(wheels, 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // Replaces the title-only listener that wheel() set on year and month, so it calls
            // updateTitle itself. It also resizes the day wheel: going from January to February
            // 2023 cuts the range to 28, and NumberPicker pulls a day of 31 down to 28.
            NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    Calendar c = Calendar.getInstance();
                    // clear drops the current time so only the chosen year and month decide the
                    // length.
                    c.clear();
                    c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
                    dayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
                    updateTitle();
                }
            };
            yearPicker.setOnValueChangedListener(monthLength);
            monthPicker.setOnValueChangedListener(monthLength);
        }
        if (hasHour) {
            hourPicker = wheel(wheels, 0, 23, calendar.get(Calendar.HOUR_OF_DAY));
        }
        if (hasMinute) {
            minutePicker = wheel(wheels, 0, 59, calendar.get(Calendar.MINUTE));
        }
        root.addView(wheels);
        // Shows the starting date, or the title, before any wheel moves.
        updateTitle();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheels are still readable after dismiss, so the date is read after the
                // dialog closes.
                dialog.dismiss();
                if (onDateSureListener != null) {
                    onDateSureListener.onSure(selectedDate());
                }
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // Docked at the bottom, full screen width and as tall as its content.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    /** The date the wheels show; fields without a wheel keep the starting date's value. */
    private Date selectedDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        if (yearPicker != null) {
            // The day goes to 1 first and gets its wheel value last, so the result keeps the
            // wheel's day even when the starting day is past the new month's end, e.g. a start of
            // Jan 31 with wheels 2023-02-28 gives Feb 28.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.YEAR, yearPicker.getValue());
            calendar.set(Calendar.MONTH, monthPicker.getValue() - 1);
            calendar.set(Calendar.DAY_OF_MONTH, dayPicker.getValue());
        }
        if (hourPicker != null) {
            calendar.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
        }
        if (minutePicker != null) {
            calendar.set(Calendar.MINUTE, minutePicker.getValue());
        }
        // Returns whole minutes only: a start of 10:15:42 on a date-only picker returns 10:15:00
        // on the chosen day.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    private void updateTitle() {
        // Called from the wheel listeners and from show; before show there is no header to update.
        if (titleView == null) {
            return;
        }
        // Formats in the default locale on each change, e.g. yyyy-MM-dd shows 2024-02-29.
        titleView.setText(title != null ? title
                : new SimpleDateFormat(format, Locale.getDefault()).format(selectedDate()));
    }

    private TextView headerButton(int textRes, int color) {
        TextView button = new TextView(context);
        button.setText(textRes);
        button.setTextColor(color);
        // 16 sp, since setTextSize(float) takes scaled pixels.
        button.setTextSize(16);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        return button;
    }

    private NumberPicker wheel(LinearLayout parent, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        // Keeps the wheel's inner text field from taking focus, so no keyboard opens and values
        // change only by scrolling.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker.setTextSize exists from Android 10 (Q) on; older versions, and a size of 0,
        // keep the default size.
        if (textSize > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextSize(textSize);
        }
        // Every wheel refreshes the header when its value changes; show replaces this listener on
        // the year and month wheels.
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                updateTitle();
            }
        });
        // Zero width with weight 1 splits the row equally among the wheels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        parent.addView(picker, params);
        return picker;
    }
}
