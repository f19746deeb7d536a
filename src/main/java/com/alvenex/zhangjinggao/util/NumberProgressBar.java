/*
 * Draws a horizontal bar split by its own percentage label. setProgress clamps the value and asks
 * for a redraw, and onMeasure derives the height from the text size. onDraw places the label in
 * proportion to progress, then draws the reached line to its left and the unreached line to its
 * right, each only when room remains.
 */
package com.alvenex.zhangjinggao.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal progress bar with its percentage written on it: the reached part, the text
 * "NN%", then the part still to go. Progress runs from 0 to 100.
 */
public class NumberProgressBar extends View {

    private int progress;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are given in dp and scaled by density, so a 2 dp stroke becomes 6 px at density 3.
        float density = getResources().getDisplayMetrics().density;
        reachedPaint.setColor(Color.rgb(66, 145, 241));
        reachedPaint.setStrokeWidth(2 * density);
        unreachedPaint.setColor(Color.rgb(204, 204, 204));
        unreachedPaint.setStrokeWidth(1 * density);
        textPaint.setColor(Color.rgb(66, 145, 241));
        textPaint.setTextSize(12 * density);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so 150 becomes 100 and -5 becomes 0; postInvalidate may be called off
        // the main thread.
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is 1.5 times the text size plus vertical padding, e.g. 12 dp text at density 2
        // gives 36 px plus padding.
        int height = (int) (textPaint.getTextSize() * 1.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        float offset = 4 * getResources().getDisplayMetrics().density;
        // The label slides across the width left after the text: at 50% with 400 px usable and 40
        // px text, it starts at left + 180.
        float textStart = left + (right - left - textWidth) * progress / 100f;
        // An offset gap separates each line from the label; a line is skipped when no length
        // remains, as happens at 0% and 100%.
        if (textStart - offset > left) {
            canvas.drawLine(left, centerY, textStart - offset, centerY, reachedPaint);
        }
        // The baseline is shifted by half of descent plus ascent, so the text is centred
        // vertically on centerY.
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
        if (textStart + textWidth + offset < right) {
            canvas.drawLine(textStart + textWidth + offset, centerY, right, centerY, unreachedPaint);
        }
    }
}
