/*
 * Contract for the search presenter. SearchFragment passes lifecycle, input, scrolling, filter and
 * suggestion events through these calls, and the presenter answers through SearchView2. initSearch
 * runs from onCreate with the factory arguments, before attachView runs from onViewCreated.
 */
package app.search;

import android.os.Bundle;

import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.domain.models.search.SearchParamsPost;
import com.dorriren.preggie.domain.models.search.SearchSource;
import com.dorriren.preggie.ui.base.post.PostPresenter;
import com.dorriren.preggie.util.AppBarOffsetListener;

public interface SearchPresenter extends PostPresenter {
    void attachView(SearchView2 view, Bundle savedInstanceState);

    /**
     * The parameters come from the Bundle filled by the fragment's factory methods; any of them
     * may be null.
     */
    void initSearch(String initialQuery, String channelId, String userId, String title, Image avatar, String initials, SearchParamsPost settings, SearchSource searchSource);

    void onSearchInputChanged(String text);

    void doOnSearchPressed(String query);

    void onLoadMore();

    void onRefresh();

    void onAppBarOffsetChanged(AppBarOffsetListener.AppBarOffset offset);

    void onCloseClick();

    void onAvatarSelected();

    void onUserFilterSelected();

    void onGeoFilterSelected();

    void onLikesFilterSelected();

    void onClearFilters();

    void onHeaderClick();

    boolean shouldPublishInfo();

    void onFooterAction();

    void onSuggestHeaderClick(String query);

    void onSuggestItemClick(String query);

    void onSearchCloseClick();

    void onPostFilterSelected();
}
