/*
 * Shows and edits one family entry while a FamilyItemPresenter holds the logic: the fragment finds
 * its views, forwards every tap, date pick and keystroke to the presenter, and the presenter
 * answers through the FamilyItemView methods below. onViewCreated must wire the date pickers and
 * click streams, then hand the parcelled entry (or null for a new one) to presenter.onViewCreated,
 * and only then attach the spinner, gender and name listeners, so the presenter's fillForm call is
 * not echoed back as edits. Picked dates are kept in fields so the next picker opens on them, and
 * every view reference lives only from onViewCreated to onDestroyView.
 */
package app.profile.child;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.profile.Gender;
import com.dorriren.preggie.domain.models.profile.FamilyItemType;
import com.dorriren.preggie.domain.models.profile.ProfileStatusAndFamily;
import com.dorriren.preggie.domain.models.profile.VisibleToWhomType;
import com.dorriren.preggie.domain.models.profile.VisibleWhereType;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.ui.base.ModalFragment;
import com.jakewharton.rxbinding4.view.RxView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * The form of one family entry: a child, a deceased child, a husband, a pet or another member. A
 * new entry picks its kind; an existing one keeps it and can be deleted. The check in the toolbar
 * saves.
 */
public class FamilyItemFragment extends ModalFragment implements FamilyItemView, GeneratedComponentManagerHolder {

    /** Injects the form; the fragment graph implements it. */
    public interface Injector {
        /**
         * onAttach calls this while presenter is still null; every later callback dereferences
         * presenter without a check.
         */
        void inject(FamilyItemFragment fragment);
    }

    /**
     * Bundle key under which newInstanceForItem stores the entry and onViewCreated reads it back;
     * a missing bundle or key means a new entry.
     */
    private static final String ARG_ITEM = "ARG_FAMILY_ITEM";

    public FamilyItemPresenter presenter;

    /**
     * Built with java.util.Set.of, which is immutable and would throw at construction on a
     * repeated code; getRequestCodes hands out this same instance.
     */
    private final Set<String> requestCodes = Set.of("REQUEST_CODE_MENU_BOTTOM", "REQUEST_CODE_AVATAR_CROP");
    private FragmentComponentManager componentManager;
    private MenuItem saveButton;
    private Spinner typeSpinner;
    private Spinner whereSpinner;
    private Spinner whomSpinner;
    private EditText nameInput;
    private RadioGroup genderGroup;
    private TextView birthdayView;
    private TextView deathDateView;
    private View extraFields;
    private ImageView avatar;
    private View deleteButton;
    /**
     * birthDate and deathDate mirror what the two date views show, so a reopened picker starts on
     * the stored day instead of today; deathDateMinimum is the earliest day the death-date picker
     * allows, or null for no limit.
     */
    private Long birthDate;
    private Long deathDate;
    private Long deathDateMinimum;

    public static FamilyItemFragment newInstance() {
        return new FamilyItemFragment();
    }

