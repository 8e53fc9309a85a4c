package app.dialog

import android.widget.FrameLayout
import com.garterel.uang.tugas.mvp.model.InterstitialDetailEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InterstitialStepsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val done = app.resources.getColor(2131034380) // step_selected_text
    private val open = app.resources.getColor(2131034149) // step_unselected_text

    /** Each step's label as "number done|open", checking its selected state matches its colour. */
    private fun steps(total: Int, unfinishedOffset: Int): List<String> {
        val adapter = InterstitialDialog.StepAdapter(InterstitialDetailEntity.InterstitialTask().apply {
            totalSteps = total; unfinishedStepOffset = unfinishedOffset
        })
        // A new holder for each position, bound the way the list would bind it.
        return (0 until adapter.itemCount).map { i ->
            val step = adapter.onCreateViewHolder(FrameLayout(app), 0).also { adapter.onBindViewHolder(it, i) }.stepText
            val colour = when (step.currentTextColor) { done -> "done"; open -> "open"; else -> "?" }
            // For every step, the selected state and the done colour must agree.
            assertEquals(colour == "done", step.isSelected)
            "${step.text} $colour"
        }
    }

    @Test
    fun stepsBeforeTheUnfinishedOffsetShowDone() {
        assertNotEquals(done, open)
        // With offset 3 of 4, steps 1 and 2 are done, so the offset names the first unfinished
        // step, counting from 1.
        assertEquals(listOf("1 done", "2 done", "3 open", "4 open"), steps(4, 3))
        assertEquals(listOf("1 open", "2 open"), steps(2, 1))
        // An offset past the total marks every step done, and an empty total gives no rows.
        assertEquals(listOf("1 done", "2 done"), steps(2, 3))
        assertEquals(emptyList<String>(), steps(0, 1))
    }
}
