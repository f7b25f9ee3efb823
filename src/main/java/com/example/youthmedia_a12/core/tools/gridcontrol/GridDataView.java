/*
 * Horizontally scrolling table view with a fixed header table above a vertically scrolling body
 * table. setTableHeaders builds the header row through AddHeadRow and stores the column widths.
 * Each addNewRow then builds an AddContentsRow with those same widths and the current cell style,
 * so headers must be set before any row is added. Style setters affect only rows created after
 * they are called. Horizontal scrolling moves the header and body together, while vertical
 * scrolling moves only the body.
 */
package com.example.youthmedia_a12.core.tools.gridcontrol;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * GridData表格控件，实现带头的表格
 * 
 */
public class GridDataView extends HorizontalScrollView {
	/**
	 * 用于显示的表格
	 */
	private TableLayout tableLayout;
	/**
	 * 用于存放表状头格的表格
	 */
	private TableLayout headtableLayout;
	/**
	 * A nearly opaque light grey used as the header cell background.
	 */
	private int headColor = Color.argb(250, 220, 220, 220);
	/**
	 * 当前列头宽度
	 */
	private int[] headcolwidth;
	/**
	 * Public and read when setTableHeaders runs, so a change applies to the next header row built.
	 */
	public int headHeight = 30;
	public int headtextsize = 13;
	/**
	 * 当前列头文本颜色
	 */
	private int headtextColor = Color.BLACK;
	private int headMaxEms = 10;
	/**
	 * 单元格背景颜色
	 */
	private int backgroudColor = Color.WHITE;
	/**
	 * 单元格最大字数
	 */
	private int cellMaxEms = 10;
	private int cellTextColor = Color.BLACK;
	private int cellTextSize = 13;
	/**
	 * Public and read in addNewRow, so a change applies only to rows added afterwards.
	 */
	public int cellHeight = 30;

	/**
	 * getContext() must be an Activity, since each row builder casts it to read display metrics.
	 */
	public GridDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWidge();
	}

	/***
	 * 设置表格头，设置每列的颜色，宽度，列数
	 * 
	 * @param header
	 *            表格的表头
	 * @param headcolwidth
	 *            表格头对应的列宽
	 */
	public void setTableHeaders(String[] header, int[] headcolwidth) {
		// Kept for addNewRow; calling this again appends a second header row rather than replacing
		// the first.
		this.headcolwidth = headcolwidth;
		AddHeadRow row = new AddHeadRow(this.getContext(), header);
		row.setBackgroundColor(headColor);
		row.setHeadColWidth(headcolwidth);
		row.setTextMaxEms(headMaxEms);
		row.setTextClor(headtextColor);
		row.setHeadRowHeight(headHeight);
		row.setheadTextsize(headtextsize);
		TableRow tableRow = row.addTableRow();
		headtableLayout.addView(tableRow);
	}

	/**
	 * 向表格中添加新的一行,不带选框
	 * 
	 * @param objects
	 *            填充表格单元格
	 * 
	 */
	public void addNewRow(Object[] objects) {
		// If setTableHeaders has not run, headcolwidth is null and building the row fails when it
		// reads a width.
		AddContentsRow addContentsRow = new AddContentsRow(this.getContext(),
				objects, headcolwidth);
		addContentsRow.setBackColor(backgroudColor);
		addContentsRow.setTextColor(cellTextColor);
		addContentsRow.setTextMaxEms(cellMaxEms);
		addContentsRow.setTextSize(cellTextSize);
		addContentsRow.setRowHeight(cellHeight);
		TableRow tableRow = addContentsRow.addTableRow();
		tableLayout.addView(tableRow);
		return;
	}

	/**
	 * 设置表格内容区背景颜色
	 * 
	 * @param color
	 */
	public void setTableCellBaackgroundColor(int color) {
		this.backgroudColor = color;
		return;
	}

	/**
	 * 设置表格内容区文本最大文本数
	 * 
	 * @param length
	 */
	public void setTableCellMaxEms(int length) {
		this.cellMaxEms = length;
		return;
	}

	/**
	 * 设置表格内容区文本大小
	 * 
	 * @param size
	 */
	public void setTableCellTextSize(int size) {
		this.cellTextSize = size;
		return;
	}

	/**
	 * 设置表格内容区文本颜色
	 * 
	 * @param color
	 */
	public void setTableCellTextColor(int color) {
		this.cellTextColor = color;
		return;
	}

	public void setTableCellHeight(int height) {
		this.cellHeight = height;
		return;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	private void initWidge() {

		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		LinearLayout headLayout = new LinearLayout(getContext());
		headLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		headtableLayout = new TableLayout(getContext());
		// Stretching fills the spare width, and the black background shows through the cell
		// margins as borders.
		headtableLayout.setStretchAllColumns(true);
		headtableLayout.setBackgroundColor(Color.BLACK);
		headLayout.addView(headtableLayout);

		LinearLayout GridLinearLayout = new LinearLayout(this.getContext());
		GridLinearLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		GridLinearLayout.setOrientation(LinearLayout.VERTICAL);

		ScrollView mScrollView = new ScrollView(getContext());

		mScrollView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// fillViewport makes the body table at least as tall as the scroll area, even with few
		// rows.
		mScrollView.setFillViewport(true);

		tableLayout = new TableLayout(getContext());
		tableLayout.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		tableLayout.setStretchAllColumns(true);

		GridLinearLayout.addView(headLayout);
		mScrollView.addView(tableLayout);

		GridLinearLayout.addView(mScrollView);

		// The single direct child that HorizontalScrollView allows; it holds both the header and
		// the body.
		addView(GridLinearLayout);
	}

}
