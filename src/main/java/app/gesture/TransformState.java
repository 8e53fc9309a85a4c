/*
 * Holds a snapshot of an image transform: base, image, crop and view rectangles, a pivot, a scale
 * and a scale type. The constructor copies each passed rect and point into this object's own
 * instances, so later changes to the arguments do not alter the stored state.
 */
package app.gesture;

import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * 图像数据
 */
public class TransformState {
    public ImageView.ScaleType scaleType;
    public RectF baseRect = new RectF();
    public RectF imageRect = new RectF();
    public float scale;
    public RectF cropRect = new RectF();
    public RectF viewRect = new RectF();

    public PointF pivot = new PointF();

    public TransformState(RectF baseRect, RectF imageRect, RectF cropRect, RectF viewRect, PointF pivot, float rotation, float scale, ImageView.ScaleType scaleType) {

        this.baseRect.set(baseRect);
        this.imageRect.set(imageRect);
        this.cropRect.set(cropRect);

        this.scaleType = scaleType;
        this.scale = scale;

        this.viewRect.set(viewRect);

        this.pivot.set(pivot);

    }

}
