/*
 * Single-method contract for an object that starts a credit request.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils.zhima;

public interface DemoPresenter {
    void doCreditRequest();
}
