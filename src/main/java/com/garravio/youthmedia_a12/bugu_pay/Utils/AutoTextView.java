package com.garravio.youthmedia_a12.bugu_pay.Utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * 单行滚动文字：next() 之后的 setText 让旧文字向上移出、新文字从下方移入
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private static final int DURATION = 500;

    private Animation inUp;
    private Animation outUp;

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // TextSwitcher.setText needs the two children, so the factory is set here.
        setFactory(this);
        inUp = createAnim(1.0f, 0);
        outUp = createAnim(0, -1.0f);
    }

    private Animation createAnim(float fromY, float toY) {
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        anim.setDuration(DURATION);
        return anim;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(Color.parseColor("#666666"));
        return textView;
    }

    /**
     * Writes into the child after the one getDisplayedChild() reports, instead of
     * ViewSwitcher.getNextView(), which reads the index field directly; a host that tracks the
     * displayed child elsewhere then still shows the new text.
     */
    @Override
    public void setText(CharSequence text) {
        TextView nextView = (TextView) getChildAt(getDisplayedChild() == 0 ? 1 : 0);
        nextView.setText(text);
        showNext();
    }

    /**
     * 下一条：之后的 setText 以上移动画切换
     */
    public void next() {
        if (getInAnimation() != inUp) {
            setInAnimation(inUp);
        }
        if (getOutAnimation() != outUp) {
            setOutAnimation(outUp);
        }
    }
}
