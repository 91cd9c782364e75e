/*
 * Fills the shared report screen with complaint content: a title, a header built from block-user
 * strings and a fixed list of ten reasons. setTarget stores the target through the base class's
 * setUser. createRequest then sends the chosen type and description for that stored user through
 * ComplainDataSource. The ReportPresenterImpl base decides when these hooks run.
 */
package complain.view;

import app.contract.DeeplinkHandler;
import app.contract.FamilyUseCase;
import app.contract.UserRepository;

import datasource.ComplainDataSource;

import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.complain.ComplainHeader;
import com.dorriren.preggie.domain.models.complain.ComplainReason;
import com.dorriren.preggie.domain.models.complain.ComplainTarget;
import com.dorriren.preggie.util.AppResources;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

import report.ReportPresenterImpl;

public class ComplainPresenterImpl extends ReportPresenterImpl implements ComplainPresenter
{
    /**
     * Used only in createRequest to send the complaint.
     */
    private final ComplainDataSource dataSource;

    protected ComplainPresenterImpl(ComplainDataSource dataSource, DeeplinkHandler deeplinkHandler, UserRepository userRepository,
                                 DimensionUtils mDimensionUtils, FamilyUseCase js)
    {
        super(deeplinkHandler, userRepository, mDimensionUtils, js);
        this.dataSource = dataSource;
    }

    @Override
    protected int getTitleRes()
    {
        return R.string.user_items_complain_title;
    }

    @Override
    protected ComplainHeader createHeader()
    {
        return new ComplainHeader(AppResources.getString(R.string.block_user_title),
                AppResources.getString(R.string.block_user_text), false);
    }

    @Override
    protected List<ComplainReason> createReasons()
    {
        // The list order is the order handed to the base class. Only the first entry is SPAM; all
        // nine others use OTHER, so the type alone does not tell them apart.
        ArrayList<ComplainReason> list = new ArrayList<>();
        list.add(new ComplainReason(ComplainReason.ReasonType.SPAM,
                AppResources.getString(R.string.block_user_spam),
                AppResources.getString(R.string.block_user_spam_text),
                true, false));

        list.add(new ComplainReason(ComplainReason.ReasonType.OTHER,
                AppResources.getString(R.string.block_user_not_found),
                AppResources.getString(R.string.block_user_not_found_text),
                true, false));
        list.add(new ComplainReason(ComplainReason.ReasonType.OTHER,
                AppResources.getString(R.string.block_user_question),
                AppResources.getString(R.string.block_user_question_text),
                false, false));
        list.add(new ComplainReason(ComplainReason.ReasonType.OTHER,
                AppResources.getString(R.string.block_user_adv),
                AppResources.getString(R.string.block_user_adv_text),
                true, false));
        list.add(new ComplainReason(ComplainReason.ReasonType.OTHER,
                AppResources.getString(R.string.block_user_another),
                AppResources.getString(R.string.block_user_another_text),
                false, false));
        list.add(new ComplainReason(ComplainReason.ReasonType.OTHER,
                AppResources.getString(R.string.block_user_fraud),
                AppResources.getString(R.string.block_user_fraud_text),
                true, false));
        list.add(new ComplainReason(ComplainReason.ReasonType.OTHER,
                AppResources.getString(R.string.block_user_bad_content),
                AppResources.getString(R.string.block_user_bad_content_text),
                false, false));
        list.add(new ComplainReason(ComplainReason.ReasonType.OTHER,
                AppResources.getString(R.string.block_user_adult),
                AppResources.getString(R.string.block_user_adult_text),
                true, false));
        list.add(new ComplainReason(ComplainReason.ReasonType.OTHER,
                AppResources.getString(R.string.block_user_agressive),
                AppResources.getString(R.string.block_user_agressive_text),
                false, false));
        // The last reason is the only one whose final flag is true.
        list.add(new ComplainReason(ComplainReason.ReasonType.OTHER,
                AppResources.getString(R.string.block_user_site),
                AppResources.getString(R.string.block_user_site_text),
                true, true));
        return list;
    }

    @Override
    public void setTarget(ComplainTarget target)
    {
        // Stores the target as the base class's user, the field createRequest reads.
        super.setUser(target);
    }

    @Override
    protected io.reactivex.rxjava3.core.Observable createRequest(String type, String id, String description)
    {
        // The id parameter is not passed on; the complaint goes out for user as set through
        // setTarget.
        return dataSource.sendComplain(type, user, description);
    }
}
