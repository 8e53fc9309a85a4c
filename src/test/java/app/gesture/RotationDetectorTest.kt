package app.gesture

import android.view.MotionEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RotationDetectorTest {
    private val rotations = ArrayList<List<Float>>()
    private val detector = RotationDetector { delta, x, y -> rotations += listOf(delta, x, y) }

    private fun touch(action: Int, vararg points: Pair<Float, Float>) {
        val props = Array(points.size) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(points.size) { MotionEvent.PointerCoords().apply { x = points[it].first; y = points[it].second } }
        // Down events carry pointer index 1 in the action, so the second finger is the one coming
        // down. Moves are sent unchanged.
        val action = if (action == MotionEvent.ACTION_MOVE) action else action or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)
        detector.onTouchEvent(MotionEvent.obtain(0, 0, action, points.size, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
    }

    private fun assertRotations(vararg expected: List<Float>) {
        assertEquals(expected.size, rotations.size)
        // Each value must be within 0.01, since the angles come from float trigonometry.
        expected.zip(rotations).forEach { (e, a) -> e.zip(a).forEach { assertEquals(it.first, it.second, 0.01f) } }
    }

    @Test
    fun reportsTheAngleTurnedSinceTheLastMoveAndTheCentreOfTheTwoFingers() {
        touch(MotionEvent.ACTION_POINTER_DOWN, 0f to 0f, 100f to 0f)
        // The second finger turns from 0 to 45 degrees: delta 45, centre (50, 50).
        touch(MotionEvent.ACTION_MOVE, 0f to 0f, 100f to 100f)
        // It turns back to 0: delta -45, centre (50, 0).
        touch(MotionEvent.ACTION_MOVE, 0f to 0f, 100f to 0f)
        touch(MotionEvent.ACTION_MOVE, 50f to 50f) // one finger: no rotation

        assertRotations(listOf(45f, 50f, 50f), listOf(-45f, 50f, 0f))
    }

    @Test
    fun aJumpOverVerticalIsDroppedAndTheNextTurnMeasuresFromThere() {
        touch(MotionEvent.ACTION_POINTER_DOWN, 0f to 0f, 10f to 100f) // about 84 degrees
        touch(MotionEvent.ACTION_MOVE, 0f to 0f, -10f to 100f) // about -84: a jump of 169
        touch(MotionEvent.ACTION_MOVE, 0f to 0f, -100f to 100f) // -45

        // The 169 degree jump reports nothing. The next move reports -45 minus about -84.29, which
        // is 39.29, centred at (-50, 50).
        assertRotations(listOf(39.29f, -50f, 50f))
    }
}
