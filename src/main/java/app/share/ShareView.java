/*
 * Lets the presenter drive the share screen. It covers a search header, three user sections that
 * are replaced whole or refreshed row by row, the search field state, and paging and loading
 * flags. ShareSource records where sharing started.
 */
package app.share;

import android.text.Spanned;

import com.dorriren.preggie.ui.base.ScreenMarker2;
import com.dorriren.preggie.ui.base.ToolbarSearchView2;

import java.util.ArrayList;

public interface ShareView extends ToolbarSearchView2, ScreenMarker2 {
    void setSearchHeader(boolean hasInvitation, String invitationText, Spanned searchedText);

    void setFirstSectionItems(ArrayList items);

    void refreshFirstSectionItem(int position);

    void setSecondSectionItems(ArrayList items);

    void refreshSecondSectionItem(int position);

    void setThirdSectionItems(ArrayList items);

    void refreshThirdSectionItem(int position);

    void setSearchState(boolean hasSearchHint, boolean visibility);

    void setEndless(boolean endlessFlag);

    void setLoading(boolean loading);

    void insertThirdSectionItems(int insertPosition, int itemCount);

    void setRefreshing(boolean refreshing);

    /**
     * ShareFragment maps post shares to FEED or POST and topic shares to TOPIC_SETTINGS.
     */
    enum ShareSource {
        UNDEFINED,
        FEED,
        POST,
        TOPIC,
        TOPIC_SETTINGS,
        PROFILE
    }
}
