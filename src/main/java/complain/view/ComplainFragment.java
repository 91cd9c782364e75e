/*
 * Report screen for complaining about a target, built on ReportFragment with a complaint list
 * adapter. newInstance puts the target in the arguments, onCreate hands it to the injected
 * presenter, and content is shown once the view exists.
 */
package complain.view;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorriren.preggie.domain.models.complain.ComplainTarget;

import ui.complain.adapter.ComplainListAdapter;


import report.ReportFragment;
import report.ReportPresenter;

public class ComplainFragment extends HiltComponentFragment
{
    /**
     * Assigned by ComplainFragmentBinder during injection in onAttach, so it is set before
     * onCreate uses it.
     */
    protected ComplainPresenter presenter;

    @Override
    public ReportPresenter getPresenter()
    {
        return presenter;
    }

    @Override
    protected ComplainListAdapter createAdapterDelegate()
    {
        return new ComplainListAdapter();
    }

    public static ReportFragment newInstance(ComplainTarget target)
    {
        ComplainFragment fragment = new ComplainFragment();
        Bundle args = new Bundle();
        args.putSerializable("ARG_TARGET", target);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments, no target is given to the presenter.
        if (args != null)
        {
            ComplainTarget target = (ComplainTarget) args.getSerializable("ARG_TARGET");
            presenter.setTarget(target);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base setup so the view is ready when the presenter shows content.
        presenter.showContent(this, savedInstanceState);
    }
}
