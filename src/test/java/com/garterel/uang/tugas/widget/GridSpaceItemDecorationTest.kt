package com.garterel.uang.tugas.widget

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GridSpaceItemDecorationTest {

    @Test
    fun edgeColumnsGetTheFullSpacingInnerSidesHalfAndRowsAfterTheFirstATopGap() {
        val context = RuntimeEnvironment.getApplication()
        // Spacing 10, 3 columns.
        val decoration = GridSpaceItemDecoration(10, 3)
        val list = RecyclerView(context).apply {
            layoutManager = GridLayoutManager(context, 3)
            addItemDecoration(decoration)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = 6
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(View(context).apply { layoutParams = RecyclerView.LayoutParams(-1, 50) }) {}
            }
            // 300x600 holds both 50-high rows, so all 6 items are laid out as children.
            measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
            layout(0, 0, 300, 600)
        }

        val offsets = (0 until list.childCount).map { i ->
            Rect().also { decoration.getItemOffsets(it, list.getChildAt(i), list, RecyclerView.State()) }
        }

        // Outer sides get 10 and inner sides 5, so every gap between columns sums to 10; only the
        // second row gets a top of 10.
        assertEquals(listOf(Rect(10, 0, 5, 0), Rect(5, 0, 5, 0), Rect(5, 0, 10, 0),
            Rect(10, 10, 5, 0), Rect(5, 10, 5, 0), Rect(5, 10, 10, 0)), offsets)
    }
}
