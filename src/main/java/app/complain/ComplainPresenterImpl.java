/*
 * Comment-specific part of the complaint flow. The base presenter drives the screen, and this
 * class supplies the header, the list of reasons, the success message resource and the call that
 * sends the complaint. loadComment must run before createReasons, because createReasons casts the
 * stored target to ComplainComment.
 */
package app.complain;

import app.contract.DeeplinkHandler;
import app.contract.FamilyUseCase;
import app.contract.UserRepository;
import app.di.ApplicationComponentBase;
import app.reactive.Operation;
import app.reporting.ComplainBasePresenterImpl;

import com.dorriren.preggie.domain.models.complain.ComplainComment;
import com.dorriren.preggie.domain.models.complain.ComplainHeader;
import com.dorriren.preggie.domain.models.complain.ComplainReason;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

public class ComplainPresenterImpl extends ComplainBasePresenterImpl implements ComplainPresenter {

    private final ApplicationComponentBase repository;

    protected ComplainPresenterImpl(DeeplinkHandler deeplinkHandler, UserRepository userRepository, DimensionUtils dimensionUtils, FamilyUseCase familyUseCase, ApplicationComponentBase repository) {
        super(deeplinkHandler, userRepository, dimensionUtils, familyUseCase);
        this.repository = repository;
    }

    @Override
    protected ComplainHeader createHeader() {
        ComplainHeader complainHeader = new ComplainHeader(resources.getString(2131952198), resources.getString(2131952195), false);
        return complainHeader;
    }

    @Override
    protected List<ComplainReason> createReasons() {
        List<ComplainReason> reasons = new ArrayList<>();
        reasons.add(new ComplainReason(ComplainReason.ReasonType.OTHER, resources.getString(2131952217), resources.getString(2131952216), true, false));
        reasons.add(new ComplainReason(ComplainReason.ReasonType.SPAM, resources.getString(2131952224), resources.getString(2131952220), true, false));
        // An extra reason is added in third place only when the reported comment has an image, so
        // the list holds six reasons instead of five.
        if (((ComplainComment) target).postComment.getImage() != null) {
            reasons.add(new ComplainReason(ComplainReason.ReasonType.OTHER, resources.getString(2131952241), resources.getString(2131952239), true, false));
        }
        reasons.add(new ComplainReason(ComplainReason.ReasonType.OTHER, resources.getString(2131952178), resources.getString(2131952176), true, false));
        reasons.add(new ComplainReason(ComplainReason.ReasonType.OTHER, resources.getString(2131952208), resources.getString(2131952206), true, false));
        // This last reason is the only one whose final constructor argument is true.
        reasons.add(new ComplainReason(ComplainReason.ReasonType.OTHER, resources.getString(2131952204), resources.getString(2131952203), true, true));
        return reasons;
    }

    @Override
    protected Operation sendComplaint(String resourceId, String commentId, String reason) {
        // Sending is delegated to the injected ApplicationComponentBase, so the returned Operation
        // is whatever that repository builds for the resource, comment and reason.
        return repository.sendComplaint(resourceId, commentId, reason);
    }

    @Override
    protected int getSuccessMessageRes() {
        return 2131952233;
    }

    @Override
    public void loadComment(ComplainComment complainComment) {
        // Stores the comment as the base presenter's target, which createReasons later casts back
        // to ComplainComment.
        super.setTarget(complainComment);
    }
}
