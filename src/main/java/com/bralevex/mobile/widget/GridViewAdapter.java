/*
 * Adapts a list of TableRow objects by building a fresh horizontal LinearLayout for each position.
 * Each GridCell becomes a TextView or ImageView sized by its width and height. Rows alternate
 * white and gray, and leftover screen width is filled with a blank view so rows line up.
 */
package com.bralevex.mobile.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralevex.mobile.global.BaseActivity;

import java.util.List;

/**
 * @ClassName: GridViewAdapter
 * @description: 表格gridview适配器 
 */

public class GridViewAdapter extends BaseAdapter {

	private Context context;
	private List<TableRow> table;
	public static final int left = 0, right = 1;
	public static final int dividerHeight = 6;

	public GridViewAdapter(Context c, List<TableRow> t) {
		context = c;
		table = t;
	}

	@Override
	public int getCount() {
		return table.size();
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public TableRow getItem(int i) {
		return table.get(i);
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		// Positions at or beyond the list size yield null, and convertView is never reused.
		if (i + 1 > table.size()) {
			return null;
		}
		TableRow row = table.get(i);

		// Odd positions get white and even ones gray, so position 3 is white. This is set after
		// construction and replaces the green set in the constructor.
		int backColor = i % 2 > 0 ? Color.WHITE : Color.GRAY;
		TableRowView trv = new TableRowView(context, row);
		trv.setBackgroundColor(backColor);
		return trv;
	}

	class TableRowView extends LinearLayout {

		/**
		 * The context must be a BaseActivity, since text cells are passed to its getTextSize. The
		 * filler's height is taken from the last cell.
		 */
		public TableRowView(Context context, TableRow row) {
			super(context);
			setOrientation(LinearLayout.HORIZONTAL);
			int width = context.getResources().getDisplayMetrics().widthPixels;
			int height = 0;
			for (int i = 0; i < row.getSize(); ++i) {
				GridCell c = row.getCellValue(i);
				// 计算剩余宽度.
				width = width - c.width + 0 - 1;
				height = c.height;
				LayoutParams lp = new LinearLayout.LayoutParams(c.width,
						c.height, 1F);
				// Top and bottom margins of dividerHeight leave strips of row background above and
				// below each cell.
				lp.setMargins(0, dividerHeight, 1, dividerHeight);
				if (c.type == GridCell.STRING) {
					TextView tv = new TextView(context);
					tv.setLines(1);
					((BaseActivity) context).getTextSize(tv);

					tv.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL);
					tv.setText(String.valueOf(c.value));
					tv.setLayoutParams(lp);
					addView(tv, lp);
				} else if (c.type == GridCell.IMAGE) {
					ImageView iv = new ImageView(context);

					// IMAGE cells need an Integer drawable id as value. Cells of any other type
					// add no view but still reduce the remaining width.
					iv.setImageResource((Integer) c.value);
					iv.setLayoutParams(lp);
					addView(iv, lp);
				}
			}
			// 添加空白对齐.
			if (width > 2) {
				TextView tv = new TextView(context);
				LayoutParams lp = new LinearLayout.LayoutParams(width, height);
				addView(tv, lp);
			}
			setBackgroundColor(Color.GREEN);
		}
	}

	public static class GridCell {
		public Object value;
		public int width, height;
		private int type;

		public static final int STRING = 0, IMAGE = 1;

		public GridCell(Object v, int w, int h, int type) {
			value = v;
			width = w;
			height = h;
			this.type = type;
		}
	}

	public static class TableRow {
		private GridCell[] cell;

		public TableRow(GridCell[] c) {
			this.cell = c;
		}

		public int getSize() {
			return cell.length;
		}

		public GridCell getCellValue(int idx) {
			return idx >= cell.length ? null : cell[idx];
		}
	}
}
