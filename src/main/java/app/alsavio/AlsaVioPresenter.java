/*
 * Presenter contract for the posts-count map screen; the view supplies settings and count before
 * calling initialize.
 */
package app.alsavio;

import android.os.Bundle;

import app.map.MapPresenterApi;

import com.dorriren.preggie.data.model.feed.AlsaVio;

public interface AlsaVioPresenter extends MapPresenterApi {
    void initialize(AlsaVioView view, Bundle savedInstanceState);

    void setPostsCount(int postsCount);

    void setSettings(AlsaVio settings);
}
