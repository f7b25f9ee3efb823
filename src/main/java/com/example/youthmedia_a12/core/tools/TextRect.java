/*
 * FrameRect with text size and colour; getCurrentRect also scales textSize by the horizontal
 * ratio, e.g. 20 on a 720-wide screen becomes 30.
 */
package com.example.youthmedia_a12.core.tools;

import android.graphics.Color;

public class TextRect extends FrameRect {
	public TextRect(int x , int y , int w ,int h ,int ts) {
		super(x,y,w,h);
		this.textSize = ts;
	}
	public TextRect(TextRect t){
		// TextColor is not copied and returns to white.
		super(t);
		textSize = t.textSize;
	}
	public TextRect getCurrentRect(int w ,int h)
	{
		return new TextRect(Finals.calculateX(positionX, w),Finals.calculateY(positionY, h),Finals.calculateX(width, w),Finals.calculateY(height, h),Finals.calculateX(textSize, w));
	}
	public int textSize = 10;
	public int TextColor = Color.WHITE;
}
