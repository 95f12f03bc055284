/*
 * Arranges children in a centered grid of equal squares. onMeasure picks a column count close to
 * the available aspect ratio that divides the child count evenly. It then shrinks the square side
 * until the grid and its dividers fit, and stores each child's position and size in its
 * LayoutParams. onLayout only places children from those stored values, so a measure pass must
 * come before each layout.
 */
package com.nordavex.ptf.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.arellomobile.android.anlibsupport.common.SdkVersionUtils;
import com.nordavex.ptf.R;

public class GameLayout extends ViewGroup {

    private float mDividerSize;
    private float mAccuracySize;
    private float mMinChildSize;

    @SuppressLint("NewApi")
    public GameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.GameLayout);
        try {
            // Attribute indexes: 0 is the divider gap (default 0), 1 is the step by which the
            // square shrinks (default 5 px), and 2 is the side below which shrinking stops
            // (default 100 px).
            mDividerSize = arr.getDimension(0, 0);
            mAccuracySize = arr.getDimension(1, 5);
            mMinChildSize = arr.getDimension(2, 100);
        } finally {
            arr.recycle();
        }

        if (SdkVersionUtils.GE_SDK_11) {
            // With splitting off, a touch sequence goes to only one child, so two children cannot
            // be pressed at once.
            this.setMotionEventSplittingEnabled(false);
        }
    }

    public GameLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        int count = getChildCount();
        int wo = wSize - this.getPaddingLeft() - this.getPaddingRight();
        int ho = hSize - this.getPaddingTop() - this.getPaddingBottom();
        float koef = ho / (float) wo;

        // pick the column count closest to the aspect ratio that divides the child count evenly,
        // at least one
        int n = Math.max(1, (int) Math.round(Math.sqrt(count / koef)));
        while (count % n != 0) {
            n--;
        }
        // Example: 12 children in 600 by 450 give a ratio of 0.75, so round(sqrt(16)) = 4 columns
        // and k = 3 rows.
        int k = count / n;

        int childSize = wo / n;

        // Continuing with a divider of 10: a side of 150 gives width 630, 145 gives 610, and 140
        // gives 590 wide by 440 high, which fits. Shrinking stops once the side is no longer above
        // mMinChildSize, even if the grid still does not fit.
        while (childSize > mMinChildSize) {
            boolean widthOk = (n * childSize + (n - 1) * mDividerSize <= wo);
            boolean heightOk = k * childSize + (k - 1) * mDividerSize <= ho;

            if (widthOk && heightOk) {
                break;
            }
            childSize -= mAccuracySize;
        }
        int w = (int) (n * childSize + (n - 1) * mDividerSize);
        int h = (int) (k * childSize + (k - 1) * mDividerSize);
        // The grid is centered in the full measured width, for example (600 - 590) / 2 = 5, while
        // rows start at the top padding.
        int startX = (wSize - w) / 2;
        int x = startX;
        int y = this.getPaddingTop();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            lp.left = x;
            lp.top = y;
            lp.size = childSize;

            x = (int) (x + (childSize + mDividerSize));
            // After every n-th child, the next row starts one square plus one divider lower, back
            // at the grid's left edge.
            if ((i + 1) % n == 0 && i != 0) {
                y = (int) (y + (childSize + mDividerSize));
                x = startX;
            }
        }
        // After the last row, y sits one divider past the grid, so the requested height is the top
        // padding plus the grid height.
        setMeasuredDimension(resolveSize(wSize, widthMeasureSpec), resolveSize((int) (y - mDividerSize), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // A hidden child collapses to zero size but keeps its slot, because measuring counts
            // every child.
            if (child.getVisibility() != VISIBLE) {
                lp.size = 0;
            }
            child.layout(lp.left, lp.top, lp.left + lp.size, lp.top + lp.size);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * left, top and size are written by onMeasure in this view's coordinates and read by onLayout.
     * The check and generate overrides make children carry this type, so the casts hold.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        int left;
        int top;
        int size;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

}
