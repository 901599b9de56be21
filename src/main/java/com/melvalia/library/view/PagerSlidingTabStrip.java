/*
 * A horizontally scrolling strip of text tabs kept in step with a ViewPager. setViewPager
 * registers the strip as a page listener and builds one tab per adapter page. onPageScrolled
 * records the current page and fraction, scrolls the strip so the current tab is centred, and
 * redraws. onDraw paints an underline across the tabs and an indicator under the current tab that
 * slides toward the next one by that fraction. setViewPager must be called after the pager has its
 * adapter.
 */
package com.melvalia.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page title of a ViewPager, with an indicator under the current page
 * and a line along the bottom. A tap on a tab opens its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * Holds the tabs, with each child's index equal to its page position.
     */
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint();
    private ViewPager pager;
    /**
     * Written by setViewPager and onPageScrolled and read by onDraw to place the indicator.
     */
    private int currentPosition;
    private float currentOffset;
    /**
     * ARGB colours; heights are in pixels.
     */
    private int underlineColor = 0x1A000000;
    private int underlineHeight = 2;
    private int indicatorColor = 0xFF666666;
    private int indicatorHeight = 8;

    public PagerSlidingTabStrip(Context context) {
        super(context);
        // Stretches the container to the strip's width, so that a few tabs share the space through
        // their weights instead of bunching on the left.
        setFillViewport(true);
        // Needed because a ViewGroup skips onDraw by default, and the lines would then never
        // appear.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUnderlineColor(int color) {
        underlineColor = color;
        invalidate();
    }

    public void setUnderlineHeight(int height) {
        underlineHeight = height;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setIndicatorHeight(int height) {
        indicatorHeight = height;
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(this);
        // Clears the old tabs so that a repeated call rebuilds them for the new adapter.
        tabsContainer.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.DKGRAY);
            tab.setPadding(24, 0, 24, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            // A weight of 1 splits leftover width evenly across the tabs when they don't fill the
            // strip.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        }
        currentPosition = pager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        paint.setColor(underlineColor);
        // The underline spans the whole container, so it also lies under tabs that are scrolled
        // out of view.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        View tab = tabsContainer.getChildAt(currentPosition);
        // No tab exists at this index, e.g. for an empty adapter, so only the underline is drawn.
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // Interpolates both edges, e.g. current tab 0–100, next 100–250 and offset 0.4 give left
        // 40 and right 160.
        if (next != null && currentOffset > 0) {
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPosition = position;
        currentOffset = positionOffset;
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the current tab, shifted by the scroll fraction, e.g. left 300, width 100,
            // offset 0.5 and strip width 400 scroll to 300+50-150=200.
            scrollTo(tab.getLeft() + (int) (tab.getWidth() * positionOffset) - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
