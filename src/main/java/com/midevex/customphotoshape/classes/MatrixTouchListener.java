/*
 * Turns touch gestures into a transform for an ImageView: a one-finger drag becomes a translation
 * and a two-finger pinch a scale about the fingers' midpoint. At each gesture start the current
 * matrix is copied into savedMatrix. Every move rebuilds matrix from that copy, so offsets are
 * measured from the gesture start and are not summed event by event. The listener must be attached
 * to an ImageView, whose image matrix is set after every event.
 */
package com.midevex.customphotoshape.classes;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * One finger drags the image, two fingers pinch it larger or smaller about their midpoint; each
 * change is set on the touched ImageView as its image matrix.
 */
public class MatrixTouchListener implements View.OnTouchListener {

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private float oldDistance;
    private int mode = NONE;

    public Matrix getMatrix() {
        return matrix;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Example: a down at (100, 100) and a move to (150, 130) give a translation of
                // (50, 30) on top of the saved matrix.
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The second finger starts a pinch; fingers 200 px apart that spread to 400 px
                // give scale 2.
                oldDistance = spacing(event);
                savedMatrix.set(matrix);
                mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                mode = ZOOM;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture; moves are then ignored until a fresh
                // first-finger down.
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM) {
                    float scale = spacing(event) / oldDistance;
                    matrix.set(savedMatrix);
                    matrix.postScale(scale, scale, mid.x, mid.y);
                }
                break;
        }
        ((ImageView) view).setImageMatrix(matrix);
        return true;
    }

    private float spacing(MotionEvent event) {
        // Only the first two pointers count; further fingers are ignored.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
