package com.lz.activity.langfang.pickview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.pickview.utils.PickerViewAnimateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker that slides up from the bottom of the screen: year, month and day wheels, a title,
 * and cancel and confirm buttons. Confirm reports the chosen date to the OnTimeSelectListener.
 */
public class TimePickerView {

    /**
     * Which wheels the picker shows.
     */
    public enum Type {
        YEAR_MONTH_DAY
    }

    private Dialog dialog;
    private View contentContainer;
    private TextView tvTitle;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    /**
     * Wrapping is on unless setCyclic turns it off.
     */
    private boolean cyclic = true;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type) {
        dialog = new Dialog(context);
        // No title bar, so the layout fills the dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentContainer = LayoutInflater.from(context).inflate(R.layout.pickerview_time, null);
        dialog.setContentView(contentContainer);
        Window window = dialog.getWindow();
        // Sits at the bottom edge, full width, as high as its content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        tvTitle = (TextView) contentContainer.findViewById(R.id.tvTitle);
        yearPicker = (NumberPicker) contentContainer.findViewById(R.id.year);
        monthPicker = (NumberPicker) contentContainer.findViewById(R.id.month);
        dayPicker = (NumberPicker) contentContainer.findViewById(R.id.day);
        for (NumberPicker picker : new NumberPicker[]{yearPicker, monthPicker, dayPicker}) {
            // Blocks the text field inside each wheel, so values change only by scrolling and the
            // keyboard never opens.
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
        // The wheel shows months 1 to 12 while Calendar counts 0 to 11; every read and write
        // shifts by one.
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        dayPicker.setMinValue(1);
        // Must come before setTime. NumberPicker clamps a value to its range, and the year wheel
        // would otherwise still be 0 to 0.
        setRange(1900, 2100);
        setTime(new Date());

        // Year and month both set the day wheel's length, e.g. February 2016 has 29 days and
        // February 2017 has 28.
        NumberPicker.OnValueChangeListener monthChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        yearPicker.setOnValueChangedListener(monthChange);
        monthPicker.setOnValueChangedListener(monthChange);

        contentContainer.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentContainer.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, confirm just closes.
                if (timeSelectListener != null) {
                    timeSelectListener.onTimeSelect(getTime());
                }
                dismiss();
            }
        });
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * The years the year wheel offers, inclusive.
     */
    public void setRange(int startYear, int endYear) {
        // NumberPicker pulls the current year into the new range.
        yearPicker.setMinValue(startYear);
        yearPicker.setMaxValue(endYear);
        updateDays();
    }

    /**
     * Puts the wheels on the given date.
     */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        yearPicker.setValue(calendar.get(Calendar.YEAR));
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        // The day wheel is fitted before the day is set, so 31 March is not clamped to a February
        // maximum of 28 left over from before.
        updateDays();
        dayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Whether the wheels wrap around from their last value to their first.
     */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        applyCyclic();
    }

    /**
     * Whether back and a touch outside the picker close it.
     */
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    public void show() {
        // A second show is ignored, so the slide-in does not restart.
        if (dialog.isShowing()) {
            return;
        }
        dialog.show();
        int anim = PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true);
        contentContainer.startAnimation(AnimationUtils.loadAnimation(dialog.getContext(), anim));
    }

    private void dismiss() {
        dialog.dismiss();
    }

    /**
     * The date on the wheels, at midnight.
     */
    private Date getTime() {
        Calendar calendar = Calendar.getInstance();
        // Clearing zeroes the time fields, giving midnight in the default time zone.
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue());
        return calendar.getTime();
    }

    /**
     * Fits the day wheel to the days of the chosen month.
     */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Day 1 exists in every month, so this set never rolls over into the next month.
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        // Lowering the maximum clamps the chosen day, e.g. 31 January becomes 29 when February
        // 2016 is picked.
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        applyCyclic();
    }

    /**
     * Changing a wheel's range resets its wrapping, so it is set again after each change.
     */
    private void applyCyclic() {
        yearPicker.setWrapSelectorWheel(cyclic);
        monthPicker.setWrapSelectorWheel(cyclic);
        dayPicker.setWrapSelectorWheel(cyclic);
    }

    /**
     * Told the date chosen with the confirm button.
     */
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
