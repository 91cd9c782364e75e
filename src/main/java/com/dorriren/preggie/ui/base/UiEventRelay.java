/*
 * Relays UI requests as Rx events. Each Navigator action method wraps its arguments and emits them
 * on one subject, and a paired load method or getCropper exposes that subject to subscribers. The
 * pairs cross names: setCaption feeds loadCountries, navigateToTab feeds loadTags and
 * showLoginPrompt feeds getCropper, so trace by field rather than by method name. Publish subjects
 * give subscribers only items emitted after they subscribe, while the two behavior subjects replay
 * the latest item, or their default, to each new subscriber.
 */
package com.dorriren.preggie.ui.base;

import io.reactivex.rxjava3.core.Flowable;

import android.net.Uri;

import app.deeplink.FragmentTransactionData;

import com.dorriren.preggie.domain.models.CreatePostInfo;
import com.dorriren.preggie.domain.models.VisibleFragmentInfo;
import com.dorriren.preggie.ui.activity.main.MainActivity;
import com.dorriren.preggie.util.PregnancyScreenshotInfo;

import java.util.Collections;
import java.util.List;

import io.reactivex.rxjava3.processors.PublishProcessor;

import io.reactivex.rxjava3.subjects.PublishSubject;

public class UiEventRelay implements Navigator {

    private final PublishSubject loadRequests = PublishSubject.create();
    private final PublishSubject navigationEvents = PublishSubject.create();
    private final PublishSubject listUpdates = PublishSubject.create();
    private final PublishSubject visibilityEvents = PublishSubject.create();
    private final PublishSubject navigationRequests = PublishSubject.create();
    private final PublishSubject uriEvents = PublishSubject.create();
    private final PublishProcessor lifecycleBridge = PublishProcessor.create();
    private final PublishSubject searchQueries = PublishSubject.create();
    /**
     * Starts with a default-constructed PregnancyScreenshotInfo, so a loadHashtags subscriber
     * receives a value at once, before any showPicker call.
     */
    private final io.reactivex.rxjava3.subjects.BehaviorSubject userInfoEvents = io.reactivex.rxjava3.subjects.BehaviorSubject.createDefault(new PregnancyScreenshotInfo());
    /**
     * Likewise, loadUserProfile subscribers first see a default-constructed CreatePostInfo, then
     * each value from showPostInfo.
     */
    private final io.reactivex.rxjava3.subjects.BehaviorSubject createPostEvents = io.reactivex.rxjava3.subjects.BehaviorSubject.createDefault(new CreatePostInfo());


    @Override
    public void showMediaList(List mediaPaths) {
        // A null list becomes an empty list, so loadLocations subscribers never receive null,
        // which RxJava rejects in onNext. setCaption and the other emitters have no such guard.
        listUpdates.toSerialized().onNext(mediaPaths == null ? Collections.emptyList() : mediaPaths);
    }

    @Override
    public void setCaption(String caption) {
        searchQueries.toSerialized().onNext(caption);
    }

    @Override
    public void showPostInfo(CreatePostInfo info) {
        createPostEvents.toSerialized().onNext(info);
    }

    @Override
    public void navigateToTab(MainActivity.MainTab tab, boolean showBottomBar, boolean showFab) {
        // The tab and both visibility flags travel together in one TabNavigationItem to loadTags
        // subscribers.
        visibilityEvents.toSerialized().onNext(new TabNavigationItem(tab, showBottomBar, showFab));
    }

    @Override
    public void showImagePreview(Uri uri, boolean isFromCamera, boolean forSquareCrop, boolean isVideo, boolean startNewPost) {
        uriEvents.toSerialized().onNext(new UrlAction(uri, isFromCamera, forSquareCrop, isVideo, startNewPost));
    }

    @Override
    public void showVideoPreview(Uri uri, boolean withMute, boolean withLogo, boolean isFromCamera) {
        showImagePreview(uri, withMute, withLogo, isFromCamera, false);
    }

    @Override
    public void openScreen(String title, Class fragmentClass) {
        navigationRequests.toSerialized().onNext(new ActivityNavigationItem(fragmentClass, title));
    }

    @Override
    public void bindFormListener(ScreenFragment trackedView, FragmentTransactionData deeplink) {
        loadRequests.toSerialized().onNext(new FromActivityNavigationItem(trackedView, deeplink));
    }

    @Override
    public void showPicker(PregnancyScreenshotInfo model) {
        userInfoEvents.toSerialized().onNext(model);
    }

    @Override
    public void showDraftPost(FragmentTagHost data) {
        navigationEvents.toSerialized().onNext(data);
    }

    @Override
    public void showLoginPrompt(boolean canSkip, boolean allowNegativeAction, String message) {
        // Emitted on a PublishProcessor rather than a subject; getCropper hands it out as a
        // Flowable.
        lifecycleBridge.toSerialized().onNext(new VisibleFragmentInfo(canSkip, allowNegativeAction, message));
    }

    @Override
    public io.reactivex.rxjava3.core.Observable loadCountries() {
        // serialize() on the read side orders the emissions reaching this subscriber even when
        // setCaption is called from several threads.
        return searchQueries.serialize().hide();
    }

    @Override
    public io.reactivex.rxjava3.core.Observable loadDrafts() {
        return navigationEvents.hide();
    }

    @Override
    public io.reactivex.rxjava3.core.Observable loadLocations() {
        return listUpdates.hide();
    }

    @Override
    public io.reactivex.rxjava3.core.Observable loadTags() {
        return visibilityEvents.hide();
    }

    @Override
    public io.reactivex.rxjava3.core.Observable loadDraftImages() {
        return loadRequests.hide();
    }

    @Override
    public io.reactivex.rxjava3.core.Observable loadCategories() {
        return navigationRequests.hide();
    }

    @Override
    public io.reactivex.rxjava3.core.Observable loadUserProfile() {
        return createPostEvents.serialize().hide();
    }

    @Override
    public io.reactivex.rxjava3.core.Observable loadHashtags() {
        return userInfoEvents.hide();
    }

    @Override
    public io.reactivex.rxjava3.core.Observable loadSettings() {
        return uriEvents.hide();
    }

    @Override
    public Flowable getCropper() {
        // Returns the processor itself, not a hidden view. PublishProcessor signals
        // MissingBackpressureException to a subscriber that has not requested the next item.
        return lifecycleBridge;
    }
}
