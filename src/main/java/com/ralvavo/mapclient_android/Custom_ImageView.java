package com.ralvavo.mapclient_android;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ImageView;

import com.ralvavo.mapclient_android.map.MapClient_Setting;

/**
 * Photo view that draws its image through a matrix: one finger drags the image, two fingers
 * pinch-zoom it around their mid point. DrawableManager sets matrix to centre a newly loaded
 * image; touches then continue from that matrix.
 */
public class Custom_ImageView extends ImageView {
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private static final float MIN_SCALE = 0.5f;
	private static final float MAX_SCALE = 8f;

	/** The image matrix. Whoever replaces it must also call setImageMatrix(matrix). */
	public Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private int mode = NONE;
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist = 1f;
	private float[] values = new float[9];

	public Custom_ImageView(Context context) {
		super(context);
		init();
	}

	public Custom_ImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// setImageMatrix only takes effect with the MATRIX scale type.
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(matrix);
	}

	/**
	 * DrawableManager centres the image on the canvas the activity records as the screen
	 * (currentWidth_custom_imageView x currentHeight_custom_imageView), so a side the parent
	 * leaves open, such as the height in a ScrollView, takes that canvas size rather than the
	 * bitmap's.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(MapClient_Setting.currentWidth_custom_imageView, widthMeasureSpec),
				resolveSize(MapClient_Setting.currentHeight_custom_imageView, heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null)
			return super.onTouchEvent(event);

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Ignores fingers too close together to give a stable ratio.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
				// A pinch belongs to this view; scrolling parents must not take it over.
				ViewParent parent = getParent();
				if (parent != null)
					parent.requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (mode == ZOOM && event.getPointerCount() > 1) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					float scale = clampScale(newDist / oldDist);
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Back to dragging with the finger left down, from where it is now.
			mode = DRAG;
			int up = event.getActionIndex();
			int left = up == 0 ? 1 : 0;
			savedMatrix.set(matrix);
			start.set(event.getX(left), event.getY(left));
			break;
		case MotionEvent.ACTION_UP:
			if (mode == DRAG && Math.abs(event.getX() - start.x) < 5 && Math.abs(event.getY() - start.y) < 5)
				performClick();
			mode = NONE;
			break;
		case MotionEvent.ACTION_CANCEL:
			mode = NONE;
			break;
		}
		return true;
	}

	/**
	 * Limits a pinch factor so the image's total scale stays within MIN_SCALE..MAX_SCALE.
	 */
	private float clampScale(float factor) {
		savedMatrix.getValues(values);
		float current = values[Matrix.MSCALE_X];
		if (current <= 0)
			return factor;
		float target = current * factor;
		if (target < MIN_SCALE)
			return MIN_SCALE / current;
		if (target > MAX_SCALE)
			return MAX_SCALE / current;
		return factor;
	}

	/** Distance between the first two fingers. */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/** Mid point of the first two fingers. */
	private void midPoint(PointF point, MotionEvent event) {
		point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
	}
}
