package camera.preview;

import android.graphics.Rect;

import camera.CameraSize;

/**
 * 给定的预览尺寸，缩放到不超出所需预览尺寸的最大值（能够显示整个画面，四周会留空）。
 */
public class FitPreviewStrategy extends PreviewSizeSelector {
    /**
     * Returns the ratio, or its inverse when it is below 1, so the result is never below 1.
     */
    private static float invertIfBelowOne(float n){
        // Maps a ratio and its inverse to the same value, so 0.5 and 2 both give 2.
        if (n<1){
            return 1/n;
        }
        return n;
    }

    @Override
    protected float scoreSize(CameraSize preview, CameraSize want) {
        if (preview.width <= 0 || preview.height <= 0) {
            return 0;
        }

        // How far each side is from the wanted size.
        float wScore = invertIfBelowOne(preview.width * 1.0f / want.width);
        float hScore = invertIfBelowOne(preview.height * 1.0f / want.height);

        // Penalty for not matching the aspect ratio of the wanted size.
        float rWant = want.width*1.0f/want.height;
        float rPrev = preview.width*1.0f/preview.height;
        float r = rPrev / rWant;
        float error = invertIfBelowOne(r);

        // Preview 1280x720 for want 1920x1080: wScore 1.5, hScore 1.5, r 1, so the score is
        // 1/2.25, about 0.44. An aspect mismatch costs its cube.
        return (1/wScore/hScore) * (1/error/error/error);
    }

    @Override
    public Rect getCropRect(CameraSize preview, CameraSize want) {
        // The preview scaled to fit inside the wanted area, centred, with padding around it.
        float scale = Math.min(want.width * 1.0f / preview.width, want.height * 1.0f / preview.height);
        int w = Math.round(preview.width * scale);
        int h = Math.round(preview.height * scale);
        int left = (want.width - w) / 2;
        int top = (want.height - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }
}
