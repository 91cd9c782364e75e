/*
 * Displays the user's profile form and leaves all decisions to a ProfilePresenter. onViewCreated
 * finds the views, installs the toolbar save button and the name filters, hands the avatar and
 * location click streams to the presenter, and then calls onViewAttached; the presenter answers
 * through setFormData and the other ProfileEditView methods. The text watchers are attached only
 * inside setFormData, after the stored values are in place, so loading the form does not count as
 * editing. The chosen birthday is kept in a field so the picker reopens on it.
 */
package app.profile.edit;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.dorriren.preggie.R;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.widget.TextInputField;
import com.jakewharton.rxbinding4.view.RxView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;

/**
 * The user's own profile form: avatar, name, login, about, birthday and location. The check in
 * the toolbar saves; leaving with unsaved edits asks first.
 */
public class ProfileEditFragment extends InjectableBaseFragment implements ProfileEditView {

    public ProfilePresenter presenter;

    /**
     * One code more than the family form: the location picker's.
     */
    private final Set requestCodes = ImmutableSets.of("REQUEST_CODE_MENU_BOTTOM", "REQUEST_CODE_AVATAR_CROP",
            "REQUEST_CODE_CHOOSE_LOCATION");

    private ImageView avatar;
    private TextInputField nameInput;
    private TextInputField loginInput;
    private TextInputField aboutInput;
    private TextView birthdayView;
    private TextView locationView;
    /**
     * Mirrors the birthday shown, so pickBirthday opens on it; null until setFormData or the
     * picker sets it.
     */
    private Long birthDateMillis;
    private MenuItem saveButton;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_profile_edit;
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(R.string.family_myFamily);
    }

    @Override
    public Set getRequestCodes() {
        return requestCodes;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        avatar = view.findViewById(R.id.profile_edit_avatar);
        nameInput = view.findViewById(R.id.profile_edit_name);
        loginInput = view.findViewById(R.id.profile_edit_login);
        aboutInput = view.findViewById(R.id.profile_edit_about);
        birthdayView = view.findViewById(R.id.profile_edit_birthday);
        locationView = view.findViewById(R.id.profile_edit_location);
        initDefaultToolbar(view);
        setToolbarTitle(R.string.profile_edit_title);
        addToolbarBackButton();
        saveButton = createAndAddToolbarMenuButton(R.drawable.ic_check_24dp, item -> {
            presenter.onSaveClicked();
            return true;
        });
        nameInput.setHint(R.string.profile_edit_name);
        loginInput.setHint(R.string.profile_edit_login);
        aboutInput.setHint(R.string.profile_edit_about);
        // Filters come from the presenter and are installed before onViewAttached, ahead of any
        // text the presenter pushes in.
        nameInput.setFilters(presenter.getNameFilters());
        // The map to Object only widens the click streams to Observable<Object> as the presenter
        // methods take; the location view's clicks go to bindSaveClicks, which the contract
        // describes as opening the location picker.
        presenter.bindAvatarClicks(RxView.clicks(avatar).map(unit -> (Object) unit));
        presenter.bindGalleryClicks(RxView.clicks(view.findViewById(R.id.profile_edit_avatar_empty)).map(unit -> (Object) unit));
        presenter.bindCameraClicks(RxView.clicks(view.findViewById(R.id.profile_edit_avatar_menu)).map(unit -> (Object) unit));
        presenter.bindSaveClicks(RxView.clicks(locationView));
        birthdayView.setOnClickListener(v -> pickBirthday());
        // Called after every binding above, so the presenter can call back into a fully wired
        // view.
        presenter.onViewAttached(this, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        avatar = null;
        nameInput = null;
        loginInput = null;
        aboutInput = null;
        birthdayView = null;
        locationView = null;
        saveButton = null;
        super.onDestroyView();
    }

    private void pickBirthday() {
        Calendar calendar = Calendar.getInstance();
        if (birthDateMillis != null) calendar.setTimeInMillis(birthDateMillis);
        // Same day arithmetic as the family form: clearing the calendar leaves local midnight of
        // the chosen day, and the text is updated before the presenter hears of it.
        new DatePickerDialog(requireContext(), (picker, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            picked.clear();
            picked.set(year, month, day);
            showBirthday(picked.getTimeInMillis());
            presenter.onBirthDateChanged(picked.getTimeInMillis());
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void showBirthday(Long millis) {
        birthDateMillis = millis;
        // Null shows the birthday hint text instead of a date.
        birthdayView.setText(millis == null ? getString(R.string.profile_edit_birthday)
                : DateFormat.getDateInstance(DateFormat.LONG).format(new Date(millis)));
    }

    /** Each field reports its text to the presenter as it is typed. */
    private static TextWatcher watcher(java.util.function.Consumer<String> onChanged) {
        // Converts the Editable to a String once per change, in afterTextChanged.
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onChanged.accept(s.toString());
            }
        };
    }

    @Override
    public void setFormData(String name, String login, Long birthDate, String about) {
        nameInput.setText(name);
        loginInput.setText(login);
        aboutInput.setText(about);
        showBirthday(birthDate);
        // Set after the text, so filling the form is no edit.
        nameInput.setTextWatcher(watcher(presenter::onNameChanged));
        loginInput.setTextWatcher(watcher(presenter::onSurnameChanged));
        aboutInput.setTextWatcher(watcher(presenter::onPhoneChanged));
    }

    @Override
    public void setErrorText(String location) {
        locationView.setText(location);
    }

    @Override
    public void setAvatarUrl(String url) {
        avatar.setVisibility(View.VISIBLE);
        Glide.with(this).load(url).into(avatar);
    }

    @Override
    public void handlePermissionResult(int[] size) {
        // Clears any pending Glide load before hiding the avatar, so a late load cannot show it
        // again.
        Glide.with(this).clear(avatar);
        avatar.setVisibility(View.GONE);
    }

    @Override
    public void showAvatarPlaceholder() {
        Glide.with(this).clear(avatar);
        avatar.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSaveEnabled(boolean enabled) {
        // Null-checked because the presenter may call before the toolbar button exists or after
        // onDestroyView.
        if (saveButton != null) saveButton.setEnabled(enabled);
    }

    @Override
    public void showErrorDialog(String message) {
        new AlertDialog.Builder(requireContext()).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void showDiscardDialog() {
        // The keyboard is hidden so the dialog is not covered; confirming closes the screen with
        // false and no result, cancelling just dismisses.
        hideKeyboard();
        new AlertDialog.Builder(requireContext())
                .setMessage(R.string.change_email_confirm_discard_message)
                .setPositiveButton(R.string.post_discard_positive, this::onDiscardConfirmed)
                .setNegativeButton(R.string.post_discard_negative, null)
                .show();
    }

    private void onDiscardConfirmed(DialogInterface dialog, int which) {
        finish(false, null);
    }

    @Override
    public void resetPhoneField() {
        // Focuses the inner EditText of the about field rather than the TextInputField wrapper.
        aboutInput.getEditText().requestFocus();
    }
}
