/*
 * Shrinks the text one pixel at a time, starting from the size the view was created with, until it
 * fits the width inside the compound padding or reaches the minimum. Resizing runs again when the
 * text, the view size or the minimum changes, and does nothing while the view has no usable width.
 */
package com.ef.myef.util;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text size, down to a minimum, until the text fits its width.
 */
public class AutoResizeTextView extends TextView {

	private float maxTextSize;
	private float minTextSize;

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Captured once at construction, so the sizes resizeText later sets never lower the
		// starting point.
		maxTextSize = getTextSize();
	}

	/**
	 * Smallest text size in pixels.
	 */
	public void setMinTextSize(float minTextSize) {
		this.minTextSize = minTextSize;
		resizeText(getWidth());
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		resizeText(getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resizeText(w);
	}

	private void resizeText(int width) {
		int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
		if (available <= 0) {
			return;
		}
		// Measures with a copy, so trial sizes never touch the paint the view draws with.
		TextPaint paint = new TextPaint(getPaint());
		float size = maxTextSize;
		paint.setTextSize(size);
		// From 40px with a minimum of 12, too-wide text tries 39, 38 and so on, stopping at the
		// first size that fits or at 12.
		while (size > minTextSize && paint.measureText(getText().toString()) > available) {
			size--;
			paint.setTextSize(size);
		}
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, minTextSize));
	}
}
