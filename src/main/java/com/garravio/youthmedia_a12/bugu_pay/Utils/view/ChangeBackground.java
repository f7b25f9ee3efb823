/*
 * Switches a button between a busy state (not clickable, processing text, light yellow fill) and a
 * ready "next step" state (clickable, main yellow fill). Both methods cast the button's background
 * to GradientDrawable, so the button must have a shape drawable background, or the cast throws
 * ClassCastException.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.Button;

import com.garravio.R;

public class ChangeBackground {
	
	private Context context;
	public ChangeBackground(Context context){
		this.context =context;
	}
	
	/**
	 * 处理中
	 * @param btn
	 */
	public  void dealingBtn(Button btn){
		btn.setClickable(false);
		btn.setText("处理中...");
		GradientDrawable gd=(GradientDrawable)btn.getBackground();
		gd.setColor(context.getResources().getColor(R.color.color_main_light_yellow));
	}
	
	/**
	 * 下一步
	 * @param btn
	 */
	public  void nextStepBtn(Button btn){
		btn.setClickable(true);
		btn.setText("下一步");
		GradientDrawable gd=(GradientDrawable)btn.getBackground();
		gd.setColor(context.getResources().getColor(R.color.color_main_yellow));
	} 
	

}
