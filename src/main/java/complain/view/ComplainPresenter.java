/*
 * Report presenter contract extended with setting the complaint target and showing content for a
 * view.
 */
package complain.view;

import android.os.Bundle;

import com.dorriren.preggie.domain.models.complain.ComplainTarget;

import report.ReportPresenter;
import report.ReportView;

public interface ComplainPresenter extends ReportPresenter
{
    void showContent(ReportView view, Bundle savedInstanceState);

    void setTarget(ComplainTarget target);
}
