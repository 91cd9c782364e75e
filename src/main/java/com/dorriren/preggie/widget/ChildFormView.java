/*
 * Builds one child entry of a form: a name field, a birth-date field, a two-way sex switch, an
 * error marker and a close button. All of these views are found by child position rather than by
 * id. User actions go out through a single ChildFormListener (sex change, close, keyboard hiding),
 * and the host pushes state in through the setters. Every callback is skipped while no listener is
 * set, so setChildListener should be called before the user interacts. setDatePicker hands the
 * date field the FragmentManager and the result listener it uses.
 */
package com.dorriren.preggie.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.registration.ChildSex;

public class ChildFormView extends FrameLayout {
    private ChildFormListener childListener;

    private LinearLayout inputRow;
    private View closeButton;
    private View errorIndicator;
    public TextInputField nameInput;
    public DateInputField birthDateInput;
    private SwitchButtonsView sexSwitch;

    public ChildFormView(Context context) {
        super(context);

        initViews();
    }

    private void initViews() {

        // Inflating with attachToRoot true adds the layout's views to this FrameLayout, so the
        // lookups below go by child order. Index 0 must be a LinearLayout that holds the input row
        // and the error indicator, and index 1 must be the close button. Reordering the layout
        // breaks these casts.
        LayoutInflater.from(getContext()).inflate(R.layout.view_child_form, this, true);

        LinearLayout inputsWrapper = (LinearLayout) getChildAt(0);

        inputRow = (LinearLayout) inputsWrapper.getChildAt(0);

        nameInput = (TextInputField) inputRow.getChildAt(0);
        // Each inner view gets a freshly generated id, so several forms in one hierarchy don't
        // share ids with one another.
        nameInput.setId(View.generateViewId());
        nameInput.getEditText().setOnKeyListener(this::onNameKey);

        birthDateInput = (DateInputField) inputRow.getChildAt(1);
        birthDateInput.setId(View.generateViewId());
        birthDateInput.setFocusable(true);
        birthDateInput.setFocusableInTouchMode(true);

        sexSwitch = (SwitchButtonsView) inputRow.getChildAt(2);
        sexSwitch.setId(View.generateViewId());
        // The Left (girl) side is preselected before setListener is called below, while
        // childListener is still null.
        sexSwitch.select(SwitchButtonsView.SwitchButtons.Left.INSTANCE);

        errorIndicator = inputsWrapper.getChildAt(1);
        errorIndicator.setId(View.generateViewId());

        closeButton = getChildAt(1);
        closeButton.setId(View.generateViewId());

        sexSwitch.setListener(this::onSexSwitched);
        closeButton.setOnClickListener(this::onCloseClicked);
    }


    /**
     * Returns false so the key event is not consumed and the EditText still does its own Enter
     * handling. When Enter is released and no birth date is set, it triggers the date field's
     * click handler so the user moves on to the date. When a date is set, the keyboard is hidden
     * and focus cleared, but only if a listener is set.
     */
    private boolean onNameKey(View v, int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (birthDateInput.getCurrentDate() == null) {
                    birthDateInput.getEditText().callOnClick();
                } else {
                    if (childListener != null) {
                        childListener.hideKeyboard();
                        nameInput.getEditText().clearFocus();
                    }
                }
            }
        }
        return false;
    }

    /**
     * The switch's Left side maps to GIRL and any other value maps to BOY; nothing is reported
     * while no listener is set.
     */
    private void onSexSwitched(SwitchButtonsView.SwitchButtons sex) {
        if (childListener == null) return;
        childListener.onSexChanged(
                sex == SwitchButtonsView.SwitchButtons.Left.INSTANCE ? ChildSex.GIRL : ChildSex.BOY);
    }

    private void onCloseClicked(View v) {
        if (childListener == null) return;
        childListener.onClose();
    }

    private void selectBoy() {
        sexSwitch.select(SwitchButtonsView.SwitchButtons.Right.INSTANCE);
    }

    private void selectGirl() {
        sexSwitch.select(SwitchButtonsView.SwitchButtons.Left.INSTANCE);
    }


    public void setDatePicker(FragmentManager fm, MaterialPickerOnPositiveButtonClickListener listener) {
        birthDateInput.setFragmentManager(fm);
        birthDateInput.setDatePickerListener(listener);
    }

    public void setBirthDate(Long date) {
        birthDateInput.setDate(date);
    }

    public void setChildListener(ChildFormListener listener) {
        this.childListener = listener;
    }

    /**
     * Drives the same switch the user taps; a value with no case here leaves the current selection
     * as it is.
     */
    public void setChildSex(@NonNull ChildSex sex) {
        switch (sex) {
            case GIRL:
                selectGirl();
                break;
            case BOY:
                selectBoy();
                break;
            default:
                break;
        }
    }

    public void setCloseButtonVisible(boolean visible) {
        closeButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The error and normal states differ in the input row's background drawable and in whether the
     * indicator is shown.
     */
    public void setErrorState(boolean visible) {
        inputRow.setBackgroundResource(
                visible
                        ? R.drawable.rounded_rectangle_child_link_error
                        : R.drawable.rounded_rectangle_child_link_stroke);
        errorIndicator.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setName(String name) {
        nameInput.setText(name);
    }

    public void setNameTextWatcher(textinput.TextChangeListener2 textChangeListener) {
        nameInput.setTextWatcher(
                new textinput.TextChangeListener(textChangeListener));
    }

    /**
     * Callbacks from the form to its host; hideKeyboard is requested only by Enter in the name
     * field, once a birth date is set.
     */
    public interface ChildFormListener {
        void onSexChanged(@NonNull ChildSex sex);
        void onClose();

        void hideKeyboard();
    }
}
