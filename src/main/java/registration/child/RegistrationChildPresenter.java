/*
 * Drives the child-details step of registration. It keeps a list of RegChild entries tied to the
 * session, reacts to view callbacks that add, remove or edit entries, and enables the add button
 * only while the last entry is complete. onViewReady must run first, since it restores the session
 * and sets the list the other handlers read. On next it validates the entries and marks errors,
 * then either moves to email registration or redraws the list and scrolls to the first invalid
 * entry.
 */
package registration.child;

import android.os.Bundle;
import android.text.TextUtils;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.ProfileView;
import app.contract.UserRepository;
import app.registration.EmailRegistrationFragment;
import app.session.SessionFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.data.model.auth.ScreenChild;
import com.dorriren.preggie.domain.models.registration.ChildSex;
import com.dorriren.preggie.domain.models.registration.RegChild;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

public class RegistrationChildPresenter
        extends SessionFragment<ChildView>
        implements ChildPresenter {

    /**
     * Set in onViewReady, either from the session or as a new list stored back into it. onAddChild
     * and onRemoveChild use it without a null check, so they depend on onViewReady having run.
     */
    private List<RegChild> children;

    private final AnalyticsTracker analytics;

    protected RegistrationChildPresenter(DeeplinkHandler deeplinkHandler, UserRepository userRepository, DimensionUtils dimensionUtils, ProfileView profileInstance, AnalyticsTracker analytics) {
        super(deeplinkHandler, userRepository, dimensionUtils, profileInstance);
        this.analytics = analytics;
    }

    private ChildView view() {
        return getAttachedView();
    }

    private void showChild(ScreenChild screenChild) {
        view().showScreen(screenChild);
    }

    private static void logError(Throwable t) {
        FirebaseCrashlytics.getInstance().recordException(t);
    }

    @Override
    public void onViewReady(ChildView view, Bundle savedInstanceState) {
        super.restoreSession(view, savedInstanceState);

        // The screen description is requested only when the session reports the locale as
        // supported; its errors go to Crashlytics instead of the view.
        if (session.isLocaleSupported()) {
            addRequest(session.getChildScreen()
                            .subscribe(this::showChild, RegistrationChildPresenter::logError)
            );
        }

        children = session.getChildren();
        if (children == null) {
            children = new ArrayList<>();
            session.setChildren(children);
        }
        // The form always starts with at least one entry, built with the no-argument RegChild
        // constructor.
        if (children.isEmpty()) {
            children.add(new RegChild());
        }
        view().showChildren(children);

        // Runs after the list is shown, so the add button reflects the restored entries.
        updateNextEnabled();

        sendScreenNameToAnalytics();
    }

    @Override
    public void sendScreenNameToAnalytics() {
        analytics.sendScreenNameToAnalytics("SIGNUP_CHILDRENS");
    }

    @Override
    public void onAddChild() {
        if (view() == null) return;

        // The argument is true whenever entries already exist, so only an entry added to an empty
        // list gets false.
        children.add(new RegChild(!children.isEmpty()));
        // Index of the appended entry; for example, 2 after the list grows from two entries to
        // three.
        view().onChildInserted(children.size() - 1);
        view().scrollToEnd();
        updateNextEnabled();
    }

    @Override
    public void onRemoveChild(int position) {
        if (view() == null) return;

        // A stale or out-of-range position is ignored.
        if (position < 0 || position >= children.size()) return;
        children.remove(position);
        view().onChildRemoved(position);

        // When the first entry is removed, the new first entry has closeButtonVisible cleared and
        // is redrawn. Example: removing index 0 of two entries leaves one entry whose close button
        // is hidden.
        if (position == 0 && !children.isEmpty()) {
            children.get(0).closeButtonVisible = false;
            view().onChildChanged(0);
        }
        updateNextEnabled();
    }

    @Override
    public void onNameEntered(String name, int position) {
        AppLogger.logDebugWithTag("CHILD", "onNameChanged name = "+name);
        // Positions at or beyond the end are ignored, so callbacks for entries that have already
        // been removed do nothing.
        if (children == null || position >= children.size()) return;
        children.get(position).name = name;
        updateNextEnabled();
    }

    @Override
    public void onBirthDateSelected(Long birthday, int position) {
        if (children == null || position >= children.size()) return;
        children.get(position).birthday = birthday;
        updateNextEnabled();
    }

    @Override
    public void onSexChanged(int position, ChildSex sex) {
        if (children == null || position >= children.size()) return;
        children.get(position).childSex = sex;
    }

    @Override
    public void onNext() {
        if (view() == null) return;
        view().hideKeyboard();

        // -1 means every entry passed; any other value is the index to scroll to.
        int invalidChildIndex = validateChildren();
        if (invalidChildIndex == -1) {
            navigateToFragment(new EmailRegistrationFragment());
        } else {
            // Redraws the list so the error flags set during validation become visible.
            view().showChildren(children);
            view().scrollToChild(invalidChildIndex);
        }
    }

    private int validateChildren() {
        // A null or empty list is recorded to Crashlytics and reported as index 0.
        if (children == null || children.isEmpty()) {
            FirebaseCrashlytics.getInstance().recordException(
                    new NullPointerException("RegistrationChildScreen: Next pressed and children is null"));
            return 0;
        }

        // With one entry, a wholly empty entry passes only when the session's auth option is
        // enabled, and a partly filled entry must be fully valid. Example: a name with no birthday
        // is not empty, fails isChildValid, gets its error flag and returns 0.
        if (children.size() == 1) {
            RegChild child = children.get(0);
            if (isChildEmpty(child)) {
                if (!session.isAuthOptionEnabled()) {
                    child.error = true;
                    return 0;
                }
            } else {
                if (!isChildValid(child)) {
                    child.error = true;
                    return 0;
                }
            }
        } else {
            // With several entries, each one is checked and its error flag is set or cleared, but
            // only the first failing index is returned; for example, entries 1 and 3 invalid
            // returns 1.
            int firstInvalidChild = -1;
            for (int i = 0; i < children.size(); i++) {
                RegChild child = children.get(i);
                if (!isChildValid(child)) {
                    if (firstInvalidChild == -1) firstInvalidChild = i;
                    child.error = true;
                } else {
                    child.error = false;
                }
            }
            return firstInvalidChild;
        }
        return -1;
    }

    /**
     * Only the last entry gates the add button; earlier entries are not checked here.
     */
    private boolean isLastChildValid() {
        if (children == null || children.isEmpty()) return false;
        RegChild lastChild = children.get(children.size() - 1);
        return isChildValid(lastChild);
    }

    private boolean isChildEmpty(RegChild child) {
        return TextUtils.isEmpty(child.name) &&
                child.birthday == null;
    }

    /**
     * Complete means a non-empty name, a birthday above 0 and a chosen sex, so a birthday of 0 or
     * less counts as missing.
     */
    private boolean isChildValid(RegChild child) {
        return !TextUtils.isEmpty(child.name) &&
                child.birthday != null &&
                child.birthday > 0 &&
                child.childSex != null;
    }

    /**
     * Calls view() without a null check, so it must run only while a view is attached.
     */
    private void updateNextEnabled() {
        view().setAddButtonEnabled(isLastChildValid());
    }

}
