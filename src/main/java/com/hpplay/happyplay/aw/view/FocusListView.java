package com.hpplay.happyplay.aw.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hpplay.happyplay.lib.utils.Dimen;
import com.hpplay.happyplay.lib.view.ButtonV4;

/**
 * A vertical list of focusable text buttons for the D-pad, one per element of the data array.
 * The subclass fills each button's text and hears which element gets focus and which is clicked.
 * The list scrolls when it is taller than the space it is given.
 */
public abstract class FocusListView<T> extends ScrollView {
    private final LinearLayout mListLayout;
    private T[] mDataArr;

    public FocusListView(Context context) {
        super(context);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListLayout = new LinearLayout(context);
        mListLayout.setOrientation(LinearLayout.VERTICAL);
        mListLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mListLayout.setPadding(0, Dimen.PX_40, 0, Dimen.PX_40);
        addView(mListLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public abstract void setItemText(TextView itemText, int index, T data);

    public abstract void itemFocused(int index, T data);

    public abstract void itemClicked(int index, T data);

    public void setDataArr(T[] data) {
        setDataArr(data, 0);
    }

    /**
     * Replaces the list with one button per element and gives focus to the one at focusIndex
     * (kept inside the array's range).
     */
    public void setDataArr(T[] data, int focusIndex) {
        mListLayout.removeAllViews();
        mDataArr = data;
        if (data == null || data.length == 0) {
            return;
        }
        for (int i = 0; i < data.length; i++) {
            final int index = i;
            TextView item = new ButtonV4(getContext());
            setItemText(item, index, data[index]);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClicked(index, mDataArr[index]);
                }
            });
            item.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        itemFocused(index, mDataArr[index]);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Dimen.PX_640, Dimen.PX_88);
            if (i > 0) {
                params.topMargin = Dimen.PX_16;
            }
            mListLayout.addView(item, params);
        }
        int focus = Math.max(0, Math.min(focusIndex, data.length - 1));
        mListLayout.getChildAt(focus).requestFocus();
    }
}
