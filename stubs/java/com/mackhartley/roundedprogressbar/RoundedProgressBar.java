// Stand-in for RoundedProgressBar (com.mackhartley.roundedprogressbar): a horizontal bar with rounded
// ends, filled to a percentage, optionally animated, with the percentage written in the middle.
package com.mackhartley.roundedprogressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RoundedProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private double percentage;
    private ValueAnimator animator;

    public RoundedProgressBar(Context context) {
        this(context, null);
    }

    public RoundedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#E0E0E0"));
        progressPaint.setColor(Color.parseColor("#6200EE"));
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Fills the bar to {@code progressPercentage} (0-100, kept within), sliding there if {@code shouldAnimate}. */
    public void setProgressPercentage(double progressPercentage, boolean shouldAnimate) {
        double target = Math.max(0, Math.min(100, progressPercentage));
        if (animator != null) {
            animator.cancel();
        }
        if (!shouldAnimate) {
            percentage = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat((float) percentage, (float) target);
        animator.setDuration(300);
        animator.addUpdateListener(a -> {
            percentage = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public double getProgressPercentage() {
        return percentage;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minHeight = (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(minHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = h / 2;
        rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        rect.right = getPaddingLeft() + (float) (w * percentage / 100);
        if (rect.width() > 0) {
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
        float baseline = getPaddingTop() + h / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(Math.round(percentage) + "%", getPaddingLeft() + w / 2, baseline, textPaint);
    }
}
