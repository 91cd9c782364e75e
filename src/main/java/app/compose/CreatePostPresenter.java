/*
 * Drives one compose screen that creates a post, edits a post or comment, or sends feedback,
 * depending on the ComposeMode set before the view attaches. Text edits arrive through
 * onTextChanged and onTextEdited, which keep content current and switch @-mention or #-tag
 * suggestion modes on and off. Picked media become CreatePostImage entries in images and are
 * uploaded one at a time through onViewResumed, with progress tracked in each entry's state. After
 * each image or group change, images and publishGroups are written to SavedStateStore under
 * customTag, and attachView reads them back when a saved instance state exists. Publishing either
 * opens the publish-settings fragment, whose result returns through handleFragmentResult into
 * applyPublishParams, or calls the component directly once CreatePostParams are known.
 */
package app.compose;

import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.disposables.Disposable;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import app.compose.PostComposeFragment.ComposeMode;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.FragmentComponent;
import app.contract.ImageRepository;
import app.contract.LocaleRepository;
import app.contract.SavedStateStore;
import app.contract.UserRepository;

import app.createpost.CreatePostFragment;

import app.feedback.Result;

import app.helpers.RxHelper;

import app.ui.ToastUtils;

import com.dorriren.preggie.util.AppResources;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.CreatePostParams;
import com.dorriren.preggie.data.model.Group;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.LocationCoordinates;
import com.dorriren.preggie.data.model.TagSuggest;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.comments.PostComment;
import com.dorriren.preggie.data.model.room.entity.post.SavedState;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.data.remote.answer.AnswerOnePostComment;
import com.dorriren.preggie.data.remote.answer.AnswerPublishGroups;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;
import com.dorriren.preggie.data.remote.answer.UploadedFileAnswer;
import com.dorriren.preggie.domain.models.CreatePostInfo;
import com.dorriren.preggie.domain.models.MentionSuggest;
import com.dorriren.preggie.domain.models.feed.CreatePostImage;
import com.dorriren.preggie.domain.models.feed.ProcessedAnswerFeedPost;
import com.dorriren.preggie.domain.mvvm.photos.Source;
import com.dorriren.preggie.ui.base.FragmentResultToProcess;
import com.dorriren.preggie.ui.base.ModalPresenter;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.subjects.BehaviorSubject;

/**
 * Mediates between PostComposeView and the component's post, comment, feedback, suggestion and
 * group calls. Callers must set the mode and its inputs (post, comment, group, deep-link text)
 * before attachView, because attachView reads them at once through updateTitle and
 * initDataForType.
 */
public class CreatePostPresenter extends ModalPresenter<PostComposeView> implements PostComposePresenter {

    /**
     * Request code used when showing CreatePostFragment; handleFragmentResult matches it to tell a
     * publish-settings result apart from other fragment results.
     */
    private static final String REQUEST_CODE_PUBLISH_SETTINGS = "REQUEST_CODE_PUBLISH_SETTINGS";

    /**
     * Keys for the Android instance-state Bundle, which holds only text, params and the retry
     * flag; images and groups go through SavedStateStore under the separate keys "arg_images" and
     * "arg_answer_group".
     */
    private static final String ARG_CONTENT = "arg_content";
    private static final String ARG_CREATE_PARAMS = "arg_create_params";
    private static final String ARG_REPEAT_CREATE_POST = "arg_repeat_create_post";

    private final FragmentComponent component;
    private final ImageRepository imageRepository;
    private final Context context;

    /**
     * Ordered like the adapter, so list indices are the ones passed to notifyMediaInserted,
     * notifyMediaRemoved and notifyMediaItemChanged. States: NONE waits for upload, LOADING is
     * uploading, SUCCESS carries serverName, ERROR failed, EXISTING wraps an image already on the
     * post. It stays null until initDataForType, restoreState, refreshView, updateSendButton or
     * updateImageLimit assigns it.
     */
    private ArrayList<CreatePostImage> images;
    private LocationCoordinates coordinates;
    /**
     * onSaveClicked pushes TRUE here and refreshView waits on the first value before showing the
     * keyboard; a BehaviorSubject replays its latest value, so a TRUE pushed before that
     * subscription still triggers it.
     */
    private final BehaviorSubject<Boolean> appStateStore;
    /**
     * Raised while a suggestion picker writes text into the view, so onTextEdited ignores the echo
     * of that programmatic edit instead of treating it as typing.
     */
    private boolean ignoreTextChange;
    private boolean mentionMode;
    /**
     * Holds the mention being typed, including its leading '@'; showMentionSuggests drops that
     * first character before filtering. tagQuery below works the same way with '#'.
     */
    private String mentionQuery;
    private boolean tagMode;
    private String tagQuery;
    private final AnalyticsTracker analyticsTracker;
    private long lastRetryTime;
    /**
     * True from the moment publishNewPost decides to send until createPostRequest builds the call.
     * It is saved in the instance state, and a restored screen with it still set re-runs
     * onMenuAction from refreshView(false).
     */
    private boolean repeatCreatePost;
    private BasePost basePost;
    private PostComment postComment;
    private Group group;
    private String sharedTitle;
    private String sharedSubtitle;
    private String sharedUrl;
    private String sharedText;
    /**
     * Set by setForceImage and consumed once by refreshView(true), which then opens the image
     * picker instead of waiting to show the keyboard.
     */
    private boolean pendingFocus;
    /**
     * Text from prependNewLine, handed to the view once on a fresh attach and then cleared.
     */
    private String pendingText;
    /**
     * Time of the last accepted onMenuAction, used for its one-second debounce.
     */
    private long lastActionTime;
    /**
     * Null means the user has not chosen where to publish yet, so publishNewPost opens the
     * settings fragment first. It is set by initForGroup, applyPublishParams or the saved instance
     * state.
     */
    private CreatePostParams createPostParams;
    /**
     * Upper bound on images: onMultiplePathsPicked stops adding at this size, the picker is asked
     * for the remaining slots, and the add-media footer hides when the list is full.
     */
    private int maxImages = 1;
    private String content;
    private ComposeMode createType;
    private final LocaleRepository localeRepository;
    private final SavedStateStore savedStateStore;
    /**
     * publishGroups caches the group list for the settings fragment and is persisted with
     * saveState. publishGroupsSource is the component stream that loads it, and
     * publishGroupsDisposable tracks the latest subscription to that stream so a new publish tap
     * can dispose the earlier one.
     */
    private AnswerPublishGroups publishGroups;
    private Observable publishGroupsSource;
    private Disposable publishGroupsDisposable;

    public CreatePostPresenter(FragmentComponent component, UserRepository userRepository,
                               ImageRepository imageRepository, DeeplinkHandler deeplinkHandler,
                               Context context, AnalyticsTracker analyticsTracker, DimensionUtils dimensionUtils,
                               SavedStateStore savedStateStore, LocaleRepository localeRepository) {
        super(deeplinkHandler, userRepository, dimensionUtils);
        // Defaults to creating a post; setMode replaces this before attachView for the other
        // flows.
        createType = ComposeMode.POST_CREATE;
        appStateStore = BehaviorSubject.create();
        ignoreTextChange = false;
        mentionMode = false;
        tagMode = false;
        repeatCreatePost = false;
        lastRetryTime = 0;
        this.component = component;
        this.imageRepository = imageRepository;
        this.context = context;
        this.analyticsTracker = analyticsTracker;
        this.savedStateStore = savedStateStore;
        this.localeRepository = localeRepository;
    }

    @Override public CreatePostInfo getCreatePostInfo() {
        return null;
    }

