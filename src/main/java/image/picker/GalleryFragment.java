/*
 * Shows device images in a three-column endless grid and forwards user actions to its
 * GalleryPresenterContract. onCreate passes the selection and limit from the arguments to the
 * presenter. onViewCreated builds the list and adapter and then attaches itself, and from then on
 * the presenter drives the grid through the GalleryView methods. The presenter field must be set
 * before onCreate.
 */
package image.picker;

import app.imagepicker.adapter.ImageGridAdapter;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.image_picker.InLineImage;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.util.ItemClickHelper;
import com.dorriren.preggie.widget.EndlessRecyclerView;

import list.decoration.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends HiltFolderListBase implements GalleryView {

    private EndlessRecyclerView recyclerView;
    private ImageGridAdapter adapter;

    public GalleryPresenterContract presenter;

    /**
     * The keys written here are read back in onCreate.
     */
    public static GalleryFragment newInstance(ArrayList<InLineImage> selectedImages, int maxCount) {
        Bundle args = new Bundle();
        args.putSerializable("ARG_SELECTED_IMAGES", selectedImages);
        args.putInt("ARG_MAX_COUNT", maxCount);
        GalleryFragment fragment = new GalleryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return 2131558784;
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(2131952687);
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void allowStateRestoration() {
        // Once the presenter has restored its items, PREVENT_WHEN_EMPTY lets the RecyclerView
        // apply its saved scroll state as soon as the adapter holds items.
        adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
    }

    @Override
    public void setEndless(boolean endless) {
        recyclerView.setEndless(endless);
    }

    @Override
    public void insertItems(int position, int count) {
        adapter.notifyItemRangeInserted(position, count);
    }

    @Override
    public void updateItem(int position, Object payload) {
        adapter.notifyItemChanged(position, payload);
    }

    @Override
    public void setItems(List items) {
        adapter.setImages(items);
    }

    @Override
    public void setLoading(boolean loading) {
        recyclerView.setLoading(loading);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            ArrayList<InLineImage> selectedImages = (ArrayList<InLineImage>) getArguments().getSerializable("ARG_SELECTED_IMAGES");
            int maxCount = getArguments().getInt("ARG_MAX_COUNT");

            // Runs before onViewCreated, so the presenter knows the selection and limit before
            // attachGalleryView starts loading.
            presenter.initSelection(selectedImages, maxCount);
        }
    }

    @Override
    public void onDestroy() {
        // Drops the view references; onViewCreated creates them again.
        recyclerView = null;
        adapter = null;
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.images_list);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addItemDecoration(new GridSpacingDecoration(view.getContext()));
        // Scrolling near the end asks the presenter for the next page, until the presenter turns
        // endless loading off.
        recyclerView.setEndlessListener(() -> {
            presenter.loadMore();
        });

        adapter = new ImageGridAdapter();
        // On recreation, PREVENT holds back the saved layout state until allowStateRestoration is
        // called after the presenter restores its items. A fresh start uses PREVENT_WHEN_EMPTY.
        adapter.setStateRestorationPolicy(savedInstanceState == null ?
                RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY :
                RecyclerView.Adapter.StateRestorationPolicy.PREVENT);
        recyclerView.setAdapter(adapter);

        ItemClickHelper.attachTo(recyclerView).setOnItemClickListener(this::onItemClick);

        super.onViewCreated(view, savedInstanceState);
        // Attaching comes last because the presenter calls setItems and the paging methods
        // straight away.
        presenter.attachGalleryView(this, savedInstanceState);
    }

    /**
     * The adapter position is used directly as an index into the presenter's item list.
     */
    private void onItemClick(RecyclerView recyclerView, int position, View view) {
        presenter.toggleSelection(position);
    }
}