    /**
     * The entry travels as a Parcelable argument, so it comes back with the fragment's arguments
     * after recreation rather than being held in a field.
     */
    public static FamilyItemFragment newInstanceForItem(ProfileStatusAndFamily.FamilyItem item) {
        FamilyItemFragment fragment = new FamilyItemFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_ITEM, item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public FragmentComponentManager componentManager() {
        // Created lazily on first use and then reused, so onAttach and generatedComponent share
        // one manager per fragment instance.
        if (componentManager == null) componentManager = new FragmentComponentManager(this);
        return componentManager;
    }

    @Override
    public Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection runs only while presenter is null, so a second attach of the same instance
        // keeps the presenter it already has.
        if (presenter == null) ((Injector) generatedComponent()).inject(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_family_item;
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public String getLogCallerName() {
        // Read after the form has closed too (ModalBaseFragment.finish), so not through the fragment.
        return com.dorriren.preggie.util.AppResources.getString(R.string.change_child_caller);
    }

    @Override
    public Set getRequestCodes() {
        return requestCodes;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        typeSpinner = view.findViewById(R.id.family_item_type);
        whereSpinner = view.findViewById(R.id.family_item_where);
        whomSpinner = view.findViewById(R.id.family_item_whom);
        nameInput = view.findViewById(R.id.family_item_name);
        genderGroup = view.findViewById(R.id.family_item_gender);
        birthdayView = view.findViewById(R.id.family_item_birthday);
        deathDateView = view.findViewById(R.id.family_item_death_date);
        extraFields = view.findViewById(R.id.family_item_extra_fields);
        avatar = view.findViewById(R.id.family_item_avatar);
        deleteButton = view.findViewById(R.id.family_item_delete);
        initDefaultToolbar(view);
        setToolbarTitle(R.string.family_myFamily);
        addToolbarBackButton();
        // The check button passes only the current name, and per the presenter contract
        // onNameChanged is the save; the other fields reach the presenter through their own
        // listeners as they change.
        saveButton = createAndAddToolbarMenuButton(R.drawable.ic_check_24dp, item -> {
            presenter.onNameChanged(nameInput.getText().toString());
            return true;
        });
        // Each clickable area goes to the presenter as an RxView click stream, and the presenter
        // subscribes, so the taps are handled there; the delete button's clicks are the ones given
        // to observeSaveClicks.
        presenter.attachAvatarBackground(RxView.clicks(avatar));
        presenter.attachAvatarBorder(RxView.clicks(view.findViewById(R.id.family_item_avatar_empty)));
        presenter.observeAvatarClicks(RxView.clicks(view.findViewById(R.id.family_item_avatar_menu)));
        presenter.observeSaveClicks(RxView.clicks(deleteButton));
        // Both date views share the pickDate helper, and only the death date gets a lower bound.
        // The view is updated before the presenter hears of the new day, so anything the presenter
        // sends back overwrites it.
        birthdayView.setOnClickListener(v -> pickDate(birthDate, null, picked -> {
            showBirthDate(picked);
            presenter.onBirthDateChanged(picked);
        }));
        deathDateView.setOnClickListener(v -> pickDate(deathDate, deathDateMinimum, picked -> {
            setDeathDate(picked);
            presenter.onDeathDateChanged(picked);
        }));
        Bundle args = getArguments();
        // A null item means a new entry; the final false means the form is not limited to adding a
        // child.
        ProfileStatusAndFamily.FamilyItem item = args == null ? null : args.getParcelable(ARG_ITEM);
        presenter.onViewCreated(this, savedInstanceState, item, false);
        // Listeners come after the form is filled, so filling it is no edit.
        typeSpinner.setOnItemSelectedListener(onSelected(presenter::onTypeSelected));
        whereSpinner.setOnItemSelectedListener(onSelected(presenter::onWhereSelected));
        whomSpinner.setOnItemSelectedListener(onSelected(presenter::onWhomSelected));
        // Any checked id other than the boy button counts as female, including -1 when the group
        // is cleared.
        genderGroup.setOnCheckedChangeListener((group, checked) ->
                presenter.onGenderSelected(checked == R.id.family_item_boy ? Gender.MALE : Gender.FEMALE));
        // Only afterTextChanged reports, once per change, passing the live Editable rather than a
        // copied string.
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                presenter.onNameEdited(s);
            }
        });
        // The base class runs last, after every view and listener above is in place.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // The view references end with the view; after this only setMenuItemEnabled tolerates a
        // call, since it alone checks for null.
        saveButton = null;
        typeSpinner = null;
        whereSpinner = null;
        whomSpinner = null;
        nameInput = null;
        genderGroup = null;
        birthdayView = null;
        deathDateView = null;
        extraFields = null;
        avatar = null;
        deleteButton = null;
        super.onDestroyView();
    }

    /** Reports a user's choice; the first call, which a spinner makes when it lays out, is no choice. */
    private static AdapterView.OnItemSelectedListener onSelected(java.util.function.IntConsumer onChoice) {
        return new AdapterView.OnItemSelectedListener() {
            private boolean laidOut;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The flag belongs to each listener object, so every spinner skips its own first
                // callback. Example: fillForm selects position 3 on the type spinner before this
                // listener is attached; the layout pass then reports 3, which sets laidOut and is
                // dropped, and a later tap on position 1 reaches onChoice.
                if (laidOut) onChoice.accept(position);
                laidOut = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
    }

    private void pickDate(Long current, Long minimum, java.util.function.Consumer<Long> onPicked) {
        Calendar calendar = Calendar.getInstance();
        // A null current value opens the picker on today's date.
        if (current != null) calendar.setTimeInMillis(current);
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), (picker, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            // clear() wipes the hour, minute, second and millisecond of now, so the result is
            // local midnight of the chosen day; the month arrives zero-based from the picker, so a
            // day in March comes in as month 2.
            picked.clear();
            picked.set(year, month, day);
            onPicked.accept(picked.getTimeInMillis());
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The minimum is read once when the dialog is built, so a later setDeathDateMinimum
        // affects only the next picker.
        if (minimum != null) dialog.getDatePicker().setMinDate(minimum);
        dialog.show();
    }

    private String dateText(Long millis, int emptyText) {
        // Null shows the given placeholder string instead of a date; otherwise the day is
        // formatted in the device locale's long style.
        return millis == null ? getString(emptyText) : DateFormat.getDateInstance(DateFormat.LONG).format(new Date(millis));
    }

    private void showBirthDate(Long millis) {
        // Stored before it is shown, so the field and the text agree; both fillForm and the picker
        // come through here.
        birthDate = millis;
        birthdayView.setText(dateText(millis, R.string.profile_edit_birthday));
    }

    private void setItems(Spinner spinner, ArrayList items) {
        // ArrayAdapter shows each item's toString, and list positions are the positions the
        // selection callbacks later report.
        spinner.setAdapter(new ArrayAdapter<Object>(requireContext(), android.R.layout.simple_spinner_item, items));
    }

    @Override
    public void setTypeItems(ArrayList types) {
        setItems(typeSpinner, types);
    }

    @Override
    public void setWhereItems(ArrayList items) {
        setItems(whereSpinner, items);
    }

    @Override
    public void setWhomItems(ArrayList items) {
        setItems(whomSpinner, items);
    }

    @Override
    public void disableTypeSelection() {
        typeSpinner.setEnabled(false);
    }

    @Override
    public void fillForm(FamilyItemType type, String name, Gender gender, Long birthDate, Long deathDate,
                         VisibleToWhomType visibleToWhom, VisibleWhereType visibleWhere) {
        // Spinner rows are chosen straight from the values: the type list must be in getType order
        // and the two visibility lists in enum ordinal order, or the wrong row is selected.
        typeSpinner.setSelection(type.getType());
        nameInput.setText(name);
        genderGroup.check(gender == Gender.MALE ? R.id.family_item_boy : R.id.family_item_girl);
        showBirthDate(birthDate);
        setDeathDate(deathDate);
        whereSpinner.setSelection(visibleToWhom.ordinal());
        whomSpinner.setSelection(visibleWhere.ordinal());
        // Visibility by type: gender for a child or deceased child, birth date for those and a
        // husband, the death-date block only for a deceased child; a pet or other member shows
        // none of the three.
        boolean child = type == FamilyItemType.CHILD || type == FamilyItemType.DEAD_CHILD;
        setGenderSwitchVisible(child);
        setBirthDateVisible(child || type == FamilyItemType.HUSBAND);
        setExtraFieldsVisible(type == FamilyItemType.DEAD_CHILD);
    }

    @Override
    public void setGenderSwitchVisible(boolean visible) {
        genderGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setBirthDateVisible(boolean visible) {
        birthdayView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setExtraFieldsVisible(boolean visible) {
        extraFields.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setDeathDate(Long millis) {
        deathDate = millis;
        deathDateView.setText(dateText(millis, R.string.family_item_death_date));
    }

    @Override
    public void setDeathDateMinimum(Long birthDate) {
        // Only stored; it takes effect the next time the death-date picker opens.
        deathDateMinimum = birthDate;
    }

    @Override
    public void setAvatarForType(FamilyItemType type, Gender gender) {
        // Sets only the accessibility text, the type followed by a space and the gender when one
        // is given; the image itself is not changed here.
        avatar.setContentDescription(type + (gender == null ? "" : " " + gender));
    }

    @Override
    public void setAvatarTinted(boolean tinted) {
        // Half opacity when tinted, full otherwise.
        avatar.setAlpha(tinted ? 0.5f : 1f);
    }

    @Override
    public void showAvatar(String url) {
        avatar.setVisibility(View.VISIBLE);
        // Glide.with(this) ties the request to this fragment's lifecycle.
        Glide.with(this).load(url).into(avatar);
    }

    @Override
    public void showNoAvatar() {
        // Clearing first cancels a load still in flight, which could otherwise fill the view after
        // it is hidden; showAvatarPlaceholder clears the same way but leaves the view shown.
        Glide.with(this).clear(avatar);
        avatar.setVisibility(View.GONE);
    }

    @Override
    public void showAvatarPlaceholder() {
        Glide.with(this).clear(avatar);
        avatar.setVisibility(View.VISIBLE);
    }

    @Override
    public void setMenuItemEnabled(boolean enabled) {
        // The null check covers calls before onViewCreated creates the button or after
        // onDestroyView drops it.
        if (saveButton != null) saveButton.setEnabled(enabled);
    }

    @Override
    public void setSaveButtonVisible(boolean visible) {
        // Shows or hides the delete button, the view whose clicks go to observeSaveClicks.
        deleteButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showDiscardDialog() {
        // The keyboard is hidden first so it does not cover the dialog; the negative button only
        // dismisses, leaving the form as it is.
        hideKeyboard();
        new AlertDialog.Builder(requireContext())
                .setMessage(R.string.change_email_confirm_discard_message)
                .setPositiveButton(R.string.post_discard_positive, this::onDiscardConfirmed)
                .setNegativeButton(R.string.post_discard_negative, null)
                .show();
    }

    private void onDiscardConfirmed(DialogInterface dialog, int which) {
        // Closes the form through the base class with false and no result.
        finish(false, null);
    }
}