    @Override public void setForceImage(boolean pendingFocus) {
        this.pendingFocus = pendingFocus;
    }

    /**
     * Required before attachView in POST_EDIT mode: initDataForType reads the post's content and
     * images, and publishEditedPost throws if it is still null.
     */
    @Override public void loadPostForEdit(BasePost post) {
        this.basePost = post;
    }

    /**
     * Starts at most one upload. It marks the first NONE image LOADING and uploads its path, but
     * returns without starting anything when any image is already LOADING. Every upload callback,
     * removal and reset calls back here, so uploads chain through the list in order. Example:
     * states [SUCCESS, NONE, NONE] make the second image LOADING; when it ends the next call picks
     * the third. images must be non-null here.
     */
    @Override public void onViewResumed() {
        CreatePostImage imageToUpload = null;
        for (CreatePostImage image : images) {
            switch (image.state) {
                case NONE:
                    if (imageToUpload == null) {
                        image.state = CreatePostImage.State.LOADING;
                        imageToUpload = image;
                    }
                    break;
                case LOADING:
                    // Returning here, rather than breaking, also skips any NONE image seen earlier
                    // in the loop. That image is put back to NONE so a later call uploads it.
                    if (imageToUpload != null) {
                        imageToUpload.state = CreatePostImage.State.NONE;
                    }
                    return;
            }
        }

        if (imageToUpload != null) {
            // The path is captured so the callbacks can find the image by path rather than by
            // index, because removals during the upload shift indices.
            String localPath = imageToUpload.path;
            addRequest(imageRepository.uploadFile(localPath).subscribe(
                    uploadedImage -> onImageUploaded(localPath, (UploadedFileAnswer) uploadedImage),
                    throwable -> onImageUploadFailed(localPath, (Throwable) throwable)));
        }
    }

    /**
     * Only images that reach ERROR pass the filter; resetImage puts them back to NONE, which makes
     * onViewResumed retry the upload.
     */
    @Override public void bindMediaAdapter(Observable<CreatePostImage> resultSource) {
        addRequest(resultSource
                .compose(RxHelper.transformer())
                .filter(CreatePostPresenter::isImageFailed)
                .subscribe(this::resetImage, Throwable::printStackTrace));
    }

    /**
     * Scans left from the caret for '#' and gives up at the first space, so only the word under
     * the caret is replaced. The '#' is kept, the partial query between it and the caret is
     * swapped for the tag, and a space is added. Example: content "hi #ba", caret 6, tag "baby":
     * the scan stops at index 3, newText is "hi #baby ", and the caret goes to 3 + 4 + 2 = 9, just
     * after the space. content must be non-null and caret at most its length.
     */
    @Override public void onTagSuggestionPicked(TagSuggest suggest, int caretPosition) {
        String currentText = content;
        int bracket = -1;
        for (int index = caretPosition - 1; index >= 0; index--) {
            char currentSymbol = currentText.charAt(index);
            if (currentSymbol == ' ') {
                break;
            }
            if (currentSymbol == '#') {
                bracket = index;
                break;
            }
        }

        if (bracket == -1) {
            return;
        }

        String startOfText = currentText.substring(0, bracket + 1);
        String endOfText = currentText.substring(caretPosition);
        String newText = startOfText + suggest.tag + " " + endOfText;
        // Suppresses onTextEdited for the setText and cursor move below, then re-enables it; tag
        // mode is closed by hand afterwards instead.
        ignoreTextChange = true;

        getAttachedView().setText(newText);
        int newCaretPosition = bracket + suggest.tag.length() + 2;

        if (newCaretPosition > newText.length()) {
            newCaretPosition = newText.length();
        }
        getAttachedView().setCursorPosition(newCaretPosition);
        ignoreTextChange = false;

        tagMode = false;
        getAttachedView().showTagSuggestions(null);
    }

    /**
     * Every item the selection adapter emits is removed, whatever its upload state.
     */
    @Override public void bindSelectionAdapter(Observable<CreatePostImage> removeSource) {
        addRequest(removeSource
                .compose(RxHelper.transformer())
                .subscribe(this::removeImage, Throwable::printStackTrace));
    }

    /**
     * Stores the id in sharedTitle, which publishNewPost and openPublishSettings pass to
     * CreatePostFragment.newInstanceForForcedGroup.
     */
    @Override public void loadGroupById(String groupId) {
        sharedTitle = groupId;
    }

    /**
     * Like bindMediaAdapter, but resetImageAt also refreshes the adapter row and ignores items no
     * longer in the list.
     */
    @Override public void bindAttachmentAdapter(Observable<CreatePostImage> retrySource) {
        addRequest(retrySource
                .compose(RxHelper.transformer())
                .filter(CreatePostPresenter::isImageInError)
                .subscribe(this::resetImageAt, Throwable::printStackTrace));
    }

    /**
     * Same backward scan and replacement as onTagSuggestionPicked, keyed on '@' and inserting the
     * user's login; the picked suggestion is also passed to component.addMentionSuggest.
     */
    @Override public void onMentionSuggestionPicked(MentionSuggest suggest, int caretPosition) {
        String currentText = content;
        int bracket = -1;
        for (int index = caretPosition - 1; index >= 0; index--) {
            char currentSymbol = currentText.charAt(index);
            if (currentSymbol == ' ') {
                break;
            }
            if (currentSymbol == '@') {
                bracket = index;
                break;
            }
        }

        if (bracket == -1) {
            return;
        }

        String startOfText = currentText.substring(0, bracket + 1);
        String endOfText = currentText.substring(caretPosition);
        String newText = startOfText + suggest.userLogin + " " + endOfText;
        ignoreTextChange = true;

        getAttachedView().setText(newText);
        int newCaretPosition = bracket + suggest.userLogin.length() + 2;

        if (newCaretPosition > newText.length()) {
            newCaretPosition = newText.length();
        }
        getAttachedView().setCursorPosition(newCaretPosition);
        ignoreTextChange = false;

        mentionMode = false;
        getAttachedView().showMentionSuggestions(null);
        component.addMentionSuggest(suggest);
    }

    /**
     * sharedText becomes the initial content in POST_CREATE_DEEPLINK mode, sharedSubtitle is
     * appended to the body by buildContentWithLocation, and sharedUrl is sent with addPost.
     */
    @Override public void initFromDeepLink(String title, String subtitle, String url, String text) {
        sharedTitle = title;
        sharedSubtitle = subtitle;
        sharedUrl = url;
        sharedText = text;
    }

    /**
     * Feedback mode reports its own screen name; every other mode reports the posting form with
     * step "1".
     */
    @Override public void sendScreenNameToAnalytics() {
        if (createType.equals(ComposeMode.FEEDBACK_CREATE)) {
            analyticsTracker.sendScreenNameToAnalytics("FEEDBACK");
        } else {
            Map<String,String> data = new HashMap<>();
            data.put("step", "1");

            analyticsTracker.sendScreenNameToAnalytics("POSTING_FORM", data);
        }
    }

