/*
 * Declares the calls the location picker fragment makes to its presenter: restoring start
 * arguments, attaching the view, and reporting selections, search text and the country button.
 */
package app.ui.location;

import android.os.Bundle;

import com.dorriren.preggie.domain.models.location.LocationItem;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public interface LocationPickerPresenter extends BaseFragmentPresenter {
    void onLocationSelected(LocationItem item);

    void onChooseCountryClicked();

    void restoreArguments(boolean mustUpdateUserLocation, String countryCode, int countryId, String countryName, int cityId, PickerMode startMode);

    void onSearchInputChanged(String query);

    void attachView(LocationPickerView view, Bundle savedInstanceState);
}
