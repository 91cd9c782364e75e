/*
 * Lists image folders one per row, and tapping a row asks the presenter to open that folder's
 * album. The selected images and the limit arrive as arguments and reach the presenter in
 * onCreate, before any view exists. The presenter receives the view only at the end of
 * onViewCreated, after the adapter is set, because attachView pushes items straight away.
 */
package image.picker;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.util.ItemClickHelper;

import app.imagepicker.adapter.FolderAdapter;

import java.util.ArrayList;
import java.util.List;

public class FolderListFragment extends HiltComponentFragment implements FolderListView {

  /**
   * Assigned by FolderListInjector; onCreate needs it to be set already.
   */
  public FolderListPresenter presenter;

  private FolderAdapter folderAdapter;

  private void onItemClick(RecyclerView parent, int position, View view) {
    presenter.openAlbum(position);
  }

  /**
   * These keys must match the ones read back in onCreate.
   */
  public static FolderListFragment newInstance(
      ArrayList selectedImages, int maxCount) {
    final Bundle args = new Bundle();
    args.putSerializable("arg_selected_images", selectedImages);
    args.putInt("arg_max_count", maxCount);
    final FolderListFragment fragment = new FolderListFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void setLoading(boolean loading) {

  }

  @Override
  public int getLayoutResId() {
    return 2131558784;
  }

  @Override
  public String getLogCallerName() {
    return getResources().getString(2131952685);
  }

  @Override
  public BaseFragmentPresenter getPresenter() {
    return this.presenter;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // If there are no arguments, initialize is skipped and the presenter keeps its own defaults.
    if (getArguments() != null) {
      ArrayList selectedImages =(ArrayList) getArguments().getSerializable("arg_selected_images");
      int maxCount = getArguments().getInt("arg_max_count");
      presenter.initialize(selectedImages, maxCount);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // Only the adapter is kept as a field, and setItems reaches the list through it.
    final RecyclerView recyclerView = view.findViewById(2131363958);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    folderAdapter = new FolderAdapter();
    recyclerView.setAdapter(folderAdapter);
    ItemClickHelper.attachTo(recyclerView).setOnItemClickListener((RecyclerView parent, int position, View child) -> onItemClick(parent, position, child));
    super.onViewCreated(view, savedInstanceState);
    presenter.attachView(this, savedInstanceState);
  }

  @Override
  public void setItems(List items) {
    // The presenter calls this with its own folder list: first the cached list on attach, then
    // each loaded result.
    folderAdapter.setFolders(items);
  }
}
