/*
 * A month-grid date picker. The header, the week row and a fixed 6×7 grid of TextViews are built
 * once in the constructor. After that, showMonth rewrites each cell's text, tag, clickability and
 * colours whenever shownMonth or the selection changes. Each day cell carries its yyyyMMdd string
 * as its tag; a tap passes that tag to chooseDay, which checks it against usableDays, redraws with
 * the mark and reports the day. The arrows call moveMonth, which moves only if isMonthInRange
 * accepts the target month. The library Calendar is written fully qualified because this class has
 * the same simple name.
 */
package com.lz.activity.langfang.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.activity.langfang.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Month-grid date picker. A header with the month and arrows to the previous and next month, a
 * row of week day names, and the days of the month in weeks starting on Sunday. Only the usable
 * days (setUsableDays) can be chosen, and only the months between the first and the last day of
 * the range can be shown. Choosing a day marks it and reports it to the OnChooseListener.
 */
public class Calendar extends LinearLayout {

    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Six weeks fit every month. The worst case is a 31-day month starting on Saturday: 6 blank
     * cells plus 31 days make 37 of the 42 cells.
     */
    private static final int ROWS = 6;

    private TextView titleView;
    private TextView prevView;
    private TextView nextView;
    /**
     * Filled row by row in buildViews, so index i is row × 7 + column, with 42 entries.
     */
    private List<TextView> dayViews = new ArrayList<>();

    /**
     * First day of the month shown.
     */
    private java.util.Calendar shownMonth;
    /**
     * Range and usable days as yyyyMMdd.
     */
    private String startDay;
    private String endDay;
    private Set<String> usableDays = new HashSet<>();
    /**
     * Compared as a string against each cell's tag; setUsableDays clears it.
     */
    private String selectedDay;

    private OnChooseListener onChooseListener;

    public Calendar(Context context) {
        this(context, null);
    }

