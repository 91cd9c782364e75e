/*
 * Drives a share dialog in which the user picks recipients from three lists and then sends a link
 * or image to them, or hands a URL to the system chooser. Local mention suggestions feed the
 * second section, paged remote user-search results feed the third, and the chosen users feed the
 * first. mergeSuggestLists reconciles selectedSuggests, mentionSuggests and remoteSuggests before
 * each search reset and each send. saveState writes the selected and mention lists to
 * savedStateStore under customTag after list and selection changes, so attachView can read them
 * back after recreation. initShare has to run before sending, external sharing or empty-state
 * headers, because those paths call equals on targetType.
 */
package app.share;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.disposables.Disposable;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.jakewharton.rxbinding4.widget.TextViewAfterTextChangeEvent;

import app.contract.AnalyticsTracker;
import app.contract.FragmentComponent;
import app.contract.DeeplinkHandler;
import app.contract.SavedStateStore;
import app.contract.SearchRepository;
import app.contract.ShareRepository;
import app.contract.UserRepository;

import app.helpers.ClipboardUtil;
import app.helpers.RxHelper;
import app.ui.ToastUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.room.entity.post.SavedState;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;
import com.dorriren.preggie.data.remote.answer.UserlistAnswer;
import com.dorriren.preggie.domain.models.MentionSuggest;
import com.dorriren.preggie.ui.base.ModalPresenter;
import com.dorriren.preggie.util.AppResources;
import com.dorriren.preggie.util.DimensionUtils;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import kotlin.Unit;

public class MentionSharePresenter extends ModalPresenter<ShareView> implements SharePresenter {

    /**
     * Bundle keys for the query and the typed message; the suggestion lists go through
     * savedStateStore instead, under the keys used in saveState.
     */
    private static final String SAVED_QUERY = "SAVED_QUERY";
    private static final String SAVED_MESSAGE = "SAVED_MESSAGE";
    private final ShareRepository shareUseCase;
    private final SearchRepository userSearchUseCase;
    private final FragmentComponent mentionSource;
    private final AnalyticsTracker analytics;
    private final SavedStateStore savedStateStore;

    /**
     * Current search text; null or empty means "not searching", which makes updateVisibleList show
     * the selection and updateSendButton enable sending.
     */
    private String searchQuery;

    /**
     * Set by initShare; targetType picks chat-image versus link sharing, the analytics names and
     * the shape of the external URL.
     */
    private String targetType;
    private String targetId;

    private String currentUserId;
    /**
     * Text from the message box, copied in by applySearchText, sent with every share and kept in
     * the instance-state bundle.
     */
    private String message;

    /**
     * Rows of the first section: a copy of selectedSuggests when there is no query, otherwise
     * empty.
     */
    private ArrayList<MentionSuggest> visibleSuggests;
    /**
     * Users moved into the selection by mergeSuggestLists; collectUserIds builds the recipient
     * list from it.
     */
    private ArrayList<MentionSuggest> selectedSuggests;
    /**
     * Null until first fetched from mentionSource or restored; after each merge it holds only
     * unselected entries, since selected ones move to selectedSuggests.
     */
    private ArrayList<MentionSuggest> mentionSuggests;

    /**
     * Rows of the second section, replaced by showSearchResults with the filtered mention list.
     */
    private ArrayList<MentionSuggest> searchSuggests;
    /**
     * Rows of the third section, replaced on refresh and grown page by page on loadMore.
     */
    private ArrayList<MentionSuggest> remoteSuggests;

    /**
     * Paging cursor from the last search answer; null requests the first page.
     */
    private String scrollId;

    private ShareView.ShareSource screenSource;
    /**
     * Handle to the running search, disposed before a new one starts so an older query's page
     * cannot land after a newer one.
     */
    private Disposable searchDisposable;
    private BasePost post;
    private Image image;

    /**
     * Protected; instances are built through MentionSharePresenterFactory in the same package.
     */
    protected MentionSharePresenter(
            DeeplinkHandler deeplinkRouting,
            UserRepository userRepository,
            DimensionUtils dimensionUtils,
            FragmentComponent mentionSource,
            SearchRepository userSearchUseCase,
            ShareRepository shareUseCase,
            AnalyticsTracker analytics,
            SavedStateStore savedStateStore) {

        super(deeplinkRouting, userRepository, dimensionUtils);
        this.mentionSource = mentionSource;
        this.userSearchUseCase = userSearchUseCase;
        this.shareUseCase = shareUseCase;
        this.analytics = analytics;
        this.savedStateStore = savedStateStore;
    }