    /**
     * The code treats previousCount > 0 as a one-character insertion and enteredCount > 0 as a
     * one-character deletion, with cursorPosition just past the edit, and it reads the character
     * before the caret from currentText.
     */
    @Override public void onTextEdited(String currentText, int previousCount, int enteredCount, int cursorPosition) {
        if (getAttachedView() == null || ignoreTextChange) {
            return;
        }

        // Edits that insert or delete more than one character, such as a paste, or that leave the
        // text empty close both suggestion lists, because the running query could no longer be
        // kept in step.
        if (previousCount > 1 ||
                enteredCount > 1 ||
                TextUtils.isEmpty(currentText)) {
            mentionMode = tagMode = false;
            getAttachedView().showMentionSuggestions(null);
            getAttachedView().showTagSuggestions(null);
            return;
        }

        // With the caret at the start there is no character before it to read, so both modes
        // close.
        if (cursorPosition == 0) {
            mentionMode = tagMode = false;
            getAttachedView().showMentionSuggestions(null);
            getAttachedView().showTagSuggestions(null);
            return;
        }

        // In mention mode a typed space ends the mention, any other typed character extends
        // mentionQuery, and a deletion trims it. Deleting while the query is only "@" means the
        // '@' itself was removed, so the mode ends. Example: "@an" plus 'n' becomes "@ann" and
        // suggestions reload.
        if (mentionMode) {
            if (previousCount > 0 && currentText.charAt(cursorPosition - 1) == ' ') {
                mentionQuery = "";
                mentionMode = false;
                getAttachedView().showMentionSuggestions(null);
            } else if (previousCount > 0) {
                mentionQuery += currentText.charAt(cursorPosition - 1);
                loadMentionSuggests();
            } else if (enteredCount > 0 && mentionQuery.length() == 1) {
                mentionQuery = "";
                mentionMode = false;
                getAttachedView().showMentionSuggestions(null);
            } else if (enteredCount > 0) {
                mentionQuery = mentionQuery.substring(0, mentionQuery.length() - 1);
                loadMentionSuggests();
            }
        } else if (tagMode) {
            if (previousCount > 0 &&
                    (currentText.charAt(cursorPosition - 1) == ' ' ||
                    currentText.charAt(cursorPosition - 1) == '\n')) {
                tagQuery = "";
                tagMode = false;
                getAttachedView().showTagSuggestions(null);
            } else if (previousCount > 0) {
                tagQuery += currentText.charAt(cursorPosition - 1);
                loadTagSuggests();
            } else if (enteredCount > 0 && tagQuery.length() == 1) {
                tagQuery = "";
                tagMode = false;
                getAttachedView().showTagSuggestions(null);
            } else if (enteredCount > 0) {
                tagQuery = tagQuery.substring(0, tagQuery.length() - 1);
                loadTagSuggests();
            }
        } else if (previousCount > 0 &&
                currentText.charAt(cursorPosition - 1) == '@' &&
                !(currentText.length() != 1 &&
                        cursorPosition > 1 &&
                        !(currentText.charAt(cursorPosition - 2) == ' ' ||
                                currentText.charAt(cursorPosition - 2) == '\n'))) {
            mentionQuery = "@";
            mentionMode = true;
            loadMentionSuggests();
        } else if (previousCount > 0 && currentText.charAt(cursorPosition - 1) == '#') {
            tagQuery = "#";
            tagMode = true;
            loadTagSuggests();
        }
    }

    /**
     * Preselects the channel tab with this group's id, so publishNewPost has params and skips the
     * settings fragment; updateTitle also uses the group's title as subtitle. group must be
     * non-null.
     */
    @Override public void initForGroup(Group group) {
        this.group = group;
        createPostParams = new CreatePostParams();
        createPostParams.selectedTab = CreatePostParams.SelectedTab.TAB_CHANNEL;
        createPostParams.selectedGroupId = this.group.id;
    }

    /**
     * Two paths. A restored screen takes text, params and the retry flag from the Bundle, then
     * reads images and groups from SavedStateStore and calls refreshView(false). A fresh screen
     * builds data for the mode, reports the screen and calls refreshView(true). Coordinates are
     * loaded on both paths.
     */
    @Override public void attachView(PostComposeView attachedView, Bundle savedInstanceState) {
        super.attachView(attachedView, savedInstanceState);

        updateTitle();

        if (savedInstanceState != null) {
            content = savedInstanceState.getString(ARG_CONTENT);
            // A missing saved string becomes "", so later code can call length() and charAt on
            // content.
            content = content == null ? "" : content;
            getAttachedView().setText(content);
            if (!TextUtils.isEmpty(content)) {
                getAttachedView().setCursorPosition(content.length());
            }

            createPostParams = (CreatePostParams) savedInstanceState.getSerializable(ARG_CREATE_PARAMS);
            repeatCreatePost = savedInstanceState.getBoolean(ARG_REPEAT_CREATE_POST);

            // The stored state is applied on the main thread because restoreState replaces images,
            // which the adapter reads. doOnError logs a failure and onErrorComplete turns it into
            // completion, so refreshViewWithoutRestore runs whether or not the read succeeds.
            addRequest(
                    loadSavedState()
                            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                            .flatMapCompletable(state -> restoreState((SavedState) state))
                            .doOnError(this::logRestoreError)
                            .onErrorComplete()
                            .subscribe(
                                    this::refreshViewWithoutRestore,
                                    this::logRestoreErrorAndReport)
            );
        } else {
            initDataForType();
            sendScreenNameToAnalytics();
            refreshView(true);
        }

        loadCoordinates();
    }

    /**
     * Only stored here; refreshView(true) hands it to the view once after a fresh attach.
     */
    @Override public void prependNewLine(String text) {
        pendingText = text;
    }

    /**
     * Only POST_CREATE with unsaved text or at least one image asks for confirmation and consumes
     * the back press. Every other case clears the component's search history and falls through to
     * the default handling.
     */
    @Override public boolean onBackPressed() {
        if (createType == ComposeMode.POST_CREATE &&
                !TextUtils.isEmpty(content) ||
                createType == ComposeMode.POST_CREATE &&
                        images != null && !images.isEmpty()) {
            getAttachedView().showDiscardDialog();
            return true;
        } else {
            component.clearSearchHistory();
            return super.onBackPressed();
        }
    }

    /**
     * Receives the params chosen in the publish-settings fragment. Both creation modes publish a
     * new post, which now has params and sends at once; every other mode, feedback included, goes
     * to publishEditedPost.
     */
    public void applyPublishParams(CreatePostParams createPostParams) {
        this.createPostParams = createPostParams;

        if (createType == ComposeMode.POST_CREATE ||
                createType == ComposeMode.POST_CREATE_DEEPLINK) {
            publishNewPost();
        } else {
            publishEditedPost();
        }
    }

    /**
     * With any images the button depends only on uploads: it is enabled when every image is
     * SUCCESS or EXISTING, whatever the text. Without images, non-empty text is enough. Example:
     * text "hi" with one image in ERROR keeps it disabled.
     */
    public void updateSendButton() {
        if (getAttachedView() == null) {
            return;
        }
        String text = content;
        if (images == null) {
            images = new ArrayList<>();
        }
        if (images.size() > 0) {
            getAttachedView().setSendEnabled(allImagesReady());
        } else {
            getAttachedView().setSendEnabled(!TextUtils.isEmpty(text));
        }
    }

    @Override public void setMaxMedia(int maxImages) {
        this.maxImages = maxImages;
    }

    @Override public void onOptionsSelected() {
        // Asks the picker only for the free slots; with maxImages 5 and 2 images it requests 3.
        pickImage(maxImages - images.size(), Source.POST.INSTANCE);
    }

    @Override public String getLogCallerName() {
        return AppResources.getString(R.string.screen_name_posting_form);
    }

    @Override public void onSaveClicked() {
        // Emits into appStateStore, which releases the keyboard subscription set up by
        // refreshView(true).
        appStateStore.onNext(Boolean.TRUE);
    }

    @Override public void initForCommentEdit(PostComment comment, BasePost basePost) {
        this.postComment = comment;
        this.basePost = basePost;
    }

