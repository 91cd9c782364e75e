/*
 * Shows a user's gallery as a grid of thumbnails and passes user actions to the injected
 * GalleryPresenter. onViewCreated reads the user from the arguments and wires the grid, the add
 * button, the endless-scroll listener and a fling detector. It attaches the presenter last, and
 * the presenter then calls back through GalleryView to fill the adapter, toggle the loading flag
 * and show or hide the add button. onDestroyView drops the view references, and refreshGrid and
 * showPictures check the adapter for null, so they do nothing once the view is gone.
 */
package gallery;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.helpers.ImageUtils;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.Picture;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.widget.EndlessGridView;

import java.util.ArrayList;

import javax.inject.Inject;

public class GalleryFragment extends GalleryBaseFragment implements
GalleryView {

    /**
     * Stores the user under "argument_user", where onViewCreated reads it back. A null user makes
     * the presenter finish the screen during attachView.
     */
    public static GalleryFragment newInstance(final UserShort user) {
        final Bundle arguments = new Bundle();
        arguments.putSerializable("argument_user", user);
        final GalleryFragment fragment = new GalleryFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * GalleryPresenterBinder assigns this field directly, so it must be set before onViewCreated
     * calls attachView or the endless and click listeners fire.
     */
    @Inject
    public GalleryPresenter presenter;

    private PictureAdapter adapter;
    private EndlessGridView gridView;
    private FloatingActionButton addButton;

    /**
     * Target of the floating add button; the presenter opens the image picker from here.
     */
    private void onFabClicked(View v) {
        presenter.onAddClicked();
    }

    @Override
    public void refreshGrid() {
        // The adapter is null before onViewCreated and after onDestroyView, so a late refresh from
        // the presenter is ignored.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setTitle(final String title) {
        setToolbarTitle(title);
    }

    /**
     * The grid position is also an index into the presenter's pictures list, because showPictures
     * hands the adapter that same list object.
     */
    private void onItemClicked(final AdapterView parent, final View view,
                              final int position, final long id) {
        presenter.openPicture(position);
    }

    /**
     * Returns the detector's result. That result is true for each down event because
     * FlingDismissListener.onDown returns true, so the root view keeps receiving the rest of the
     * gesture.
     */
    private static boolean onTouch(final GestureDetector detector, final View v,
                                  final MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    public void setAddButtonVisible(final boolean visible) {
        // GONE rather than INVISIBLE, so the hidden button takes no layout space; the presenter
        // makes it visible only for the signed-in user's own gallery.
        addButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_gallery;
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(R.string.log_callername_gallery);
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onDestroyView() {
        // Views and the adapter are released before the superclass call, so the fragment keeps no
        // view objects after its view is destroyed.
        gridView = null;
        adapter = null;
        addButton = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Missing arguments and a missing user both become null, and attachView then finishes the
        // screen.
        final Bundle args = getArguments();
        final UserShort user;
        if (args != null && args.getSerializable("argument_user") != null) {
            user = (UserShort)args.getSerializable("argument_user");
        } else {
            user = null;
        }

        gridView = view.findViewById(R.id.gallery_grid_view);
        addButton = view.findViewById(R.id.action_add_images);
        addButton.setOnClickListener(this::onFabClicked);
        initDefaultToolbar(view);
        addToolbarBackButton();
        // The grid registers itself as its scroll listener. Its endless listener asks for more
        // with refreshPictures(false), which keeps the current list and continues after the last
        // loaded id.
        gridView.setOnScrollListener(gridView);
        gridView.setEndlessListener(() -> presenter.refreshPictures(false));

        // The adapter must exist before attachView, because the presenter may call showPictures
        // during the attach itself, for example when it already holds a list.
        adapter = new PictureAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this::onItemClicked);

        // Gesture detection
        final GestureDetector detector = new GestureDetector(getActivity(), new FlingDismissListener());
        // Touches on the root view go through the detector, so a mostly vertical fling closes the
        // screen.
        view.setOnTouchListener((v, event) -> onTouch(detector, v, event));

        // Attached last, so every view the presenter reaches through GalleryView is already bound.
        presenter.attachView(this, savedInstanceState, user);
    }

    @Override
    public void showPictures(final ArrayList pictureList) {
        if (adapter != null) {
            adapter.setItems(pictureList);
        }
    }

    @Override
    public void setLoading(final boolean loading) {
        gridView.setLoading(loading);
    }

    /**
     * Holds the presenter's own list object, so pictures the presenter inserts or removes appear
     * after refreshGrid calls notifyDataSetChanged.
     */
    public class PictureAdapter extends BaseAdapter {

        /**
         * Starts empty, so getCount returns 0 until the first setItems.
         */
        ArrayList items = new ArrayList<>();

        @Override
        public Picture getItem(final int position) {
            return (Picture) items.get(position);
        }

        /**
         * Keeps the given reference without copying it, so later in-place changes made by the
         * presenter are seen on the next notify.
         */
        public void setItems(final ArrayList newItems) {
            items = newItems;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(final int position) {
            // Ids are plain positions. An upload inserted at index 0 therefore shifts the id of
            // every existing cell.
            return position;
        }

        @Override
        public View getView(final int position, View view, final ViewGroup parent) {
            PictureViewHolder holder;
            // A cell is inflated only when the grid has no recycled view. The holder stored in the
            // tag spares findViewById on reuse.
            if (view == null) {
                final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
                view = layoutInflater.inflate(R.layout.grid_cell_picture, null, true);
                holder = new PictureViewHolder();
                holder.thumbnail = view.findViewById(R.id.image_view_thumbnail);
                view.setTag(holder);
            } else {
                holder = (PictureViewHolder) view.getTag();
            }

            // The two values from getProfileImageSize are passed in order to buildResizedUrl,
            // which builds the resized thumbnail URL for this picture.
            final int[] sides = ImageUtils.getProfileImageSize(holder.thumbnail.getContext());

            // Glide's into() replaces any earlier request on the same ImageView, so a recycled
            // cell ends up with the image for its current position.
            Glide.with(holder.thumbnail.getContext())
                .load(ImageUtils.buildResizedUrl(((Picture) items.get(position)).image, sides[0], sides[1], getContext()))
                .apply(ImageUtils.baseRequestOptions())
                .into(holder.thumbnail);

            return view;
        }
    }

    public class PictureViewHolder {
        public ImageView thumbnail;
    }

    /**
     * Closes the screen on a fling that is mostly vertical; other gestures pass through unhandled.
     */
    class FlingDismissListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * GestureDetector reports a fling only if onDown returned true for the start of that
         * gesture.
         */
        @Override
        public boolean onDown(final MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
            try {
                // A fling is ignored once its horizontal travel exceeds 250 px. It closes the
                // screen when the vertical travel exceeds 120 px in either direction and the
                // vertical speed exceeds 200 px/s. Example: from (100,800) to (120,600) at 900
                // px/s moves 20 px sideways and 200 px up, so finish runs.
                if (Math.abs(e1.getX() - e2.getX()) > 250) {
                    return false;
                }
                // bottom to top swipe
                if (e1.getY() - e2.getY() > 120 && Math.abs(velocityY) > 200) {
                    finish();

                }
                // top to down swipe
                else if (e2.getY() - e1.getY() > 120 && Math.abs(velocityY) > 200) {
                    finish();

                }
            } catch (Exception e) {
            }
            // Even after finish, the method returns the superclass result, which is false for
            // SimpleOnGestureListener.
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }
}
