/*
 * Plays a red-packet opening animation and shows the packet's amount as a row of digit images.
 * onCreate picks one of two sources from the type extra. "list" takes a JSONArray from MemoryCache
 * and steps through it with hongbaoReduce, one packet per button press. Any other value makes
 * init() read a single packet from preferences. In both cases onAnimution slides part_001 and
 * part_002; when part_002's animation ends, part_003 and the next-step button fade in.
 * getPngResourceId maps each amount character to a drawable, and init or init(String) places those
 * drawables in the five png views.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.AnimationCycleUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.StringUtil;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.tools.SystemBarTintManager;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;
import com.example.youthmedia_a12.core.tools.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 开红包动画页面
 * 
 */
public class HongbaoDonghuaActivity extends Activity {
	private Context context;
	private View part_001;
	private View part_002;
	private View part_003;
	private View login_btn_next_step;
	private AnimationCycleUtil animationUtil;
	private String IS_FROM_PAY;
	private TextView text_description;
	private TextView title_text;
	private JSONArray hongbaoArray;

	private TextView text_hongbao_type;
	private View png_001;
	private View png_002;
	private View png_003;
	private View png_004;
	private View png_005;
	private List<View> pngs;

	/**
	 * On KitKat and later, makes the status bar translucent and tints it with the red end colour.
	 * Older versions keep the default bar.
	 */
	public void setThemeColor() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.color_Red_end);
		}
	}

	/**
	 * Sets or clears only the translucent-status bit and leaves the window's other flags as they
	 * were.
	 */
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
		context = this;
		setContentView(R.layout.activity_hongbao_donghua);
		setThemeColor();
		AppManager.getAppManager().addActivity(this);
		part_001 = findViewById(R.id.part_001);
		part_002 = findViewById(R.id.part_002);
		part_003 = findViewById(R.id.part_003);
		login_btn_next_step = findViewById(R.id.login_btn_next_step);
		Intent intent = getIntent();
		
		text_description = (TextView) findViewById(R.id.text_description);
		title_text = (TextView) findViewById(R.id.title_text);
		text_hongbao_type = (TextView) findViewById(R.id.text_hongbao_type);
		png_001 = findViewById(R.id.png_001);
		png_002 = findViewById(R.id.png_002);
		png_003 = findViewById(R.id.png_003);
		png_004 = findViewById(R.id.png_004);
		png_005 = findViewById(R.id.png_005);
		pngs = new ArrayList<View>();
		pngs.add(png_001);
		pngs.add(png_002);
		pngs.add(png_003);
		pngs.add(png_004);
		pngs.add(png_005);
		String type = intent.getStringExtra("type");
		// Any type other than "list" takes the single-packet path.
		if ((!StringUtil.isNull(type)) && type.equals("list")) {
			// 连续多个
			hongbaoArray = (JSONArray) MemoryCache.getInstance().getData("HongbaoData");
			// For an absent or empty array, no animation starts and no button listener is set.
			if(hongbaoArray!=null&&hongbaoArray.length()>0){
				hongbaoReduce(hongbaoArray,0);
			}
		} else {
			// 获取一个
			onAnimution(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// After the slide ends, part_003 and the button fade in, and the button closes
					// the page.
					part_003.setVisibility(View.VISIBLE);
					login_btn_next_step.setVisibility(View.VISIBLE);
					Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.part_show);
					part_003.setAnimation(loadAnimation);
					// One Animation object drives both views, so they fade in together.
					login_btn_next_step.setAnimation(loadAnimation);
					loadAnimation.start();
					login_btn_next_step.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AppManager.getAppManager().finishActivity((Activity) context);
						}
					});
				}
			});
			init();
		}
	}

	// 多个红包展示
	public void hongbaoReduce(final JSONArray array,final int index) {
		// Shows one packet from the array. Its end callback sets the button either to show packet
		// index+1 or, after the last packet, to close the page. With 3 packets, presses after
		// packets 0 and 1 show packets 1 and 2, and the press after packet 2 finishes.
		JSONObject jsonObject = array.optJSONObject(index);
		// Array items are the packet objects themselves, without the redPacket wrapper that init()
		// reads.
		init(jsonObject.toString());
		onAnimution(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				part_003.setVisibility(View.VISIBLE);
				login_btn_next_step.setVisibility(View.VISIBLE);
				Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.part_show);
				part_003.setAnimation(loadAnimation);
				login_btn_next_step.setAnimation(loadAnimation);
				loadAnimation.start();
				final int newIndex = index + 1;
				if (newIndex >= array.length()) {
					login_btn_next_step.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AppManager.getAppManager().finishActivity((Activity) context);
						}
					});
				} else {
					login_btn_next_step.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Hiding part_003 and the button before recursing lets them fade in
							// again at the next animation end.
							part_003.setVisibility(View.GONE);
							login_btn_next_step.setVisibility(View.GONE);
							hongbaoReduce(array,newIndex);
						}
					});
				}
			}
		});
	}

	/**
	 * Only part_002's animation carries the listener, so the end callback follows its timing, not
	 * the longer animation on part_001.
	 */
	public void onAnimution(AnimationListener listener) {
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.part_down_up);
		anim.setAnimationListener(listener);
		part_002.startAnimation(anim);
		Animation anim_long = AnimationUtils.loadAnimation(context, R.anim.part_down_up_long);
		part_001.startAnimation(anim_long);
	}

	/**
	 * Fills name, description and digits from one packet object; the title text is left as it was.
	 */
	private void init(String result) {
		JSONObject json_data;
		try {
			json_data = new JSONObject(result);
			JSONObject redPacket = json_data;
			text_hongbao_type.setText(redPacket.optString("name"));
			text_description.setText("已获得一个" + redPacket.optString("name"));
			String denomination = redPacket.optString("denomination");
			// Two layouts are handled. A dot at index 1, as in 5.00, uses the right four slots and
			// hides png_001. A dot at index 2, as in 12.50, fills all five. Other values keep the
			// digit images from the layout or the previous packet.
			if (denomination.length() <= 5) {
				int indexOf = denomination.indexOf(".");
				if (indexOf != -1) {
					if (indexOf == 1) {
						png_001.setVisibility(View.GONE);
						// The full-length subSequence is the whole string. A shorter value such as
						// 5.0 throws at charAt(3), which the catch below logs after the first
						// three slots are set.
						CharSequence subSequence = denomination.subSequence(0, denomination.length());
						png_002.setBackgroundResource(getPngResourceId(subSequence.charAt(0) + ""));
						png_003.setBackgroundResource(getPngResourceId(subSequence.charAt(1) + ""));
						png_004.setBackgroundResource(getPngResourceId(subSequence.charAt(2) + ""));
						png_005.setBackgroundResource(getPngResourceId(subSequence.charAt(3) + ""));
					}
					if (indexOf == 2) {
						CharSequence subSequence = denomination.subSequence(0, denomination.length());
						// A one-digit packet before this one hid png_001.
						png_001.setVisibility(View.VISIBLE);
						png_001.setBackgroundResource(getPngResourceId(subSequence.charAt(0) + ""));
						png_002.setBackgroundResource(getPngResourceId(subSequence.charAt(1) + ""));
						png_003.setBackgroundResource(getPngResourceId(subSequence.charAt(2) + ""));
						png_004.setBackgroundResource(getPngResourceId(subSequence.charAt(3) + ""));
						png_005.setBackgroundResource(getPngResourceId(subSequence.charAt(4) + ""));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 打开页面
	private void init() {
		// Single-packet source: a JSON string in preferences with the packet under redPacket. If
		// the redPacket object is missing, redPacket.optString fails and the catch leaves the
		// layout's defaults.
		String result = PreferencesUtils.getString(context, "HongbaoData");
		JSONObject json_data;
		try {
			json_data = new JSONObject(result);
			JSONObject redPacket = json_data.optJSONObject("redPacket");
			String type = redPacket.optString("type");
			// Only REBATE and RECOMMEND packets name the source user in the title.
			if (type.equals("REBATE") || type.equals("RECOMMEND"))
				title_text.setText("来自用户" + redPacket.optString("source"));
			text_hongbao_type.setText(redPacket.optString("name"));
			text_description.setText("已获得一个" + redPacket.optString("name"));
			String denomination = redPacket.optString("denomination");
			if (denomination.length() <= 5) {
				int indexOf = denomination.indexOf(".");
				if (indexOf != -1) {
					if (indexOf == 1) {
						png_001.setVisibility(View.GONE);
						CharSequence subSequence = denomination.subSequence(0, denomination.length());
						png_002.setBackgroundResource(getPngResourceId(subSequence.charAt(0) + ""));
						png_003.setBackgroundResource(getPngResourceId(subSequence.charAt(1) + ""));
						png_004.setBackgroundResource(getPngResourceId(subSequence.charAt(2) + ""));
						png_005.setBackgroundResource(getPngResourceId(subSequence.charAt(3) + ""));
					}
					if (indexOf == 2) {
						CharSequence subSequence = denomination.subSequence(0, denomination.length());
						png_001.setBackgroundResource(getPngResourceId(subSequence.charAt(0) + ""));
						png_002.setBackgroundResource(getPngResourceId(subSequence.charAt(1) + ""));
						png_003.setBackgroundResource(getPngResourceId(subSequence.charAt(2) + ""));
						png_004.setBackgroundResource(getPngResourceId(subSequence.charAt(3) + ""));
						png_005.setBackgroundResource(getPngResourceId(subSequence.charAt(4) + ""));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps one character to its digit or dot drawable. Any other character returns 0, which
	 * setBackgroundResource treats as no background.
	 */
	private int getPngResourceId(String str) {
		int id = 0;
		switch (str) {
		case "0":
			id = R.drawable.hongbao_033;
			break;
		case "1":
			id = R.drawable.hongbao_034;
			break;
		case "2":
			id = R.drawable.hongbao_035;
			break;
		case "3":
			id = R.drawable.hongbao_036;
			break;
		case "4":
			id = R.drawable.hongbao_037;
			break;
		case "5":
			id = R.drawable.hongbao_038;
			break;
		case "6":
			id = R.drawable.hongbao_039;
			break;
		case "7":
			id = R.drawable.hongbao_040;
			break;
		case "8":
			id = R.drawable.hongbao_041;
			break;
		case "9":
			id = R.drawable.hongbao_042;
			break;
		case ".":
			id = R.drawable.hongbao_046;
			break;
		}
		return id;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the page through AppManager; false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().finishActivity((Activity) context);
		}
		return false;
	}
}
