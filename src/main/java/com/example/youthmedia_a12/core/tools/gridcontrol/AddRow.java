/*
 * Base for building one TableRow. It holds the column widths, the row heights and a density scale
 * factor that subclasses multiply their sizes by.
 */
package com.example.youthmedia_a12.core.tools.gridcontrol;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.TableRow;

public abstract class AddRow {
	public int[] HeadColumeWidth;
	protected double scale = 1;

	protected Context context;
	protected int HeadHeight = 30;
	protected int RowHeight = 30;

	public AddRow(Context context) {
		this.context = context;
		// The context must be an Activity, because getScale casts it to reach the window manager;
		// any other Context throws ClassCastException.
		getScale();
	}

	public void setRowHeight(int RowHeight) {
		this.RowHeight = RowHeight;
	}

	public void setHeadRowHeight(int HeadHeight) {
		this.HeadHeight = HeadHeight;
	}

	public void setHeadColWidth(int[] HeadColumeWidth) {
		this.HeadColumeWidth = HeadColumeWidth;
	}

	/**
	 * 根据屏幕密度不同确定缩放比例（基于密度为160的手机）
	 */
	private void getScale() {

		DisplayMetrics metrics = new DisplayMetrics();

		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		// Example: a densityDpi of 480 gives a scale of 3.0, and 160 gives 1.0.
		scale = metrics.densityDpi / 160.0;
	}

	public abstract TableRow addTableRow();
}
