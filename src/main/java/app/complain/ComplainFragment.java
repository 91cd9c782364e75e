/*
 * Screen for complaining about a comment. newInstance stores the comment in the arguments under
 * "ARG_TARGET", onCreate reads it back and passes it to the presenter, and onViewCreated attaches
 * the fragment as the presenter's view. The presenter field is filled from outside by injection
 * during onAttach, which the fragment lifecycle runs before onCreate.
 */
package app.complain;

import android.os.Bundle;
import android.view.View;

import app.adapter.ItemsAdapter;
import app.complainlist.ComplainItemsAdapter;
import app.reporting.ComplainBaseFragment;
import app.reporting.ComplainBasePresenter;

import com.dorriren.preggie.domain.models.complain.ComplainComment;

public class ComplainFragment extends InjectableFragment {

    protected ComplainPresenter presenter;

    @Override
    protected ComplainBasePresenter getPresenter() {
        return presenter;
    }

    @Override
    protected ItemsAdapter createAdapter() {
        return new ComplainItemsAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // If the fragment was not built through newInstance, there are no arguments and no comment
        // is loaded.
        if (args != null) {
            ComplainComment comment = (ComplainComment) args.getSerializable("ARG_TARGET");
            presenter.loadComment(comment);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.attachView(this, savedInstanceState);
    }

    public static ComplainBaseFragment newInstance(ComplainComment comment) {
        ComplainFragment fragment = new ComplainFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("ARG_TARGET", comment);
        fragment.setArguments(arguments);
        return fragment;
    }
}