    /**
     * public methods
     */

    @Override
    public void submitSearch(String query) {
        // The header is hidden before the reset so a stale empty-state message is not shown while
        // the new results load.
        searchQuery = query;
        getView().setSearchHeader(false, null, null);
        resetSearch(searchQuery);
    }

    @Override
    public void secondSectionClicks(Observable<MentionSuggest> suggestClickObservable) {
        // Flips the clicked user in the second section; errors go to a no-op handler.
        addDisposable(suggestClickObservable.compose(RxHelper.transformer())
                .subscribe(
                        this::toggleSuggestInAll,
                        MentionSharePresenter::swallowMentionError
                ));
    }

    @Override
    public void loadMore() {
        // Appends the next page for the same query using the stored scrollId; isRefresh false
        // keeps the existing rows.
        loadSuggests(searchQuery, false);
    }

    @Override
    public void attachView(ShareView view, Bundle savedState) {
        super.attachView(view, savedState);

        currentUserId = getCurrentUserId();

        // Without a logged-in user id the dialog closes at once and nothing is loaded.
        if (TextUtils.isEmpty(currentUserId)) {
            getView().finish();
            return;
        }

        // Query and message come back synchronously from the bundle; the lists come back
        // asynchronously from the store. initItems runs once the chain completes, including when
        // nothing is stored or restoring fails, because onErrorComplete turns an error into
        // completion after it has been reported.
        if (savedState != null) {
            searchQuery = savedState.getString(SAVED_QUERY);
            message = savedState.getString(SAVED_MESSAGE);
            addDisposable(getSavedStateStore()
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMapCompletable(this::restoreSavedState)
                    .doOnError(this::reportStateError)
                    .onErrorComplete()
                    .subscribe(
                            this::initItems,
                            this::reportShareStateError
                    )
            );
        } else {
            // Fresh start: just puts the (null) query into the search input.
            initItems();
        }
    }

    @Override
    public void setPost(BasePost post) {
        this.post = post;
    }

    @Override
    public void searchIconClicks(Observable<Unit> shareObservable) {
        // Each click runs shareExternally, which also closes the dialog.
        addDisposable(
                shareObservable.compose(RxHelper.transformer())
                        .subscribe(
                                unit -> shareExternally(unit),
                                throwable -> throwable.printStackTrace()
                        )
        );
    }

    @Override
    public void initShare(String type, String id, ShareView.ShareSource screenSource) {
        // Must be called before any send, external share or empty-state header, all of which read
        // targetType.
        this.targetType = type;
        this.targetId = id;
        this.screenSource = screenSource;
    }

    @Override
    public void thirdSectionClicks(Observable<MentionSuggest> suggestToggleObservable) {
        // Third-section clicks select or deselect a remote search result.
        addDisposable(suggestToggleObservable.compose(RxHelper.transformer())
                .subscribe(
                        this::toggleSuggestSelection,
                        MentionSharePresenter::swallowError
                )
        );
    }

    @Override
    public String getLogCallerName() {
        return AppResources.getString(R.string.MentionSharePresenter_name);
    }

    @Override
    public void clearClicks(Observable<Unit> sendObservable) {
        // Each click runs sendTargets.
        addDisposable(
                sendObservable.compose(RxHelper.transformer())
                        .subscribe(
                                unit -> sendTargets(unit),
                                error -> error.printStackTrace()
                        )
        );
    }

    @Override
    public void searchButtonClicks(Observable<Unit> cancelObservable) {
        // Closes the dialog with finish(true, null), the same call backClicks makes.
        addDisposable(cancelObservable.compose(RxHelper.transformer())
                .subscribe(
                        this::cancelRequest,
                        error -> error.printStackTrace()
                )
        );
    }

