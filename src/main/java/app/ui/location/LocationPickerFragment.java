/*
 * Shows a searchable, scrollable list of locations on a modal screen and leaves every decision to
 * an injected LocationPickerPresenter. The static factories pack the start state into arguments,
 * and onCreate hands them to the presenter. onViewCreated builds the toolbar, search field and
 * list before attaching the view. The presenter then pushes rows through showLocations or
 * setLocations and configures the toolbar, while row taps, toolbar buttons and search text flow
 * back to it. The presenter field must be set during attach, before onCreate reads it.
 */
package app.ui.location;

import searchview.CustomSearchView;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.location.LocationItem;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LocationPickerFragment extends InjectableFragment implements LocationPickerView {
    /**
     * Assigned by LocationPickerInjector.injectPresenter and must be non-null from onCreate on,
     * since every presenter call here uses it directly.
     */
    protected LocationPickerPresenter presenter;
    private final Set requestCodes = SetUtils.singletonSet("REQUEST_CODE_CHOOSE_LOCATION_COUNTRY");
    /**
     * The list and its adapter exist only between onViewCreated and onDestroyView.
     */
    private RecyclerView recyclerView;
    private LocationAdapter adapter;

    public LocationPickerFragment() {
    }

    private void scrollListToTop() {
        // The check covers a posted scroll that runs after onDestroyView has cleared the list.
        if (this.recyclerView != null) {
            this.recyclerView.scrollToPosition(0);
        }

    }

    private void onBackButtonClick(View v) {
        this.onToolbarBackButtonPressed();
    }

    private void onTextButtonClick(View v) {
        this.presenter.onChooseCountryClicked();
    }

    public static LocationPickerFragment newCitiesInstance(String countryCode, int regionId, String regionName, int cityId, boolean mustUpdateUserLocation) {
        LocationPickerFragment fragment = new LocationPickerFragment();
        Bundle args = new Bundle();
        args.putString("start_country_code", countryCode);
        args.putInt("start_region_id", regionId);
        args.putString("START_REGION_NAME_KEY", regionName);
        args.putInt("start_city_id", cityId);
        args.putBoolean("start_must_update_user_location", mustUpdateUserLocation);
        args.putSerializable("START_STATE", PickerMode.CITIES);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Starts in country mode and stores no city id or update flag, so onCreate reads 0 and false
     * for those.
     */
    static LocationPickerFragment newCountriesInstance(String countryCode, int regionId, String regionName) {
        LocationPickerFragment fragment = new LocationPickerFragment();
        Bundle args = new Bundle();
        args.putString("start_country_code", countryCode);
        args.putSerializable("START_STATE", PickerMode.COUNTRIES);
        args.putInt("start_region_id", regionId);
        args.putString("START_REGION_NAME_KEY", regionName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.f_location_picker;
    }

    @Override
    public void showLocations(List locations) {
        this.setLocations(locations, true);
    }

    @Override
    public String getLogCallerName() {
        // getResources needs the fragment to be attached and throws otherwise.
        Resources resources = this.getResources();
        return resources.getString(R.string.log_caller_name_location_picker);
    }

    @Override
    public Set getRequestCodes() {
        return this.requestCodes;
    }

    @Override
    public void setLocations(List locations, boolean scrollToTop) {
        // Call this only while the view exists, since the adapter is null outside that span.
        this.adapter.setItems(locations);
        if (scrollToTop) {
            // Posting runs the scroll later on the UI thread rather than during the adapter
            // update.
            this.recyclerView.post(() -> {
                this.scrollListToTop();
            });
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        // Without arguments, the presenter gets no start state at all.
        if (args != null) {
            int cityId = args.getInt("start_city_id", 0);
            String countryCode = args.getString("start_country_code");
            int regionId = args.getInt("start_region_id", 0);
            String regionName = args.getString("START_REGION_NAME_KEY");
            boolean mustUpdateUserLocation = args.getBoolean("start_must_update_user_location", false);
            PickerMode startMode = (PickerMode) args.getSerializable("START_STATE");
            // The arguments map by position: the region id and name fill the presenter's countryId
            // and countryName parameters.
            this.presenter.restoreArguments(mustUpdateUserLocation, countryCode, regionId, regionName, cityId, startMode);
        }

    }

    @Override
    public void onDestroyView() {
        // Dropping both references keeps the fragment from holding the destroyed view hierarchy
        // while the fragment itself lives on.
        this.recyclerView = null;
        this.adapter = null;
        super.onDestroyView();
    }

    @Override
    public void onSearchInputChanged(String query) {
        this.presenter.onSearchInputChanged(query);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.initDefaultToolbar(view);
        CustomSearchView searchView = (CustomSearchView) view.findViewById(R.id.f_location_picker__search_view);
        this.initCustomSearchView(searchView);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.f_location_picker__recycler_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.requireContext(), RecyclerView.VERTICAL, false));
        this.adapter = new LocationPickerFragment.LocationAdapter();
        this.recyclerView.setAdapter(this.adapter);
        super.onViewCreated(view, savedInstanceState);
        // attachView comes last, so anything the presenter pushes during attach lands on a list
        // and adapter that already exist.
        this.presenter.attachView(this, savedInstanceState);
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return this.presenter;
    }

    @Override
    public void setupToolbar(String title, int leftIcon, boolean isRightButtonVisible) {
        this.setToolbarTitle(title);
        this.setToolbarLeftButton(leftIcon, (view) -> {
            this.onBackButtonClick(view);
        });
        // The text button listener is attached only when the button is shown.
        this.setToolbarTextButtonVisible(isRightButtonVisible);
        if (isRightButtonVisible) {
            this.setToolbarTextButtonClickListener((view) -> {
                this.onTextButtonClick(view);
            });
        }

    }

    /**
     * Row adapter owned by the fragment, and each tap reports the bound LocationItem to the
     * presenter.
     */
    private class LocationAdapter extends RecyclerView.Adapter {
        private List items;

        private LocationAdapter() {
            this.items = new ArrayList();
        }

        private void onItemClick(LocationItem item, View v) {
            LocationPickerFragment.this.presenter.onLocationSelected(item);
        }

        @Override
        public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates from the fragment's getContext(), which is the wrapped context from
            // InjectableFragment.
            View view = LayoutInflater.from(LocationPickerFragment.this.getContext()).inflate(R.layout.l_location, parent, false);
            return new LocationPickerFragment.LocationViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return this.items == null ? 0 : this.items.size();
        }

        public void setItems(List items) {
            // Copies the list, so later changes to the caller's list do not alter rows until the
            // next setItems. A null argument is not accepted.
            this.items = new ArrayList(items);
            this.notifyDataSetChanged();
        }

        public void bindItem(LocationViewHolder holder, int position) {
            LocationItem item = (LocationItem) this.items.get(position);
            // A new listener is set on every bind, so a recycled row reports the item now at its
            // position.
            holder.itemView.setOnClickListener((v) -> {
                this.onItemClick(item, v);
            });
            LocationPickerFragment.LocationViewHolder.getTitleView(holder).setText(item.getName());
            // The icon is shown only for items whose isSelected flag is true.
            LocationPickerFragment.LocationViewHolder.getIconView(holder).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindItem((LocationViewHolder) holder, position);
        }
    }

    /**
     * Holds one location row, and the static accessors let the adapter read its private views.
     */
    private static class LocationViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final ImageView iconView;

        public LocationViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.l_location__textView_title);
            this.iconView = (ImageView) view.findViewById(R.id.l_location__imageView_icon);
        }

        static TextView getTitleView(LocationViewHolder holder) {
            return holder.titleView;
        }

        static ImageView getIconView(LocationViewHolder holder) {
            return holder.iconView;
        }
    }
}
