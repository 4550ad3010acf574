package com.ralvavo.mapclient_android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Shows its children as full-size pages side by side, one at a time. A horizontal drag moves the
 * pages with the finger; on release a fling or a drag past half a page snaps to the next or
 * previous page, otherwise back. Page changes go to viewPositionChanged with a 1-based page
 * number, and every touch goes to viewTouchEvent tagged "down", "move", "up", "cancel",
 * "pointer_down" or "pointer_up".
 */
public class FlingAndScrollViewer extends ViewGroup {
	private static final int SNAP_DURATION = 300;

	private FlingAndScrollViewer_interface flingAndScrollViewer_interface = null;
	private Scroller scroller;
	private VelocityTracker velocityTracker = null;
	private int touchSlop;
	private int minimumVelocity;
	private int maximumVelocity;
	/** 0-based index of the page shown, or being snapped to. */
	private int currentPosition = 0;
	private float lastMotionX;
	private float downX;
	private float downY;
	private boolean isBeingDragged = false;

	public FlingAndScrollViewer(Context context) {
		super(context);
		init(context);
	}

	public FlingAndScrollViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minimumVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void set_FlingAndScrollViewer_interface(FlingAndScrollViewer_interface in) {
		flingAndScrollViewer_interface = in;
	}

	/**
	 * Shows the page at the 0-based position at once, without animation. The listener hears of
	 * it only when this changes the page.
	 */
	public void setInitialPosition(int position) {
		position = clampPosition(position);
		if (!scroller.isFinished())
			scroller.abortAnimation();
		boolean changed = position != currentPosition;
		currentPosition = position;
		scrollTo(position * getWidth(), 0);
		if (changed)
			notifyPositionChanged();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		// Every page gets exactly the viewer's size.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE)
				child.measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE)
				child.layout(i * width, 0, (i + 1) * width, height);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// After a rotation the same page stays in view.
		if (!scroller.isFinished())
			scroller.abortAnimation();
		scrollTo(currentPosition * w, 0);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (flingAndScrollViewer_interface != null)
			flingAndScrollViewer_interface.viewTouchEvent(eventName(ev), ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Takes the gesture from the page only once it is clearly a one-finger horizontal drag, so
	 * taps, vertical scrolls and pinches stay with the page.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastMotionX = ev.getX();
			downY = ev.getY();
			// A touch during a snap stops it and starts a drag from there.
			isBeingDragged = !scroller.isFinished();
			if (isBeingDragged)
				scroller.abortAnimation();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isBeingDragged && ev.getPointerCount() == 1) {
				float dx = Math.abs(ev.getX() - downX);
				float dy = Math.abs(ev.getY() - downY);
				if (dx > touchSlop && dx > dy) {
					isBeingDragged = true;
					lastMotionX = ev.getX();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isBeingDragged = false;
			break;
		}
		return isBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0)
			return false;
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(ev);

		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished())
				scroller.abortAnimation();
			downX = lastMotionX = ev.getX();
			downY = ev.getY();
			isBeingDragged = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isBeingDragged) {
				float x = ev.getX();
				int deltaX = (int) (lastMotionX - x);
				lastMotionX = x;
				int maxScrollX = (getChildCount() - 1) * getWidth();
				int newScrollX = Math.max(0, Math.min(maxScrollX, getScrollX() + deltaX));
				scrollTo(newScrollX, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isBeingDragged) {
				velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
				int velocityX = (int) velocityTracker.getXVelocity();
				if (velocityX > minimumVelocity && currentPosition > 0) {
					snapToPosition(currentPosition - 1);
				} else if (velocityX < -minimumVelocity && currentPosition < getChildCount() - 1) {
					snapToPosition(currentPosition + 1);
				} else {
					snapToNearest();
				}
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (isBeingDragged)
				snapToNearest();
			endDrag();
			break;
		}
		return true;
	}

	private void endDrag() {
		isBeingDragged = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private void snapToNearest() {
		int width = getWidth();
		if (width > 0)
			snapToPosition((getScrollX() + width / 2) / width);
	}

	private void snapToPosition(int position) {
		position = clampPosition(position);
		int deltaX = position * getWidth() - getScrollX();
		scroller.startScroll(getScrollX(), 0, deltaX, 0, SNAP_DURATION);
		invalidate();
		if (position != currentPosition) {
			currentPosition = position;
			notifyPositionChanged();
		}
	}

	private int clampPosition(int position) {
		return Math.max(0, Math.min(position, getChildCount() - 1));
	}

	private void notifyPositionChanged() {
		if (flingAndScrollViewer_interface != null)
			flingAndScrollViewer_interface.viewPositionChanged(currentPosition + 1);
	}

	private static String eventName(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return "down";
		case MotionEvent.ACTION_MOVE:
			return "move";
		case MotionEvent.ACTION_UP:
			return "up";
		case MotionEvent.ACTION_POINTER_DOWN:
			return "pointer_down";
		case MotionEvent.ACTION_POINTER_UP:
			return "pointer_up";
		default:
			return "cancel";
		}
	}
}
