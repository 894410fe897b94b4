/*
 * Turns a view in 3D about the Y axis, using a Camera to build each frame's matrix from the
 * interpolated angle and depth, then shifting it so the turn pivots on the given center.
 */
package com.tencent.ysdk.libware.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view in 3D about an axis through (centerX, centerY), from fromDegrees to toDegrees. The
 * view is moved depthZ away from the camera, growing over the animation when reverse is set and
 * shrinking back otherwise.
 */
public class Rotate3dAnimation extends Animation {

    public enum Axis {
        Y
    }

    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private final float depthZ;
    private final boolean reverse;
    private Axis axis = Axis.Y;
    private Camera camera;

    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ,
            boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depthZ = depthZ;
        this.reverse = reverse;
    }

    public void setAxis(Axis axis) {
        this.axis = axis;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The Camera is made here, so applyTransformation relies on initialize having run first.
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear in the interpolated time: from 0 to 90 degrees, time 0.5 gives 45.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        Matrix matrix = t.getMatrix();
        // save and restore keep one frame's translate and rotation from adding onto the next.
        camera.save();
        camera.translate(0.0f, 0.0f, reverse ? depthZ * interpolatedTime : depthZ * (1.0f - interpolatedTime));
        if (axis == Axis.Y) {
            camera.rotateY(degrees);
        }
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the center to the origin before the camera transform and back after makes the
        // turn pivot on (centerX, centerY), not the view's top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
