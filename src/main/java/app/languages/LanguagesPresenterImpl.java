/*
 * Holds the user's ordered list of language codes and keeps it in step with the server and a local
 * saved-state store. A fresh attach fetches the profile, stores the user, and shows its locales.
 * On recreation it restores the list from the store, or finishes at once if a save was under way.
 * Each add or remove changes the list, notifies the view and persists the list. Back press sends
 * the list to the server and finishes with it, or warns the user when the list is empty.
 */
package app.languages;

import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.core.Maybe;

import android.os.Bundle;
import android.text.TextUtils;

import app.contract.DeeplinkHandler;
import app.contract.FamilyUseCase;
import app.contract.SavedStateStore;
import app.contract.UserRepository;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.room.entity.post.SavedState;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.data.remote.answer.CurrentUserAnswer;
import com.dorriren.preggie.domain.models.menu.MenuBottomItem;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.ui.base.FragmentResultToProcess;
import com.dorriren.preggie.util.AppResources;
import com.dorriren.preggie.util.DimensionUtils;

import app.ui.ToastUtils;

import menu.MenuFragment;

import java.util.ArrayList;

public class LanguagesPresenterImpl extends BasePresenter implements LanguagesPresenter {
    /**
     * Keeps the current list under customTag, so a recreated screen can restore edits not yet sent
     * to the server.
     */
    private final SavedStateStore stateStore;
    private final FamilyUseCase userRepository6;
    /**
     * Stays null until loaded or restored. While it is null, back press is not consumed and
     * addLanguage does nothing.
     */
    private ArrayList<String> languages;

    /**
     * Shared by onBackPressed and showItemMenu, so a back press also blocks the menu for one
     * second, and the other way round.
     */
    private long lastActionTime = 0;

    public LanguagesPresenterImpl(FamilyUseCase userRepository6, UserRepository userRepository, DeeplinkHandler deeplinkHandler, DimensionUtils dimensionUtils, SavedStateStore stateStore) {
        super(deeplinkHandler, userRepository, dimensionUtils);
        this.userRepository6 = userRepository6;
        this.stateStore = stateStore;
    }

    private static final String STATE_LANGUAGES = "arg_items";

    // for save/restore state
    private boolean updating;

    @Override
    public String getLogCallerName() {
        return AppResources.getString(R.string.log_presenter_languages);
    }

    @Override
    public boolean onBackPressed() {
        // Before the list exists, the default back handling runs.
        if (languages == null) {
            return false;
        }

        // ignore repeated presses
        if (System.currentTimeMillis() - lastActionTime < 1000L) {
            // A press within 1000 ms of the last action is swallowed. For example, with presses at
            // t=0 and t=400 ms, the second does not save again.
            return true;
        }
        lastActionTime = System.currentTimeMillis();

        // An empty list is never sent; the user is asked to add a language and stays on the
        // screen.
        if (languages.isEmpty()) {
            ((LanguagesView) getAttachedView()).showInfoDialog();
        } else {
            saveLanguages();
        }
        return true;
    }

    @Override
    public void attachView(LanguagesView view, Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        if (savedInstanceState != null) {
            // Restored so a recreated screen knows whether a save was under way.
            updating = savedInstanceState.getBoolean("arg_updating", false);
        }

        // A save was in progress when the state was saved, so the screen hides the progress and
        // closes instead of showing the list again.
        if (updating) {
            ((LanguagesView) getAttachedView()).hideProgressDialog();
            ((LanguagesView) getAttachedView()).finish();

        } else if (savedInstanceState != null) {
            // Loads the stored list, then runs initItems on the main thread. An error is logged
            // and turned into completion, so initItems still runs and falls back to a fetch.
            addRequest(loadSavedState()
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(this::restoreState)
                .doOnError(this::logRestoreError)
                .onErrorComplete()
                .subscribe(this::initItems, this::logStateError)
            );
        } else {
            initItems();
        }
    }

