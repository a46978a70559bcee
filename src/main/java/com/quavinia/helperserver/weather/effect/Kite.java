package com.quavinia.helperserver.weather.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.weather.core.Sprite;

public class Kite extends Sprite {
    private int rotation;
    private Matrix matrix;

    /**
     * 旋转轴偏移，用于接触图片接触面
     */
    private float pivotOffset = 10;

    public Kite(Context context, int bitmapId, float speed) {
        super(context, bitmapId, speed);
    }

    @Override
    public void init() {
        this.matrix = new Matrix();
    }

    /**
     * 设置旋转轴偏移，用于接触图片接触面
     */
    public void setPivotOffset(float pivotOffset) {
        this.pivotOffset = pivotOffset;
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
    }

    @Override
    protected void draw(Canvas canvas) {
        // The angle grows by speed each frame, not by elapsed time, so the spin rate follows the
        // frame rate.
        rotation += speed;
        matrix.reset();
        // The matrix rotates by -rotation, moves to (x, y), then rotates by rotation around a point
        // pivotOffset up and left. The image keeps its upright orientation while its position
        // circles that point.
        matrix.preRotate(-rotation);
        matrix.postTranslate(x, y);
        matrix.postRotate(rotation, x - pivotOffset, y - pivotOffset);

        // The angle wraps to 0 only after the matrix has used a value over 360.
        if (rotation > 360) {
            rotation = 0;
        }
        canvas.drawBitmap(getDefaultBitmap(), matrix, paint);
    }

    @Override
    public int[] getBitmapIds() {
        return new int[]{R.drawable.kite};
    }

}
