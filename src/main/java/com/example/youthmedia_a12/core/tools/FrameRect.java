/*
 * Rectangle in 480x800 design coordinates with alpha and background colour; getCurrentRect returns
 * a copy scaled to a real screen size.
 */
package com.example.youthmedia_a12.core.tools;

import android.graphics.Color;

public class FrameRect {
	public FrameRect(int x ,int y, int w , int h) {
		positionX = x;
		positionY = y;
		width = w;
		height = h;
	}
	/**
	 * Copies geometry only; Alpha and BackgroudColor return to their defaults.
	 */
	public FrameRect(FrameRect p){
		positionX = p.positionX;
		positionY = p.positionY;
		width = p.width;
		height = p.height;
	}
	public int positionX,positionY,width,height;
	public float Alpha = 1.0f;
	public int BackgroudColor = Color.BLACK;
	public static FrameRect getCurrentRect(FrameRect r,int w, int h)
	{
		return new FrameRect(Finals.calculateX(r.positionX, w),Finals.calculateY(r.positionY, h),Finals.calculateX(r.width, w),Finals.calculateY(r.height, h));
	}
}
