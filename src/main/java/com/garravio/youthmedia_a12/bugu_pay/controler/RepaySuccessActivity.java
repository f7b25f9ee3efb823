/*
 * Confirmation screen shown after a successful repayment: it registers with AppManager, closes
 * itself from its button or the back key, and shows the discount passed in the "discount" extra
 * only when that value parses to a positive number. In every other case the discount row is
 * hidden.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.StringUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.Utils;
import com.example.youthmedia_a12.core.tools.ImageLoader.ImageLoader;
import com.example.youthmedia_a12.core.tools.SystemBarTintManager;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;

public class RepaySuccessActivity extends Activity {

    /**
     * Same status bar handling as the repayment screen: on KitKat and later the bar is made
     * translucent and given the main yellow tint.
     */
    public void setThemeColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.color_main_yellow);
        }
    }

    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private Context context;


    private Button login_btn_next_step;
    private View relativeLayout3;
    private RelativeLayout discount_layout;
    private TextView discount_test;

    /**
     * TargetApi covers View.setBackground below, which needs API 16.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_repay_success);
        AppManager.getAppManager().addActivity((Activity) context);

        login_btn_next_step = (Button) findViewById(R.id.login_btn_next_step);
        login_btn_next_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity((Activity) context);
            }
        });

        relativeLayout3 = findViewById(R.id.relativeLayout3);
        // The background bitmap is loaded through ImageLoader and wrapped in a BitmapDrawable
        // before it is set on the view.
        relativeLayout3.setBackground(new BitmapDrawable(ImageLoader.getBitmap(context, R.drawable.repay_success_003)));

        discount_layout = (RelativeLayout) findViewById(R.id.discount_layout);
        String discount = getIntent().getStringExtra("discount");
        // The row is hidden when StringUtil.isNull accepts the extra. Otherwise a value like "3.5"
        // parses and is shown through Utils.formatDouble; "0" or a negative value hides the row,
        // and an unparsable string lands in the catch and hides it too.
        if(StringUtil.isNull(discount)){
            discount_layout.setVisibility(View.GONE);
        }else{
            try {
                double discountf = Double.parseDouble(discount);
                if (discountf > 0) {
                    discount_test = (TextView) findViewById(R.id.discount_test);
                    discount_test.setText(Utils.formatDouble(discountf));
                }else{
                    discount_layout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                discount_layout.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this screen as AppManager's current activity while it is in front; onPause clears
        // it.
        AppManager.getAppManager().setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        AppManager.getAppManager().setCurrentActivity(null);
        super.onPause();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen through AppManager, the same way the button does; false is
        // returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getAppManager().finishActivity((Activity) context);
        }
        return false;
    }
}
