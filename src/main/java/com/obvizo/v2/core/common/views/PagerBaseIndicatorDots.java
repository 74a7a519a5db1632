package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.antennereunion.R;

/** One dot per page of a ViewPager, the current page's in the on colour. */
public class PagerBaseIndicatorDots extends LinearLayout {

    /** Round dots, the only design. */
    public static final int DEFAULT_DESIGN_TYPE = 0;

    private int mOffColor;
    private int mOnColor;

    public PagerBaseIndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the pager's dots and follows its page changes; a null pager shows none. */
    public void setViewPager(ViewPager pager, int designType, int offColor, int onColor) {
        removeAllViews();
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        mOffColor = offColor;
        mOnColor = onColor;
        int size = getResources().getDimensionPixelSize(R.dimen.pager_dot_size);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(new View(getContext()), params);
        }
        selectDot(pager.getCurrentItem());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    private void selectDot(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? mOnColor : mOffColor);
            getChildAt(i).setBackground(dot);
        }
    }

    /** The colour behind the dots, at the given opacity from 0 to 1. */
    public void setBackgroundColor(int color, float opacity) {
        setBackgroundColor(Math.round(opacity * 255) << 24 | color & 0x00FFFFFF);
    }
}
