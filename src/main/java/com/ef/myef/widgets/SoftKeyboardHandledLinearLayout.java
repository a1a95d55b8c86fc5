package com.ef.myef.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that tells its listener when the soft keyboard shows or hides. It sees the
 * keyboard as a change of its own height, so the activity needs windowSoftInputMode adjustResize.
 */
public class SoftKeyboardHandledLinearLayout extends LinearLayout {

	public interface SoftKeyboardVisibilityChangeListener {
		void onSoftKeyboardShow();

		void onSoftKeyboardHide();
	}

	private SoftKeyboardVisibilityChangeListener listener;

	public SoftKeyboardHandledLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSoftKeyboardVisibilityChangeListener(SoftKeyboardVisibilityChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A height change of more than 100dp is taken as the keyboard; the first layout (oldh 0)
		// is not.
		int keyboardMinHeight = (int) (100 * getResources().getDisplayMetrics().density);
		if (listener == null || oldh == 0) {
			return;
		}
		if (oldh - h > keyboardMinHeight) {
			listener.onSoftKeyboardShow();
		} else if (h - oldh > keyboardMinHeight) {
			listener.onSoftKeyboardHide();
		}
	}
}
