/*
 * Hosts the picker screen: a two-page pager with the gallery at position 0 and the folder list at
 * position 1, plus a count label, a toolbar text button and two bottom buttons that report to the
 * presenter. The presenter owns the selection. setSelection seeds it from the arguments before the
 * view is attached, and setSelectedImages later pushes a new selection into whichever page
 * presenters are live. Live pages are tracked by the pager adapter's map, which instantiateItem
 * fills and destroyItem empties.
 */
package image.picker;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.ui.base.BaseMvpFragment;
import com.dorriren.preggie.ui.base.ScreenMarker2;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImagePickerFragment extends HiltBaseFragment
    implements SelectedImagesView, ScreenMarker2 {

  /**
   * Assigned by ImagePickerInjector, and used from onViewCreated onward.
   */
  public SelectedImagesPresenterContract presenter;

  private PickerPagerAdapter pagerAdapter;
  private TabLayout tabLayout;
  private ViewPager viewPager;
  private TextView countText;

  private void applyTabMargins() {
    // Gives each tab 40 dp on both sides, applied to the children of the tab layout's first child
    // when that child is a ViewGroup.
    int margin = DimensionUtils.dpToPx(40, getContext());
    View tabStrip = tabLayout.getChildAt(0);
    if (tabStrip instanceof ViewGroup) {
      ViewGroup tabViewGroup = (ViewGroup) tabStrip;
      for (int i = 0; i < tabViewGroup.getChildCount(); i++) {
        View tabView = tabViewGroup.getChildAt(i);
        if (tabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
          ((ViewGroup.MarginLayoutParams) tabView.getLayoutParams()).leftMargin = margin;
          ((ViewGroup.MarginLayoutParams) tabView.getLayoutParams()).rightMargin = margin;
        }
      }
      tabLayout.requestLayout();
    }
  }

  private void onDoneClick(View view) {
    // The toolbar text button asks the presenter to open the default gallery.
    presenter.openDefaultGallery();
  }

  private void onBottomLeftClick(View view) {
    presenter.cancelSelection();
  }

  private void onBottomRightClick(View view) {
    presenter.confirmSelection();
  }

  public static ImagePickerFragment newInstance(int maxCount,
      ArrayList selectedImages) {
    final Bundle args = new Bundle();
    args.putInt("arg_max_count", maxCount);
    args.putSerializable("arg_selected_images", selectedImages);
    final ImagePickerFragment fragment = new ImagePickerFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void setSelectedImages(ArrayList images) {
    // Visits only the pages that are currently instantiated, in position order; it stops at the
    // first null fragment or the first fragment without a presenter.
    Iterator iterator = pagerAdapter.getFragments().iterator();
    while (iterator.hasNext()) {
      Fragment fragment = (Fragment) iterator.next();
      if (fragment == null) {
        break;
      }

      if (fragment instanceof BaseMvpFragment) {
        BaseFragmentPresenter f = ((BaseMvpFragment) fragment).getPresenter();
        if (f == null) {
          break;
        }

        // The gallery presenter receives the list through syncSelection, and the folder list
        // presenter stores it for the albums it opens.
        if (f instanceof GalleryPresenter) {
          ((GalleryPresenterContract) f).syncSelection(images);
        } else if (f instanceof FolderListPresenterImpl) {
          ((FolderListPresenter) f).setSelectedImages(images);
        }
      }
    }
  }

  @Override
  public void updateCount(int currentSelectedCount, int maxImageCount) {
    countText.setText(TextUtils.concat(String.valueOf(currentSelectedCount), "/", String.valueOf(maxImageCount)));
  }

  @Override
  public int getLayoutResId() {
    return 2131558790;
  }

  @Override
  public String getLogCallerName() {
    return getResources().getString(2131952684);
  }

  @Override
  public BaseFragmentPresenter getPresenter() {
    return this.presenter;
  }

  @Override
  public void onDestroyView() {
    // Views and the adapter are dropped along with the view. The page listener checks pagerAdapter
    // for null, and the next onViewCreated builds a new adapter.
    tabLayout = null;
    viewPager = null;
    countText = null;
    pagerAdapter = null;
    super.onDestroyView();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    View statusBarBg = view.findViewById(2131364268);
    // The status bar background gets full width and a height equal to the inset from the dialog
    // helper.
    statusBarBg.setLayoutParams(new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        getBaseActivity().getDialogHelper().getStatusBarInset()));

    initDefaultToolbar(view);
    addToolbarBackButton();
    setToolbarIcon(2131231330);
    addToolbarTextButton(getString(2131952769), (view1) -> { onDoneClick(view1); });
    setToolbarTitle(2131952772);

    // Defaults for when there are no arguments: a limit of 0 and a null selection, with
    // setSelection not called.
    int maxCount = 0;
    ArrayList selectedImagesList = null;
    if (getArguments() != null) {
      maxCount = getArguments().getInt("arg_max_count");
      selectedImagesList = (ArrayList) getArguments().getSerializable("arg_selected_images");
      presenter.setSelection(selectedImagesList, maxCount);
    }

    tabLayout = view.findViewById(2131364297);
    viewPager = view.findViewById(2131364503);
    // This is null after onDestroyView, so each view creation gets a new adapter. Pages the child
    // fragment manager already holds are reused instead of being rebuilt through getItem.
    if (pagerAdapter == null) {
      pagerAdapter = new PickerPagerAdapter(getChildFragmentManager(), getContext(),
          selectedImagesList, maxCount);
    }
    viewPager.setAdapter(pagerAdapter);
    viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        // Only page 1, the folder list, is synced here: it receives the presenter's current
        // selection so an album opened from it starts from the latest choice. For example, after
        // two images are chosen in the gallery, swiping to the folder tab hands those two to the
        // folder list presenter.
        if ((position > 0) && (pagerAdapter != null)) {
          Fragment fragment = (Fragment) pagerAdapter.fragments.get(position);
          if (fragment instanceof BaseMvpFragment) {
            BaseFragmentPresenter f = ((BaseMvpFragment) fragment).getPresenter();
            if (f instanceof FolderListPresenterImpl) {
              ((FolderListPresenter) f).setSelectedImages(presenter.getSelectedImages());
            }
          }
        }
      }
    });
    applyTabMargins();
    // Builds the tabs from the pager, titled by getPageTitle.
    tabLayout.setupWithViewPager(viewPager);
    tabLayout.setBackgroundColor(ContextCompat.getColor(requireContext(), 2131100720));

    countText = view.findViewById(2131362836);
    view.findViewById(2131362834).setOnClickListener((view1) -> { onBottomLeftClick(view1); });
    view.findViewById(2131362835).setOnClickListener((view1) -> { onBottomRightClick(view1); });

    super.onViewCreated(view, savedInstanceState);
    // Attached last, so the count label and the pager exist when the presenter calls back.
    presenter.attachSelectedImagesView(this, savedInstanceState);
  }

  private class PickerPagerAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final ArrayList images;
    private final int maxCount;
    /**
     * Live page fragments keyed by position; only pages that are currently instantiated are
     * present.
     */
    SparseArray fragments;

    public PickerPagerAdapter(FragmentManager fm, Context context,
        ArrayList images, int maxCount) {
      // Flag 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page is resumed.
      super(fm, 1);
      fragments = new SparseArray<>();
      this.context = context;
      this.images = images;
      this.maxCount = maxCount;
    }

    /**
     * Called only for pages the fragment manager does not already hold; both pages get the same
     * selection list and limit.
     */
    public Fragment getItem(int position) {
      Fragment fragment;
      if (position == 0) {
        fragment = GalleryFragment.newInstance(images, maxCount);
      } else {
        fragment = FolderListFragment.newInstance(images, maxCount);
      }
      return fragment;
    }

    public List getFragments() {
      List value = new ArrayList<>();

      for (int i = 0; i < fragments.size(); i++) {
        int key = fragments.keyAt(i);
        // Keys are visited in ascending order, so the list follows page position; with only page 1
        // alive, the list has a single entry.
        value.add(i, fragments.get(key));
      }

      return value;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // Keeps the map limited to live pages.
      fragments.remove(position);
      super.destroyItem(container, position, object);
    }

    public int getCount() {
      // Fixed at two pages: the gallery and the folder list.
      return 2;
    }

    public CharSequence getPageTitle(int position) {
      String title;
      if (position == 0) {
        title = context.getString(2131952770);
      } else {
        title = context.getString(2131952767);
      }

      return title;
    }

    public Object instantiateItem(ViewGroup container, int position) {
      Fragment fragment = (Fragment) super.instantiateItem(container, position);
      // Records the fragment whether it was just created or found in the manager, so pages
      // restored after recreation are tracked too.
      fragments.put(position, fragment);
      return fragment;
    }
  }
}
