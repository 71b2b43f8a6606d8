package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Stand-in for the AndroidPicker library's DatePicker (cn.qqtheme.framework, old API; no registry
 * serves it): a year-month picker, an AlertDialog with a year and a month NumberPicker. OK hands
 * the year ("2016") and the two-digit month ("03") to the listener.
 */
public class DatePicker {

    /** Only the year-month mode is used here. */
    public enum Mode {
        YEAR_MONTH
    }

    public interface OnYearMonthPickListener {
        void onDatePicked(String year, String month);
    }

    private final Activity activity;
    private int startYear;
    private int endYear;
    private boolean now;
    private int selectedYear;
    private int selectedMonth;
    private OnYearMonthPickListener listener;

    public DatePicker(Activity activity, Mode mode) {
        this.activity = activity;
        startYear = endYear = Calendar.getInstance().get(Calendar.YEAR);
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    /** Whether the picker opens on the current year and month (else on the first of the range). */
    public void isNow(boolean now) {
        this.now = now;
    }

    public void setOnDatePickListener(OnYearMonthPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (selectedYear == 0) {
            Calendar calendar = Calendar.getInstance();
            selectedYear = now ? calendar.get(Calendar.YEAR) : startYear;
            selectedMonth = now ? calendar.get(Calendar.MONTH) + 1 : 1;
        }

        final NumberPicker yearPicker = new NumberPicker(activity);
        yearPicker.setMinValue(startYear);
        yearPicker.setMaxValue(endYear);
        yearPicker.setValue(Math.max(startYear, Math.min(endYear, selectedYear)));

        final NumberPicker monthPicker = new NumberPicker(activity);
        String[] months = new String[12];
        for (int i = 0; i < 12; i++) {
            months[i] = twoDigits(i + 1);
        }
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setDisplayedValues(months);
        monthPicker.setValue(selectedMonth);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(yearPicker);
        layout.addView(label("年"));
        layout.addView(monthPicker);
        layout.addView(label("月"));

        new AlertDialog.Builder(activity)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedYear = yearPicker.getValue();
                        selectedMonth = monthPicker.getValue();
                        if (listener != null) {
                            listener.onDatePicked(String.valueOf(selectedYear), twoDigits(selectedMonth));
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private TextView label(String text) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        return textView;
    }

    private static String twoDigits(int month) {
        return String.format(Locale.US, "%02d", month);
    }
}
