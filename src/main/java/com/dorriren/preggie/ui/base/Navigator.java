/*
 * Declares the navigation entry points a screen host offers. They cover opening screens and tabs,
 * the login prompt, media pickers and previews, drafts and post info. It also declares loaders for
 * settings, drafts, lookup lists such as locations, hashtags and countries, and the user profile.
 */
package com.dorriren.preggie.ui.base;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;

import android.net.Uri;

import com.dorriren.preggie.domain.models.CreatePostInfo;
import com.dorriren.preggie.ui.activity.main.MainActivity;
import com.dorriren.preggie.util.PregnancyScreenshotInfo;

import java.util.List;

import app.deeplink.FragmentTransactionData;

/**
 * Navigation and data-loading hooks shared across screens; loaders return Observable values so that
 * callers choose when the work runs.
 */
public interface Navigator {
    Flowable getCropper();

    void openScreen(String actionScreenId, Class fragmentClass);

    void showLoginPrompt(boolean register, boolean finishCurrentScreen, String prefilledText);

    /**
     * Every loader returns a raw Observable, so subscribers receive untyped items and must cast
     * them to the expected model themselves.
     */
    Observable loadSettings();

    void bindFormListener(ScreenFragment contentFragment, FragmentTransactionData transactionData);

    void showMediaList(List drafts);

    void setCaption(String caption);

    void showPicker(PregnancyScreenshotInfo info);

    /**
     * The image preview takes an extra recycle flag that the video variant lacks; otherwise both
     * take the cache, pending and completed flags in the same order.
     */
    void showImagePreview(Uri imageUri, boolean recycle, boolean cacheBitmap, boolean showPending, boolean showCompleted);

    void showVideoPreview(Uri imageUri, boolean cacheBitmap, boolean showPending, boolean showCompleted);

    void showPostInfo(CreatePostInfo postInfo);

    /**
     * Besides the target tab, the caller decides whether that tab is reset and whether it scrolls.
     */
    void navigateToTab(MainActivity.MainTab tab, boolean reset, boolean scroll);

    void showDraftPost(FragmentTagHost fragment);

    Observable loadDraftImages();

    Observable loadDrafts();

    Observable loadLocations();

    Observable loadHashtags();

    Observable loadCategories();

    Observable loadTags();

    Observable loadCountries();

    Observable loadUserProfile();
}
