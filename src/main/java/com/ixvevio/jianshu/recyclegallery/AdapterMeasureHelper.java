/*
 * Sizes the cards of a horizontal gallery in dp. Each card is the parent width minus twice the sum
 * of page padding and peek width, and the first and last cards get an outer margin so they can be
 * centred.
 */
package com.ixvevio.jianshu.recyclegallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

// 卡片画廊：由页边距和两侧露出的卡片宽度计算每张卡片的宽度与边距
public class AdapterMeasureHelper {
	private int mPagePadding = 15;
	private int mShowLeftCardWidth = 15;

	public void setPagePadding(int pagePadding) {
		mPagePadding = pagePadding;
	}

	public void setShowLeftCardWidth(int showLeftCardWidth) {
		mShowLeftCardWidth = showLeftCardWidth;
	}

	public void onCreateViewHolder(ViewGroup parent, View itemView) {
		ViewGroup.LayoutParams lp = itemView.getLayoutParams();
		lp.width = parent.getWidth() - dip2px(itemView.getContext(), 2 * (mPagePadding + mShowLeftCardWidth));
		itemView.setLayoutParams(lp);
	}

	// 第一张左边、最后一张右边留出边距，使其能居中
	public void onBindViewHolder(View itemView, int position, int itemCount) {
		int padding = dip2px(itemView.getContext(), mPagePadding);
		int side = padding + dip2px(itemView.getContext(), mShowLeftCardWidth);
		itemView.setPadding(padding, 0, padding, 0);
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
		// With the default 15 and 15 dp at density 2, padding is 30 px and side is 60 px, applied
		// on the outer edge of the first and last cards.
		lp.setMargins(position == 0 ? side : 0, 0, position == itemCount - 1 ? side : 0, 0);
		itemView.setLayoutParams(lp);
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
