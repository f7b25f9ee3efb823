/*
 * Collects a new six-digit payment password twice in a PasswordInputView, compares the two entries
 * and sends either a change request or a reset request, chosen by the intent's "from" extra. The
 * field beforePassword carries the first entry between two full-input callbacks, and any mismatch
 * or refusal from the server clears it so that entry starts over. onCreate must bind
 * passwordInputView and text_001 before either init method runs, because both listeners write to
 * them. On success, a non-cancelable dialog's button closes this screen and the earlier screens
 * kept in MemoryCache.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.AlertUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.PasswordInputView;
import com.garravio.youthmedia_a12.bugu_pay.Utils.StringUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.loadding.DialogUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.ChangePaypasswordTask;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.ResetPaypasswordTask;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.net.CallBackTaskManager;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONObject;

/**
 * 重置密码，或者改变密码
 */
public class ResetPassowrdActivity extends SwipeBackActivity {


	private PasswordInputView passwordInputView;
	private TextView text_001;
	/**
	 * Holds the first full entry. Empty means the view is waiting for a first entry; non-empty
	 * means the next full entry is the confirmation. Both flows put it back to empty after a
	 * mismatch or a refused request.
	 */
	private String beforePassword = "";
	/**
	 * The loading dialog of the request in flight, dismissed at the start of its callback.
	 */
	private Dialog dialog;
	/**
	 * Set to this activity in onCreate and cast back to Activity whenever the screen is closed
	 * through AppManager.
	 */
	private Context context;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password_activity);

		Intent intent = getIntent();
		String from = intent.getStringExtra("from");

		passwordInputView = (PasswordInputView) findViewById(R.id.passwordInputView);
		text_001 = (TextView) findViewById(R.id.text_001);

		context = this;

		// The "from" extra picks which full-input listener is installed; any other value runs
		// neither init method.
		if (from.equals("CHANGE_PASSWORD")) {
			initChangePasswordLogic(intent);
		}
		if (from.equals("RESET_PASSWORD")) {
			initResetPasswordLogic(intent);
		}


		// The title-bar back view closes the screen through AppManager, the same path the hardware
		// back key takes.
		title_left_click = findViewById(R.id.title_left_click);
		title_left_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppManager.getAppManager().finishActivity((Activity) context);
			}
		});

	}

	/**
	 * Installs the reset-flow listener. The identity number, phone and verification code from the
	 * intent are captured once here and sent with the confirmed password in a
	 * ResetPaypasswordTask.
	 */
	public void initResetPasswordLogic(Intent intent) {
		intent.getStringExtra("password");
		final String idCardNo = intent.getStringExtra("idCardNo");
		final String phone = intent.getStringExtra("phone");
		final String verCode = intent.getStringExtra("verCode");

		passwordInputView.setFullListener(new PasswordInputView.OnFullInputListener() {
			@Override
			public void OnFull(final String input) {
				// First full entry: keep it, switch the prompt to the confirm message and clear
				// the field for the second entry.
				if (StringUtil.isNull(beforePassword)) {
					beforePassword = input;
					text_001.setText("请再次输入以确认");
					passwordInputView.setText("");
				} else {
					// The second entry matches the first, so show a loading dialog and send the
					// request. The third CallBackTaskManager argument is the task name followed by
					// the entered password.
					if (beforePassword.equals(input)) {

						dialog = DialogUtil.createLoadingDialog(context, "请稍候");
						ResetPaypasswordTask task = new ResetPaypasswordTask(idCardNo, input, phone, verCode);
						CallBackTaskManager callBackTaskManager = new CallBackTaskManager(context, task, "ResetPaypasswordTask" + input);
						callBackTaskManager.setOnRequsetCallBack(new CallBackTaskManager.OnRequsetCallBack() {
							@Override
							public void OnHasResult(String result) {
								dialog.dismiss();
								try {
									JSONObject tmp = new JSONObject(result);
									// Only a "code" of "200" counts as success. optString returns
									// an empty string for a missing key, so a reply without a code
									// falls to the error branch.
									if (tmp.optString("code").equals("200")) {

										new AlertDialog.Builder(context).setCancelable(false).setMessage("修改成功").setPositiveButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// This screen is closed first. Any exception from
												// the cache lookups, the casts or the finishes is
												// caught after that has already happened; if the
												// first lookup throws, the ChangePasswordNewActivity
												// finish is skipped.
												AppManager.getAppManager().finishActivity((Activity) context);

												try {
													ForgetPasswordActivity ac = (ForgetPasswordActivity) MemoryCache.getInstance().getData("PRE_FORGET_CONTEXT");
													AppManager.getAppManager().finishActivity(ac);

													ChangePasswordNewActivity ac1 = (ChangePasswordNewActivity) MemoryCache.getInstance().getData("ChangePasswordNewActivity");
													AppManager.getAppManager().finishActivity(ac1);
												} catch (Exception e) {
													e.printStackTrace();
												}


											}
										}).show();
									} else {
										// The server refused, so return to the first-entry stage
										// and show the server's msg. The user must then enter the
										// password twice again.
										text_001.setText("请输入6位支付密码");
										passwordInputView.setText("");
										beforePassword = "";

										AlertUtil.alert(context, "提示", tmp.optString("msg"));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						callBackTaskManager.DoNetRequest();

					} else {
						// Mismatch: clear the field and the stored first entry, so the next full
						// entry counts as a new first entry.
						text_001.setText("两次输入不一致，请输入6位支付密码");
						passwordInputView.setText("");
						beforePassword = "";
					}
				}


			}
		});
	}

	/**
	 * The same two-entry flow as the reset case, but the confirmed password is sent with the
	 * intent's "password" extra in a ChangePaypasswordTask. On success, besides this screen, only
	 * the ChangePasswordNewActivity cached in MemoryCache is closed.
	 */
	public void initChangePasswordLogic(Intent intent) {
		final String password = intent.getStringExtra("password");
		passwordInputView.setFullListener(new PasswordInputView.OnFullInputListener() {
			@Override
			public void OnFull(final String input) {
				if (StringUtil.isNull(beforePassword)) {
					beforePassword = input;
					text_001.setText("请再次输入以确认");
					passwordInputView.setText("");
				} else {
					if (beforePassword.equals(input)) {

						dialog = DialogUtil.createLoadingDialog(context, "请稍候");

						ChangePaypasswordTask task = new ChangePaypasswordTask(input, password);
						CallBackTaskManager callBackTaskManager = new CallBackTaskManager(context, task, "ChangePaypasswordTask" + input);
						callBackTaskManager.setOnRequsetCallBack(new CallBackTaskManager.OnRequsetCallBack() {
							@Override
							public void OnHasResult(String result) {
								dialog.dismiss();
								try {
									JSONObject tmp = new JSONObject(result);
									if (tmp.optString("code").equals("200")) {

										new AlertDialog.Builder(context).setCancelable(false).setMessage("修改成功").setPositiveButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												AppManager.getAppManager().finishActivity((Activity) context);

												try {
													ChangePasswordNewActivity ac = (ChangePasswordNewActivity) MemoryCache.getInstance().getData("ChangePasswordNewActivity");
													AppManager.getAppManager().finishActivity(ac);
												} catch (Exception e) {
													e.printStackTrace();
												}


											}
										}).show();
									} else {
										text_001.setText("请输入6位支付密码");
										passwordInputView.setText("");
										beforePassword = "";

										AlertUtil.alert(context, "提示", tmp.optString("msg"));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						callBackTaskManager.DoNetRequest();

					} else {
						text_001.setText("两次输入不一致，请输入6位支付密码");
						passwordInputView.setText("");
						beforePassword = "";
					}
				}
			}
		});
	}


	/**
	 * Registers this activity as AppManager's current one while it is visible; onPause clears it
	 * before the superclass call.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AppManager.getAppManager().setCurrentActivity(this);
	}


	@Override
	protected void onPause() {
		AppManager.getAppManager().setCurrentActivity(null);
		super.onPause();

	}

	private View title_left_click;


	/**
	 * The back key closes the screen through AppManager. false is returned for every key, so each
	 * event is also reported as not handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().finishActivity((Activity) context);
		}
		return false;
	}
}
