/*
 * Presenter-facing contract: the title is set by string resource id, and the whole row list is
 * replaced at each step.
 */
package report;

import com.dorriren.preggie.ui.base.BaseView;

import java.util.List;

/**
 * Complaint screen: a toolbar title and one list of complaint rows (target, header, reasons or
 * description and send button).
 */
public interface ReportView extends BaseView {

    void setToolbarTitle(int titleResId);

    void showItems(List items);
}
