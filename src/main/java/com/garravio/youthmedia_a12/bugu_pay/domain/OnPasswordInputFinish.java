/*
 * Callback that receives the PasswordView and the password it collected.
 */
package com.garravio.youthmedia_a12.bugu_pay.domain;

import com.garravio.youthmedia_a12.bugu_pay.Utils.PasswordView;

public interface OnPasswordInputFinish{
	public void inputFinish(PasswordView psdView, String psd);
}
