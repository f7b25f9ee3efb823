/*
 * Renders one bill as a card in a list and opens the bill's detail screen when the card's detail
 * area is tapped. The bill comes from the constructor or from setInfo. getView inflates the layout
 * only on its first call. On every call it then looks up each child view and rewrites the texts,
 * colors, alpha, visibility and backgrounds from the bill, so a reused view keeps nothing from a
 * bill it showed before. A COMPLETED status overrides the defaults with dimmed colors, a
 * struck-through amount and a gray repaid label. After destroy, getView needs a new bill through
 * setInfo, because info is null.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.controler.AccountDetailActivity;
import com.garravio.youthmedia_a12.bugu_pay.domain.AccountInfo;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.iinterface.UIPart;
import com.example.youthmedia_a12.core.tools.ImageLoader.ImageLoader;

import java.util.HashMap;

/**
 * 账单卡片
 *
 */
public class AccountCard implements UIPart {

	private TextView title_up_title_01;
	private TextView account_day;
	private TextView up_account_number;
	private TextView account_date_str;
	private TextView account_left;
	private TextView account_right;
	private View account_up_icon;
	private View account_right_mark;
	private View detailClickArea;
	private LinearLayout main_layout;

	/**
	 * Bill shown by the card. setInfo can replace it, and the next getView reads it again.
	 */
	private AccountInfo info;
	/**
	 * Context kept from the constructor. The click handler starts the detail activity with this
	 * context, not with the one passed to getView.
	 */
	private Context icontext;
	/**
	 * Inflated on the first getView and reused after that; destroy clears it.
	 */
	private View contentView;

	public AccountCard(Context context, AccountInfo info) {
		super();
		this.icontext = context;
		this.info = info;
	}

	/**
	 * Only stores the bill; the view shows it after the next getView call.
	 */
	public void setInfo(AccountInfo info) {
		this.info = info;
	}

	@Override
	public void init(Context context) {

	}

	@Override
	public void reBind(Context context, HashMap<String, Object> obj) {

	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(Context context) {
		// The layout is inflated only the first time, and later calls restyle the same view.
		if (contentView == null) {
			contentView = View.inflate(context, R.layout.view_account_card,
					null);
		}

		// The lookups repeat on every call and find the same child views when contentView is
		// reused.
		account_day = (TextView) contentView.findViewById(R.id.account_day);
		up_account_number = (TextView) contentView
				.findViewById(R.id.up_account_number);
		account_date_str = (TextView) contentView
				.findViewById(R.id.account_date_str);
		account_left = (TextView) contentView.findViewById(R.id.account_left);
		account_right = (TextView) contentView
				.findViewById(R.id.account_right);
		title_up_title_01 = (TextView) contentView
				.findViewById(R.id.title_up_title_01);
		account_up_icon = contentView.findViewById(R.id.account_up_icon);
		account_right_mark = contentView.findViewById(R.id.account_right_mark);

		title_up_title_01.setText(info.getShopName());

		// 天数
		account_day.setText(info.getDay() + "天");
		// 还款优惠
		up_account_number.setText(info.getMarkSign() + " "
				+ info.getRepayDiscount());
		// Removes the gray box that a completed bill puts behind this label, in case the view
		// showed one earlier.
		up_account_number.setBackground(null);
		// 账单时间
		account_date_str.setText(info.getCreateTime());
		// 账单数
		account_left.setText(info.getMoney());
		// Clears only the strike-through that a completed bill sets below; anti-aliasing stays.
		account_left.getPaint().setFlags(account_left.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		// 实还款（优惠后）
		account_right.setText(info.getAcountAfter());
		// 设置icon 包括 图标 背景
		account_up_icon.setBackgroundResource(info.getImgResource());
		account_right_mark.setBackgroundResource(info.getBuguResource());

		// The defaults are set again before the completed branch on every call, because a reused
		// view may still carry the dimmed colors, 0.5 alpha and GONE visibility of a completed
		// bill.
		title_up_title_01.setTextColor(context.getResources().getColor(
				R.color.color_black_text_color));
		account_day.setTextColor(context.getResources().getColor(
				R.color.color_black_text_color));
		account_right.setTextColor(context.getResources().getColor(
				R.color.color_black_text_color));
		up_account_number.setVisibility(View.VISIBLE);
		account_day.setVisibility(View.VISIBLE);
		account_up_icon.setVisibility(View.VISIBLE);
		account_up_icon.setAlpha(1f);
		account_right_mark.setAlpha(1f);
		account_date_str.setTextColor(Color.parseColor("#a0a0a0"));
		up_account_number.setTextColor(Color.parseColor("#a0a0a0"));
		account_left.setTextColor(Color.parseColor("#a0a0a0"));
		/**
		 * 当账单完成时 修改UI
		 */
		if (info.getStatus().equals("COMPLETED")) {
			// 左侧icon
			title_up_title_01.setTextColor(context.getResources().getColor(
					R.color.color_little_text_color));
			account_day.setTextColor(context.getResources().getColor(
					R.color.color_little_text_color));
			account_left.setTextColor(context.getResources().getColor(
					R.color.color_little_text_color));
			// ORs strike-through into the existing paint flags, the counterpart of the clearing
			// step above.
			account_left.getPaint().setFlags(account_left.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			account_right.setTextColor(context.getResources().getColor(
					R.color.color_little_text_color));
			up_account_number.setTextColor(context.getResources().getColor(
					R.color.color_little_text_color));
			// account_up_icon is hidden a few lines below, so of these replaced drawables only the
			// right mark is seen.
			account_up_icon.setBackgroundResource(R.drawable.account_001);
			account_right_mark.setBackgroundResource(R.drawable.account_010);
			account_up_icon.setAlpha(0.5f);
			account_right_mark.setAlpha(0.5f);

			account_day.setVisibility(View.GONE);
			account_up_icon.setVisibility(View.GONE);
			up_account_number
					.setBackground(context.getResources().getDrawable(
							R.drawable.shape_rect_gray));
			// Replaces the discount text set above, so a finished bill shows only this label.
			up_account_number.setText("已完成还款");
		}

		// A new listener is attached on each getView. It reads the info field when clicked, so it
		// follows setInfo.
		detailClickArea = contentView.findViewById(R.id.detail_click_area);
		detailClickArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The intent carries only the key name. The bill object travels through the
				// process-wide MemoryCache under that key and replaces any bill saved there
				// earlier.
				Intent intent = new Intent(icontext, AccountDetailActivity.class);
				intent.putExtra("TAG", "CALL_DETAIL_TAG");
				// 在缓存中标记
				MemoryCache.getInstance().saveData("CALL_DETAIL_TAG", info);
				icontext.startActivity(intent);
			}
		});

		// The background bitmap is loaded through ImageLoader and wrapped in a new drawable on
		// every getView call.
		main_layout = (LinearLayout)contentView.findViewById(R.id.main_layout);
		main_layout.setBackground(new BitmapDrawable(ImageLoader.getBitmap(context,
				R.drawable.pay_022)));

		return contentView;
	}

	@Override
	public void reflesh(Context context) {

	}

	@Override
	public void destroy(Context context) {
		// Drops the references the card holds. A later getView would inflate a new view, but it
		// needs setInfo first.
		detailClickArea = null;
		contentView = null;
		icontext = null;
		info = null;
		title_up_title_01 = null;
		account_day = null;
		up_account_number = null;
		account_date_str = null;
		account_left = null;
		account_right = null;
		account_up_icon = null;
		account_right_mark = null;
	}

}
