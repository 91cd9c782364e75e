/*
 * Drives a two-step complaint list with selectedReason as its only step state: null shows the
 * reason list, non-null shows the description step. Callers set the target with setUser before
 * showContent, since every list puts it first and send reads its user id. The description object
 * is created once and changed by onDescriptionChanged, so the text sent is the one typed last.
 * Answers check for an attached view before touching it.
 */
package report;

import android.os.Bundle;

import app.contract.DeeplinkHandler;
import app.contract.FamilyUseCase;
import app.contract.UserRepository;

import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.complain.ComplainButton;
import com.dorriren.preggie.domain.models.complain.ComplainDescription;
import com.dorriren.preggie.domain.models.complain.ComplainHeader;
import com.dorriren.preggie.domain.models.complain.ComplainReason;
import com.dorriren.preggie.domain.models.complain.ComplainTarget;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.util.AppResources;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;

/**
 * Shared flow of the complaint screens: the target, a header and the reasons are listed; a reason
 * that needs a description opens a text field with a send button, a reason that needs no text is
 * sent at once. On success the screen closes with KEY_TARGET and KEY_COMPLAINED set.
 * Subclasses give the title, header, reasons and the request.
 */
public abstract class ReportPresenterImpl extends BasePresenter<ReportView> implements ReportPresenter {

    protected final FamilyUseCase familyUseCase;
    /**
     * Must be set before showContent: a null target would reach the list as its first item, and
     * send dereferences it.
     */
    protected ComplainTarget user;
    private ComplainReason selectedReason;
    /**
     * Not cleared by showReasons, so text typed here survives a return to the reason list and is
     * sent with the next described reason.
     */
    private final ComplainDescription description = new ComplainDescription("");

    protected ReportPresenterImpl(DeeplinkHandler deeplinkHandler, UserRepository userRepository,
                                  DimensionUtils dimensionUtils, FamilyUseCase familyUseCase) {
        super(deeplinkHandler, userRepository, dimensionUtils);
        this.familyUseCase = familyUseCase;
    }

    protected abstract int getTitleRes();

    protected abstract ComplainHeader createHeader();

    protected abstract List<ComplainReason> createReasons();

    /**
     * type is the reason type value, id the id of the user behind the target.
     */
    protected abstract Observable createRequest(String type, String id, String description);

    public void setUser(ComplainTarget user) {
        this.user = user;
    }

    /**
     * Also restores the step on re-attach: a selected reason brings back the description step
     * rather than the reason list.
     */
    public void showContent(ReportView view, Bundle savedInstanceState) {
        attachView(view, savedInstanceState);
        view.setToolbarTitle(getTitleRes());
        if (selectedReason != null) {
            showDescription(selectedReason);
        } else {
            showReasons();
        }
    }

    private void showReasons() {
        selectedReason = null;
        // Items go in view-type order 0, 1, 2: the target, the header, then every reason.
        List<Object> items = new ArrayList<>();
        items.add(user);
        items.add(createHeader());
        items.addAll(createReasons());
        getAttachedView().showItems(items);
    }

    private void showDescription(ComplainReason reason) {
        List<Object> items = new ArrayList<>();
        items.add(user);
        // The header repeats the chosen reason's title and subtitle; the list becomes target,
        // header, description and button, which are view types 0, 1, 3 and 4.
        items.add(new ComplainHeader(reason.title, reason.subtitle, true));
        items.add(description);
        items.add(new ComplainButton(AppResources.getString(R.string.Collections_Bookmark_Send)));
        getAttachedView().showItems(items);
    }

    @Override
    public void onReasonClicked(ComplainReason reason) {
        // needDescription is checked first, so a reason with both needDescription and needSend
        // goes to the description step and is sent later with its text.
        if (reason.needDescription) {
            selectedReason = reason;
            showDescription(reason);
        } else if (reason.needSend) {
            send(reason, null);
        } else {
            // A reason that is neither sent nor described only closes the screen.
            getAttachedView().finish();
        }
    }

    @Override
    public void onDescriptionChanged(String text) {
        description.description = text;
    }

    @Override
    public void onSendClicked() {
        // With no selected reason there is nothing to send, so the click is ignored.
        if (selectedReason != null) {
            send(selectedReason, description.description);
        }
    }

    private void send(ComplainReason reason, String text) {
        getAttachedView().hideKeyboard();
        getAttachedView().showProgressDialog(R.string.submit_progress);
        // The arguments are the reason's type value, the target's user id and the text, which is
        // null for reasons sent straight from the list.
        addRequest(createRequest(reason.reasonType.getValue(), user.getUser().id, text)
                .subscribe(answer -> onComplainSent(),
                        error -> onComplainFailed((Throwable) error)));
    }

    private void onComplainSent() {
        ReportView view = getAttachedView();
        // The answer can arrive after the view has detached; then no toast is shown and no result
        // is delivered.
        if (view == null) {
            return;
        }
        view.hideProgressDialog();
        navigator.showToast(R.string.complain_sent);
        Bundle result = new Bundle();
        result.putSerializable("KEY_TARGET", user);
        result.putBoolean("KEY_COMPLAINED", true);
        // KEY_BLOCKED_USER is always false from this flow.
        result.putBoolean("KEY_BLOCKED_USER", false);
        view.finish(true, result);
    }

    private void onComplainFailed(Throwable error) {
        ReportView view = getAttachedView();
        if (view != null) {
            view.hideProgressDialog();
        }
        // The error is handled even with no view attached; only hiding the progress dialog needs
        // the view.
        handleErrorMessage(error);
    }

    @Override
    public boolean onBackPressed() {
        // From the description step, back returns to the reason list.
        if (selectedReason != null) {
            showReasons();
            return true;
        }
        return super.onBackPressed();
    }
}
