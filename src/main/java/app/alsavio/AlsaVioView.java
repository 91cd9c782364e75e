/*
 * View contract that adds a posts-count display to the location map view.
 */
package app.alsavio;

import app.map.LocationMapView;

public interface AlsaVioView extends LocationMapView {

    void showPostsCount(int postsCount);
}