    @Override
    public void backClicks(Observable<Unit> closeObservable) {
        addDisposable(closeObservable.compose(RxHelper.transformer())
                .subscribe(
                        this::handleCloseRequest,
                        error -> error.printStackTrace()
                )
        );
    }

    @Override
    public void firstSectionClicks(Observable<MentionSuggest> suggestToggle) {
        // Flips the clicked user in the first (selected) section; errors go to a no-op handler.
        addDisposable(
                suggestToggle.compose(RxHelper.transformer())
                        .subscribe(
                                this::toggleVisibleSuggest,
                                MentionSharePresenter::swallowShareError
                        )
        );
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        // Lists are not stored here; saveState has already written them to savedStateStore.
        savedState.putString(SAVED_QUERY, searchQuery);
        savedState.putString(SAVED_MESSAGE, message);
        super.onSaveInstanceState(savedState);
    }

    @Override
    public void onSearchInputChanged(String searchText) {
        // Only clearing the field reacts here: the search is dropped, the third section is emptied
        // and the full mention list returns. Non-empty text waits for submitSearch.
        if (TextUtils.isEmpty(searchText)) {
            searchQuery = null;
            getView().setSearchHeader(false, null, null);
            resetSearch(null);
        }
    }

    @Override
    public void setImage(Image image) {
        this.image = image;
    }

    @Override
    public void searchTextChanges(Observable<TextViewAfterTextChangeEvent> messageObservable) {
        // share() multicasts the edits; each edit replaces message through applySearchText.
        addDisposable(messageObservable.observeOn(AndroidSchedulers.mainThread())
                .share()
                .subscribe(
                        this::applySearchText,
                        error -> error.printStackTrace()
                )
        );
    }

    /**
     * private methods
     */

    private void saveState() {
        // Stores both lists as Serializable under keys that restoreSavedState reads back with the
        // same spelling and case.
        Bundle savedState = new Bundle();
        savedState.putSerializable("saved_selected", selectedSuggests);
        savedState.putSerializable("SAVED_SUGGESTS", mentionSuggests);

        SavedState save = new SavedState(customTag, System.currentTimeMillis(), null, null, null, savedState);
        savedStateStore.saveState(save);
    }

    private void sendImageShare() {

        // Image targets go to chat sharing with targetId; success shows a toast and logs
        // analytics, failure shows an error toast.
        List<String> userIds = collectUserIds();

        shareUseCase.shareToChats(
                        targetId,
                        message,
                        userIds
                )
                .subscribe(
                        response -> logImageShare((BaseAnswer) response),
                        error -> showShareError((Throwable) error)
                );
    }

    private void sendTargets(Unit unit) {
        // Merging first moves a search result that was selected in the third section into
        // selectedSuggests before the ids are collected.
        mergeSuggestLists();

        // With no recipients nothing is sent and the dialog stays open.
        if (selectedSuggests == null || selectedSuggests.isEmpty()) {
            return;
        }

        // Only the exact type "image" uses shareToChats; every other type goes through shareLink.
        boolean shareImage = TextUtils.equals(targetType, "image");

        if (shareImage) {
            sendImageShare();
        } else {
            sendShare();
        }

        // The dialog closes right after the request is started; the toast and analytics run when
        // the response arrives.
        getView().finish();
    }

    private void cancelRequest(Unit unit) {
        getView().finish(true, null);
    }

    /**
     * Ids are taken in selectedSuggests order, one per entry.
     */
    private List<String> collectUserIds() {
        List<String> userIds = new ArrayList<>();
        for (MentionSuggest s : selectedSuggests) {
            userIds.add(s.userId);
        }
        return userIds;
    }

    private void handleCloseRequest(Unit unit) {
        getView().finish(true, null);
    }

    /**
     * Reports an image share; screenSource maps to a screen name, and any other value leaves
     * "screen" null.
     */
    private void logImageShare(BaseAnswer response) {
        ToastUtils.showToast(AppResources.getString(R.string.post_toaster_share_success_details));

        Map<String, String> params = new HashMap<>();
        params.put("object", "image");
        params.put("value", targetId);
        params.put("target", "in");
        params.put("target_engine", "momlife");
        String screen = null;
        switch (screenSource) {
            case FEED:
                screen = "feed";
                break;
            case POST:
                screen = "post";
                break;
            case TOPIC:
                screen = "topic";
                break;
            case PROFILE:
                screen = "profile";
                break;
        }
        params.put("screen", screen);
        analytics.sendUIActionToAnalytics("SHARE_SEND", params);
    }

