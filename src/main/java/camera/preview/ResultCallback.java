/*
 * Camera outcome listener: onResult on success, onError with the failing exception.
 */
package camera.preview;

import camera.CameraResult;

public interface ResultCallback {
  void onResult(CameraResult result);
  void onError(Exception e);
}