    @Override public void onSinglePathPicked(String path) {
        // Null or empty paths are dropped; a valid one takes the multi-path route so the cap,
        // upload and persistence logic run once.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        onMultiplePathsPicked(Collections.singletonList(path));
    }

    @Override public void setMode(ComposeMode createType) {
        this.createType = createType;
    }

    /**
     * onViewPaused runs first so an in-flight upload is cancelled and its image saved as NONE;
     * after restore, onViewResumed starts that upload again.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        onViewPaused();

        outState.putString(ARG_CONTENT, content);
        outState.putSerializable(ARG_CREATE_PARAMS, createPostParams);
        outState.putBoolean(ARG_REPEAT_CREATE_POST, repeatCreatePost);

        super.onSaveInstanceState(outState);
    }

    /**
     * Taps less than 1000 ms after the previous accepted one are ignored, so a second tap 600 ms
     * after the first sends nothing. The mode then picks the publish path.
     */
    @Override public void onMenuAction() {
        if (System.currentTimeMillis() - lastActionTime < 1000) {
            return;
        }
        lastActionTime = System.currentTimeMillis();

        switch (createType) {
            case POST_CREATE:
            case POST_CREATE_DEEPLINK:
                publishNewPost();
                break;
            case POST_EDIT:
                publishEditedPost();
                break;
            case COMMENT_EDIT:
                publishComment();
                break;
            case FEEDBACK_CREATE:
                publishFeedback();
                break;
        }
    }

    /**
     * content is the text that publishing, the suggestion pickers and the back-press check read,
     * so it is updated before anything else runs.
     */
    @Override public void onTextChanged(String newText) {
        content = newText;

        saveDraftIfCreate(newText);

        updateSendButton();

        updateCharacterLimit();
    }

    /**
     * Paths are appended until maxImages is reached and the rest are dropped. Example: maxImages 4
     * with 3 images and 2 picked paths adds one, so notifyMediaInserted(3, 1). onViewResumed then
     * starts uploading it and saveState persists the new list.
     */
    @Override public void onMultiplePathsPicked(List<String> pictures) {
        int attachmentStartIndex = images.size();
        for (int index = 0; index < pictures.size() && images.size() < maxImages; index++) {
            CreatePostImage newImage = new CreatePostImage();
            newImage.path = pictures.get(index);
            images.add(newImage);
        }

        getAttachedView().notifyMediaInserted(attachmentStartIndex, images.size() - attachmentStartIndex);
        updateImageLimit();

        updateSendButton();
        onViewResumed();

        saveState();
    }

    @Override public void onDiscardConfirmed() {
        component.clearSearchHistory();
        if (getAttachedView() != null) {
            getAttachedView().finish();
        }
    }

    /**
     * Cancels an active upload in the repository and returns LOADING images to NONE, persisting
     * each change. onViewResumed keeps at most one image LOADING, so this normally touches a
     * single entry. Without an attached view it stops after saving, since there is no adapter to
     * notify.
     */
    @Override public void onViewPaused() {
        if (imageRepository.isUploading()) {
            imageRepository.reset();
        }
        if (images != null) {
            for (int index = 0; index < images.size(); index++) {
                CreatePostImage image = images.get(index);
                if (image != null && image.state == CreatePostImage.State.LOADING) {
                    image.state = CreatePostImage.State.NONE;
                    saveState();
                    if (getAttachedView() == null) {
                        return;
                    }
                    getAttachedView().notifyMediaItemChanged(index);
                }
            }
        }
    }

    /**
     * Finishes with the edited comment only when the response carries one; otherwise the dialog is
     * hidden and the screen stays open. Used tags are recorded through applyUsedTags first.
     */
    private void handleCommentEdited(AnswerOnePostComment commentResponse) {
        if (getAttachedView() == null) {
            return;
        }

        getAttachedView().hideProgressDialog();
        if (commentResponse.comment != null) {
            applyUsedTags(commentResponse.usedTags);
            getAttachedView().finish(true, buildCommentResultBundle(commentResponse.comment));
        }
    }

    private static boolean isImageFailed(CreatePostImage image) {
        return image.state == CreatePostImage.State.ERROR;
    }

    private void showPublishError(Throwable throwable) {
        throwable.printStackTrace();
        getAttachedView().hideProgressDialog();
        handleErrorMessage(throwable);
    }

    /**
     * Binds images to the adapter, hides the footer when full, starts the first pending upload and
     * processes queued fragment results. withRestore true is the fresh-attach path, which handles
     * pending text, focus or keyboard. false is the restored path, which re-runs a publish that
     * was interrupted before its request was built.
     */
    private void refreshView(boolean withRestore) {
        if (images == null) {
            images = new ArrayList<>();
        }
        getAttachedView().setMediaItems(images);
        getAttachedView().setFooterVisible(images.size() < maxImages);
        getAttachedView().allowStateRestoration();

        if (publishGroups == null) {
            // This is the only place publishGroupsSource is assigned; the publish methods
            // subscribe to it only while publishGroups is still null, which is the case in which
            // this branch ran.
            publishGroupsSource = component.getPublishGroups();
            loadPublishGroups();
        }

        updateSendButton();
        onViewResumed();

        updateImageLimit();

        loadFragmentResults();

        if (withRestore) {
            if (!TextUtils.isEmpty(pendingText)) {
                getAttachedView().prependNewLine(pendingText);
                pendingText = null;
            }
            if (pendingFocus) {
                pendingFocus = false;
                // Posting to a Handler defers the picker until the current attach work has
                // finished on the main looper.
                Handler handler = new Handler();
                handler.post(this::openImagePicker);
            } else {
                // The keyboard appears only after appStateStore emits; firstElement takes a single
                // value, so it is shown at most once per subscription.
                addRequest(
                        appStateStore
                                .firstElement()
                                .onTerminateDetach()
                                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(
                                        this::showKeyboardOnResume,
                                        Throwable::printStackTrace
                                )
                );
            }
        } else if (repeatCreatePost) {
            onMenuAction();
        }
    }

    private void setCoordinates(LocationCoordinates coordinates) {
        this.coordinates = coordinates;
    }

    /**
     * Clears repeatCreatePost as the request is built, so a later restore does not send the post
     * twice. The pair's first value is the current user from the zip in publishNewPost.
     */
    private SingleSource createPostRequest(String groupId, BasePost.AccessLevel accessLevel, boolean disableComments,
                                  boolean hideComments, Pair answerPair) {
        repeatCreatePost = false;
        return component
                .addPost(
                        buildContentWithLocation(),
                        getImageUrls(),
                        groupId,
                        sharedUrl,
                        accessLevel,
                        disableComments,
                        hideComments,
                        coordinates, (CurrentUser) answerPair.first)
                .firstOrError();
    }

    // Location lookup failures are deliberately ignored.
    private static void ignoreError(Throwable throwable) {

    }

    /**
     * Moves the caret to the end so typing continues after the prefilled text.
     */
    private void setContentText(String text) {
        getAttachedView().setText(text);
        getAttachedView().setCursorPosition(text.length());
    }

