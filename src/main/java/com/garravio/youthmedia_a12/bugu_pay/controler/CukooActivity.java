/*
 * Shows the installed app version, asks the server whether a newer build exists, and sets up the
 * links on this screen. onCreate reads versionCode and versionName from PackageManager and
 * displays the name at once. It then sends the code through GetVersionInfoTask, and the callback
 * overwrites both labels from the JSON reply. Only a reply with code "200" attaches a click
 * listener to click_part_003, which either shows a toast or hands latestVersion to UpdateManager.
 * The activity registers with AppManager in onCreate, is marked current in onResume and cleared in
 * onPause, and closes through AppManager from both the title button and the back key.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.AlertUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.GetVersionInfoTask;
import com.example.youthmedia_a12.core.net.CallBackTaskManager;
import com.example.youthmedia_a12.core.tools.SystemBarTintManager;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;
import com.example.youthmedia_a12.core.tools.update.UpdateManager;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONObject;

public class CukooActivity extends SwipeBackActivity {
	private Context context;
	private View title_left_click;
	private TextView text_version_code,cukoo_version;

	//沉浸式
	public void setThemeColor() {
		// The translucent status flag and the tint only apply from KITKAT (API 19) on, so older
		// versions keep the default status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			// 使用颜色资源
			tintManager.setStatusBarTintResource(R.color.color_main_yellow);
		}
	}

	/**
	 * Sets or clears only the FLAG_TRANSLUCENT_STATUS bit and leaves the other window flags as
	 * they were; setAttributes is what applies the changed params.
	 */
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context = this;
		setContentView(R.layout.activity_cukoo);
		
		text_version_code =(TextView) findViewById(R.id.text_version_code);
		cukoo_version = (TextView) findViewById(R.id.cukoo_version);
		
		// Looked up before the request because the response callback attaches its listener; until
		// a "200" reply arrives this area has no click handler.
		click_part_003 = findViewById(R.id.click_part_003);
		//获取软件版本号，对应AndroidManifest.xml下android:versionCode
		int versionCode = 0;
		// If the package lookup throws, the catch skips the whole block, so no request is sent and
		// the labels keep their layout text.
		try {
			PackageManager Pmanager = context.getPackageManager();
			PackageInfo info = Pmanager.getPackageInfo(context.getPackageName(), 0);
			versionCode = info.versionCode;
			
			// The code is sent as a decimal string, for example 12 becomes "12".
			GetVersionInfoTask getVersionInfoTask=new GetVersionInfoTask(versionCode+"");
			// The local name shows until the reply arrives, for example versionName "1.2" gives
			// "v1.2" and "1.2".
			cukoo_version.setText("v"+info.versionName);
			text_version_code.setText(info.versionName);
			final CallBackTaskManager getVersionTaskManager=new CallBackTaskManager(context, getVersionInfoTask, "GetVersionInfoTask");
			getVersionTaskManager.setOnRequsetCallBack(new CallBackTaskManager.OnRequsetCallBack() {
				
				@Override
				public void OnHasResult(String result) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// optString gives "" when "code" is absent, which takes the else branch;
						// getJSONObject throws when either version object is missing, and the
						// catch then leaves the labels unchanged.
						if(jsonObject.optString("code").equals("200")){
							final JSONObject latestVersion = jsonObject.getJSONObject("latestVersion");
							final JSONObject currentVersion = jsonObject.getJSONObject("currentVersion");
							
							// Only string equality of innerVersion decides, so any difference
							// shows the update prompt.
							if(latestVersion.optString("innerVersion").equals(currentVersion.optString("innerVersion"))){
								text_version_code.setText("已是最新版本");
							}else{
								text_version_code.setText("点击更新");
							}
							cukoo_version.setText("v"+currentVersion.optString("version"));
							
							// The click handler captures the two final objects from this reply and
							// repeats the same comparison when tapped.
							click_part_003.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if(latestVersion.optString("innerVersion").equals(currentVersion.optString("innerVersion"))){
										Toast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT).show();
									}else{
										// 开始升级
										UpdateManager updateManager=new UpdateManager(context);
										updateManager.checkUpdateInfo(latestVersion);
									}
									
								}
							});
						}else{
							// A non-200 reply puts back the local version name and shows the
							// server's msg text in an alert.
							text_version_code.setText(info.versionName);
							AlertUtil.alert(context, "提示", jsonObject.optString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			});
			// The request is started only after the callback is set.
			getVersionTaskManager.DoNetRequest();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		title_left_click=findViewById(R.id.title_left_click);
		title_left_click.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes through AppManager, matching the addActivity registration in onCreate.
				AppManager.getAppManager().finishActivity((Activity)context);
			}
		});
		
		click_part_001 = findViewById(R.id.click_part_001);
		click_part_001.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				   Intent intent = new Intent();        
			       intent.setAction("android.intent.action.VIEW");   
			       Uri content_url = Uri.parse("http://www.paysite.example");   
			       intent.setData(content_url);
			       startActivity(intent); 
			}
		});
		
		click_part_002 = findViewById(R.id.click_part_002);
		
		click_part_002.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,WebActivity.class);
				intent.putExtra("URL_PASS", "https://www.paysite.example/app/info/article/read?id=f8988e205515b6a5015515d523ce000b");
				startActivity(intent);
			}
		});
		
	}
	
	private View click_part_003;
	private View click_part_001;
	private View click_part_002;
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 点击返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key closes through AppManager the same way as the title button; both
			// branches return false.
			AppManager.getAppManager().finishActivity((Activity) context);
			return false;
		}
		return false;
	}

	@Override
	protected void onPause() {
		// Clears AppManager's current activity while paused; onResume sets it back to this
		// instance.
		AppManager.getAppManager().setCurrentActivity(null);
		super.onPause();
	}

	@Override
	protected void onResume() {
		AppManager.getAppManager().setCurrentActivity(this);
		super.onResume();
	}

}
