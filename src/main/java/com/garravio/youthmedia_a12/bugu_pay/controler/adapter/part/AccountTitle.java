/*
 * Shows a fixed section heading in a list. The constructor inflates the title layout and sets its
 * text once, and getView returns that same view every time. The other lifecycle methods do
 * nothing, so the text never changes afterwards.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garravio.R;
import com.example.youthmedia_a12.core.iinterface.UIPart;

import java.util.HashMap;

public class AccountTitle implements UIPart {

	private View contentView;
	private TextView title;

	public AccountTitle(Context context, String titleName) {
		
		contentView = View.inflate(context, R.layout.view_account_title, null);
		title = (TextView) contentView.findViewById(R.id.account_title);
		title.setText(titleName);
	}

	@Override
	public void init(Context context) {
		
	}

	@Override
	public void reBind(Context context, HashMap<String, Object> obj) {
		
	}

	@Override
	public View getView(Context context) {
		return contentView;
	}

	@Override
	public void reflesh(Context context) {
		
	}

	@Override
	public void destroy(Context context) {
		
	}

}
