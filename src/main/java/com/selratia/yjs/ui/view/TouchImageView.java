/*
 * Shows a bitmap that the user can drag with one finger and scale and rotate with two. Every
 * gesture starts from a snapshot in savedMatrix taken when a finger goes down. Each move event
 * rebuilds tempMatrix from that snapshot plus the total change since then, and copies it into the
 * displayed matrix unless locked is set. setbg must be called to load the bitmap and fit it to the
 * screen.
 */
package com.selratia.yjs.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

public class TouchImageView extends ImageView {
    private final String tag = "TouchImageView";
    private int screenWidth;// 屏幕宽度
    private int screenHeight;// 屏幕高度
    /**
     * Position of the first finger at ACTION_DOWN; a drag is measured from here.
     */
    float startX = 0;
    float startY = 0;
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    /**
     * Finger distance and angle captured when the second finger lands, used as the baseline for
     * scale and rotation.
     */
    float oldDistance = 1f;
    float oldRotation = 0;
    /**
     * matrix is what is drawn, tempMatrix is rebuilt on every move, and savedMatrix holds the
     * state at the start of the current gesture.
     */
    Matrix matrix = new Matrix();
    Matrix tempMatrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    int mode = 0; // 0:未做操作状态 1:图片移动状态 2:缩放或旋转状态

    /**
     * While true, moves are still computed but never copied into matrix, so the image stays still.
     */
    boolean locked = false;

    private Bitmap bitmap;// 当前图片

    /**
     * Reads the screen size in pixels, which setbg uses as the area to fit the bitmap into.
     */
    public TouchImageView(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public TouchImageView(Context context, AttributeSet paramAttributeSet, int paramInt) {
        super(context, paramAttributeSet, paramInt);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * Fits the whole bitmap on screen with the smaller of the two axis ratios: a 2160x1920 bitmap
     * on a 1080x1920 screen gives min(0.5, 1.0) = 0.5.
     */
    public void setbg(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        this.bitmap = bitmap;
        // 缩放比例
        float scale = Math.min((float) screenWidth / (float) this.bitmap.getWidth(), (float) screenHeight
                / (float) this.bitmap.getHeight());

        // setScale replaces the current matrix, so the fit does not combine with any transform
        // already there.
        matrix.setScale(scale, scale);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer index bits, so second-finger down and up events match their
        // cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            // A new touch starts a drag, and the start point and matrix snapshot become the
            // reference for every later move.
            mode = 1;
            startX = event.getX();
            startY = event.getY();
            // saves current matrix
            savedMatrix.set(matrix);
            break;
        case MotionEvent.ACTION_UP:
        // Lifting any finger sets mode 0, so a finger left on screen does nothing until the next
        // fresh touch.
        case MotionEvent.ACTION_POINTER_UP:
            mode = 0;
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            // Start scaling
            mode = 2;
            // The matrix is snapshotted again here, so scaling and rotating continue from wherever
            // the drag left the image.
            oldDistance = spacing(event);
            oldRotation = rotation(event);
            savedMatrix.set(matrix);
            // The midpoint is fixed when the second finger lands and is the pivot for the whole
            // pinch.
            midPoint(midPoint, event);
            break;
        case MotionEvent.ACTION_MOVE:
            if (mode == 2) {// 缩放
                tempMatrix.set(savedMatrix);
                // Scale matrix
                float rotation = rotation(event) - oldRotation;
                float newDistance = spacing(event);
                // Fingers 100 px apart at the start and 150 px now give a scale of 1.5 from the
                // snapshot, not from the previous event.
                float scale = newDistance / oldDistance;
                tempMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                tempMatrix.postRotate(rotation, midPoint.x, midPoint.y);
                if (!locked) {
                    matrix.set(tempMatrix);
                    invalidate();
                }
            } else if (mode == 1) {// 图片移动状态
                tempMatrix.set(savedMatrix);
                tempMatrix.postTranslate(event.getX() - startX, event.getY() - startY);
                if (!locked) {
                    matrix.set(tempMatrix);
                    invalidate();
                }
            }

            break;
        }
        // The matrix is applied after every event, including down and up.
        setImageMatrix(matrix);
        // Returning true consumes the down event, so this view keeps receiving the move and up
        // events of the gesture.
        return true;
    }

    // 两点间的距离
    private float spacing(MotionEvent event) {
        // Only pointers 0 and 1 are used; any further fingers are ignored.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    // 取中点
    private void midPoint(PointF point, MotionEvent event) {
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
        point.set(x, y);
    }

    // 取旋转角度
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        // atan2 gives the angle of the line from pointer 1 to pointer 0, and toDegrees turns it
        // into a value from -180 to 180.
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

}
