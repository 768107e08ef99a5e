package com.lantatra.DressUp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.RelativeLayout;

/**
 * Page indicator of the title menu: one dot a page, the current one white and larger. It centres
 * itself at the bottom of its RelativeLayout parent.
 */
public class PaginatorView extends android.view.View {

	private static final int DOT_SPACING = 24;

	/**
	 * Pages count from 1; the dot of page currentPage is highlighted.
	 */
	int currentPage = 1;
	int pages = 0;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PaginatorView(Context context) {
		super(context);
	}

	public void update(int currentPage, int pages) {
		this.currentPage = currentPage;
		this.pages = pages;
		// Pixels, not dp: 5 pages make a strip 120 wide and 24 high.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pages * DOT_SPACING, DOT_SPACING);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		setLayoutParams(params);
		// Redraws even when the size stays the same.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int page = 1; page <= pages; page++) {
			paint.setColor(page == currentPage ? Color.WHITE : Color.GRAY);
			// Dot centres fall at 12, 36, 60, …; radius 8 for the current page, 4.8 for the
			// others.
			canvas.drawCircle((page - 0.5f) * DOT_SPACING, DOT_SPACING / 2f, page == currentPage ? DOT_SPACING / 3f : DOT_SPACING / 5f, paint);
		}
	}
}
