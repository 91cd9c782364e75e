/*
 * Contract for the presenter behind ListView: it takes the view and saved state in attachView and
 * receives query, search, retry, resume, confirm and item click events.
 */
package app.chat.adduser;

import android.os.Bundle;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.util.ItemClickHelper;

/**
 * An object of a presenter for {@link ListView} object
 */
public interface ListPresenter extends BaseFragmentPresenter, ItemClickHelper.ItemClickListener {
    void setQuery(String query);

    void attachView(ListView view, Bundle savedInstanceState);

    void onRetry();

    void doOnSearchPressed(String query);

    void onResume();

    void onConfirmClicked();
}
