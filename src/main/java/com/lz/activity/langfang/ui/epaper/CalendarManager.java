package com.lz.activity.langfang.ui.epaper;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.lz.activity.langfang.ui.widgets.Calendar;

import java.util.List;

/**
 * The e-paper's issue calendar: a dialog holding a Calendar in which only the days with an issue
 * can be chosen. Choosing a day closes the dialog and reports the day.
 */
public class CalendarManager {

    private Activity activity;
    private Dialog dialog;
    private Calendar calendar;

    public CalendarManager(Activity activity) {
        this.activity = activity;
        calendar = new Calendar(activity);
        dialog = new Dialog(activity);
        // requestWindowFeature has to come before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(calendar);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Shows the calendar, unless its activity is finishing.
     */
    public void show() {
        // Showing a dialog over a finishing activity fails with a bad window token. A second show
        // while the dialog is open is skipped.
        if (!activity.isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Closes the calendar (the activity is going away).
     */
    public void reset() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Range start..end and the days that have an issue, all as yyyyMMdd.
     */
    public void setUsableDays(String start, String end, List<String> days) {
        calendar.setUsableDays(start, end, days);
    }

    public void setOnChooseListener(final Calendar.OnChooseListener listener) {
        // The caller's listener is wrapped so that the dialog closes first.
        calendar.setOnChooseListener(new Calendar.OnChooseListener() {
            @Override
            public void onSingleChoose(String year, String month, String day, boolean overdue, int gapToday, int weekday) {
                // The dialog is closed before the caller hears of the chosen day.
                reset();
                listener.onSingleChoose(year, month, day, overdue, gapToday, weekday);
            }
        });
    }
}
