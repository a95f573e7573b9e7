/*
 * Keeps a header view pinned over the top of the list that shows the group of the first visible
 * row. Each layout pass and each scroll binds, measures and places the header again, and
 * dispatchDraw paints it after the rows so it covers them. The list is its own scroll listener, so
 * another call to setOnScrollListener would replace it and the header would stop following the
 * scroll.
 */
package com.weldaren.videomonitor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/** An expandable list of groups and cameras whose header view shows the top group, pinned above the rows. */
public class TreeListView extends ExpandableListView implements AbsListView.OnScrollListener {

	private View headerView;
	/**
	 * Set by configureHeaderView. It is false when the top row maps to no group, and then nothing
	 * is drawn.
	 */
	private boolean headerVisible;

	public TreeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setHeaderView(View view) {
		headerView = view;
		// Asks for a layout pass; onLayout then binds and places the new header.
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		configureHeaderView(getFirstVisiblePosition());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			drawChild(canvas, headerView, getDrawingTime());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		configureHeaderView(firstVisibleItem);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/** Binds the header to the group of the given list position and lays it out at the top. */
	private void configureHeaderView(int position) {
		if (headerView == null || getExpandableListAdapter() == null) {
			return;
		}
		// A flat position that belongs to no group, such as a list header, packs as the null
		// value, and the group read from it is -1, which hides the header.
		int group = getPackedPositionGroup(getExpandableListPosition(position));
		headerVisible = group >= 0 && group < getExpandableListAdapter().getGroupCount();
		if (headerVisible) {
			// Passes headerView as the view to reuse; SimpleExpandableListAdapter fills a view it
			// is given in place rather than making a new one.
			getExpandableListAdapter().getGroupView(group, isGroupExpanded(group), headerView, this);
			// The header is measured to exactly the list's width, takes whatever height its
			// content needs, and is placed at the top left.
			headerView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
		}
	}
}