    /**
     * Ends the creation flow: the result goes back to the caller, used tags are recorded, and
     * analytics get the target. Example: TAB_FEED with privateFollowers and no group sends
     * channel_id "false" and access_level "followers". createPostParams is non-null here because
     * publishNewPost sends only when params exist.
     */
    private void onPostPublished(BasePost.AccessLevel accessLevel, boolean disableComments, boolean hideComments,
                                 ProcessedAnswerFeedPost answerFeedPost) {
        getAttachedView().hideProgressDialog();
        getAttachedView().setSendEnabled(false);

        component.clearSearchHistory();
        applyUsedTags(answerFeedPost.usedTags);
        finishWithPost(answerFeedPost.post);

        ToastUtils.showMessage(AppResources.getString(R.string.use_action_post_publish));
        Map<String, String> eventData = new HashMap<>();

        if (TextUtils.isEmpty(createPostParams.selectedGroupId)) {
            eventData.put("channel_id", "false");
        } else {
            eventData.put("channel_id", createPostParams.selectedGroupId);
        }

        switch (accessLevel) {
            case PUBLIC:
                eventData.put("access_level", "public");
                break;
            case FOLLOWERS:
                eventData.put("access_level", "followers");
                break;
            case PRIVATE:
                eventData.put("access_level", "me");
                break;
        }

        eventData.put("deny_comments",
                String.valueOf(disableComments));
        eventData.put("hide_comments",
                String.valueOf(hideComments));
        analyticsTracker.sendUIActionToAnalytics("POST_PUBLISH", eventData);
    }

    /**
     * Sends the failure to Firebase Crashlytics as a non-fatal before printing it.
     */
    private static void recordCrash(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
        throwable.printStackTrace();
    }

    private void showPostPublishError(Throwable throwable) {
        throwable.printStackTrace();

        getAttachedView().hideProgressDialog();
        handleErrorMessage(throwable);
    }

    private void showMentionSuggests(List<MentionSuggest> mentionSuggests) {
        String currentUserId = userRepository.getCurrentUserId();
        String filterText = mentionQuery.substring(1);
        List<MentionSuggest> suggestions = new ArrayList<>();

        for (MentionSuggest suggest : mentionSuggests) {
            if (!TextUtils.isEmpty(filterText) &&
                    (suggest.userLogin == null || !suggest.userLogin.toLowerCase().startsWith(filterText.toLowerCase()))) {
                continue;
            }

            if (containsMention(suggest, suggestions) || TextUtils.equals(suggest.userId, currentUserId)) {
                continue;
            }

            suggestions.add(suggest);
        }

        getAttachedView().showMentionSuggestions(suggestions);
    }

    private static void printError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Comment edit and feedback use their own titles with the group subtitle; a post edit shows
     * the subtitle only when the post belongs to a group; both creation modes hide it. The values
     * are worked out before the view check, which just skips the toolbar update when detached.
     */
    private void updateTitle() {
        String subtitle = group == null ? null : group.title;
        boolean subtitleVisible = true;
        int titleId;
        switch (createType) {
            case COMMENT_EDIT:
                titleId = R.string.comment_edit_title;
                break;
            case FEEDBACK_CREATE:
                titleId = R.string.contact_us_title;
                break;
            case POST_EDIT:
                titleId = R.string.title_toolbar_post;
                subtitleVisible = basePost != null &&
                        (basePost.group != null || basePost.groupId != null);
                break;
            default:
                titleId = R.string.creating_create_post;
                subtitleVisible = false;
                break;
        }

        if (getAttachedView() == null) {
            return;
        }

        getAttachedView().setToolbarState(titleId, subtitle,
                subtitleVisible);
    }

    private static void logStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Same filtering as for mentions, using tagQuery without its '#' and dropping repeated tag
     * text; each tag here must be non-null.
     */
    private void updateTagFilter(List<TagSuggest> tags) {
        String filterText = tagQuery.substring(1);
        List<TagSuggest> suggestions = new ArrayList<>();

        for (TagSuggest tag : tags) {
            if (!TextUtils.isEmpty(filterText) &&
                    !tag.tag.toLowerCase().startsWith(filterText.toLowerCase())) {
                continue;
            }

            if (containsTag(tag, suggestions)) {
                continue;
            }

            suggestions.add(tag);
        }

        getAttachedView().showTagSuggestions(suggestions);
    }

    /**
     * A null or empty list counts as ready; any image in NONE, LOADING or ERROR makes it false.
     */
    private boolean allImagesReady() {
        if (images == null) {
            return true;
        }

        for (CreatePostImage image : images) {
            if (image.state != CreatePostImage.State.SUCCESS && image.state != CreatePostImage.State.EXISTING) {
                return false;
            }
        }

        return true;
    }

    private void showGroupsError(Throwable throwable) {
        throwable.printStackTrace();

        getAttachedView().hideProgressDialog();
        handleErrorMessage(throwable);
    }

    private void openImagePicker() {
        pickImage(maxImages - images.size(), Source.POST.INSTANCE);
    }

    /**
     * Edit-path counterpart of onPostPublished: records used tags and finishes with the post and
     * fromScreen false, without toast or analytics.
     */
    private void onPostPublishedNavigate(ProcessedAnswerFeedPost answerFeedPost) {
        getAttachedView().hideProgressDialog();

        applyUsedTags(answerFeedPost.usedTags);
        getAttachedView().finish(true, buildResultBundle(answerFeedPost.post, false));
    }

    /**
     * Only new posts pass their text to component.setSearchQuery; edits and feedback skip it.
     */
    private void saveDraftIfCreate(String draft) {
        if (createType == ComposeMode.POST_CREATE) {
            component.setSearchQuery(draft);
        }
    }

    private void showPublishErrorMessage(Throwable throwable) {
        throwable.printStackTrace();

        getAttachedView().hideProgressDialog();
        ToastUtils.showError(R.string.edit_post_failed);
    }