    private void showShareError(Throwable error) {
        ToastUtils.showError(R.string.share_toaster_error_description);
        error.printStackTrace();
    }

    /**
     * A "topic" target is reported as type "chat"; the chooser receives the URL from buildShareUrl
     * and the dialog then closes.
     */
    private void shareExternally(Unit unit) {
        Map<String, String> params = new HashMap<>();
        params.put("type", targetType.equals("topic") ? "chat" : targetType);
        params.put("object_id", targetId);
        analytics.sendUIActionToAnalytics("SHARE_OUT", params);
        getView().startChooser(ClipboardUtil.createShareIntent(buildShareUrl()), AppResources.getString(R.string.chat_share_title));
        getView().finish();
    }

    private void sendShare() {

        List<String> userIds = collectUserIds();

        // Link share with type, id, message and recipient ids; the three null arguments are left
        // unset.
        shareUseCase.shareLink(
                        targetType,
                        targetId,
                        null,
                        null,
                        message,
                        userIds,
                        null
                )
                .subscribe(
                        response -> logShareSent((BaseAnswer) response),
                        throwable -> showShareFailure((Throwable) throwable)
                );
    }

    /**
     * The object name copies targetType except that "extension" becomes "application". The screen
     * depends on the type: for example "group" gives screen "group", "post" maps FEED/POST from
     * screenSource, and an unlisted type leaves screen null.
     */
    private void logShareSent(BaseAnswer response) {
        ToastUtils.showToast(AppResources.getString(R.string.post_toaster_share_success_details));

        Map<String, String> params = new HashMap<>();
        params.put("object", targetType.equals("extension") ? "application" : targetType);
        params.put("value", targetId);
        params.put("target", "in");
        params.put("target_engine", "momlife");
        String screen = null;
        if (targetType.equals("post")) {
            switch (screenSource) {
                case FEED:
                    screen = "feed";
                    break;
                case POST:
                    screen = "post";
                    break;
            }
        } else if (targetType.equals("user")) {
            screen = "profile";
        } else if (targetType.equals("group")) {
            screen = "group";
        } else if (targetType.equals("extension")) {
            screen = "application";
        } else if (targetType.equals("topic")) {
            screen = "topic_settings";
        } else if (targetType.equals("image")) {
            switch (screenSource) {
                case FEED:
                    screen = "feed";
                    break;
                case POST:
                    screen = "post";
                    break;
                case TOPIC:
                    screen = "topic";
                    break;
                case PROFILE:
                    screen = "profile";
                    break;
            }
        }

        params.put("screen", screen);
        analytics.sendUIActionToAnalytics("SHARE_SEND", params);
    }

    private void showShareFailure(Throwable error) {
        error.printStackTrace();
        ToastUtils.showError(R.string.share_toaster_error_description);
    }

    private String buildShareUrl() {
        if (targetType.equals("image") && image != null) {
            return image.fullUrl;
        }

        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("https")
                .authority(AppResources.getString(R.string.domain_host))
                .appendPath(targetType);

        if (targetType.equals("chat")) {
            uriBuilder.appendPath("topic");
        }

        uriBuilder.appendPath(targetId);
        return uriBuilder.build().toString();
    }

    /**
     * Empty error handlers stop RxJava from routing click-stream errors to its global handler; the
     * stream still ends on the first error.
     */
    private static void swallowError(Throwable throwable) {
    }



    private static void swallowShareError(Throwable throwable) {
    }

    private static void swallowMentionError(Throwable throwable) {
    }

    private void applySearchText(TextViewAfterTextChangeEvent searchEvent) {
        Editable searchInput = searchEvent.getEditable();
        // A null editable counts as empty text; the value goes into message, not into the search
        // query.
        String query = searchInput == null ? "" : searchInput.toString();
        setSavedQuery(query);
    }

    private void initItems() {
        // Puts the current (possibly restored) query back into the search input.
        getView().setSearchInput(searchQuery, true);
    }

    public void setSavedQuery(String query) {
        message = query;
    }

