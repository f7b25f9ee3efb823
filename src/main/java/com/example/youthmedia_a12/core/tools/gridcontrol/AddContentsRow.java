/*
 * Builds one editable table row from an array of cell values, using column widths supplied by the
 * owning grid. Each value becomes an EditText whose width is the matching HeadColumeWidth entry
 * multiplied by the density scale. Its style comes from the setters, which must be called before
 * addTableRow to take effect.
 */
package com.example.youthmedia_a12.core.tools.gridcontrol;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * 增加表格内容
 * 
 */
public class AddContentsRow extends AddRow {
	private int backcolor = Color.WHITE;
	/**
	 * 表格内容
	 */
	private Object[] objects;
	/**
	 * 行数
	 */
	public int mrow = 0;
	/**
	 * 在tablelayout中的行数
	 */
	public int myrow = 0;
	private int textMaxlength = 10;
	private int textColor = Color.BLACK;
	private int textSize = 12;

	/**
	 * 设置背景色
	 * 
	 * @param color
	 */
	public void setBackColor(int color) {
		backcolor = color;
	}

	/**
	 * headcolwidth needs at least as many entries as objects, because addTableRow reads it by cell
	 * position.
	 */
	public AddContentsRow(Context context, Object[] objects, int[] headcolwidth) {
		super(context);
		HeadColumeWidth = headcolwidth;
		this.objects = objects;
	}

	/**
	 * 在tablelayout中添加一行
	 * 
	 * @return 一行对象
	 */
	@Override
	public TableRow addTableRow() {
		TableRow tableRow = new TableRow(context);
		TableLayout.LayoutParams mparams = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.WRAP_CONTENT, (int) (RowHeight * scale));
		tableRow.setLayoutParams(mparams);
		// The black row background shows through the 1-pixel cell margins set below and forms the
		// grid lines.
		tableRow.setBackgroundColor(Color.BLACK);
		for (int i = 0; i < objects.length; i++) {
			EditText textCell = new EditText(context);
			textCell.setClickable(true);
			textCell.setGravity(Gravity.CENTER);
			textCell.setBackgroundColor(backcolor);
			// Example: a width of 80 on a 240-dpi screen gives 80 × 1.5 = 120 px.
			int colwidth = (int) (HeadColumeWidth[i] * scale);
			TableRow.LayoutParams params = new TableRow.LayoutParams(colwidth,
					TableRow.LayoutParams.MATCH_PARENT, 1.0f);
			params.setMargins(1, 0, 1, 1);
			textCell.setLayoutParams(params);
			textCell.setSingleLine(false);
			textCell.setMaxEms(textMaxlength);

			textCell.setTextColor(textColor);

			textCell.setTextSize(textSize);
			textCell.setPadding(3, 3, 3, 3);
			/*
			 * 除第0,8,9列外只允许输入带符号的小数
			 */
			if (i != 9 & i != 0 & i != 8) {
				textCell.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_SIGNED
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			}
			// Each value is cast to String, so an element of any other type throws
			// ClassCastException here.
			textCell.setText((String) objects[i]);
			tableRow.addView(textCell);
		}
		return tableRow;
	}

	/**
	 * 设置表格内容框中字体最大字数
	 * 
	 * @param size
	 */
	public void setTextMaxEms(int size) {
		textMaxlength = size;
		return;
	}

	/**
	 * 设置表格内容框中字体大小
	 * 
	 * @param size
	 */
	public void setTextSize(int size) {
		textSize = size;
		return;

	}

	/**
	 * 设置表格内容框中字体颜色
	 * 
	 * @param color
	 */
	public void setTextColor(int color) {
		textColor = color;
		return;
	}

}
