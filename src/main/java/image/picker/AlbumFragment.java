/*
 * Shows the images of one folder in a three-column grid that loads further pages as it scrolls,
 * with a selected-count label and two bottom buttons. Arguments built by newInstance are read in
 * onCreate and passed to the presenter, which was injected during attach. onViewCreated must
 * finish wiring before attachView, because the presenter then drives the screen through callbacks
 * such as setItems, notifyItemsInserted, updateCount and setLoading. Grid taps, the end-of-list
 * trigger and both buttons all go back to the presenter.
 */
package image.picker;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.domain.models.image_picker.InLineFolder;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.ui.base.ScreenMarker2;
import com.dorriren.preggie.util.ItemClickHelper;
import com.dorriren.preggie.widget.EndlessRecyclerView;

import app.imagepicker.adapter.ImageGridAdapter;

import list.decoration.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

public class AlbumFragment extends HiltImageGridBase
    implements AlbumView, ScreenMarker2 {

  /**
   * Set by AlbumInjector, and it must already be set when onCreate calls initialize.
   */
  public AlbumPresenterContract presenter;

  private ImageGridAdapter adapter;
  private TextView countText;
  private EndlessRecyclerView recyclerView;

  private void onItemClick(RecyclerView parent, int position, View view) {
    presenter.selectImage(position);
  }

  private void onLeftClick(View view) {
    presenter.onLeftAction();
  }

  private void onRightClick(View view) {
    presenter.onRightAction();
  }

  /**
   * These bundle keys must match the ones onCreate reads back; the folder and the selection travel
   * as Serializable values.
   */
  public static AlbumFragment newInstance(
      InLineFolder album, ArrayList selectedImages,
      int maxCount) {
    final Bundle args = new Bundle();
    args.putSerializable("arg_album", album);
    args.putSerializable("arg_selected_images", selectedImages);
    args.putInt("arg_max_count", maxCount);
    final AlbumFragment fragment = new AlbumFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void updateTitle(String title, int count) {
    // The quantity string picks the plural form for count, so with count 5 the subtitle becomes "5
    // " followed by that form.
    String mediaString = getResources().getQuantityString(2131820562, count);
    setToolbarTitle(title);
    setToolbarSubtitle(count + " " + mediaString);
  }

  @Override
  public void allowStateRestoration() {
    // Lifts the PREVENT policy used after recreation, so RecyclerView can reapply its saved scroll
    // state once the adapter has items.
    adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
  }

  @Override
  public void notifyItemsInserted(int start, int itemCount) {
    adapter.notifyItemRangeInserted(start, itemCount);
  }

  @Override
  public void notifyItemChanged(int position, Object payload) {
    adapter.notifyItemChanged(position, payload);
  }

  @Override
  public void setItems(List images) {
    adapter.setImages(images);
  }

  @Override
  public void setLoading(boolean loading) {
    recyclerView.setLoading(loading);
  }

  @Override
  public void updateCount(int currentSelectedCount, int maxImageCount) {
    // With 3 selected and a limit of 10, the label reads 3/10.
    countText.setText(TextUtils.concat(String.valueOf(currentSelectedCount), "/", String.valueOf(maxImageCount)));
  }

  @Override
  public void finish() {
    // Closing goes through the presenter with a null result.
    presenter.onClose(null);
  }

  @Override
  public int getLayoutResId() {
    return 2131558789;
  }

  @Override
  public String getLogCallerName() {
    return getResources().getString(2131952686);
  }

  @Override
  public BaseFragmentPresenter getPresenter() {
    return this.presenter;
  }

  @Override
  public void setEndless(boolean endless) {
    recyclerView.setEndless(endless);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments, the presenter is never initialized.
    if (getArguments() != null) {
      final InLineFolder album = (InLineFolder) getArguments().getSerializable("arg_album");
      final ArrayList selectedImages = (ArrayList) getArguments().getSerializable("arg_selected_images");
      int maxCount = getArguments().getInt("arg_max_count");
      presenter.initialize(album, selectedImages, maxCount);
    }
  }

  @Override
  public void onDestroyView() {
    countText = null;
    super.onDestroyView();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    initDefaultToolbar(view);
    addToolbarBackButton();
    setToolbarIcon(2131231330);
    recyclerView = view.findViewById(2131362832);
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
    recyclerView.addItemDecoration(new GridSpacingDecoration(view.getContext()));
    // Reaching the end of the grid asks the presenter for the next page.
    recyclerView.setEndlessListener(() -> presenter.loadMore());
    adapter = new ImageGridAdapter();
    // A fresh screen restores its state as soon as items exist. After recreation, restoration
    // waits until the presenter calls allowStateRestoration, so the saved scroll position is held
    // until the items are reloaded.
    adapter.setStateRestorationPolicy(savedInstanceState == null ? RecyclerView
        .Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY : RecyclerView.Adapter
        .StateRestorationPolicy.PREVENT);
    recyclerView.setAdapter(adapter);
    // Each tap's adapter position becomes a presenter.selectImage call.
    ItemClickHelper.attachTo(recyclerView).setOnItemClickListener((RecyclerView parent, int position, View child) -> onItemClick(parent, position, child));
    countText = view.findViewById(2131362833);
    view.findViewById(2131362830).setOnClickListener((view1) -> { onLeftClick(view1); });
    view.findViewById(2131362831).setOnClickListener((view1) -> { onRightClick(view1); });
    super.onViewCreated(view, savedInstanceState);
    // This runs last, so the adapter and every view exist before the presenter starts calling
    // back.
    presenter.attachView(this, savedInstanceState);
  }
}