    /**
     * Matches by userId and flips the flag in place; there is no break, so every matching row is
     * flipped and refreshed, and each one updates the button and saves.
     */
    private void toggleVisibleSuggest(MentionSuggest mentionSuggest) {
        for (int i = 0; i < visibleSuggests.size(); i++) {
            MentionSuggest suggest = visibleSuggests.get(i);
            if (TextUtils.equals(suggest.userId, mentionSuggest.userId)) {
                suggest.isSelected = !suggest.isSelected;
                getView().refreshFirstSectionItem(i);
                updateSendButton();
                saveState();
            }
        }
    }

    private void toggleSuggestSelection(MentionSuggest mentionSuggest) {
        int i;

        // Deselecting: refresh the first matching third-section row, then copy the cleared flag
        // onto the same user in selectedSuggests, or in mentionSuggests if the user is not in the
        // selection.
        if (mentionSuggest.isSelected) {
            mentionSuggest.isSelected = false;

            for (i = 0; i < remoteSuggests.size(); i++) {
                if (TextUtils.equals(mentionSuggest.userId, remoteSuggests.get(i).userId)) {
                    getView().refreshThirdSectionItem(i);
                    break;
                }
            }

            boolean found = false;
            for (MentionSuggest s : selectedSuggests) {
                if (TextUtils.equals(s.getId(), mentionSuggest.userId)) {
                    s.isSelected = mentionSuggest.isSelected;
                    found = true;
                    break;
                }
            }

            if (!found) {
                for (MentionSuggest s : mentionSuggests) {
                    if (TextUtils.equals(s.getId(), mentionSuggest.userId)) {
                        s.isSelected = mentionSuggest.isSelected;
                        break;
                    }
                }
            }

            saveState();

            return;
        }

        // Selecting only sets the flag and clears the search input; the user joins
        // selectedSuggests at the next mergeSuggestLists, for example when sending.
        mentionSuggest.isSelected = true;
        getView().setSearchInput(null, false);
    }

    /**
     * Same toggle as toggleVisibleSuggest, applied to the second section.
     */
    private void toggleSuggestInAll(MentionSuggest mentionSuggest) {
        for (int i = 0; i < searchSuggests.size(); i++) {
            MentionSuggest suggest = searchSuggests.get(i);
            if (TextUtils.equals(suggest.userId, mentionSuggest.userId)) {
                suggest.isSelected = !suggest.isSelected;
                getView().refreshSecondSectionItem(i);
                updateSendButton();
                saveState();
            }
        }
    }

