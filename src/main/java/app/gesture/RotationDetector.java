package app.gesture;

import android.view.MotionEvent;

/**
 * 检测图片旋转
 */
public class RotationDetector {
    public float firstY;
    public float secondY;
    public float firstX;
    public float secondX;
    public float currentSlope;
    public RotateListener listener;
    public float lastSlope;

    public RotationDetector (RotateListener listener){
        this.listener = listener;
    }

    public final float computeSlope(MotionEvent event){
        // get the first and second Points coordinates
        firstX   = event.getX(0);
        firstY   = event.getY(0);
        secondX  = event.getX(1);
        secondY  = event.getY(1);

        // The line through the first two pointers; vertical lines give infinite slope, which atan
        // maps to 90 degrees.
        return  (secondY - firstY) / (secondX - firstX);
    }

    public void onTouchEvent(MotionEvent event){

        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Re-baselines the slope when a second finger lands, so the next move measures from
                // there. When a third lifts it still counts here and the pair left may differ, so
                // the baseline is cleared: the next move is skipped and measures from its own slope.
                if(event.getPointerCount() == 2){
                    lastSlope = computeSlope(event);
                } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() == 3) {
                    lastSlope = Float.NaN;
                }
                break;

            case MotionEvent.ACTION_MOVE:

                if (event.getPointerCount() > 1) {
                    currentSlope = computeSlope(event);
                    // atan only spans -90 to 90 degrees, so turning through vertical jumps by
                    // about 180; such jumps exceed 120 and are dropped.
                    double firstDegree = Math.toDegrees(Math.atan(currentSlope));
                    double secondDegree = Math.toDegrees(Math.atan(lastSlope));
                    double deltaDegree = firstDegree - secondDegree;
                    // skip angle changes larger than 120 degrees
                    if (Math.abs(deltaDegree) <= 120) {
                        listener.onRotate((float) deltaDegree, (firstX + secondX)/2, (firstY + secondY)/2);
                    }
                    // Updated even when a jump is skipped, so the next delta starts from the new
                    // angle.
                    lastSlope = currentSlope;
                }
                break;
        }
    }
}
