/*
 * Static helpers: a fixed external-storage folder for liveness images, the height of an on-screen
 * navigation bar, and formatting to two decimal places.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils;

import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Utils {

    /**
     * 活体检测图片的存放目录，以"/"结尾
     */
    public static String storageFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/liveness/";

    /**
     * A navigation bar on screen makes the usable display smaller than the real one.
     */
    public static boolean hasSoftKeys(WindowManager windowManager) {
        return hasSoftKeysHeight(windowManager) > 0;
    }

    /**
     * 虚拟按键的高度（像素），没有时为0
     */
    public static int hasSoftKeysHeight(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Real metrics include the system bars and getMetrics does not, so the difference is the
        // bar height, e.g. 1920 - 1794 = 126 px.
        return realMetrics.heightPixels - metrics.heightPixels;
    }

    /**
     * 保留两位小数，例如 12.345 -> "12.35"，3 -> "3.00"
     */
    public static String formatDouble(double value) {
        // valueOf starts from the double's shortest decimal text, so 2.675 becomes "2.68", whereas
        // new BigDecimal(2.675) would give "2.67". toPlainString avoids exponent notation, e.g.
        // 1e10 gives "10000000000.00".
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