    public Calendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = dp(8);
        setPadding(padding, padding, padding, padding);
        // Until setUsableDays is called, both bounds are null, so every month is in range, and
        // usableDays is empty, so no day can be chosen.
        shownMonth = java.util.Calendar.getInstance();
        shownMonth.set(java.util.Calendar.DAY_OF_MONTH, 1);
        // Must come before showMonth, which writes into titleView, the arrows and dayViews.
        buildViews();
        showMonth();
    }

    /**
     * Limits the calendar to start..end (yyyyMMdd) and lets only the given days (yyyyMMdd) be
     * chosen; shows the month of end.
     */
    public void setUsableDays(String start, String end, List<String> days) {
        this.startDay = start;
        this.endDay = end;
        // The old days are cleared before adding, so each call replaces the set; duplicate days
        // collapse into one entry.
        usableDays.clear();
        if (days != null) {
            usableDays.addAll(days);
        }
        selectedDay = null;
        // end must be a non-null string of at least eight digits, or parseDay throws.
        shownMonth = parseDay(end);
        // Moving to day 1 lets showMonth read the weekday on which the month starts.
        shownMonth.set(java.util.Calendar.DAY_OF_MONTH, 1);
        showMonth();
    }

    public void setOnChooseListener(OnChooseListener onChooseListener) {
        this.onChooseListener = onChooseListener;
    }

    /**
     * Shows the month before (-1) or after (+1) the one shown, if it is within the range.
     */
    private void moveMonth(int offset) {
        // Works on a clone, so a refused move leaves shownMonth as it was.
        java.util.Calendar month = (java.util.Calendar) shownMonth.clone();
        month.add(java.util.Calendar.MONTH, offset);
        if (isMonthInRange(month)) {
            shownMonth = month;
            showMonth();
        }
    }

    private boolean isMonthInRange(java.util.Calendar month) {
        // The six-digit yyyyMM string has a fixed width, so string order equals month order; it is
        // compared with the first six characters of each bound.
        String yearMonth = String.format(Locale.CHINA, "%1$tY%1$tm", month);
        // A null bound sets no limit on its side.
        if (startDay != null && yearMonth.compareTo(startDay.substring(0, 6)) < 0) {
            return false;
        }
        if (endDay != null && yearMonth.compareTo(endDay.substring(0, 6)) > 0) {
            return false;
        }
        return true;
    }

    /**
     * Fills the header and the day grid for shownMonth.
     */
    private void showMonth() {
        titleView.setText(String.format(Locale.CHINA, "%1$tY年%1$tm月", shownMonth));
        java.util.Calendar prev = (java.util.Calendar) shownMonth.clone();
        prev.add(java.util.Calendar.MONTH, -1);
        java.util.Calendar next = (java.util.Calendar) shownMonth.clone();
        next.add(java.util.Calendar.MONTH, 1);
        // INVISIBLE keeps each arrow's 44dp slot, so the title does not shift when an arrow hides.
        prevView.setVisibility(isMonthInRange(prev) ? VISIBLE : INVISIBLE);
        nextView.setVisibility(isMonthInRange(next) ? VISIBLE : INVISIBLE);

        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so firstCell counts the blank cells before day 1,
        // from 0 to 6. A month starting on Wednesday (4) gives 3: cell 3 shows day 1, and for a
        // 31-day month cell 33 shows day 31.
        int firstCell = shownMonth.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int daysInMonth = shownMonth.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int i = 0; i < dayViews.size(); i++) {
            TextView dayView = dayViews.get(i);
            int day = i - firstCell + 1;
            // Every cell's background is reset first, so a mark from the previous drawing does not
            // stay on a reused cell.
            dayView.setBackgroundColor(Color.TRANSPARENT);
            if (day < 1 || day > daysInMonth) {
                dayView.setText("");
                // A null tag makes chooseDay ignore taps on blank cells.
                dayView.setTag(null);
                dayView.setClickable(false);
                continue;
            }
            // %02d pads the day to two digits, so day 5 becomes "05" and the tag matches the
            // yyyyMMdd strings in usableDays.
            String date = String.format(Locale.CHINA, "%1$tY%1$tm%2$02d", shownMonth, day);
            dayView.setText(String.valueOf(day));
            dayView.setTag(date);
            boolean usable = usableDays.contains(date);
            // Unusable days stop reacting to taps even though the shared click listener is
            // attached; chooseDay checks usableDays again anyway.
            dayView.setClickable(usable);
            dayView.setTypeface(null, usable ? Typeface.BOLD : Typeface.NORMAL);
            // When the selected day lies in another month, no cell matches and nothing is marked.
            if (date.equals(selectedDay)) {
                dayView.setBackgroundColor(getResources().getColor(R.color.calendar_selected));
                dayView.setTextColor(Color.WHITE);
            } else {
                dayView.setTextColor(getResources().getColor(usable ? R.color.calendar_usable : R.color.calendar_unusable));
            }
        }
    }

    /**
     * Marks the usable day and reports it.
     */
    private void chooseDay(String date) {
        if (date == null || !usableDays.contains(date)) {
            return;
        }
        selectedDay = date;
        // A full redraw is what moves the mark from the old cell to the new one.
        showMonth();
        if (onChooseListener == null) {
            return;
        }
        java.util.Calendar chosen = parseDay(date);
        java.util.Calendar today = java.util.Calendar.getInstance();
        // today is cut to midnight, like parseDay's result, so the difference between the two is a
        // whole number of days.
        today.set(java.util.Calendar.HOUR_OF_DAY, 0);
        today.set(java.util.Calendar.MINUTE, 0);
        today.set(java.util.Calendar.SECOND, 0);
        today.set(java.util.Calendar.MILLISECOND, 0);
        // The difference is divided by 86,400,000 ms and rounded. A 23- or 25-hour day across a
        // clock change gives about 0.96 or 1.04, which rounds to 1. Tomorrow gives 1 and yesterday
        // gives -1.
        int gapToday = (int) Math.round((chosen.getTimeInMillis() - today.getTimeInMillis()) / 86400000d);
        onChooseListener.onSingleChoose(date.substring(0, 4), date.substring(4, 6), date.substring(6, 8),
                gapToday > 0, gapToday, chosen.get(java.util.Calendar.DAY_OF_WEEK));
    }

    /**
     * yyyyMMdd to a calendar at midnight of that day.
     */
    private static java.util.Calendar parseDay(String date) {
        java.util.Calendar day = java.util.Calendar.getInstance();
        // clear() resets all fields first, so the result is midnight in the default time zone. The
        // month is lowered by one because Calendar months start at 0.
        day.clear();
        day.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(4, 6)) - 1,
                Integer.parseInt(date.substring(6, 8)));
        return day;
    }

    private void buildViews() {
        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        prevView = headerText("<", 0);
        titleView = headerText("", 1);
        nextView = headerText(">", 0);
        header.addView(prevView);
        header.addView(titleView);
        header.addView(nextView);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));
        prevView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(-1);
            }
        });
        nextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(1);
            }
        });

        // Rows stack in the order they are added: header, then the week names, then the six day
        // rows.
        LinearLayout weekRow = newRow();
        for (String name : WEEK_NAMES) {
            TextView weekView = cell();
            weekView.setText(name);
            weekView.setTextColor(getResources().getColor(R.color.calendar_unusable));
            weekRow.addView(weekView);
        }

        // One listener serves every day cell; the cell's tag tells which day was tapped.
        OnClickListener dayClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseDay((String) v.getTag());
            }
        };
        for (int r = 0; r < ROWS; r++) {
            LinearLayout row = newRow();
            for (int c = 0; c < WEEK_NAMES.length; c++) {
                TextView dayView = cell();
                dayView.setOnClickListener(dayClick);
                row.addView(dayView);
                dayViews.add(dayView);
            }
        }
    }

    private TextView headerText(String text, int weight) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(getResources().getColor(R.color.calendar_usable));
        // Weight 0 gives a fixed 44dp-wide arrow. A positive weight gives width 0 plus that
        // weight, so the title takes the remaining width.
        view.setLayoutParams(weight == 0 ? new LayoutParams(dp(44), LayoutParams.MATCH_PARENT)
                : new LayoutParams(0, LayoutParams.MATCH_PARENT, weight));
        return view;
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        // Each row adds itself to the calendar at once, so the order of calls fixes the order of
        // rows.
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40)));
        return row;
    }

    private TextView cell() {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Equal weights split every row into seven equal columns.
        view.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return view;
    }

    private int dp(int value) {
        // The pixel value is truncated when cast to int.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Told the chosen day: year (yyyy), month (MM) and day (dd); overdue is true for a day after
     * today; gapToday is the day's distance from today in days (negative for past days); weekday
     * is java.util.Calendar's DAY_OF_WEEK (1 = Sunday).
     */
    public interface OnChooseListener {
        void onSingleChoose(String year, String month, String day, boolean overdue, int gapToday, int weekday);
    }
}
