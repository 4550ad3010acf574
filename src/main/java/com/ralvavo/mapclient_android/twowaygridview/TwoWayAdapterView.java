package com.ralvavo.mapclient_android.twowaygridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

/**
 * Base of a view that shows the items of an Adapter in a strip that scrolls sideways, and tells
 * its OnItemClickListener which item was tapped.
 */
public abstract class TwoWayAdapterView<T extends Adapter> extends HorizontalScrollView {

	/**
	 * Receives taps on an item.
	 */
	public interface OnItemClickListener {
		/**
		 * @param parent the view that holds the item
		 * @param view the tapped item's view, as the adapter returned it
		 * @param position the item's position in the adapter
		 * @param id the adapter's id for that position
		 */
		void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id);
	}

	private OnItemClickListener onItemClickListener = null;

	public TwoWayAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	/**
	 * Passes a tap to the listener. Returns false when no listener is set.
	 */
	protected boolean performItemClick(View view, int position, long id) {
		if (onItemClickListener == null)
			return false;
		onItemClickListener.onItemClick(this, view, position, id);
		return true;
	}

	public abstract void setAdapter(T adapter);
}
