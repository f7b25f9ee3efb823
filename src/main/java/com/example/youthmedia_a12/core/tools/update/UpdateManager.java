/*
 * Shows an update dialog built from a version JSON object with version, description and
 * downloadUrl fields. Both public methods use createBuilder for the title, message and an update
 * button that opens downloadUrl through an ACTION_VIEW intent. checkUpdateInfo adds a dismissing
 * button, while showForceDialog adds none and turns cancelling off.
 */
package com.example.youthmedia_a12.core.tools.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

/**
 * 
 * @class UpdateManager
 * @brief 版本更新提示，更新时用浏览器打开新版本的下载地址
 */
public class UpdateManager {
	/** The field of the version object that carries the download address. */
	public static final String DOWNLOAD_URL = "downloadUrl";
	private Context context;

	/**
	 * @param context
	 *            须为Activity，对话框依附于它
	 */
	public UpdateManager(Context context) {
		this.context = context;
	}

	/**
	 * 
	 * @brief 提示有新版本，可以以后再说
	 */
	public void checkUpdateInfo(JSONObject latestVersion) {
		AlertDialog.Builder builder = createBuilder(latestVersion);
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * 
	 * @brief 强制更新，没有以后再说，不能取消
	 */
	public void showForceDialog(JSONObject latestVersion) {
		AlertDialog.Builder builder = createBuilder(latestVersion);
		// The back key and touches outside the dialog do not close it.
		builder.setCancelable(false);
		builder.show();
	}

	private AlertDialog.Builder createBuilder(JSONObject latestVersion) {
		// optString returns "" for a missing field, so with no address the update button opens
		// nothing.
		final String downloadUrl = latestVersion.optString(DOWNLOAD_URL);
		String message = "发现新版本 " + latestVersion.optString("version");
		String description = latestVersion.optString("description");
		// An empty description adds no blank lines, leaving just the version line.
		if (description.length() > 0) {
			message += "\n\n" + description;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("版本更新");
		builder.setMessage(message);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (downloadUrl.length() > 0) {
					// Started from the dialog's context, which is why the constructor needs an
					// Activity.
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
				}
			}
		});
		return builder;
	}
}
