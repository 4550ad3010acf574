package com.ralvavo.mapclient_android.twowaygridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A one-row grid: the adapter's items side by side, scrolling sideways when they do not fit.
 * It rebuilds its items whenever the adapter reports a change, handing each item's old view back
 * to getView as convertView. It reads no XML attributes of its own.
 */
public class TwoWayGridView extends TwoWayAdapterView<ListAdapter> {
	private final LinearLayout row;
	private ListAdapter adapter = null;
	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillRow();
		}

		@Override
		public void onInvalidated() {
			fillRow();
		}
	};

	public TwoWayGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		this.adapter = adapter;
		// A new adapter may hold views of another kind, so nothing is handed on to it.
		row.removeAllViews();
		if (adapter != null)
			adapter.registerDataSetObserver(dataSetObserver);
		fillRow();
	}

	/**
	 * Scrolls so the item at this position is in view, once the row has been laid out.
	 */
	public void setSelection(final int position) {
		post(new Runnable() {
			public void run() {
				if (position < 0 || position >= row.getChildCount())
					return;
				View child = row.getChildAt(position);
				int left = child.getLeft();
				int right = child.getRight();
				int width = getWidth();
				if (left < getScrollX())
					smoothScrollTo(left, 0);
				else if (right > getScrollX() + width)
					smoothScrollTo(right - width, 0);
			}
		});
	}

	private void fillRow() {
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = i < row.getChildCount() ? row.getChildAt(i) : null;
			View item = adapter.getView(i, old, row);
			if (item != old) {
				if (old != null)
					row.removeViewAt(i);
				row.addView(item, i);
			}
			final int position = i;
			item.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					performItemClick(v, position, adapter.getItemId(position));
				}
			});
		}
		while (row.getChildCount() > count)
			row.removeViewAt(row.getChildCount() - 1);
		row.requestLayout();
	}
}
