package camera.preview;

import android.graphics.Rect;
import android.util.Log;

import camera.CameraSize;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Ranks supported preview sizes against a viewfinder; subclasses supply the score and the crop
 * rect.
 */
public abstract class PreviewSizeSelector {
  private static final String TAG = "q";

  /**
   * Sorts the preview sizes by their score, best first.
   *
   * @param previewSizes : all supported preview sizes
   * @param viewfinder   : Size of the viewfinder. If null, return unmodified list.
   * @return list of preview sizes in order of preference
   */
  public List sortByPreference(List previewSizes, final CameraSize viewfinder) {
    // With no viewfinder the list keeps its given order.
    if (viewfinder == null)
      return previewSizes;

    // Sorts the caller's list in place and returns that same list. scoreSize runs again on every
    // comparison.
    Collections.sort(previewSizes, new Comparator() {
      @Override
      public int compare(Object object1, Object object2) {
        CameraSize a = (CameraSize)object1;
        CameraSize b = (CameraSize)object2;
        float aScore = scoreSize(a, viewfinder);
        float bScore = scoreSize(b, viewfinder);

        // Big score is best.
        return Float.compare(bScore, aScore);
      }
    });
    return previewSizes;
  }

  public abstract Rect getCropRect(CameraSize preview, CameraSize want);

  public CameraSize getBestPreviewSize(List previewSizes, final CameraSize viewfinder) {
    List rankedPreviewSizes = sortByPreference(previewSizes, viewfinder);
    Log.i(TAG, "Viewfinder size: " + viewfinder);
    Log.i(TAG, "Preview in order of preference: " + rankedPreviewSizes);

    // The first element after ranking. Throws on an empty list. With a null viewfinder this is
    // just the first supported size.
    return (CameraSize)rankedPreviewSizes.get(0);
  }

  /**
   * Bigger is better. Override in subclass.
   */
  protected abstract float scoreSize(CameraSize preview, CameraSize want);
}
