/*
 * Builds the grid's header row: one bold, centred TextView per header string, sized from
 * HeadColumeWidth and HeadHeight multiplied by the density scale. The setters only store style
 * values that addTableRow reads, so they must be called before it.
 */
package com.example.youthmedia_a12.core.tools.gridcontrol;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * 创建行对于表格的头
 * 
 */
public class AddHeadRow extends AddRow {
	private String[] header;
	private int textColor = Color.BLACK;
	private int headtextsize = 13;
	private int textLenghtMax = 100;
	private int cellBackgroundColor = Color.RED;

	/**
	 * HeadColumeWidth is not set here; setHeadColWidth must be called before addTableRow, with at
	 * least as many widths as there are headers.
	 */
	public AddHeadRow(Context context, String[] header) {
		super(context);
		this.context = context;
		this.header = header;
	}

	/**
	 * 设置表格单元格文本颜色
	 * 
	 * @param color
	 */
	public void setTextClor(int color) {
		textColor = color;
		return;

	}

	/**
	 * 设置表格文本文本大小
	 * 
	 * @param headtextsize
	 */
	public void setheadTextsize(int headtextsize) {
		this.headtextsize = headtextsize;
		return;

	}

	/**
	 * 设置表格单元格文本字数
	 * 
	 * @param lenght
	 */
	public void setTextMaxEms(int lenght) {
		textLenghtMax = lenght;
		return;
	}

	/**
	 * 设置表格单元格背景颜色
	 * 
	 * @param color
	 */
	public void setBackgroundColor(int color) {
		cellBackgroundColor = color;
		return;
	}

	@Override
	public TableRow addTableRow() {
		TableRow tableRow = new TableRow(context);
		for (int i = 0; i < header.length; i++) {
			TextView textView = new TextView(context);

			// Example: a width of 100 and a height of 30 at 320 dpi give a 200 × 60 px cell; the
			// weight of 1.0 lets stretched columns share spare width.
			TableRow.LayoutParams params = new TableRow.LayoutParams(
					(int) (HeadColumeWidth[i] * scale),
					(int) (HeadHeight * scale), 1.0f);
			// The 1 px side and bottom margins let the table's background show as cell borders.
			params.setMargins(1, 0, 1, 1);
			textView.setLayoutParams(params);
			textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(textColor);
			textView.setSingleLine(false);
			textView.setMaxEms(textLenghtMax);
			textView.setBackgroundColor(cellBackgroundColor);
			textView.setTextSize(headtextsize);
			textView.setText(header[i]);
			tableRow.addView(textView);
		}
		return tableRow;
	}

}