    private void loadMentionSuggests(String query) {
        // The first call fetches from mentionSource and caches the list through replaceSuggests;
        // later calls reuse the cache. Filtering runs on the computation scheduler and the view
        // update runs on the main thread.
        addDisposable((mentionSuggests == null ?
                ((Single<List<MentionSuggest>>) mentionSource.getMentionSuggests())
                        .map(this::replaceSuggests)
                : Single.just(mentionSuggests))
                .observeOn(Schedulers.computation())
                .map(theSuggests -> filterSuggestsByQuery(query, theSuggests))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        filteredSuggests -> showSearchResults(query, filteredSuggests),
                        Throwable::printStackTrace
                )
        );
    }

    private List<MentionSuggest> filterSuggestsByQuery(String query, List<MentionSuggest> suggests) {
        return filterSuggests(query, suggests);
    }

    private void showSearchResults(String query, List<MentionSuggest> filteredSuggests) {
        // The empty-state check runs before searchSuggests is replaced and depends on the current
        // selected and mention lists.
        updateEmptyState(query, true);
        searchSuggests = new ArrayList<>(filteredSuggests);
        getView().setSecondSectionItems(searchSuggests);

        saveState();
    }

    private List<MentionSuggest> replaceSuggests(List<MentionSuggest> suggests) {
        // Keeps the fetched list as the cache that later loadMentionSuggests calls reuse.
        mentionSuggests = new ArrayList<>(suggests);
        return mentionSuggests;
    }

    /**
     * Any non-empty query yields an empty list, so the second section shows only when not
     * searching; for example "an" gives [], while null or "" gives a full copy.
     */
    private List<MentionSuggest> filterSuggests(String query, List<MentionSuggest> suggests) {
        List<MentionSuggest> result = new ArrayList<>();

        if (!TextUtils.isEmpty(query)) {
            return result;

        } else {
            result = new ArrayList<>(suggests);
        }

        return result;
    }

    private void resetSearch(String query) {
        // Merge first so selections made in the old results are kept before the visible list is
        // rebuilt and the remote list is cleared by the refresh.
        mergeSuggestLists();
        updateVisibleList(query);
        loadMentionSuggests(query);
        loadSuggests(query, true);
        updateSendButton();
    }

    private void loadSuggests(String query, boolean isRefresh) {

        // Any earlier request is dropped, so only the latest query or page can call
        // applySearchResult.
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }

        // No query: paging stops, the cursor resets and the third section is emptied without a
        // network call.
        if (TextUtils.isEmpty(query)) {
            getView().setEndless(false);
            getView().setLoading(false);
            scrollId = null;
            remoteSuggests = new ArrayList<>();
            getView().setThirdSectionItems(remoteSuggests);
            saveState();
        } else {
            // A refresh shows the refresh indicator and restarts paging from an empty list;
            // loadMore shows the loading footer and keeps the cursor.
            if (isRefresh) {
                getView().setRefreshing(true);
            } else {
                getView().setLoading(true);
            }
            if (isRefresh) {
                scrollId = null;
                remoteSuggests = new ArrayList<>();
                getView().setThirdSectionItems(remoteSuggests);
                saveState();
            }
            // The assignment inside addDisposable keeps the handle for the next call to dispose.
            addDisposable(searchDisposable = ((Observable<UserlistAnswer>) userSearchUseCase.searchUsers(query, scrollId, null, false))
                    .observeOn(Schedulers.computation())
                    .map(this::toSuggestPage)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            suggestPage -> applySearchResult(isRefresh, query, suggestPage),
                            Throwable::printStackTrace
                    ));
        }
    }

    /**
     * Runs on the computation scheduler: applies the selection flags, drops invalid users and the
     * current user, and keeps the answer's scrollId for the next page.
     */
    private SuggestPage toSuggestPage(UserlistAnswer searchAnswer) {
        List<UserShort> result = searchAnswer.result;
        result = mergeSelectionState(result);
        List<MentionSuggest> mentionSuggests = new ArrayList<>(result.size());
        for (UserShort u : result) {
            MentionSuggest s = MentionSuggest.fromUser(u);
            mentionSuggests.add(s);
        }

        return new SuggestPage(mentionSuggests, searchAnswer.scrollId);
    }

    private void applySearchResult(boolean isRefresh, String query, SuggestPage suggestPage) {
        // The cursor is stored first so a following loadMore continues after this page.
        scrollId = SuggestPage.scrollIdOf(suggestPage);
        if (isRefresh) {
            remoteSuggests = new ArrayList<>(SuggestPage.suggestsOf(suggestPage));
            getView().setThirdSectionItems(remoteSuggests);
            getView().setRefreshing(false);
            updateEmptyState(query, false);
        } else {
            // Appending inserts at the old size; for example 20 rows plus a page of 10 gives
            // insertThirdSectionItems(20, 10).
            int itemsCount = remoteSuggests.size();
            remoteSuggests.addAll(SuggestPage.suggestsOf(suggestPage));
            getView().insertThirdSectionItems(itemsCount, SuggestPage.suggestsOf(suggestPage).size());
        }
        // Paging stays on while pages come back non-empty; the first empty page stops it.
        getView().setEndless(!SuggestPage.suggestsOf(suggestPage).isEmpty());
        getView().setLoading(false);
        saveState();
    }

    private void updateSendButton() {
        // While a query is active the state is (false, true); otherwise the first argument is true
        // if any entry in selectedSuggests or mentionSuggests is flagged selected.
        if (TextUtils.isEmpty(searchQuery)) {
            boolean isSelected = false;

            if (selectedSuggests != null && !selectedSuggests.isEmpty()) {
                for (MentionSuggest s : selectedSuggests) {
                    if (s.isSelected) {
                        isSelected = true;
                        break;
                    }
                }
            }

            if (!isSelected && mentionSuggests != null && !mentionSuggests.isEmpty()) {
                for (MentionSuggest s : mentionSuggests) {
                    if (s.isSelected) {
                        isSelected = true;
                        break;
                    }
                }
            }

            getView().setSearchState(isSelected, false);
        } else {
            getView().setSearchState(false, true);
        }
    }

    private void updateVisibleList(String query) {
        if (TextUtils.isEmpty(query)) {
            // selectedSuggests must be non-null here, and mergeSuggestLists ensures that when
            // called through resetSearch.
            visibleSuggests = new ArrayList<>(selectedSuggests);
        } else {
            visibleSuggests = new ArrayList<>();
        }
        getView().setFirstSectionItems(visibleSuggests);
        saveState();
    }

    private void updateEmptyState(String query, boolean isMentions) {

        // The mention header appears only with no query and with both the selection and the
        // mention list loaded and empty; the remote header appears when the search returned
        // nothing. Every other case hides the header.
        if (isMentions && TextUtils.isEmpty(query) && (selectedSuggests != null && selectedSuggests.isEmpty()) && (mentionSuggests != null && mentionSuggests.isEmpty())) {
            String title = AppResources.getString(R.string.members_label_follower);

            // The label is lowercased with Locale.ROOT so case mapping does not depend on the
            // device locale; "___" is passed as the second format argument so the text can be
            // split around it.
            Object[] holder = {AppResources.getString(targetType.equals("image") ? R.string.contact_tab_name : R.string.user_like_label).toLowerCase(Locale.ROOT), "___"};
            String values = AppResources.getFormattedString(R.string.mentions_message_empty_suggests_person, holder);
            String[] splitValues = values.split("___");

            // The share icon is drawn in place of the "___" placeholder
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(splitValues[0] + " ");
            // The span covers only the space appended on the line above, so the icon replaces that
            // one character; EXCLUSIVE_EXCLUSIVE keeps the appended tail outside the span.
            stringBuilder.setSpan(new ImageSpan(AppResources.getContext(), R.drawable.wrapper_btn_share_border_gray), stringBuilder.length() - 1, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // If the formatted text has no placeholder, only the first part and the icon are
            // shown.
            if (splitValues.length > 1) {
                stringBuilder.append(splitValues[1]);
            }

            getView().setSearchHeader(true, title, stringBuilder);

        } else if (!isMentions && (remoteSuggests != null && remoteSuggests.isEmpty())) {

            String title = AppResources.getString(R.string.members_empty_search_title);
            SpannableString searchHeader = new SpannableString(AppResources.getString(R.string.members_empty_search));

            getView().setSearchHeader(true, title, searchHeader);
        } else {
            getView().setSearchHeader(false, null, null);
        }
    }

    /**
     * Splits the old selection and the mention list by isSelected, keyed by userId so duplicates
     * within a list collapse. Example: selected [A✓, B✗], mentions [C✓, D✗], remote [E✓, F✓] give
     * selected [E, A, C] and mentions [B, D]; only the first qualifying remote pick, E, is added.
     */
    private void mergeSuggestLists() {

        if (selectedSuggests == null) {
            selectedSuggests = new ArrayList<>();
        }

        if (remoteSuggests == null) {
            remoteSuggests = new ArrayList<>();
        }


        Map<String, MentionSuggest> resultSelected = new LinkedHashMap<>();
        Map<String, MentionSuggest> resultNotSelected = new LinkedHashMap<>();
        Map<String, MentionSuggest> mentionSelected = new LinkedHashMap<>();
        Map<String, MentionSuggest> mentionNotSelected = new LinkedHashMap<>();

        // While mentionSuggests is still null the old selection is not copied, so selectedSuggests
        // ends with at most the one search result.
        if (!selectedSuggests.isEmpty() && mentionSuggests != null) {
            for (MentionSuggest suggest : selectedSuggests) {
                if (suggest.isSelected) {
                    resultSelected.put(suggest.userId, suggest);
                } else {
                    resultNotSelected.put(suggest.userId, suggest);
                }
            }
        }

        if (mentionSuggests != null && !mentionSuggests.isEmpty()) {
            for (MentionSuggest suggest : mentionSuggests) {
                if (suggest.isSelected) {
                    mentionSelected.put(suggest.userId, suggest);
                } else {
                    mentionNotSelected.put(suggest.userId, suggest);
                }
            }
        }

        // The first search result selected outside the known lists goes to the top of the selection
        MentionSuggest mentionSuggest = null;

        if (!remoteSuggests.isEmpty()) {
            for (MentionSuggest suggest : remoteSuggests) {
                if (suggest.isSelected && !resultSelected.containsKey(suggest.userId) && !mentionSelected.containsKey(suggest.userId)) {
                    mentionSuggest = suggest;
                    break;
                }
            }
        }

        selectedSuggests = new ArrayList<>(resultSelected.values());
        selectedSuggests.addAll(mentionSelected.values());

        if (mentionSuggest != null) {
            // The prepended user is removed from both unselected maps so it cannot also reappear
            // in mentionSuggests.
            resultNotSelected.remove(mentionSuggest.userId);
            mentionNotSelected.remove(mentionSuggest.userId);
            selectedSuggests.add(0, mentionSuggest);
        }

        // A null cache stays null, so loadMentionSuggests still fetches from mentionSource.
        if (mentionSuggests != null) {
            mentionSuggests = new ArrayList<>(resultNotSelected.values());
            mentionSuggests.addAll(mentionNotSelected.values());
        }
    }

    /**
     * Copies selection flags onto incoming search users. selectedSuggests is checked first, then
     * mentionSuggests. Null users, users with an empty id and the current user are dropped. It
     * needs selectedSuggests to be non-null, which mergeSuggestLists guarantees; mentionSuggests
     * can still be null here and is then skipped.
     */
    private List<UserShort> mergeSelectionState(List<UserShort> users) {
        List<UserShort> newUsers = new ArrayList<>();

        if (users != null && !users.isEmpty()) {
            for (UserShort s : users) {
                if (s != null && !TextUtils.isEmpty(s.id) && !TextUtils.equals(s.id, currentUserId)) {

                    boolean found = false;
                    for (MentionSuggest u : selectedSuggests) {
                        if (TextUtils.equals(u.getId(), s.id)) {
                            s.isSelected = u.isSelected;
                            found = true;
                            break;
                        }
                    }

                    if (!found && mentionSuggests != null) {
                        for (MentionSuggest u : mentionSuggests) {
                            if (TextUtils.equals(u.getId(), s.id)) {
                                s.isSelected = u.isSelected;
                                break;
                            }
                        }
                    }

                    newUsers.add(s);

                }
            }
        }

        return newUsers;
    }

    private Maybe<SavedState> getSavedStateStore() {
        // Reads the entry saveState wrote under the same customTag.
        return savedStateStore.observeState(customTag);
    }

    private CompletableSource restoreSavedState(SavedState savedState) {
        if (savedState.getState() != null) {
            // The unchecked casts rely on saveState having written ArrayLists under these keys;
            // when the bundle is null both fields keep their current values.
            mentionSuggests = (ArrayList<MentionSuggest>) savedState.getState().getSerializable("SAVED_SUGGESTS");
            selectedSuggests = (ArrayList<MentionSuggest>) savedState.getState().getSerializable("saved_selected");
        }

        // Returns an already completed Completable so the restore chain goes straight on to
        // initItems.
        return Completable.complete();
    }

    private void reportStateError(Throwable throwable) {
        // Runs before onErrorComplete turns the error into completion, so the failure is logged
        // and recorded with Firebase Crashlytics.
        logState("restoration share state ERROR: " + throwable);
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    private void reportShareStateError(Throwable throwable) {
        logState("restoration share state ERROR: " + throwable);
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    /**
     * Carries one converted page and its cursor from the computation thread to applySearchResult
     * on the main thread.
     */
    private static class SuggestPage {
        private final List<MentionSuggest> suggests;
        private final String scrollId;

        public SuggestPage(List<MentionSuggest> suggests, String scrollId) {
            this.suggests = suggests;
            this.scrollId = scrollId;
        }

        static String scrollIdOf(SuggestPage page) {
            return page.scrollId;
        }

        static List<MentionSuggest> suggestsOf(SuggestPage page) {
            return page.suggests;
        }
    }
}
