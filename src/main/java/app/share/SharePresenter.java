/*
 * Receives share arguments and UI events from ShareFragment. initShare, setPost and setImage are
 * called in onCreate. In onViewCreated the toolbar, text-change and section click streams arrive
 * first, and attachView is called last. loadMore and submitSearch come from list paging and search
 * submission.
 */
package app.share;

import io.reactivex.rxjava3.core.Observable;

import android.os.Bundle;

import com.dorriren.preggie.domain.models.MentionSuggest;
import com.jakewharton.rxbinding4.widget.TextViewAfterTextChangeEvent;

import kotlin.Unit;

import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public interface SharePresenter extends BaseFragmentPresenter {
    void attachView(ShareView view, Bundle bundle);

    void onSearchInputChanged(String text);

    void setPost(BasePost post);

    /**
     * source may be null, since group shares pass none.
     */
    void initShare(String shareType, String sharingObjectId, ShareView.ShareSource source);

    void loadMore();

    void submitSearch(String searchQuery);

    void firstSectionClicks(Observable<MentionSuggest> clickEvents);

    void secondSectionClicks(Observable<MentionSuggest> clickEvents);

    void thirdSectionClicks(Observable<MentionSuggest> click);

    void backClicks(Observable<Unit> click);

    void clearClicks(Observable<Unit> clearClicks);

    void searchButtonClicks(Observable<Unit> clicks);

    void searchIconClicks(Observable<Unit> clicks);

    void searchTextChanges(Observable<TextViewAfterTextChangeEvent> textChanges);

    void setImage(Image image);

}
