/*
 * Builds one page for each entry of TITLES and TEXTS from the same layout and pages through them
 * with GuidePagerAdapter. Only the last page shows its start button, which finishes the screen
 * through AppManager, and back finishes it the same way.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.domain.GuidePagerAdapter;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide shown once after registration. The last page's button closes it, back to the home screen
 * below.
 */
public class GuideActivity extends Activity {

	private Context context;
	private ViewPager guidePager;

	/**
	 * TITLES and TEXTS are paired by index and must have the same length; the loop counts over
	 * TITLES, so it reads TEXTS at each of those indexes.
	 */
	private static final String[] TITLES = {"先消费 后还款", "早还款 享优惠", "天天领红包"};
	private static final String[] TEXTS = {
			"在合作商家扫码付款，消费计入账单，次月五日前还款即可。",
			"消费后3日内还款享金布谷优惠，还款日前还款享银布谷优惠。",
			"每日红包、商家红包、推荐红包，付款时直接抵扣。"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_guide);
		AppManager.getAppManager().addActivity((Activity) context);

		List<View> pages = new ArrayList<View>();
		for (int i = 0; i < TITLES.length; i++) {
			// Inflated without a parent, because the adapter adds each page to the pager itself.
			View page = View.inflate(context, R.layout.view_guide_page, null);
			((TextView) page.findViewById(R.id.guide_title)).setText(TITLES[i]);
			((TextView) page.findViewById(R.id.guide_text)).setText(TEXTS[i]);
			Button start = (Button) page.findViewById(R.id.guide_start);
			// The last index gets the visible button; the other pages hide it with GONE, so it
			// takes no space.
			if (i == TITLES.length - 1) {
				start.setVisibility(View.VISIBLE);
				start.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppManager.getAppManager().finishActivity((Activity) context);
					}
				});
			} else {
				start.setVisibility(View.GONE);
			}
			pages.add(page);
		}

		// All pages are built before the adapter is set, so its list is complete from the first
		// layout.
		guidePager = (ViewPager) findViewById(R.id.guide_pager);
		guidePager.setAdapter(new GuidePagerAdapter(pages));
	}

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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().finishActivity((Activity) context);
		}
		return false;
	}
}
