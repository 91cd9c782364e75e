package camera.preview;

import android.graphics.Rect;
import android.util.Log;

import camera.CameraSize;

/**
 * 给定的预览尺寸，缩放到尽量大于所需尺寸，能使画面充满（可能要裁剪）所需预览尺寸。
 */
public class CropPreviewStrategy extends PreviewSizeSelector {
    /**
     * Scores a preview size by how little it must be scaled to cover the wanted size; if the
     * scaled preview is larger, the centered crop rect overhangs the view.
     */
    private static final String TAG2 = "n";

    @Override
    protected float scoreSize(CameraSize preview, CameraSize want) {
        // Non-positive sizes score 0, so they sort last, and the division by preview.width below
        // never sees 0.
        if (preview.width <= 0 || preview.height <= 0) {
            return 0;
        }

        // Scale the preview size until it covers the wanted size.
        CameraSize scaledPreview = preview.scaleCrop(want);

        // Factor applied to the width. Shrinking keeps the factor as the score (0.5 stays 0.5).
        // Enlarging 2x scores (1/2)^1.1, about 0.47, slightly below an equal shrink.
        float scaleMatchScore = scaledPreview.width * 1.0f / preview.width;
        if (scaleMatchScore > 1.0f) {
            // Scaling up lowers the score.
            scaleMatchScore = (float) Math.pow(1.0f / scaleMatchScore, 1.1);
        }

        // Ratio of the wanted area to the scaled preview area, weighted by its cube.
        float paddingScore =
                (want.width * 1.0f / scaledPreview.width) *
                        (want.height * 1.0f / scaledPreview.height);
        paddingScore = paddingScore * paddingScore * paddingScore;
        return scaleMatchScore * paddingScore;
    }

    @Override
    public Rect getCropRect(CameraSize preview, CameraSize want) {
        CameraSize scaled = preview.scaleCrop(want);
        Log.i(TAG2, "Preview: " + preview + "; Scaled: " + scaled + "; Want: " + want);
        // Centers the wanted area in the scaled preview. Scaled 1200x800 and want 1000x800 give
        // hPadding 100 and Rect(-100, 0, 1100, 800). Odd differences lose a pixel to integer
        // division.
        int hPadding = (scaled.width - want.width) / 2;
        int vPadding = (scaled.height - want.height) / 2;
        return new Rect(-hPadding, -vPadding, scaled.width - hPadding, scaled.height - vPadding);
    }
}
