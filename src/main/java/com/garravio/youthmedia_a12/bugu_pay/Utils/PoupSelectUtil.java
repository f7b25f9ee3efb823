/*
 * Shows a drop-down list of display strings under an anchor view and fills an EditText with the
 * chosen entry. Tapping an item sets the text, changes its color, stores the position in
 * currentSelect and closes the popup. ids runs parallel to shows, so getId(getCurrentSelect())
 * returns the id of the shown text.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garravio.R;

public class PoupSelectUtil {

	private Context context;
	private EditText edit;
	private String[] shows;
	private String[] ids;
	/**
	 * -1 means nothing has been chosen yet; a tap sets it to the item's position.
	 */
	private int currentSelect = -1;

	public int getCurrentSelect() {
		return currentSelect;
	}

	public void setCurrentSelect(int currentSelect) {
		this.currentSelect = currentSelect;
	}

	/**
	 * An out-of-range position such as -1 is caught and gives an empty string.
	 */
	public String getId(int position) {
		String id = "";
		try {
			id = ids[position];

		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	public PoupSelectUtil(Context context, EditText edit, String[] ids, String[] shows) {
		super();
		this.context = context;
		this.edit = edit;
		this.ids = ids;
		this.shows = shows;
	}

	public void showPopupWindow(View view) {

		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(context).inflate(R.layout.view_pop_window, null);
		final PopupWindow popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("popupTouch", "onTouch : ");

				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});

		ListView listView = (ListView) contentView.findViewById(R.id.pop_up_list);

		final BasePopupAdapter basePopupAdapter = new BasePopupAdapter(context, shows);
		basePopupAdapter.setOnClickItem(new BasePopupAdapter.OnClickItem() {

			@Override
			public void onClick(View view, int position) {
				// The position also indexes ids through getId, because ids and shows are parallel
				// arrays.
				edit.setText(shows[position]);
				edit.setTextColor(context.getResources().getColor(R.color.color_dark_select));
				currentSelect = position;
				popupWindow.dismiss();
			}
		});

		listView.setAdapter(basePopupAdapter);

		// 设置好参数之后再show
		popupWindow.showAsDropDown(view);

	}

}
