/*
 * Turns a RecyclerView that has a LinearLayoutManager into a card gallery: cards snap to the
 * centre, and on each scroll they shrink in height with their distance from it. Set the fields
 * before attachToRecyclerView, which uses them for the first scroll position and offset.
 */
package com.ixvevio.jianshu.recyclegallery;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

// 卡片画廊：滑动停下时居中对齐一张卡片，两侧卡片按离中心的距离缩小
public class CardScaleHelper {
	private static final float SIDE_SCALE = 0.9f;
	private RecyclerView mRecyclerView;
	private int mCurrentItemPos = 0;
	private int mPagePadding = 15;
	private int mShowLeftCardWidth = 15;

	public void setCurrentItemPos(int currentItemPos) {
		mCurrentItemPos = currentItemPos;
	}

	public void setPagePadding(int pagePadding) {
		mPagePadding = pagePadding;
	}

	public void setShowLeftCardWidth(int showLeftCardWidth) {
		mShowLeftCardWidth = showLeftCardWidth;
	}

	public void attachToRecyclerView(RecyclerView recyclerView) {
		mRecyclerView = recyclerView;
		new LinearSnapHelper().attachToRecyclerView(recyclerView);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				scaleCards();
			}
		});
		((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(mCurrentItemPos,
				AdapterMeasureHelper.dip2px(recyclerView.getContext(), mPagePadding + mShowLeftCardWidth));
	}

	private void scaleCards() {
		float center = mRecyclerView.getWidth() / 2f;
		for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
			View child = mRecyclerView.getChildAt(i);
			// The offset is measured in card widths and capped at 1, so the scale runs from 1 at
			// the centre down to 0.9; half a width off gives 0.95. Math.max stops zero-width
			// children from causing a division by zero.
			float fraction = Math.min(1f, Math.abs(child.getLeft() + child.getWidth() / 2f - center) / Math.max(1, child.getWidth()));
			child.setScaleY(1f - (1f - SIDE_SCALE) * fraction);
		}
	}
}
