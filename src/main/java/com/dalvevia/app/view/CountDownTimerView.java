/*
 * A TextView that shows a countdown as hours, minutes and seconds and drives a bound buy button
 * and amount field. SecondsCount entries live in one static list keyed by TAG, so asking again for
 * a TAG returns the same entry until clear() empties the list. bindView must come before start or
 * showCount, because initView uses button and editText without null checks. start sets the
 * controls from an entry and, when that entry still has seconds left, runs a timer that redraws
 * only while its entry's TAG matches the entry last shown. onFinish zeroes the entry's seconds, so
 * showing that entry again keeps buying open.
 */
package com.dalvevia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvevia.app.R;

import java.util.ArrayList;
import java.util.Iterator;

public class CountDownTimerView extends TextView {

    public static class SecondsCount {

        /**
         * Shared by every instance of this view; lookup walks it in order.
         */
        static final ArrayList<SecondsCount> counts = new ArrayList<SecondsCount>();

        String TAG;

        int secondsCount;

        int restMoney;

        /**
         * An existing TAG returns the stored entry and ignores the new numbers: getInstance("a",
         * 60, 5) followed by getInstance("a", 30, 0) returns the entry holding 60 and 5. A null
         * TAG throws at TAG.equals.
         */
        public static SecondsCount getInstance(String TAG, int secondsCount, int restMoney) {
            SecondsCount count;
            for (Iterator<SecondsCount> iterator = counts.iterator(); iterator.hasNext(); ) {
                count = iterator.next();
                if (TAG.equals(count.TAG)) {
                    return count;
                }
            }
            count = new SecondsCount();
            count.TAG = TAG;
            count.secondsCount = secondsCount;
            count.restMoney = restMoney;
            counts.add(count);
            return count;
        }

        /**
         * Timers already running keep their own entry and still finish on it.
         */
        public static void clear() {
            counts.clear();
        }

    }

    private final static String LOG_TAG = CountDownTimerView.class.getSimpleName();

    private final static int ONE_SECOND = 1000;

    /**
     * Set to this view in init, so text updates from the inner timer land on this view.
     */
    private CountDownTimerView countDownTimer;

    private Button button;

    private EditText editText;

    /**
     * The entry last passed to initView; timers compare its TAG with their own before touching the
     * controls.
     */
    private SecondsCount showCount;

    public CountDownTimerView(Context context) {
        super(context);
        init();
    }

    public CountDownTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownTimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        countDownTimer = this;
    }

    /**
     * Three states. restMoney of zero or less locks the controls with the sold text. Seconds left
     * lock them with the wait text and return true. Otherwise buying is enabled. Every branch
     * resets the display to zero.
     */
    private boolean initView(SecondsCount count) {
        boolean isEnabled = false;
        showCount = count;
        if (count.restMoney <= 0) {
            button.setEnabled(false);
            countDownTimer.setText("00时00分00秒");
            button.setText(getContext().getString(R.string.buy_wait_soldChime));
            editText.setEnabled(false);
        } else {
            if (count.secondsCount > 0) {
                button.setEnabled(false);
                countDownTimer.setText("00时00分00秒");
                button.setText(getContext().getString(R.string.buy_wait_text));
                editText.setEnabled(false);
                isEnabled = true;
            } else {
                button.setEnabled(true);
                button.setText(getContext().getString(R.string.buy_text));
                editText.setEnabled(true);
                countDownTimer.setText("00时00分00秒");
            }
        }
        return isEnabled;
    }

    public void start(SecondsCount count) {
        if (initView(count)) {
            // The timer lasts secondsCount seconds and ticks once a second; 90 seconds gives 90000
            // ms.
            new CountDownTimer(count.secondsCount * ONE_SECOND, ONE_SECOND, count).start();
        }
    }

    /**
     * Redraws from the entry without starting a timer; a timer already running for this TAG takes
     * over the display again on its next tick.
     */
    public synchronized void showCount(SecondsCount count) {
        initView(count);
    }

    public void bindView(Button button, EditText editText) {
        this.button = button;
        this.editText = editText;
    }

    public void clear() {
        SecondsCount.clear();
    }

    /**
     * Days are computed but left out of the output. 3723000 ms gives 1 h, 2 min, 3 s and
     * "01时02分03秒". 90061000 ms, which is one day plus that much, gives "01时01分01秒".
     */
    private static String formatTime(Long ms) {

        Integer ss = 1000;
        Integer mi = ss * 60;
        Integer hh = mi * 60;
        Integer dd = hh * 24;

        Long day = ms / dd;
        Long hour = (ms - day * dd) / hh;
        Long minute = (ms - day * dd - hour * hh) / mi;
        Long second = (ms - day * dd - hour * hh - minute * mi) / ss;

        StringBuilder sb = new StringBuilder();
        sb.append(hour < 10 ? "0" + hour : hour);
        sb.append("时");
        sb.append(minute < 10 ? "0" + minute : minute);
        sb.append("分");
        sb.append(second < 10 ? "0" + second : second);
        sb.append("秒");

        return sb.toString();
    }

    private class CountDownTimer extends android.os.CountDownTimer {

        private SecondsCount count;

        CountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        CountDownTimer(long millisInFuture, long countDownInterval, SecondsCount count) {
            this(millisInFuture, countDownInterval);
            this.count = count;
        }

        @Override
        public synchronized void onTick(long millisUntilFinished) {
            String time = formatTime(millisUntilFinished);
            // Ticks for an entry that is not currently shown change nothing on screen.
            if (count.TAG.equals(showCount.TAG)) {
                countDownTimer.setText(time);
                if (button != null) {
                    button.setText(getContext().getString(R.string.buy_wait_text));
                    button.setEnabled(false);
                }
                if (editText != null) {
                    editText.setEnabled(false);
                }
            }
        }

        @Override
        public synchronized void onFinish() {
            // The count is over, so showing this entry again keeps buying open.
            count.secondsCount = 0;
            // Restores the buy state only when this entry is the one on screen.
            if (count.TAG.equals(showCount.TAG)) {
                countDownTimer.setText("00时00分00秒");
                if (button != null) {
                    button.setText(getContext().getString(R.string.buy_text));
                    button.setEnabled(true);
                }
                if (editText != null) {
                    editText.setEnabled(true);
                }
            }
        }
    }
}
