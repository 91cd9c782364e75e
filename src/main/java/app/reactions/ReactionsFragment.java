/*
 * Screen listing who reacted to a post or comment, with up to two tabs, likes and thanks, each
 * holding a UserListFragment. The factory methods store source, id and initial counts as
 * arguments. onViewCreated hands these to the presenter, builds the pager adapter and then
 * attaches the presenter, which calls back into updateCounts to decide which tabs exist and label
 * them. The inner adapter sets page count and order from two show flags and records live page
 * fragments by position, so tabs can be told to reload.
 */
package app.reactions;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dorriren.preggie.R;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

import ui.userlist.UserListFragment;
import ui.userlist.UserListPresenter;

public class ReactionsFragment extends InjectableBaseFragment implements ReactionsView {
    /**
     * The two factories differ only in the stored source; the counts seed the presenter until
     * saved state replaces them.
     */
    public static ReactionsFragment newCommentInstance(String id, int likeCount, int thanksCount) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_SOURCE, ReactionSource.COMMENT);
        args.putString(ARG_ID, id);
        args.putInt(ARG_LIKE_COUNT, likeCount);
        args.putInt(ARG_THANKS_COUNT, thanksCount);

        ReactionsFragment fragment = new ReactionsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public static ReactionsFragment newPostInstance(String id, int likeCount, int thanksCount) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_SOURCE, ReactionSource.POST);
        args.putString(ARG_ID, id);
        args.putInt(ARG_LIKE_COUNT, likeCount);
        args.putInt(ARG_THANKS_COUNT, thanksCount);

        ReactionsFragment fragment = new ReactionsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private static final String ARG_SOURCE = "arg_source";
    private static final String ARG_ID = "arg_object_id";
    private static final String ARG_LIKE_COUNT = "arg_likers_count";
    private static final String ARG_THANKS_COUNT = "arg+thanks_count";
    private TabLayout tabLayout;
    private ViewPager viewPager;
    public ReactionsPresenter presenter;

    private ReactionsPagerAdapter pagerAdapter;
    private TextView likesCountView;
    private TextView thanksCountView;

    @Override
    public void updateCounts(boolean showLikes, int likesCount, boolean showThanks, int thanksCount, boolean updateTabs) {
        if (updateTabs) {
            pagerAdapter.setShowLikes(showLikes);
            pagerAdapter.setShowThanks(showThanks);
            // The adapter answers POSITION_NONE for every page, so this drops and recreates all
            // pages.
            pagerAdapter.notifyDataSetChanged();

            if (pagerAdapter.getFragments().get(0) != null) {
                // Queued on the view's message loop, so the reload runs after this method returns;
                // the runnable checks the adapter and page again at that point.
                tabLayout.post(() -> refreshLikesTab());

            }
            if (pagerAdapter.getFragments().get(1) != null) {
                tabLayout.post(() -> refreshThanksTab());
            }
        }

        // Linking again rebuilds the tabs from the adapter and throws away earlier custom views,
        // so the labels below are set anew on every call.
        tabLayout.setupWithViewPager(viewPager);

        if (showLikes) {
            // A fresh tab view is inflated on every call, and its count view is kept in
            // likesCountView.
            View likesTab = LayoutInflater.from(getContext()).inflate(R.layout.fragment_reactions_tab_item, null, false);

            likesCountView = likesTab.findViewById(R.id.likeCount);
            ImageView likesTabIcon = likesTab.findViewById(R.id.reactionIcon);

            likesCountView.setText(String.valueOf(likesCount));
            likesTabIcon.setImageResource(R.drawable.reactions_tab_icon_like);

            if (tabLayout.getTabAt(0) != null) {
                tabLayout.getTabAt(0).setCustomView(likesTab);
            }
        }

        if (showThanks) {
            View thanksTab = LayoutInflater.from(getContext()).inflate(R.layout.fragment_reactions_tab_item, null, false);

            // The thanks tab reuses the same layout, so its count view also has the likeCount id.
            thanksCountView = thanksTab.findViewById(R.id.likeCount);
            ImageView thanksTabIcon = thanksTab.findViewById(R.id.reactionIcon);

            thanksCountView.setText(String.valueOf(thanksCount));
            thanksTabIcon.setImageResource(R.drawable.reactions_tab_icon_thanks);

            // Thanks comes after likes when both are shown; otherwise it is the only tab, at 0.
            // This matches the adapter's getCount and getItem.
            int thanksTabNo = showLikes ? 1 : 0;

            // getTabAt returns null when no tab exists at that index, for example while the
            // adapter reports no pages.
            if (tabLayout.getTabAt(thanksTabNo) != null) {
                tabLayout.getTabAt(thanksTabNo).setCustomView(thanksTab);
            }
        }
    }

    /**
     * Reaches the list page at position 1 through its presenter and asks it to retry loading; does
     * nothing if the adapter or that page is absent.
     */
    private void refreshThanksTab() {
        if (pagerAdapter != null && pagerAdapter.getFragments().get(1) != null) {
            ((UserListPresenter) ((UserListFragment) pagerAdapter.getFragments().get(1)).getPresenter()).onRetry();
        }

    }

    /**
     * Same as refreshThanksTab, but for the page at position 0.
     */
    private void refreshLikesTab() {
        if (pagerAdapter != null && pagerAdapter.getFragments().get(0) != null) {
            ((UserListPresenter) ((UserListFragment) pagerAdapter.getFragments().get(0)).getPresenter()).onRetry();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.reactions_fragment;
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(R.string.log_caller_reactions_fragment);
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onDestroyView() {
        // Cleared so the fragment holds no references to the destroyed view hierarchy.
        tabLayout = null;
        viewPager = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewpager);


        String id = null;
        ReactionSource source = null;
        // With no arguments, setArgs is skipped, source stays null and the title falls back to the
        // comment wording.
        if (getArguments() != null) {
            source = (ReactionSource) getArguments().getSerializable(ARG_SOURCE);
            id = getArguments().getString(ARG_ID);
            int likeCount = getArguments().getInt(ARG_LIKE_COUNT);
            int thanksCount = getArguments().getInt(ARG_THANKS_COUNT);

            // The counts must reach the presenter before attachView, which reads them to choose
            // the tabs.
            presenter.setArgs(source, id, likeCount, thanksCount);
        }

        initDefaultToolbar(view);
        addToolbarBackButton();
        setToolbarTitle(source == ReactionSource.POST ?
                R.string.reactions_toolbar_title_post :
                R.string.reactions_toolbar_title_comment);

        tabLayout.setBackgroundResource(R.color.generalSection_backgroundColor);
        tabLayout.setupWithViewPager(viewPager);


        // The adapter has to exist before attachView, because the presenter immediately calls
        // updateCounts, which uses it.
        pagerAdapter = new ReactionsPagerAdapter(getChildFragmentManager(), source, id);
        // With at most two pages, a limit of 2 keeps every shown page instantiated, so its entry
        // in fragments stays filled.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);

        presenter.attachView(this, savedInstanceState);

        super.onViewCreated(view, savedInstanceState);
    }

    public enum ReactionSource {POST, COMMENT}

    public enum ReactionType {REACTION_LIKE, REACTION_THANK}

    /**
     * Supplies one UserListFragment per visible reaction type; the show flags set the count and
     * the order, with likes first.
     */
    private class ReactionsPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps page position to the live fragment; entries are added in instantiateItem and
         * removed in destroyItem.
         */
        SparseArray fragments = new SparseArray();
        private final ReactionSource source;
        private final String objectId;
        private boolean showLikes = false;
        private boolean showThanks = false;

        public ReactionsPagerAdapter(FragmentManager fm, ReactionSource source, String objectId) {
            super(fm, 1);
            this.source = source;
            this.objectId = objectId;
        }

        @Override
        public Fragment getItem(int position) {
            ReactionType loadingType;

            if (position == 0 && showLikes) {
                loadingType = ReactionType.REACTION_LIKE;
            } else if (position == 0) {
                loadingType = ReactionType.REACTION_THANK;
            } else {
                loadingType = ReactionType.REACTION_THANK;
            }
            return UserListFragment.newInstance(source, loadingType, objectId);
        }

        public SparseArray getFragments() {
            return fragments;
        }

        public void setShowLikes(boolean showLikes) {
            this.showLikes = showLikes;
            notifyDataSetChanged();
        }

        public void setShowThanks(boolean showThanks) {
            this.showThanks = showThanks;
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // Yields 0, 1 or 2 pages, one for each flag that is set.
            int tabCount = 0;

            if (showLikes) {
                tabCount++;
            }
            if (showThanks) {
                tabCount++;
            }

            return tabCount;
        }

        @Override
        public int getItemPosition(Object object) {
            // Forces every page to be recreated on notifyDataSetChanged, since the reaction type
            // at a position changes when the likes tab appears or disappears.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The cast assumes each page is a UserListFragment, as getItem creates them.
            UserListFragment fragment = (UserListFragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);

            return fragment;
        }

    }

}
