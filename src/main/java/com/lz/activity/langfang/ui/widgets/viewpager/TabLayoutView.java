package com.lz.activity.langfang.ui.widgets.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar: one equal-width item per tab, an icon over a label. The selected tab shows its
 * selected icon and label colour. Set it up with setDataSource, setImageStyle and setTextStyle,
 * then build it with initDatas.
 */
public class TabLayoutView extends LinearLayout {

    private String[] texts;
    private int[] imgs;
    private int[] selectedImgs;
    private int selectPosition;

    /**
     * Icon size in dp.
     */
    private int imageWidth;
    private int imageHeight;

    /**
     * Label size in sp and label colours (resolved colours, not resource ids).
     */
    private int textSize;
    private int textColor;
    private int selectedTextColor;

    private List<ImageView> imageViews = new ArrayList<>();
    private List<TextView> textViews = new ArrayList<>();
    private OnItemOnclickListener onItemOnclickListener;

    public TabLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Horizontal, so the weight-1 items share the width.
        setOrientation(HORIZONTAL);
    }

    /**
     * Labels, icons and selected icons, index-matched, and the tab selected at first.
     */
    public void setDataSource(String[] texts, int[] imgs, int[] selectedImgs, int position) {
        this.texts = texts;
        this.imgs = imgs;
        this.selectedImgs = selectedImgs;
        this.selectPosition = position;
    }

    /**
     * Icon width and height in dp.
     */
    public void setImageStyle(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
    }

    /**
     * Label size in sp, and the colour resources of a plain and a selected label.
     */
    public void setTextStyle(int size, int color, int selectedColor) {
        this.textSize = size;
        // Takes colour resource ids and stores the resolved colours. Call this before initDatas,
        // because the selected style reads these colours.
        this.textColor = getResources().getColor(color);
        this.selectedTextColor = getResources().getColor(selectedColor);
    }

    /**
     * Builds the tab items from the data source and selects the initial tab.
     */
    public void initDatas() {
        removeAllViews();
        imageViews.clear();
        textViews.clear();
        // The number of labels sets the number of tabs. imgs and selectedImgs must be at least as
        // long.
        for (int i = 0; i < texts.length; i++) {
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER);
            // Width 0 with weight 1 gives equal shares, e.g. 4 tabs on 1080 px make 270 px each.
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            item.addView(imageView, new LayoutParams(dp(imageWidth), dp(imageHeight)));

            TextView textView = new TextView(getContext());
            textView.setText(texts[i]);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            textView.setGravity(Gravity.CENTER);
            item.addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            imageViews.add(imageView);
            textViews.add(textView);

            final int index = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The style changes before the listener runs, so the listener can still move
                    // the selection with setSelectStyle.
                    setSelectStyle(index);
                    if (onItemOnclickListener != null) {
                        onItemOnclickListener.onItemClick(index);
                    }
                }
            });
        }
        // An out-of-range position leaves every tab unselected and throws nothing.
        setSelectStyle(selectPosition);
    }

    /**
     * Shows the tab at position as selected and the others as plain.
     */
    public void setSelectStyle(int position) {
        selectPosition = position;
        // Does nothing before initDatas has built the tabs.
        for (int i = 0; i < imageViews.size(); i++) {
            boolean selected = i == position;
            imageViews.get(i).setImageResource(selected ? selectedImgs[i] : imgs[i]);
            textViews.get(i).setTextColor(selected ? selectedTextColor : textColor);
        }
    }

    public void setOnItemOnclickListener(OnItemOnclickListener onItemOnclickListener) {
        this.onItemOnclickListener = onItemOnclickListener;
    }

    private int dp(int value) {
        // Truncated toward zero, e.g. 24 dp at density 1.5 is 36 px, and 25 dp at 1.33 is 33 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Told the index of a tapped tab.
     */
    public interface OnItemOnclickListener {
        void onItemClick(int index);
    }
}
