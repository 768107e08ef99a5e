package com.lantatra.DressUp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that tells a listener after each layout pass, so that screens can be built once the
 * view has its real size.
 */
public class CustomScrollView extends ImageView {

	public interface OnLayoutChangedListener {
		public void onLayout(boolean changed, int l, int t, int r, int b);
	}

	/**
	 * Optional; with no listener a layout pass only lays out.
	 */
	private OnLayoutChangedListener layoutChangedListener = null;

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLayoutChangedListener(OnLayoutChangedListener listener) {
		layoutChangedListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The view takes its new bounds first, so the listener sees the real size.
		super.onLayout(changed, l, t, r, b);
		// Called on every pass, whether or not the bounds changed.
		if (layoutChangedListener != null)
			layoutChangedListener.onLayout(changed, l, t, r, b);
	}
}
