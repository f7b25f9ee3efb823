/*
 * Shows the member's stored nickname and head image and lets the member replace the image from the
 * camera or the gallery. A chosen picture goes from onActivityResult (the camera thumbnail, or
 * decodeScaled for a gallery pick) to upload, which compresses it to JPEG, encodes it and starts
 * UpdateHeadimgTask through NetTaskManager. The reply arrives at handler as a message, with its
 * body held in MemoryCache under "NET_UPDATE_HEADIMG_SUCCESS". On code "200" the returned URL is
 * stored through UserInfo and the bitmap kept in newHead is shown. upload opens the loading
 * dialog; the handler's two cases, a failed start and onDestroy all close it.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.AlertUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.Final;
import com.garravio.youthmedia_a12.bugu_pay.Utils.PopupButtomUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.StringUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.loadding.DialogUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.UpdateHeadimgTask;
import com.garravio.youthmedia_a12.bugu_pay.domain.UserInfo;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.net.NetTaskManager;
import com.example.youthmedia_a12.core.tools.ImageLoader.ImageLoader;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONObject;

/**
 * The member's head image and nickname. A new head image, taken or picked, is sent as Base64 of a
 * JPEG no larger than HEAD_SIZE px in UpdateHeadimgTask's headimg parameter.
 *
 * Reply expected from /app/member/updateHeadimg: {"code":"200", "msg":..., "headimg":"<URL>"}, the
 * URL that getMember then returns as member.headimg.
 */
public class EditUserInfoActivity extends SwipeBackActivity {

	private Context context;
	private ImageView headImg;
	private TextView nickName;
	private ImageLoader imageLoader;
	private PopupButtomUtil popupButtomUtil;
	private Dialog dialog;
	/**
	 * The bitmap sent by the running upload. It is shown in headImg only after the server answers
	 * "200", so a refused upload leaves the old image in place.
	 */
	private Bitmap newHead;