    private Maybe<SavedState> loadSavedState() {
        // Reads the entry saved under customTag. If there is none, the stream completes empty and
        // initItems fetches from the server.
        return stateStore.observeState(customTag);
    }

    private io.reactivex.rxjava3.core.CompletableSource restoreState(SavedState savedState) {
        // An entry without a bundle leaves languages null, which again leads to a fetch.
        if (savedState.getState() != null) {
            languages = savedState.getState().getStringArrayList(STATE_LANGUAGES);
        }
        return io.reactivex.rxjava3.core.Completable.complete();
    }

    /**
     * Logs the restore error and reports it to Crashlytics before onErrorComplete swallows it.
     */
    private void logRestoreError(Throwable e) {
        logState("restoration settings languages state ERROR: " + e);
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    /**
     * Handles errors that reach the final subscriber, with the same log and report.
     */
    private void logStateError(Throwable e) {
        logState("restoration settings languages state ERROR: " + e);
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    private void initItems() {
        // A restored list is shown directly; otherwise a fetch starts. Either way the adapter is
        // then allowed to restore its state, and loadFragmentResults from the base class runs.
        if (languages != null) {
            ((LanguagesView) getAttachedView()).setItems(languages);

        } else {
            fetchLanguages();
        }

        ((LanguagesView) getAttachedView()).allowStateRestoration();

        loadFragmentResults();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the in-flight flag goes into the bundle; the list itself lives in stateStore.
        outState.putBoolean("arg_updating", updating);
        super.onSaveInstanceState(outState);
    }

    private void fetchLanguages() {
        ((LanguagesView) getAttachedView()).showProgressDialog(R.string.progress);

        // The profile reply is passed through mapUserLanguages so the user is stored first, then
        // it is delivered on the main thread. onTerminateDetach drops the callback references once
        // the stream ends.
        addRequest(
            userRepository6.getProfile().flatMapSingle(r -> mapUserLanguages((CurrentUserAnswer) r))
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(
                    r -> showLanguages((CurrentUserAnswer) r),
                    throwable -> showLoadError((Throwable) throwable)
                )
        );
    }

    /**
     * The user from the answer is passed through userRepository.saveCurrentUser before the answer itself is
     * handed on unchanged.
     */
    private SingleSource mapUserLanguages(CurrentUserAnswer answer) {
        return userRepository.saveCurrentUser(answer.user)
            .map(user -> pickAnswer(answer, user));
    }

    /**
     * The saved user is ignored; this step only makes sure the save finishes before the answer
     * moves on.
     */
    private static CurrentUserAnswer pickAnswer(CurrentUserAnswer answer, CurrentUser user) {
        return answer;
    }

    private void showLanguages(CurrentUserAnswer answer) {
        ((LanguagesView) getAttachedView()).hideProgressDialog();

        // Copied into a new list, so later adds and removes don't touch the user object's locale
        // collection.
        languages = new ArrayList<>(answer.user.locale);

        ((LanguagesView) getAttachedView()).setItems(languages);
        // Persisted at once, so a recreation after loading restores this list instead of fetching
        // again.
        persistState();
    }

    private void showLoadError(Throwable throwable) {
        ((LanguagesView) getAttachedView()).hideProgressDialog();

        throwable.printStackTrace();
        ToastUtils.showToast(R.string.toast_text_undefined_error);
    }

    private void saveLanguages() {
        ((LanguagesView) getAttachedView()).showProgressDialog(R.string.progress);
        // Set before the request, so a recreation during the save closes the screen. It is cleared
        // in both the success and error callbacks.
        updating = true;

        // Sends the current order to updateLocales and stores the user from the reply before
        // finishing.
        addRequest(
            userRepository6.updateLocales(languages).flatMapSingle(r -> mapUserLanguagesAfterSave((CurrentUserAnswer) r))
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(
                    r -> finishWithLanguages((CurrentUserAnswer) r),
                    throwable -> showSaveError((Throwable) throwable)
                )
        );
    }

    private SingleSource mapUserLanguagesAfterSave(CurrentUserAnswer answer) {
        // Same chaining as mapUserLanguages, applied to the update reply.
        return userRepository.saveCurrentUser(answer.user)
            .map(user -> keepAnswerWithUser(answer, user));
    }

    private static CurrentUserAnswer keepAnswerWithUser(CurrentUserAnswer answer, CurrentUser user) {
        return answer;
    }

    private void finishWithLanguages(CurrentUserAnswer answer) {
        // The result bundle carries the local list, not the locales in the server reply.
        updating = false;
        ((LanguagesView) getAttachedView()).hideProgressDialog();
        ((LanguagesView) getAttachedView()).finish(true, buildResultBundle(languages));
    }

    private void showSaveError(Throwable throwable) {
        ((LanguagesView) getAttachedView()).hideProgressDialog();
        // Cleared so a later back press can try the save again.
        updating = false;

        throwable.printStackTrace();
        ToastUtils.showToast(R.string.toast_text_undefined_error);
    }

    public Bundle buildResultBundle(ArrayList<String> languages) {
        Bundle data = new Bundle();
        data.putStringArrayList("arg_languages", languages);
        return data;
    }

    @Override
    public void onAddLanguageClick() {
        // Passes the current list so the search screen leaves out codes already chosen.
        showFragment(LanguageSearchFragment.newInstance(languages), "REQUEST_CODE_ADD_LANGUAGE");
    }

    @Override
    protected void handleFragmentResult(FragmentResultToProcess event) {
        // A code is added only when the add screen succeeded, sent a non-empty bundle and put a
        // non-empty "arg_iso" in it.
        if (event.getRequestCode().equals("REQUEST_CODE_ADD_LANGUAGE") && event.isSuccess() && !event.getResult().isEmpty()) {
            String iso = event.getResult().getString("arg_iso");
            if (!TextUtils.isEmpty(iso)) {
                addLanguage(iso);
            }

        } else if (event.getRequestCode().equals("REQUEST_CODE_MENU_BOTTOM") && event.isSuccess()) {
            // The menu returns the row position as an Integer under "result_object". Since the
            // menu offers only the delete entry, any successful result removes that row.
            Integer position = (Integer) event.getResult().getSerializable("result_object");
            if (position != null) {
                removeLanguage(position);

            }
        } else {
            // Any other request code goes to the base class handling.
            super.handleFragmentResult(event);
        }
    }

    public void removeLanguage(int position) {
        // Because position is an int, remove(int) deletes by index, not by value.
        languages.remove(position);
        ((LanguagesView) getAttachedView()).onItemRemoved(position);

        persistState();
    }

    @Override
    public void showItemMenu(int position) {
        // prevent opening several fragments on single click
        if (System.currentTimeMillis() - lastActionTime < 1000L) {
            return;
        }
        lastActionTime = System.currentTimeMillis();

        ArrayList<MenuBottomItem> items = new ArrayList<>();
        // A single delete entry with id 1. The position is handed to the menu so it can come back
        // in the result.
        items.add(new MenuBottomItem(AppResources.getString(R.string.alert_delete), R.drawable.ic_trash, 1));
        showFragment(MenuFragment.newInstance(null, items, position), "REQUEST_CODE_MENU_BOTTOM");
    }

    public void addLanguage(String iso) {
        // Ignored until the list has been loaded or restored.
        if (languages == null) {
            return;
        }
        // Appended at the end, so the reported index is size - 1; adding a fourth code reports
        // index 3.
        languages.add(iso);
        ((LanguagesView) getAttachedView()).onItemInserted(languages.size() - 1);

        persistState();
    }

    private void persistState() {
        Bundle data = new Bundle();
        data.putStringArrayList(STATE_LANGUAGES, languages);
        // Saved with the current time under the same customTag that loadSavedState reads.
        stateStore.saveState(new SavedState(customTag, System.currentTimeMillis(), null, null, null, data));
    }
}
