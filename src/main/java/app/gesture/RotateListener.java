/*
 * Receives each rotation step along with the point it turns around.
 */
package app.gesture;

/**
 * 图片旋转
 */
public
interface RotateListener {
    void onRotate (float deltaAngle, float centerX, float centerY);
}