	/**
	 * Request codes for onActivityResult and for the permission request; CHOOSE_PIC and PHOTO_PIC
	 * separate gallery replies from camera replies.
	 */
	private static final int CHOOSE_PIC = 0, PHOTO_PIC = 1, PERMISSION_REQUEST_CAMERA = 99;
	/**
	 * Longest side in pixels of a gallery pick after decodeScaled; camera results are not scaled
	 * here.
	 */
	private static final int HEAD_SIZE = 300;
	/**
	 * The message what values that handler receives; the success one is also given to
	 * NetTaskManager's constructor.
	 */
	private static final int UPDATE_HEADIMG_SUCCESS = Final.NET_UPDATE_HEADIMG_SUCCESS, UPDATE_HEADIMG_FAILED = Final.NET_UPDATE_HEADIMG_FAILED;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_edit_user_info);
		AppManager.getAppManager().addActivity((Activity) context);
		imageLoader = new ImageLoader(context);

		findViewById(R.id.click_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity((Activity) context);
			}
		});

		UserInfo userInfo = new UserInfo(context);
		nickName = (TextView) findViewById(R.id.edit_nick_name);
		String nick = userInfo.getNickName();
		// A nickname that StringUtil treats as null shows "--".
		nickName.setText(StringUtil.isNull(nick) ? "--" : nick);

		headImg = (ImageView) findViewById(R.id.edit_head_img);
		imageLoader.displayImage(userInfo.getHeadimg(), headImg);

		findViewById(R.id.edit_head_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup's first listener is the camera action and the second is the gallery;
				// each closes the popup before starting an activity.
				popupButtomUtil = new PopupButtomUtil(context, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupButtomUtil.dismiss();
						// From Android 6 the camera permission is granted at run time. When it is
						// missing, this click only asks for it and does not open the camera.
						if (isMarshmallow() && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
							requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CAMERA);
						} else {
							startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PHOTO_PIC);
						}
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupButtomUtil.dismiss();
						// ACTION_PICK on the external images URI; the reply's data is the URI of
						// the picked image.
						Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						intent.setType("image/*");
						startActivityForResult(intent, CHOOSE_PIC);
					}
				});
				popupButtomUtil.popu();
			}
		});
	}

	private static boolean isMarshmallow() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a reply without an intent ends here, with no alert.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap bitmap = null;
		try {
			if (requestCode == CHOOSE_PIC) {
				bitmap = decodeScaled(data.getData());
			} else if (requestCode == PHOTO_PIC) {
				// ACTION_IMAGE_CAPTURE without an output URI returns a small Bitmap in the "data"
				// extra, which is uploaded as it is, without scaling.
				bitmap = (Bitmap) data.getExtras().get("data");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			AlertUtil.alert(context, "提示", "无法读取图片");
			return;
		}
		upload(bitmap);
	}

	/**
	 * Decodes the picked image with a power-of-two sample size and scales it to at most HEAD_SIZE
	 * on its longer side.
	 */
	private Bitmap decodeScaled(Uri uri) throws Exception {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int sample = 1;
		// Doubles the sample size as long as halving once more still keeps the longer side at or
		// above HEAD_SIZE. For a 4000 px side: 2000, 1000 and 500 pass and 250 stops, so sample is
		// 8 and the image decodes at about 500 px.
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= HEAD_SIZE) {
			sample *= 2;
		}
		// New options turn inJustDecodeBounds off for the real decode. The stream is opened again
		// because the first one was read and closed.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		in = getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		// decodeStream gives null for data it cannot decode; onActivityResult turns that into the
		// alert.
		if (bitmap == null) {
			return null;
		}
		// Scales both sides by HEAD_SIZE / longer in integer maths, which keeps the aspect ratio:
		// 500x375 becomes 300x225. Images already at or below HEAD_SIZE are kept as they are.
		int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longer > HEAD_SIZE) {
			bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * HEAD_SIZE / longer,
					bitmap.getHeight() * HEAD_SIZE / longer, true);
		}
		return bitmap;
	}

	private void upload(Bitmap bitmap) {
		newHead = bitmap;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 85; NO_WRAP keeps the Base64 text on a single line.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		String headimg = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);

		dialog = DialogUtil.createLoadingDialog(context, "请稍候");
		UpdateHeadimgTask task = new UpdateHeadimgTask(headimg);
		NetTaskManager manager = new NetTaskManager(context, handler, UPDATE_HEADIMG_SUCCESS, "NET_UPDATE_HEADIMG_SUCCESS");
		manager.setTask(task);
		// When the request cannot start, only the dialog is closed here. newHead still holds the
		// bitmap that was not sent.
		if (manager.DoNetRequest() != NetTaskManager.START_REQUEST_SUCCESS) {
			dismissDialog();
		}
	}

	private void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case UPDATE_HEADIMG_SUCCESS: {
					dismissDialog();
					// The body is read from the shared MemoryCache and removed at once, so the
					// entry does not stay there.
					String result = (String) MemoryCache.getInstance().getData("NET_UPDATE_HEADIMG_SUCCESS");
					MemoryCache.getInstance().remove("NET_UPDATE_HEADIMG_SUCCESS");
					try {
						JSONObject json = new JSONObject(result);
						if (json.optString("code").equals("200")) {
							// Stores the server's URL through UserInfo but shows the local bitmap
							// instead of loading that URL.
							new UserInfo(context).updateHeadimg(json.optString("headimg"));
							headImg.setImageBitmap(newHead);
						} else {
							AlertUtil.alert(context, "提示", json.optString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						AlertUtil.alert(context, "提示", "网络异常");
					}
					break;
				}
				case UPDATE_HEADIMG_FAILED:
					dismissDialog();
					AlertUtil.alert(context, "提示", "网络异常");
					break;
			}
		}
	};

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

	@Override
	protected void onDestroy() {
		dismissDialog();
		imageLoader.Ondestory();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().finishActivity((Activity) context);
		}
		return false;
	}
}
