/*
 * Shows bottom sheet dialogs built from four layouts. Each popu method inflates a new view,
 * connects the caller's click listeners to its buttons and connects a cancel button that dismisses
 * the sheet. The sheet is shown as an AlertDialog pinned to the bottom and stretched across the
 * width. All methods share the dialog field, so only the most recently shown sheet can be closed
 * through dismiss.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garravio.R;

public class PopupButtomUtil {

	private Context context;
	/**
	 * Each popu call replaces this field, so dismiss and every cancel button act on the latest
	 * dialog.
	 */
	private AlertDialog dialog;
	private View.OnClickListener clickPickPhoto;
	private View.OnClickListener clickTakePhoto;

	private View contentView;

	/**
	 * Needs an earlier popu call, because dialog is only assigned there.
	 */
	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * With this constructor, popu sets null listeners on both photo buttons.
	 */
	public PopupButtomUtil(Context context) {
		this.context = context;
	}

	/**
	 * The take photo listener comes before the pick photo listener in the parameter list.
	 */
	public PopupButtomUtil(Context context, View.OnClickListener clickTakePhoto, View.OnClickListener clickPickPhoto) {
		super();
		this.context = context;
		this.clickPickPhoto = clickPickPhoto;
		this.clickTakePhoto = clickTakePhoto;

	}

	public void popu() {
		contentView = View.inflate(context, R.layout.alert_dialog, null);

		TextView takePhotoButton = (TextView) contentView.findViewById(R.id.btn_take_photo);

		takePhotoButton.setOnClickListener(clickTakePhoto);

		// 选择照片按钮
		TextView pickPhotoButton = (TextView) contentView.findViewById(R.id.btn_pick_photo);

		TextView cancel = (TextView) contentView.findViewById(R.id.btn_cancel);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		pickPhotoButton.setOnClickListener(clickPickPhoto);

		// Bottom gravity with horizontal fill makes the dialog a full width sheet. The window is
		// fetched after create so these settings apply before show.
		dialog = new AlertDialog.Builder(context, R.style.dialog).setView(contentView).create();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
		window.setWindowAnimations(R.style.mystyle);
		dialog.show();
	}

	/**
	 * Same sheet layout, with the contact and call buttons connected to the caller's listeners.
	 */
	public void popuContact(View.OnClickListener contactListener, View.OnClickListener callListener) {
		contentView = View.inflate(context, R.layout.alert_dialog_contact, null);

		TextView contact = (TextView) contentView.findViewById(R.id.btn_contact_up);
		contact.setOnClickListener(contactListener);

		TextView feedbalck = (TextView) contentView.findViewById(R.id.btn_call_feeback);
		feedbalck.setOnClickListener(callListener);

		TextView cancel = (TextView) contentView.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog = new AlertDialog.Builder(context, R.style.dialog).setView(contentView).create();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
		window.setWindowAnimations(R.style.mystyle);
		dialog.show();
	}

	/**
	 * The three option rows take the caller's listeners; only the cancel button is handled here.
	 */
	public void popuWhenProblem(View.OnClickListener guideListener, View.OnClickListener getLagestInfoListener,
			View.OnClickListener contactListener) {
		contentView = View.inflate(context, R.layout.alert_dialog_problem, null);

		View guideLayout = contentView.findViewById(R.id.btn_meet_guide);
		View lagestLayout = contentView.findViewById(R.id.btn_xieyi);
		View contactLayout = contentView.findViewById(R.id.btn_contact_up);

		guideLayout.setOnClickListener(guideListener);
		lagestLayout.setOnClickListener(getLagestInfoListener);
		contactLayout.setOnClickListener(contactListener);

		TextView cancel = (TextView) contentView.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog = new AlertDialog.Builder(context, R.style.dialog).setView(contentView).create();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
		window.setWindowAnimations(R.style.mystyle);
		dialog.show();
	}

	/**
	 * Returns the shown dialog so the caller can close it after a share choice. It uses the
	 * dialog_alpha style instead of dialog.
	 */
	public DialogInterface popuShare(View.OnClickListener weixinListener, View.OnClickListener weixinquanListener) {
		contentView = View.inflate(context, R.layout.alert_dialog_share, null);
		View share_weixin = contentView.findViewById(R.id.share_weixin);
		share_weixin.setOnClickListener(weixinListener);
		View weixin_quan = contentView.findViewById(R.id.weixin_quan);
		weixin_quan.setOnClickListener(weixinquanListener);
		View cannel = contentView.findViewById(R.id.click_cannel);
		cannel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = new AlertDialog.Builder(context, R.style.dialog_alpha).setView(contentView).create();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
		window.setWindowAnimations(R.style.mystyle);
		dialog.show();
		return dialog;
	}

}
