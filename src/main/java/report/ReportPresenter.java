/*
 * Contract the complaint list calls into: ReportFragment forwards reason clicks, each description
 * edit and the send button to these three methods.
 */
package report;

import com.dorriren.preggie.domain.models.complain.ComplainReason;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

/**
 * Presenter of the complaint screen: the user picks a reason, optionally writes a description and
 * sends the complaint.
 */
public interface ReportPresenter extends BaseFragmentPresenter {

    void onReasonClicked(ComplainReason reason);

    void onDescriptionChanged(String text);

    void onSendClicked();
}
