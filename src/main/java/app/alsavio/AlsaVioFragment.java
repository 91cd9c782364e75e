/*
 * Map screen fragment that shows a posts count and forwards its starting location settings and
 * count from its arguments to the presenter. onViewCreated builds the toolbar with a back button
 * and a menu button that asks the presenter to refresh. It then configures and initializes the
 * presenter, which calls back into showPostsCount to update the text.
 */
package app.alsavio;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.map.MapPresenterApi;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.feed.AlsaVio;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public class AlsaVioFragment extends ComponentFragment implements AlsaVioView {

    public AlsaVioPresenter presenter;

    private TextView tvPostsCount;

    /**
     * These argument keys must match the ones read in onViewCreated, and the settings travel as a
     * Serializable.
     */
    public static AlsaVioFragment newInstance(AlsaVio alsaVio, int postsCount) {
        Bundle args = new Bundle();
        args.putSerializable("argument_feed_settings", alsaVio);
        args.putInt("argument_posts_count", postsCount);
        AlsaVioFragment fragment = new AlsaVioFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(2131952679);
    }

    @Override
    protected MapPresenterApi getMapPresenter() {
        return presenter;
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public int getLayoutResId() {
        return 2131558773;
    }

    @Override
    public void onDestroyView() {
        // Cleared together with the view; showPostsCount writes through this field, so it must not
        // run after this point.
        tvPostsCount = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        tvPostsCount = view.findViewById(R.id.tv_posts_count);
        Bundle arguments = getArguments();
        // Without arguments the screen closes at once with a false result and shows an alert
        // instead of initializing the presenter.
        if (arguments == null) {
            finish(false, null);
            showAlertView(2131952131);
        } else {
            initDefaultToolbar(view);
            addToolbarBackButton();
            setToolbarTitle(2131952524);
            createAndAddToolbarMenuButton(2131231341, false, true,
                    null, this::onMenuItemClicked);
            Bundle args = getArguments();
            int postsCount = 0;
            AlsaVio settings = null;
            if (args != null) {
                postsCount = args.getInt("argument_posts_count");
                settings = (AlsaVio) args.getSerializable("argument_feed_settings");
            }
            // Settings and count must be set before initialize, which may replace them from saved
            // state, substitutes an empty AlsaVio for null settings and shows the count.
            presenter.setSettings(settings);
            presenter.setPostsCount(postsCount);
            presenter.initialize(this, savedInstanceState);
            super.onViewCreated(view, savedInstanceState);
        }
    }

    private boolean onMenuItemClicked(MenuItem item) {
        presenter.requestLocationRefresh();
        return true;
    }

    @Override
    public void showPostsCount(int postsCount) {
        // The plural form is chosen by postsCount, and the formatted quantity is then inserted
        // into a second string.
        String strValue = getResources().getQuantityString(2131820560, postsCount, postsCount);
        tvPostsCount.setText(getResources().getString(2131952613, strValue));
    }
}
