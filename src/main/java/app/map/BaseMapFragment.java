/*
 * Hosts a map screen that passes map events to a presenter and carries out that presenter's
 * camera, marker and locate-button commands. In onViewCreated it finds the map view and locate
 * button, starts the map with the saved state and disables the button. It then hands the map's
 * camera-position stream and ready signal to the presenter returned by getMapPresenter(), which
 * drives the view back through the LocationMapView methods below. The fragment's start, stop and
 * destroy events are forwarded to the map view, and onDestroyView drops both view references.
 */
package app.map;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorriren.preggie.data.model.LocationCoordinates;
import com.dorriren.preggie.ui.base.MenuItemModel;
import com.dorriren.preggie.ui.base.ModalFragment;
import com.dorriren.preggie.ui.base.ScreenMarker2;
import com.dorriren.preggie.widget.map.UniversalMapView;

import java.util.ArrayList;

/**
 * Subclasses supply the presenter; the map view and button are held only while the fragment's view
 * exists.
 */
public abstract class BaseMapFragment extends ModalFragment implements LocationMapView, ScreenMarker2
{
    /**
     * Set in onViewCreated and cleared in onDestroyView; onStart and onStop check it for null,
     * while the presenter-facing methods use it directly.
     */
    @Nullable
    private UniversalMapView mapView;
    @Nullable
    private ImageButton locateButton;
    
    @Override
    public void setFirstMenuItemEnabled(final boolean enabled) {
        // The menu list is edited in place and handed back to the toolbar; an empty menu is left
        // as it is.
        final ArrayList<MenuItemModel> menuItems = this.getMenuItems();
        if (!menuItems.isEmpty()) {
            menuItems.get(0).enabled = enabled;
            this.setToolbarNewMenuItems(menuItems);
        }
    }
    
    /**
     * The presenter either recenters on a position it already knows or starts a full location
     * lookup.
     */
    private void onLocateClicked(final View view) {
        this.getMapPresenter().onLocateRequested();
    }
    
    @NonNull
    protected abstract MapPresenterApi getMapPresenter();
    
    @Override
    public void moveCamera(final double latitude, final double longitude, final int distance) {
        // Width is the full screen width, while the height below leaves out the status bar and
        // toolbar, so the radius fits the part of the screen the map actually uses.
        final int widthPixels = this.getResources().getDisplayMetrics().widthPixels;
        // Visible map height: screen minus status bar and the toolbar dimension
        final int heightPixels = this.getResources().getDisplayMetrics().heightPixels - this.getStatusBarHeight() - this.getResources().getDimensionPixelSize(2131166485);
        // For example, a 1080x2340 screen with a 66 px status bar and a 147 px toolbar passes
        // 1080x2127 along with the centre and distance.
        this.mapView.showRadius(latitude, longitude, distance, widthPixels, heightPixels);
    }
    
    @Override
    public void setLocateButtonEnabled(final boolean enabled) {
        this.locateButton.setEnabled(enabled);
        // A disabled button is drawn at half opacity and an enabled one fully opaque.
        this.locateButton.setAlpha(enabled ? 1.0f : 0.5f);
    }
    
    @Override
    public void showLocationMarker(@Nullable final LocationCoordinates coordinates) {
        this.mapView.showMarker(coordinates);
    }
    
    @Override
    public void centerMapAt(final double latitude, final double longitude) {
        this.mapView.animateTo(latitude, longitude);
    }
    
    @Override
    public void onDestroyView() {
        // The map view is destroyed before its reference is cleared, and the presenter is notified
        // before the superclass tears the view down.
        this.mapView.onDestroyView();
        this.mapView = null;
        this.locateButton = null;
        this.getPresenter().onViewDestroyed();
        super.onDestroyView();
    }
    
    @Override
    public void onStart() {
        // The superclass starts first and the map second; onStop runs in the reverse order.
        super.onStart();
        if (this.mapView != null) {
            this.mapView.onStart();
        }
    }
    
    @Override
    public void onStop() {
        if (this.mapView != null) {
            this.mapView.onStop();
        }
        super.onStop();
    }
    
    @Override
    public void onViewCreated(@NonNull final View view, final Bundle bundle) {
        (this.mapView = view.findViewById(2131362650)).onCreate(bundle);
        this.locateButton = view.findViewById(2131362647);
        // The button starts disabled, and the presenter enables it once the map is ready or a
        // location lookup ends.
        this.setLocateButtonEnabled(false);
        // Both streams are handed over only after the map view exists, because they come from it.
        this.getMapPresenter().setCameraPositionListener(this.mapView.getOnCameraPositionChangedListener());
        this.getMapPresenter().setMapReadyCallback(this.mapView.getMapIsReadyCallback());
        this.locateButton.setOnClickListener(this::onLocateClicked);
    }
}
