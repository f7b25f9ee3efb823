/*
 * Draws an EditText as six boxes with one dot per entered digit and accepts at most six numeric
 * characters. A TextWatcher stores the length before each change and redraws after it. It calls
 * the listener only when a change raises the length to six from fewer, e.g. typing the sixth
 * digit, with lengthBefore 5. Replacing six digits with six others does not fire. onDraw uses only
 * the text's length, never its characters.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 6位数字支付密码输入框：画成6个格子，每输入一位显示一个圆点；输满6位时回调 OnFull
 */
public class PasswordInputView extends EditText {

    private static final int PASSWORD_LENGTH = 6;

    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float borderWidth;
    private int lengthBefore;
    private OnFullInputListener fullListener;

    public interface OnFullInputListener {
        void OnFull(String input);
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Characters beyond six are dropped, so pasting a longer number keeps only what fits.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        // The cursor and the default background are hidden because onDraw paints the whole look.
        setCursorVisible(false);
        setBackgroundColor(Color.TRANSPARENT);

        // One density unit makes a 1 dp border, e.g. 3 px at density 3.0.
        borderWidth = context.getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(Color.parseColor("#d0d0d0"));
        fillPaint.setColor(Color.WHITE);
        dotPaint.setColor(Color.parseColor("#333333"));

        // Fired from afterTextChanged, where the listener may clear the text again. The clearing
        // change has fewer than 6 digits, so it does not fire a second time.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Kept so afterTextChanged can tell that the length just reached six and did not
                // already have six.
                lengthBefore = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                invalidate();
                if (s.length() == PASSWORD_LENGTH && lengthBefore < PASSWORD_LENGTH && fullListener != null) {
                    fullListener.OnFull(s.toString());
                }
            }
        });
    }

    /**
     * 再次设置会替换之前的监听
     */
    public void setFullListener(OnFullInputListener fullListener) {
        // Only one listener is kept; null stops the callback.
        this.fullListener = fullListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The digits themselves are never drawn, only the boxes and one dot per digit.
        float half = borderWidth / 2;
        // Inset by half the stroke so the whole border falls inside the view.
        RectF rect = new RectF(half, half, getWidth() - half, getHeight() - half);
        canvas.drawRect(rect, fillPaint);
        canvas.drawRect(rect, borderPaint);

        // e.g. a rect 300 px wide gives 50 px boxes and dividers at 50, 100, 150, 200 and 250 from
        // the left edge.
        float boxWidth = rect.width() / PASSWORD_LENGTH;
        for (int i = 1; i < PASSWORD_LENGTH; i++) {
            float x = rect.left + boxWidth * i;
            canvas.drawLine(x, rect.top, x, rect.bottom, borderPaint);
        }

        // An eighth of the smaller box side, e.g. 50 by 60 px boxes give a 6.25 px radius.
        float radius = Math.min(boxWidth, rect.height()) / 8;
        float cy = rect.centerY();
        for (int i = 0; i < length(); i++) {
            // Centre of box i, e.g. the third dot (i = 2) sits 125 px from the left edge with 50
            // px boxes.
            canvas.drawCircle(rect.left + boxWidth * i + boxWidth / 2, cy, radius, dotPaint);
        }
    }
}