    /**
     * Linear scan by tag text, used to drop duplicates while building the suggestion list.
     */
    private boolean containsTag(TagSuggest checking, List<TagSuggest> tags) {
        for (TagSuggest tag : tags) {
            if (TextUtils.equals(checking.tag, tag.tag)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Groups loaded for the edit flow are cached and persisted before the settings fragment opens,
     * so a repeated tap can use publishGroups without loading again.
     */
    private void onPublishGroupsLoaded(AnswerPublishGroups answer) {
        getAttachedView().hideProgressDialog();

        publishGroups = answer;
        saveState();
        showFragment(CreatePostFragment.newInstance(publishGroups), REQUEST_CODE_PUBLISH_SETTINGS);
    }

    private void showKeyboardOnResume(Boolean aBoolean) {
        getAttachedView().showKeyboard();
    }

    private void showPublishFailure(Throwable throwable) {
        getAttachedView().hideProgressDialog();
        ToastUtils.showError(R.string.published_failed_keyboard);
    }

    private void showSaveError(Throwable throwable) {
        throwable.printStackTrace();

        getAttachedView().hideProgressDialog();
        handleErrorMessage(throwable);
    }

    private boolean containsMention(MentionSuggest checking, List<MentionSuggest> tags) {
        for (MentionSuggest tag : tags) {
            if (TextUtils.equals(checking.userId, tag.userId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Puts a failed image back to NONE and persists that before onViewResumed marks it LOADING and
     * uploads it again.
     */
    private void resetImage(CreatePostImage createPostImage) {
        createPostImage.state = CreatePostImage.State.NONE;

        saveState();

        onViewResumed();
        updateSendButton();
    }

    /**
     * Drops the feedback answer and passes the user's email on, so onFeedbackSent receives the
     * email.
     */
    private static String passThroughText(String text, BaseAnswer baseAnswer) {
        return text;
    }

    /**
     * Replaces images and publishGroups only when the stored entry has a Bundle; a missing key
     * yields null, and refreshView creates an empty list when images is null.
     */
    private CompletableSource restoreState(SavedState savedState) {
        if (savedState.getState() != null) {
            images = (ArrayList<CreatePostImage>) savedState.getState().getSerializable("arg_images");
            publishGroups = (AnswerPublishGroups) savedState.getState().getSerializable("arg_answer_group");
        }

        return io.reactivex.rxjava3.core.Completable.complete();
    }

    private static boolean isImageInError(CreatePostImage postImage) {
        return postImage.state == CreatePostImage.State.ERROR;
    }

    /**
     * Requires basePost and postComment. After the edit call, the comment's owner is filled with
     * the current user before handleCommentEdited finishes the screen.
     */
    private void publishComment() {
        getAttachedView().showProgressDialog(R.string.publish_carusel);
        addRequest(
                component
                        .editComment(basePost.id, basePost.ownerId, postComment.id, content, getImageUrls())
                        .flatMapSingle(answer -> fetchCommentOwner((AnswerOnePostComment) answer))
                        .onTerminateDetach()
                        .subscribe(
                                answer -> handleCommentEdited((AnswerOnePostComment) answer),
                                error -> showGroupsError((Throwable) error)
                        )
        );
    }

    /**
     * The limit is 100 characters: 99 characters or empty text pass true to setLargeText, and 100
     * or more pass false.
     */
    private void updateCharacterLimit() {
        String currentContent = content;
        boolean lengthLimitExceeded = !TextUtils.isEmpty(currentContent) &&
                currentContent.length() >= 100;
        if (getAttachedView() == null) {
            return;
        }
        getAttachedView().setLargeText(!lengthLimitExceeded);
    }

    /**
     * Items not found in images are ignored; otherwise the row is reset to NONE, redrawn,
     * persisted and queued for upload again.
     */
    private void resetImageAt(CreatePostImage createPostImage) {
        int imageIndex = images.indexOf(createPostImage);
        if (imageIndex == -1) {
            return;
        }
        createPostImage.state = CreatePostImage.State.NONE;

        getAttachedView().notifyMediaItemChanged(imageIndex);

        saveState();

        onViewResumed();
    }

    /**
     * Requires basePost. A post outside any group with no chosen params first needs the settings
     * fragment, opened from cached groups or after loading them. Otherwise a grouped post keeps
     * its groupId with PUBLIC access, while an ungrouped one takes the tab from params. Example:
     * groupId "g1" is always sent as "g1", whatever the params say.
     */
    private void publishEditedPost() {
        getAttachedView().showProgressDialog(R.string.publish_carusel);
        if (basePost == null) {
            throw new NullPointerException("editable post is NULL; createPostParams = " + createPostParams);
        }
        if (createPostParams == null && TextUtils.isEmpty(basePost.groupId)) {
            if (createPostParams != null) {
                return;
            }

            if (publishGroups == null) {
                // An earlier load that has not finished is disposed, so only the latest tap opens
                // the settings fragment.
                if (publishGroupsDisposable != null && !publishGroupsDisposable.isDisposed()) {
                    publishGroupsDisposable.dispose();
                }

                publishGroupsDisposable = publishGroupsSource.subscribe(
                        answer -> onPublishGroupsLoaded(((AnswerPublishGroups) answer)),
                        throwable -> showPublishFailure(((Throwable) throwable))
                );

                addRequest(publishGroupsDisposable);
            } else {
                getAttachedView().hideProgressDialog();
                showFragment(CreatePostFragment.newInstanceForPost(publishGroups, basePost),
                        REQUEST_CODE_PUBLISH_SETTINGS);
            }
        } else {
            BasePost.AccessLevel accessLevel = BasePost.AccessLevel.PUBLIC;
            boolean disableComments = false;
            boolean hideComments = false;
            String groupId = null;

            if (TextUtils.isEmpty(basePost.groupId)) {
                if (createPostParams != null) {
                    switch (createPostParams.selectedTab) {
                        case TAB_FEED:
                            accessLevel = createPostParams.privateFollowers ?
                                    BasePost.AccessLevel.FOLLOWERS :
                                    BasePost.AccessLevel.PUBLIC;
                            disableComments = createPostParams.disableComments;
                            hideComments = createPostParams.hideComments;
                            break;
                        case TAB_CHANNEL:
                            groupId = createPostParams.selectedGroupId;
                            break;
                        case TAB_PRIVATE:
                            accessLevel = BasePost.AccessLevel.PRIVATE;
                            break;
                    }
                }
            } else {
                groupId = basePost.groupId;
            }
            Observable completable =
                    component.editPost(basePost.id, content, getImageUrls(), groupId, accessLevel,
                            disableComments, hideComments, coordinates, basePost.owner);
            addRequest(completable.subscribe(
                    answerFeedPost -> onPostPublishedNavigate(((ProcessedAnswerFeedPost) answerFeedPost)),
                    throwable -> showPublishErrorMessage(((Throwable) throwable))
            ));
        }
    }

    /**
     * Prefetches the groups when the view is set up; success caches and persists them, while
     * errors are only reported, so a later publish loads them again.
     */
    private void loadPublishGroups() {
        publishGroupsDisposable = publishGroupsSource.cache().subscribe(
                answer -> onGroupsRestored(((AnswerPublishGroups) answer)),
                throwable -> logPublishError(((Throwable) throwable))
        );

        addRequest(publishGroupsDisposable);
    }

    /**
     * Gathers the version name (null when the package lookup fails), the locale's language code
     * and the device id. It then chains current user, first uploaded file name as token, and
     * sendPost. The user's email comes out of the chain and reaches onFeedbackSent. The disposable
     * is registered both as a request and as a user request.
     */
    private void publishFeedback() {
        getAttachedView().showProgressDialog(R.string.publish_carusel);
        String feedbackText = content;

        String version = null;
        try {
            PackageInfo pInfo = this.context.getPackageManager()
                    .getPackageInfo(this.context.getPackageName(),
                            0);
            if (pInfo != null) {
                version = pInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String locale = localeRepository.getLocale().getLanguage();
        String id = userRepository.getDeviceId();

        String finalVersion = version;
        Disposable disposable =
                userRepository
                        .getCurrentUser()
                        .onTerminateDetach()
                        .flatMap(
                                answer -> buildUploadPostRequest(
                                        feedbackText, finalVersion, id, locale, answer))
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .onTerminateDetach()
                        .subscribe(
                                email -> onFeedbackSent((String) email),
                                error -> showSaveError((Throwable) error));

        addRequest(disposable);
        addUserRequest(disposable);
    }

    /**
     * Creates an empty list when none exists, even without a view, so callers can rely on images
     * being non-null afterwards.
     */
    private void updateImageLimit() {
        if (images == null) {
            images = new ArrayList<>();
        }
        if (getAttachedView() == null) {
            return;
        }
        getAttachedView().setFooterVisible(images.size() < maxImages);
    }

    private void logRestoreError(Throwable throwable) {
        logState("restoration create post state ERROR: " + throwable);
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    private void onGroupsRestored(AnswerPublishGroups response) {
        publishGroups = response;

        saveState();
    }

    /**
     * Writes the current images and groups under customTag with a timestamp. It runs after each
     * change to the image list or groups, so a restore sees the latest upload states; absent
     * fields are simply left out of the Bundle.
     */
    private void saveState() {
        Bundle bundle = new Bundle();
        if (images != null) {
            bundle.putSerializable("arg_images", images);
        }
        if (publishGroups != null) {
            bundle.putSerializable("arg_answer_group", publishGroups);
        }

        savedStateStore.saveState(new SavedState(
                customTag,
                System.currentTimeMillis(),
                null,
                null,
                null,
                bundle));
    }

    private static void logPublishError(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
        throwable.printStackTrace();
    }

    private void refreshViewWithoutRestore() {
        refreshView(false);
    }

    /**
     * Sends the feedback with the platform fixed to "ANDROID".
     */
    private SingleSource createPostCall(String feedbackText, String version, String userEmail,
                               String deviceId, String locale, String token) {
        return component
                .sendPost(feedbackText, token, version, userEmail, deviceId, "ANDROID", locale)
                .firstOrError();
    }

    /**
     * fromScreen is true only for posts created from a deep link.
     */
    private void finishWithPost(BasePost post) {
        getAttachedView().finish(true, buildResultBundle(post, createType == ComposeMode.POST_CREATE_DEEPLINK));
    }

    /**
     * Finds the item with indexOf and ignores it when absent. An item being uploaded cancels the
     * upload through imageRepository.reset before removal. Afterwards the adapter, storage, footer
     * and button are updated, and onViewResumed can start the next NONE image because no image is
     * LOADING any more.
     */
    private void removeImage(CreatePostImage item) {
        int imageIndex = images.indexOf(item);
        if (imageIndex == -1) {
            return;
        }

        if (item.state == CreatePostImage.State.LOADING) {
            imageRepository.reset();
        }

        images.remove(imageIndex);

        getAttachedView().notifyMediaRemoved(imageIndex);

        saveState();

        updateImageLimit();

        updateSendButton();

        onViewResumed();
    }

    /**
     * Appends the shared subtitle after a space; content "Look" with subtitle "Paris" becomes
     * "Look Paris".
     */
    private String buildContentWithLocation() {
        StringBuilder contentWithLocationBuilder = new StringBuilder();
        contentWithLocationBuilder.append(content);
        if (!TextUtils.isEmpty(sharedSubtitle)) {
            contentWithLocationBuilder.append(" ").append(sharedSubtitle);
        }

        return contentWithLocationBuilder.toString();
    }

    /**
     * Coordinates stay null when the load fails, and null is then what addPost and editPost
     * receive.
     */
    private void loadCoordinates() {
        addRequest(component.loadFeedTypeSettings().subscribe(
                location -> setCoordinates(((LocationCoordinates) location)),
                throwable -> ignoreError(((Throwable) throwable))
        ));
    }

    /**
     * Takes the first value from getUploadedFileName as the token for sendPost and maps the answer
     * back to the user's email.
     */
    private SingleSource buildUploadPostRequest(String feedbackText, String version, String deviceId, String locale,
                                       CurrentUser currentUser) {
        String userEmail = currentUser.email;

        return imageRepository
                .getUploadedFileName()
                .firstOrError()
                .flatMap(
                        token -> createPostCall(
                                feedbackText,
                                version,
                                userEmail,
                                deviceId,
                                locale,
                                ((String) token)))
                .map(
                        answer -> passThroughText(
                                userEmail, ((BaseAnswer) answer)));
    }

    /**
     * Sets the owner on the answer's comment in place and returns the same answer.
     */
    private static AnswerOnePostComment attachOwner(AnswerOnePostComment answerOnePostComment, CurrentUser user) {
        answerOnePostComment.comment.owner = user;
        return answerOnePostComment;
    }

    /**
     * Returns every index whose path matches, since the same file can be picked twice; the upload
     * callbacks then update only the first one still LOADING.
     */
    private ArrayList<Integer> findImageIndices(String path) {
        ArrayList<Integer> result = new ArrayList<>();

        for (int index = 0; index < images.size(); index++) {
            CreatePostImage current = images.get(index);
            if (current == null || !TextUtils.equals(path, current.path)) {
                continue;
            }

            result.add(index);
        }

        return result;
    }

    /**
     * Result keys read by the caller: the post and whether it came from the deep-link flow.
     */
    private Bundle buildResultBundle(BasePost post, boolean fromScreen) {
        Bundle data = new Bundle();
        data.putSerializable("result_extra_post", post);
        data.putBoolean("result_extra_post_screen", fromScreen);
        return data;
    }

    private void logRestoreErrorAndReport(Throwable throwable) {
        logState("restoration create post state ERROR: " + throwable);
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    /**
     * An answer without a comment passes through unchanged, and handleCommentEdited then leaves
     * the screen open.
     */
    private SingleSource fetchCommentOwner(AnswerOnePostComment answerOnePostComment) {
        if (answerOnePostComment.comment == null) {
            return Single.just(answerOnePostComment);
        }

        return userRepository
                .getCurrentUser()
                .map(user -> attachOwner(answerOnePostComment, user));
    }

    /**
     * Marks the first LOADING image with this path SUCCESS and stores the server file name that
     * getImageUrls later sends. Example: paths [a, a] with states [SUCCESS, LOADING] give indices
     * [0, 1]; 0 is skipped and 1 is updated. onViewResumed then starts the next upload.
     */
    private void onImageUploaded(String path, UploadedFileAnswer response) {
        ArrayList<Integer> imageIndices = findImageIndices(path);

        for (int index : imageIndices) {
            CreatePostImage imageToUpdate = images.get(index);
            if (imageToUpdate.state != CreatePostImage.State.LOADING) {
                continue;
            }

            imageToUpdate.state = CreatePostImage.State.SUCCESS;
            imageToUpdate.serverName = response.fileName;

            if (getAttachedView() != null) {
                getAttachedView().notifyMediaItemChanged(index);
            }
            break;
        }

        saveState();

        updateSendButton();
        onViewResumed();
    }

    /**
     * A null list is ignored; otherwise each tag is passed to component.addCategory.
     */
    private void applyUsedTags(List<String> tagList) {
        if (tagList == null) {
            return;
        }

        for (String tag : tagList) {
            component.addCategory(tag);
        }
    }

    private Bundle buildCommentResultBundle(PostComment comment) {
        Bundle data = new Bundle();
        data.putSerializable("result_extra_comment", comment);
        return data;
    }

    /**
     * Receives the user's email from passThroughText and shows it in the Result dialog before
     * closing the screen.
     */
    private void onFeedbackSent(String feedbackText) {
        getAttachedView().hideProgressDialog();
        getAttachedView().getBaseActivity().showDialogFragment(Result.newInstance(feedbackText));

        getAttachedView().finish();

        analyticsTracker.sendUIActionToAnalytics("FEEDBACK_SEND");
    }

    /**
     * Each call loads the full mention list again and filters it against the current query in
     * showMentionSuggests.
     */
    private void loadMentionSuggests() {
        component.getMentionSuggests().subscribe(
                suggests -> showMentionSuggests((List<MentionSuggest>) suggests),
                error -> printError((Throwable) error)
        );
    }

    /**
     * Reads back the entry saveState writes under the same customTag.
     */
    private Maybe loadSavedState() {
        return savedStateStore.observeState(customTag);
    }

    /**
     * Creation-flow counterpart of onPublishGroupsLoaded: it caches and persists the groups, then
     * opens settings preset to the group id held in sharedTitle.
     */
    private void openPublishSettings(AnswerPublishGroups answer) {
        getAttachedView().hideProgressDialog();

        publishGroups = answer;
        saveState();
        showFragment(CreatePostFragment.newInstanceForForcedGroup(publishGroups, sharedTitle),
                REQUEST_CODE_PUBLISH_SETTINGS);
    }

    /**
     * Works in two passes. Without params it opens the settings fragment, using cached groups or
     * loading them; the chosen params return through handleFragmentResult and applyPublishParams,
     * which call this again. With params, TAB_FEED gives PUBLIC or FOLLOWERS plus the comment
     * flags, TAB_CHANNEL gives the group id with PUBLIC access, and TAB_PRIVATE gives PRIVATE.
     */
    private void publishNewPost() {
        getAttachedView().showProgressDialog(R.string.publish_carusel);

        if (createPostParams == null) {
            if (publishGroups == null) {
                if (publishGroupsDisposable != null && !publishGroupsDisposable.isDisposed()) {
                    publishGroupsDisposable.dispose();
                }
                publishGroupsDisposable =
                        publishGroupsSource.subscribe(
                                answer -> openPublishSettings(((AnswerPublishGroups) answer)),
                                throwable -> showPublishError(((Throwable) throwable))
                        );

                addRequest(publishGroupsDisposable);
            } else {
                getAttachedView().hideProgressDialog();
                showFragment(CreatePostFragment.newInstanceForForcedGroup(publishGroups, sharedTitle),
                        REQUEST_CODE_PUBLISH_SETTINGS);
            }
        } else {
            BasePost.AccessLevel accessLevel = BasePost.AccessLevel.PUBLIC;
            boolean disableComments = false;
            boolean hideComments = false;
            String groupId = null;

            switch (createPostParams.selectedTab) {
                case TAB_FEED:
                    accessLevel = createPostParams.privateFollowers ?
                            BasePost.AccessLevel.FOLLOWERS :
                            BasePost.AccessLevel.PUBLIC;
                    disableComments = createPostParams.disableComments;
                    hideComments = createPostParams.hideComments;
                    break;
                case TAB_CHANNEL:
                    groupId = createPostParams.selectedGroupId;
                    break;
                case TAB_PRIVATE:
                    accessLevel = BasePost.AccessLevel.PRIVATE;
                    break;
            }

            // Marks the publish as pending so that a state save before createPostRequest runs
            // makes the restored screen retry it.
            repeatCreatePost = true;

            // Effectively final copies so the lambdas below can capture the values chosen by the
            // switch.
            String finalGroupId = groupId;
            BasePost.AccessLevel finalAccessLevel = accessLevel;
            boolean finalDisableComments = disableComments;
            boolean finalHideComments = hideComments;

            // Waits for both the current user and the first uploaded file name before building the
            // request.
            Disposable disposable =
                    Single
                            .zip(
                                    userRepository.getCurrentUser(),
                                    imageRepository.getUploadedFileName().firstOrError(),
                                    (currentUser,
                                            fileName) -> new Pair(currentUser, fileName))
                            .flatMap(
                                    answerPair -> createPostRequest(
                                            finalGroupId,
                                            finalAccessLevel,
                                            finalDisableComments,
                                            finalHideComments,
                                            ((Pair) answerPair)))
                            .subscribe(
                                    answerFeedPost -> onPostPublished(
                                            finalAccessLevel,
                                            finalDisableComments,
                                            finalHideComments,
                                            ((ProcessedAnswerFeedPost) answerFeedPost)),
                                    throwable -> showPostPublishError(((Throwable) throwable)));

            addRequest(disposable);
        }
    }

    /**
     * Marks the first LOADING image with this path ERROR so the retry adapters can reset it, which
     * also keeps the send button disabled. onViewResumed then moves on to the next NONE image, so
     * one failure does not stop later uploads.
     */
    private void onImageUploadFailed(String path, Throwable throwable) {
        throwable.printStackTrace();

        ArrayList<Integer> imageIndices = findImageIndices(path);

        for (int index : imageIndices) {
            CreatePostImage imageToUpdate = images.get(index);
            if (imageToUpdate.state != CreatePostImage.State.LOADING) {
                continue;
            }

            imageToUpdate.state = CreatePostImage.State.ERROR;

            if (getAttachedView() != null) {
                getAttachedView().notifyMediaItemChanged(index);
            }
            break;
        }

        saveState();

        updateSendButton();
        onViewResumed();
    }

    /**
     * Like loadMentionSuggests, the full category list is loaded each time and filtered against
     * tagQuery.
     */
    private void loadTagSuggests() {
        component.getCategories().subscribe(
                tags -> updateTagFilter((List<TagSuggest>) tags),
                error -> logStackTrace((Throwable) error)
        );
    }

    /**
     * Keeps list order and skips null entries. Images already on the post contribute their fullUrl
     * and new ones their serverName. Example: [EXISTING with fullUrl u1, SUCCESS with serverName
     * f2] gives [u1, f2].
     */
    private List<String> getImageUrls() {
        List<String> imageUrls = new ArrayList<>();
        if (images == null) {
            return imageUrls;
        }

        for (CreatePostImage createPostImage : images) {
            if (createPostImage == null) {
                continue;
            }
            if (createPostImage.image != null) {
                imageUrls.add(createPostImage.image.fullUrl);
            } else {
                imageUrls.add(createPostImage.serverName);
            }
        }

        return imageUrls;
    }

    /**
     * Starts a fresh image list and picks the initial text for the mode. Edit modes wrap the
     * existing images as EXISTING, so they are neither uploaded again nor block the send button.
     * POST_CREATE takes its text from whatever loadCurrentUser emits, cast to String. COMMENT_EDIT
     * needs postComment and its image list to be non-null.
     */
    private void initDataForType() {
        images = new ArrayList<>();
        if (createType == null) {
            createType = ComposeMode.POST_CREATE;
        }
        Observable observable;
        switch (createType) {
            case POST_CREATE:
                observable = component
                        .loadCurrentUser();
                break;
            case POST_EDIT:
                String postContent = basePost.content;
                observable = Observable.just(postContent == null ? "" : postContent);
                if (basePost.images == null) {
                    basePost.images = new ArrayList<>();
                }

                for (Image image : basePost.images) {
                    CreatePostImage createPostImage = new CreatePostImage();
                    createPostImage.image = image;
                    createPostImage.state = CreatePostImage.State.EXISTING;
                    images.add(createPostImage);
                }
                break;
            case COMMENT_EDIT:
                String commentContent = postComment.text;
                observable = Observable.just(commentContent == null ? "" : commentContent);
                for (Image image : postComment.images) {
                    CreatePostImage createPostImage = new CreatePostImage();
                    createPostImage.image = image;
                    createPostImage.state = CreatePostImage.State.EXISTING;
                    images.add(createPostImage);
                }
                break;
            case POST_CREATE_DEEPLINK:
                observable = Observable.just(sharedText == null ? "" : sharedText);
                break;
            case FEEDBACK_CREATE:
                observable = Observable.just("");
                break;
            default:
                observable = null;
                break;
        }
        addRequest(observable.subscribe(
                text -> setContentText((String) text),
                throwable -> recordCrash((Throwable) throwable)));
    }

    /**
     * An OK settings result with a non-empty Bundle either finishes with that Bundle when it has
     * "KEY_OPEN_RECAB_RESULT" or applies the publish params it carries. Any result for
     * "REQUEST_CODE_RECAB" closes the screen. The base class handles every result afterwards as
     * well.
     */
    @Override
    protected void handleFragmentResult(FragmentResultToProcess result) {
        if (result.getRequestCode().equals(REQUEST_CODE_PUBLISH_SETTINGS) && result.isResultOk() && !result.getBundle().isEmpty()) {
            if (result.getBundle().containsKey("KEY_OPEN_RECAB_RESULT")) {
                getAttachedView().finish(true, result.getBundle());
            } else {
                applyPublishParams((CreatePostParams) result.getBundle().getSerializable("arg_publish_params"));
            }
        } else if (result.getRequestCode().equals("REQUEST_CODE_RECAB")) {
            getAttachedView().finish();
        }
        super.handleFragmentResult(result);
    }
}
