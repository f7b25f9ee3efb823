/*
 * Single-method contract for a view that can show a text message.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils.zhima;

public interface DemoView {

    void toastMessage(String message);

}
