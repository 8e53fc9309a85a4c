/*
 * Adds spacing between grid cells: inner columns get half the spacing on each side, while the
 * outer edges and every row after the first get the full spacing.
 */
package com.garterel.uang.tugas.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    public int spacing;
    public int spanCount;


	/**
	 * 多列布局
	 * @param spacing
	 */
    public GridSpaceItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Example: with spacing 20 and spanCount 3, position 4 gets left 10, right 10 and top 20,
        // while position 3, first in its row, gets left 20.
        outRect.left = spacing / 2;
        outRect.right = spacing / 2;

        int itemPosition = parent.getChildLayoutPosition(view);

        // 每行第一个
        if (itemPosition % spanCount == 0) {
            outRect.left = spacing;
        }

        // 每行最后一个
        if ((itemPosition + 1) % spanCount == 0) {
            outRect.right = spacing;
        }

        // 第一行
        if (itemPosition >= spanCount) {
            outRect.top = spacing;
        } else {
            outRect.top = 0;
        }
    }
}
