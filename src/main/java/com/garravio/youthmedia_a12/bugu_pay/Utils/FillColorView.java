/*
 * Draws a horizontal progress bar. The whole view is first filled with defaultColor, then a
 * left-aligned rectangle in fillColor is drawn over it, with a width of current / max of the
 * view's width. The public fields are plain values: changing them does not redraw the view until
 * it is invalidated.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class FillColorView extends View {

    /**
     * 最大值
     */
    public int max = 100;

    /**
     *  当前值
     */
    public int current = 38;

    /**
     * 默认背景颜色
     */
    public int defaultColor = Color.parseColor("#d4b304");

    /**
     * 填充颜色
     */
    public int fillColor = Color.parseColor("#89580b");

    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * borderRadius stays 0 in this class, so both rectangles are drawn with square corners.
     */
    private float borderRadius = 0;

    public FillColorView(Context context) {
        super(context);
    }

    public FillColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FillColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();

        RectF rectBg = new RectF(0, 0, w, h);

        //画默认背景色
        borderPaint.setColor(defaultColor);

        canvas.drawRoundRect(rectBg, borderRadius, borderRadius, borderPaint);

        // With the defaults 38 and 100 on a 200px-wide view, percent is 0.38 and fw is 76px. A
        // current above max gives a fill wider than the view. With max 0 the float division gives
        // Infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
        float percent = current * 1.0f / max;

        int fw = (int) (w * percent);

        RectF rectFill = new RectF(0, 0, fw, h);

        //画填充色
        borderPaint.setColor(fillColor);

        canvas.drawRoundRect(rectFill, borderRadius, borderRadius, borderPaint);

    }
}
