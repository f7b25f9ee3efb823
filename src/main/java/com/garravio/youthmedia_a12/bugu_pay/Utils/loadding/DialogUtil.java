/*
 * Builds a loading dialog from the dialog_loading layout, with the loadding GIF playing and the
 * given message below it, shows it at once and returns it so the caller can dismiss it.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils.loadding;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.gif.MyGifView;

/**
 * 加载中对话框
 */
public class DialogUtil {

    /**
     * 创建并显示加载对话框，由调用者在请求结束后 dismiss()
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        View view = View.inflate(context, R.layout.dialog_loading, null);
        MyGifView loadingGif = (MyGifView) view.findViewById(R.id.loading_gif);
        // The GIF is read and decoded here, on the calling thread, before the dialog is shown.
        loadingGif.setMovieResource(R.raw.loadding);
        TextView loadingText = (TextView) view.findViewById(R.id.loading_text);
        loadingText.setText(msg);

        Dialog loadingDialog = new Dialog(context, R.style.dialog);
        // Back still closes it, so a request that never answers cannot lock the screen.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(view);
        // The dialog is already visible when returned, so the caller only has to keep the
        // reference for dismiss().
        loadingDialog.show();
        return loadingDialog;
    }
}
