/*
 * Bitmap drawable that spins around the centre of its bounds, one full turn every 2000 ms. Each
 * draw starts the animation if needed, rotates a matrix by the current progress and schedules run
 * about 16 ms later. run invalidates while running, which leads to the next draw, so the loop
 * keeps going on its own. start records the start time and stop clears the running flag.
 */
package app.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.animation.AnimationUtils;

public class SpinningDrawable extends BitmapDrawable implements Animatable, Runnable {
    private long startTime;
    private boolean running;

    private final Camera camera;
    private final Matrix matrix;

    public SpinningDrawable(Resources resources, Bitmap icon) {
        super(resources, icon);

        camera = new Camera();
        matrix = new Matrix();
        startTime = 0;
        running = false;
    }

    private float computeProgress(){
        float progress = 0;
        if(isRunning()) {
            // Counts turns since startTime. The loop moves whole turns into startTime so progress
            // stays within 0 to 1. Example: 5000 ms elapsed gives 2.5, which becomes 0.5, with
            // startTime moved ahead by 4000.
            final float done = (AnimationUtils.currentAnimationTimeMillis() - startTime) / 2000.0f;
            float defaultProgress = (done);
            progress = defaultProgress;
            while (progress > 1.0f) {
                progress = progress - 1.0f;
                startTime = (long) (startTime + 2000.0f);
            }
        }
        return progress;
    }

    @Override
    public void draw(Canvas canvas) {

        System.currentTimeMillis();
        if(!running) start();
        Rect rect = getBounds();

        float progress = computeProgress();

        float centerX = rect.centerX();
        float centerY = rect.centerY();

        canvas.save();

        camera.save();
        // Rotates by the progress fraction of a full turn; the pre and post translates below move
        // the pivot to the bounds' centre.
        camera.rotateZ(-360 * progress);
        camera.setLocation(0, 0, -100.0f);
        camera.getMatrix(matrix);

        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);

        camera.restore();

        canvas.concat(matrix);

        super.draw(canvas);
        canvas.restore();
        // Queues the next frame about 16 ms later; run invalidates only while running.
        scheduleSelf(this, SystemClock.uptimeMillis() + 16);
    }

    @Override
    public void run() { if (running) invalidateSelf(); }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void start() {
        if(!isRunning()) {
            running = true;
            startTime = AnimationUtils.currentAnimationTimeMillis();
        }
    }

    @Override
    public void stop() {
        if(isRunning()) running = false;
    }
}
