/*
 * Shows AlertDialogs built from a title, a message and button labels and listeners. Each helper
 * wraps its build-and-show in a try block that prints the stack trace of any exception, so no
 * exception reaches the caller. alertCheck and checkNull show a dialog only when a condition
 * holds, and return that condition so the caller can branch on it in the same expression.
 * alertForUpgradeLimit shows an inflated layout in a custom style instead of text.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.garravio.R;

public class AlertUtil {


    public static void alert(Context context , String title , String message){
        try {
            new AlertDialog.Builder(context).setTitle(title).setMessage(message).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 按条件弹出一个提示
     * @param context
     * @param title
     * @param message
     * @param factor 条件，如果为true,则弹框
     * @return factor
     */
    public static boolean alertCheck(Context context , String title , String message,boolean factor){
        // When factor is false, nothing is built and false is returned at once. A returned true
        // does not tell whether the dialog actually appeared, because failures in show() are
        // caught below.
        if (factor){
            try {
                new AlertDialog.Builder(context).setTitle(title).setMessage(message).show();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return factor;
    }

    public static void alert(Context context , String title , String message,String positive,DialogInterface.OnClickListener pos){
        try {
            new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(positive,pos).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void alert(Context context , String title , String message,DialogInterface.OnClickListener pos,DialogInterface.OnClickListener neg){
        try {
            // The button labels are fixed to the Chinese confirm and cancel texts. The overload
            // that takes posiText and negiText sets its own labels.
            new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("确定",pos).setNegativeButton("取消",neg).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public static void alert(Context context , String title , String message,DialogInterface.OnClickListener pos,DialogInterface.OnClickListener neg,String posiText,String negiText){
        try {
            new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(posiText,pos).setNegativeButton(negiText,neg).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Same as the labelled two-button alert but without setTitle, so the dialog has no title.
     */
    public static void alertNoTitle(Context context ,  String message,DialogInterface.OnClickListener pos,DialogInterface.OnClickListener neg,String posiText,String negiText){
        try {
            new AlertDialog.Builder(context).setMessage(message).setPositiveButton(posiText,pos).setNegativeButton(negiText,neg).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public static void alertNoTitle(Context context ,  String message,String positive ,DialogInterface.OnClickListener pos){
        try {
            new AlertDialog.Builder(context).setMessage(message).setPositiveButton(positive,pos).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }




    public static  boolean checkNull(Context context , String title , String message,String check){
        try {
            // What counts as empty is decided by StringUtil.isNull. A true result means check was
            // treated as missing and the alert was requested.
            if (StringUtil.isNull(check)){
                alert(context , title, message);
                return  true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return  false;
    }


    public static void alertForUpgradeLimit(Context context ){
        try {

            // The view is inflated with a null parent, so the XML root's layout params are not
            // applied. The white rounded background is set in code on the next line.
            View  contentView = View.inflate(context,R.layout.view_alert_for_upgrade_limit,null);
            contentView.setBackgroundResource(R.drawable.shape_rect_white_main);

            // The two-argument Builder applies the dialog_upgrade_limit theme to the dialog that
            // holds the inflated view.
            new AlertDialog.Builder(context,R.style.dialog_upgrade_limit).setView(contentView).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
