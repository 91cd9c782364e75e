/*
 * Shows a settings screen and passes user actions to an injected AlsaVioPresenter, which drives
 * the screen back through the AlsaVioView methods. onViewCreated binds views, wires listeners and
 * the map, then attaches the view to the presenter. onDestroyView drops every view reference, so
 * later callbacks must cope with nulls. Switch toggles reach the presenter through
 * onCheckedChanged, and edit taps only notify it; the two range dialogs open when the presenter
 * calls showWeeksRangeDialog or showHoursRangeDialog, and they report a chosen range or a
 * dismissal back. The hours dialog picks indices into a generated value list, while the weeks
 * dialog picks week numbers directly.
 */
package app.feed.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.helpers.TimeFormatter;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.dorriren.preggie.R;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.util.DimensionUtils;
import com.dorriren.preggie.widget.map.UniversalMapView;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;

public class AlsaVioFragment
        extends BaseHiltFragment
        implements AlsaVioView, CompoundButton.OnCheckedChangeListener
{
    private static final String REQUEST_CODE_FEED_AREA = "REQUEST_CODE_FEED_AREA";
    public static final String REQUEST_CODE_CHANGE_LANGUAGE = "REQUEST_CODE_CHANGE_LANGUAGE";
    
    /**
     * Set by field injection or directly by PresenterBinder.injectPresenter. It must be non-null
     * before onViewCreated, which calls attachMap and attachView on it.
     */
    @Inject
    public AlsaVioPresenter presenter;

    private UniversalMapView mapView;
    private ViewGroup mapContainer;
    private ViewGroup contentView;
    private ProgressBar progressBar;
    private TextView weeksText;
    private Button actionButton;
    private SwitchMaterial reminderSwitch;
    private SwitchMaterial weeksRangeSwitch;
    private SwitchMaterial hoursRangeSwitch;
    private SwitchMaterial notificationSwitch;
    private SwitchMaterial statusSwitch;
    private TextView weeksRangeText;
    private TextView hoursRangeText;
    private TextView weeksRangeEdit;
    private TextView hoursRangeEdit;
    private TextView languagesText;
    private TextView feedAreaText;


    /**
     * Kept so the dialog callbacks can dismiss them and onDestroyView can hide one that is
     * showing. Null before either dialog is shown and after the view is destroyed.
     */
    private AlertDialog weeksDialog;
    private AlertDialog hoursDialog;
    /**
     * Both request-code keys, handed to the base fragment through getRequestCodes.
     */
    private final Set requestCodes = SetUtils.newSet(REQUEST_CODE_CHANGE_LANGUAGE, REQUEST_CODE_FEED_AREA);


    @Override
    public int getLayoutResId()
    {
        return R.layout.feed_settings_fragment;
    }

    @Override
    public String getLogCallerName()
    {
        return getResources().getString(R.string.log_caller_feed_settings);
    }

    @Override
    public BaseFragmentPresenter getPresenter()
    {
        return presenter;
    }

    @Override
    public Set getRequestCodes()
    {
        return requestCodes;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Views
        contentView = view.findViewById(R.id.contentLayout);
        progressBar = view.findViewById(R.id.progressBar);
        weeksText = view.findViewById(R.id.weeksText);
        actionButton = view.findViewById(R.id.actionButton);
        mapContainer = view.findViewById(R.id.mapContainer);
        mapView = view.findViewById(R.id.mapView);
        // The map view's lifecycle starts here, before attachMap gives the presenter the map's
        // readiness callback.
        mapView.onCreate(savedInstanceState);
        presenter.attachMap(mapView.getMapIsReadyCallback());
        reminderSwitch = view.findViewById(R.id.reminderSwitch);
        weeksRangeSwitch = view.findViewById(R.id.weeksRangeSwitch);
        hoursRangeSwitch = view.findViewById(R.id.hoursRangeSwitch);
        notificationSwitch = view.findViewById(R.id.notificationSwitch);
        statusSwitch = view.findViewById(R.id.statusSwitch);
        weeksRangeText = view.findViewById(R.id.weeksRangeText);
        hoursRangeText = view.findViewById(R.id.hoursRangeText);
        weeksRangeEdit = view.findViewById(R.id.weeksRangeEdit);
        hoursRangeEdit = view.findViewById(R.id.hoursRangeEdit);
        languagesText = view.findViewById(R.id.languagesText);
        feedAreaText = view.findViewById(R.id.feedAreaText);

        // Listeners
        actionButton.setOnClickListener(this::onActionButtonClicked);
        // All five switches share this fragment as their listener; onCheckedChanged routes each
        // one by view id.
        reminderSwitch.setOnCheckedChangeListener(this);
        weeksRangeSwitch.setOnCheckedChangeListener(this);
        hoursRangeSwitch.setOnCheckedChangeListener(this);
        notificationSwitch.setOnCheckedChangeListener(this);
        statusSwitch.setOnCheckedChangeListener(this);
        weeksRangeEdit.setOnClickListener(this::onWeeksEditClicked);
        hoursRangeEdit.setOnClickListener(this::onHoursEditClicked);
        feedAreaText.setOnClickListener(this::onFeedAreaClicked);

        // Toolbar
        initDefaultToolbar(view);
        addToolbarBackButton();
        setToolbarTitle(R.string.title_feed_settings);
        addToolbarScrollingBehavior(R.id.contentLayout);

        // attachView runs last, so the presenter's first set and show calls find every view bound
        // and every listener in place.
        super.onViewCreated(view, savedInstanceState);
        presenter.attachView(this, savedInstanceState);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Guarded because onDestroyView sets mapView to null.
        if(mapView != null)
            mapView.onStart();
    }

    @Override
    public void onStop()
    {
        if(mapView != null)
            mapView.onStop();

        super.onStop();
    }

    @Override
    public void onDestroyView()
    {
        // Open range dialogs are hidden before the views they report to are released.
        if(weeksDialog != null && weeksDialog.isShowing())
            weeksDialog.hide();
        
        if(hoursDialog != null && hoursDialog.isShowing())
            hoursDialog.hide();

        // Every view reference is dropped here; the dialog confirm handlers check for this by
        // testing their switch for null.
        mapView.onDestroyView();
        mapView = null;
        mapContainer = null;
        contentView = null;
        progressBar = null;
        weeksText = null;
        actionButton = null;
        reminderSwitch = null;
        weeksRangeSwitch = null;
        hoursRangeSwitch = null;
        notificationSwitch = null;
        statusSwitch = null;
        weeksRangeText = null;
        hoursRangeText = null;
        weeksRangeEdit = null;
        hoursRangeEdit = null;
        weeksDialog = null;
        hoursDialog = null;
        languagesText = null;
        feedAreaText = null;

        super.onDestroyView();
    }


    @Override
    public void setReminderChecked(boolean checked)
    {
        // When the state actually changes, setChecked also fires onCheckedChanged, which reports
        // the toggle back to the presenter.
        reminderSwitch.setChecked(checked);
    }

    @Override
    public void setNotificationChecked(boolean checked)
    {
        notificationSwitch.setChecked(checked);
    }

    @Override
    public void setStatusChecked(boolean checked)
    {
        statusSwitch.setChecked(checked);
    }

    @Override
    public void setHoursRange(boolean enabled, Integer start, Integer end)
    {
        hoursRangeSwitch.setChecked(enabled);
        // When disabled, the edit control and summary are GONE. When enabled, null bounds fall
        // back to 0 and 144, the ends of the hours dialog's value list, and both bounds are
        // formatted by TimeFormatter.formatYearsMonths.
        hoursRangeEdit.setVisibility(enabled ? View.VISIBLE : View.GONE);
        hoursRangeText.setVisibility(enabled ? View.VISIBLE : View.GONE);

        if(enabled)
        {
            int s = start == null ? 0 : start;
            int e = end == null ? 144 : end;
            hoursRangeText.setText(getString(R.string.input_range_format, TimeFormatter.formatYearsMonths(requireContext(), s, false), TimeFormatter.formatYearsMonths(requireContext(), e, false)));
        }
    }

    @Override
    public void setWeeksRange(boolean enabled, Integer start, Integer end)
    {
        weeksRangeSwitch.setChecked(enabled);
        weeksRangeEdit.setVisibility(enabled ? View.VISIBLE : View.GONE);
        weeksRangeText.setVisibility(enabled ? View.VISIBLE : View.GONE);

        if(enabled)
        {
            // Null bounds fall back to 1 and 42, the same limits the weeks dialog pickers use.
            int s = start == null ? 1 : start;
            int e = end == null ? 42 : end;
            weeksRangeText.setText(getString(R.string.range_format, s, e));
        }
    }

    @Override
    public void setWeeksRangeEnabled(boolean enabled)
    {
        weeksRangeSwitch.setEnabled(!enabled);
        weeksRangeEdit.setEnabled(!enabled);
    }

    @Override
    public void setHoursRangeEnabled(boolean enabled)
    {
        hoursRangeSwitch.setEnabled(!enabled);
        hoursRangeEdit.setEnabled(!enabled);
    }

    @Override
    public void setReminderEnabled(boolean enabled)
    {
        reminderSwitch.setEnabled(!enabled);
    }

    @Override
    public void setNotificationEnabled(boolean enabled)
    {
        notificationSwitch.setEnabled(!enabled);
    }

    @Override
    public void setStatusEnabled(boolean enabled)
    {
        statusSwitch.setEnabled(!enabled);
    }

    @Override
    public void showWeeks(int weeks)
    {
        // getQuantityString uses weeks both to choose the plural form and as the format argument;
        // the result is then wrapped in the header format.
        weeksText.setText(getResources().getString(R.string.feed_range_header_format, getResources().getQuantityString(R.plurals.weeks, weeks, weeks)));
    }

    @Override
    public void showLanguages(List languages)
    {
        // A null list leaves the previous text. Each entry is cast to String, so a non-String
        // entry throws ClassCastException, and is used as a Locale language code. The display
        // names, in the device's default locale, are joined with ", ". For example, ["en", "fr"]
        // gives "English, French" when the default locale is English.
        if(languages == null)
            return;

        StringBuilder builder = new StringBuilder();

        for(int i = 0; i < languages.size(); i++)
        {
            if(i != 0)
                builder.append(", ");

            Locale loc = new Locale((String) languages.get(i));
            builder.append(loc.getDisplayLanguage());
        }

        languagesText.setText(builder.toString());
    }

    @Override
    public void showWeeksRangeDialog(boolean enabled)
    {
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext(), R.style.ThemeOverlay_App_MaterialAlertDialog);
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.fragment_feed_settings_pregnancy_dialog, null);

        final NumberPicker minPicker = layout.findViewById(R.id.minPicker);
        minPicker.setMinValue(1);
        minPicker.setMaxValue(42);
        // Starting values come from the presenter's current AlsaVio. A null bound defaults to the
        // full 1–42 span.
        minPicker.setValue((presenter.getAlsaVio().pregnancyMin == null) ? 1 : presenter.getAlsaVio().pregnancyMin);

        final NumberPicker maxPicker = layout.findViewById(R.id.maxPicker);
        // The max picker's floor starts at the current minimum, and updateWeeksMinValue keeps it
        // in step as the min picker moves.
        maxPicker.setMinValue((presenter.getAlsaVio().pregnancyMin != null) ? presenter.getAlsaVio().pregnancyMin : 1);
        maxPicker.setMaxValue(42);
        maxPicker.setValue((presenter.getAlsaVio().pregnancyMax != null) ? presenter.getAlsaVio().pregnancyMax : 42);

        minPicker.setOnValueChangedListener((picker, oldVal, newVal) -> updateWeeksMinValue(maxPicker, picker, oldVal, newVal));

        builder.setView(layout);
        // enabled is captured when the dialog opens and handed back to the presenter on both
        // cancel paths.
        layout.findViewById(R.id.buttonCancel).setOnClickListener(v -> onWeeksDialogCancelClicked(enabled, v));
        layout.findViewById(R.id.buttonConfirm).setOnClickListener(v -> onWeeksDialogConfirmClicked(minPicker, maxPicker, v));
        builder.setOnCancelListener(dialog -> onWeeksDialogCanceled(enabled, dialog));

        weeksDialog = builder.show();
        // Taps outside no longer close the dialog, but Back still reaches the OnCancelListener.
        weeksDialog.setCanceledOnTouchOutside(false);
        // Applied after show(): the width is fixed at 320dp and the height wraps the content.
        weeksDialog.getWindow().setLayout(DimensionUtils.dpToPx(320, requireContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void showHoursRangeDialog(boolean enabled, int start, int end)
    {
        // possibleValues holds the raw values and values holds their labels at the same index.
        // Both pickers work in indices into these lists.
        List<Integer> possibleValues = new ArrayList<>();
        final List<String> values = new ArrayList<>();
        int startIndex = 0;
        int endIndex = 0;

        // Monthly steps up to the limit, whole years after it
        for(int i = 0; i <= 144; i++)
        {
            // Past MONTHLY_RANGE_LIMIT, any value not divisible by 12 is advanced by 11. So after
            // a whole-year value, the next entry is the next whole year; for example, 36 is
            // followed by 37, which becomes 48. The last entry is 144.
            if(i > TimeFormatter.MONTHLY_RANGE_LIMIT)
            {
                if(i % 12 > 0)
                    i += 12 - 1;
            }

            // Indices are recorded before the add, so each one equals the new entry's position. A
            // start or end that is not in the list leaves its index at 0.
            if(start == i)
                startIndex = possibleValues.size();

            if(end == i)
                endIndex = possibleValues.size();

            possibleValues.add(i);
            values.add(TimeFormatter.formatYearsMonths(requireContext(), i, true));
        }

        // An end that was not found, or an end equal to the first entry, falls to the last entry.
        if(endIndex == 0)
            endIndex = possibleValues.size() - 1;

        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext(), R.style.ThemeOverlay_App_MaterialAlertDialog);
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.fragment_feed_settings_hours_dialog, null);

        final NumberPicker minPicker = layout.findViewById(R.id.startPicker);
        minPicker.setMinValue(0);
        minPicker.setMaxValue(possibleValues.size() - 1);
        minPicker.setDisplayedValues(values.toArray(new String[values.size()]));
        minPicker.setValue(startIndex);

        final NumberPicker maxPicker = layout.findViewById(R.id.endPicker);
        // The end picker lists only the entries from startIndex on, so its value is an offset from
        // the start. For example, startIndex 3 and endIndex 7 give offset 4.
        List<String> subRange = values.subList(startIndex, possibleValues.size());
        maxPicker.setMinValue(0);
        maxPicker.setMaxValue(subRange.size() - 1);
        maxPicker.setDisplayedValues(subRange.toArray(new String[subRange.size()]));
        maxPicker.setValue(endIndex - startIndex);

        minPicker.setOnValueChangedListener((picker, oldVal, newVal) -> updateHoursPickerRange(values, possibleValues, maxPicker, picker, oldVal, newVal));

        builder.setView(layout);
        layout.findViewById(R.id.buttonCancel).setOnClickListener(v -> onHoursDialogCancelClicked(enabled, v));
        layout.findViewById(R.id.buttonConfirm).setOnClickListener(v -> onHoursDialogConfirmClicked(minPicker, maxPicker, possibleValues, v));
        builder.setOnCancelListener(dialog -> onHoursDialogCanceled(enabled, dialog));

        hoursDialog = builder.show();
        hoursDialog.setCanceledOnTouchOutside(false);
        hoursDialog.getWindow().setLayout(DimensionUtils.dpToPx(320, requireContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void showMap(double latitude, double longitude, int radius)
    {
        int width = mapContainer.getWidth();
        // The map size follows the container's current width and a 150dp height. The width is 0 if
        // the container has not been laid out yet.
        mapView.showRadius(latitude, longitude, radius, width, DimensionUtils.dpToPx(150, requireContext()));
    }

    @Override
    public void clearMap()
    {
        mapView.disableGestures();
    }

    @Override
    public void showLoading(boolean loading)
    {
        // The content turns INVISIBLE rather than GONE, so it keeps its layout space while the
        // progress bar shows.
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        contentView.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
    }


    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked)
    {
        // Range switches send null bounds and leave the range to the presenter. Ids other than the
        // five switches are ignored.
        switch(button.getId())
        {
            case R.id.reminderSwitch:
                presenter.onReminderToggled(checked);
                break;
            case R.id.weeksRangeSwitch:
                presenter.onWeeksRangeChanged(checked, null, null);
                break;
            case R.id.hoursRangeSwitch:
                presenter.onHoursRangeChanged(checked, null, null);
                break;
            case R.id.notificationSwitch:
                presenter.onNotificationToggled(checked);
                break;
            case R.id.statusSwitch:
                presenter.onStatusToggled(checked);
                break;
        }
    }


    /**
     * These click handlers only forward to the presenter; the clicked view is not used.
     */
    private void onActionButtonClicked(View view)
    {
        presenter.onActionClicked();
    }

    private void onHoursEditClicked(View view)
    {
        presenter.onHoursEditClicked();
    }

    private void onWeeksEditClicked(View view)
    {
        presenter.onWeeksEditClicked();
    }

    private void onFeedAreaClicked(View view)
    {
        presenter.onFeedAreaClicked();
    }

    /**
     * This is the Back-press path. The flag captured when the dialog opened goes to the presenter
     * before the dialog is dismissed.
     */
    private void onWeeksDialogCanceled(boolean enabled, DialogInterface dialog)
    {
        presenter.onWeeksRangeDialogDismissed(enabled);
        
        if(weeksDialog != null)
            weeksDialog.dismiss();
    }

    /**
     * Does the same as the cancel-listener path, for the dialog's own Cancel button.
     */
    private void onWeeksDialogCancelClicked(boolean enabled, View view)
    {
        presenter.onWeeksRangeDialogDismissed(enabled);
        
        if(weeksDialog != null)
            weeksDialog.dismiss();
    }

    private void onWeeksDialogConfirmClicked(NumberPicker minPicker, NumberPicker maxPicker, View view)
    {
        // Returns early once onDestroyView has released the views.
        if(weeksRangeSwitch == null)
            return;

        // The switch's current state is sent together with the picked values, which are week
        // numbers and need no index mapping.
        presenter.onWeeksRangeChanged(weeksRangeSwitch.isChecked(), minPicker.getValue(), maxPicker.getValue());

        if(weeksDialog != null)
            weeksDialog.dismiss();
    }

    /**
     * Raises the max picker's lower bound to the min picker's new value, so a maximum below the
     * minimum cannot be chosen.
     */
    private static void updateWeeksMinValue(NumberPicker maxPicker, NumberPicker picker, int oldVal, int newVal)
    {
        maxPicker.setMinValue(newVal);
    }

    /**
     * Hours counterpart of the weeks cancel paths: the captured flag is reported, then the dialog
     * is dismissed.
     */
    private void onHoursDialogCanceled(boolean enabled, DialogInterface dialog)
    {
        presenter.onHoursRangeDialogDismissed(enabled);
        
        if(hoursDialog != null)
            hoursDialog.dismiss();
    }

    private void onHoursDialogCancelClicked(boolean enabled, View view)
    {
        presenter.onHoursRangeDialogDismissed(enabled);
        
        if(hoursDialog != null)
            hoursDialog.dismiss();
    }

    private void onHoursDialogConfirmClicked(NumberPicker minPicker, NumberPicker maxPicker, List<Integer> possibleValues, View view)
    {
        if(hoursRangeSwitch == null)
            return;
        
        // The end picker holds an offset from the start index, so adding the two gives the
        // absolute index into possibleValues. For example, start index 2 plus offset 3 sends
        // possibleValues.get(5) as the end.
        int minValue = minPicker.getValue();
        int maxValue = minValue + maxPicker.getValue();
        
        presenter.onHoursRangeChanged(hoursRangeSwitch.isChecked(), possibleValues.get(minValue), possibleValues.get(maxValue));
        
        if(hoursDialog != null)
            hoursDialog.dismiss();
    }

    private static void updateHoursPickerRange(List<String> values, List<Integer> possibleValues, NumberPicker maxPicker, NumberPicker picker, int oldVal, int newVal)
    {
        // Rebuilds the end picker's list to begin at the new start index and keeps the same
        // absolute end selected. The old absolute index is oldVal + offset, so the new offset is
        // that sum minus newVal, clamped to the list. For example, oldVal 2, offset 5 and newVal 4
        // give 3, while newVal 9 gives -2, which is clamped to 0.
        List<String> subRange = values.subList(newVal, possibleValues.size());
        int selectedValue = maxPicker.getValue();

        // The range is shrunk to 0 first so the picker never spans more positions than the new,
        // possibly shorter, label array while the labels are swapped.
        maxPicker.setMaxValue(0);
        maxPicker.setDisplayedValues(subRange.toArray(new String[subRange.size()]));
        maxPicker.setMaxValue(subRange.size() - 1);
        maxPicker.setValue(Math.min(Math.max(0, selectedValue + oldVal - newVal), subRange.size() - 1));
    }
}
