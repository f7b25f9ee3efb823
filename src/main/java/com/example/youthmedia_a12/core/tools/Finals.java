/*
 * Scales positions from a 480x800 design layout to a real width and height, rounding to the
 * nearest pixel.
 */
package com.example.youthmedia_a12.core.tools;

public final class Finals {
	public static final class FinalWindows{ //finals for windows size
		public static final int final_width = 480;
		public static final int final_height = 800;
	}
	public static int calculateX(int x , int w){
		// E.g. x=240, w=1080: 240/480*1080+0.5 = 540.5, truncated to 540.
		return (int)(x/(double)FinalWindows.final_width*w+0.5);
	}
	public static int calculateY(int y , int h){
		return (int)(y/(double)FinalWindows.final_height*h+0.5);
	}
}
