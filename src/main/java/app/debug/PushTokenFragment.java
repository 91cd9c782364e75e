/*
 * A debug screen that shows a push token, two identifier labels and two override inputs, each with
 * an enable switch, plus a third persisted switch. It is the passive view for PushTokenPresenter.
 * onViewCreated binds widgets, routes clicks and toggles to the presenter, and then attaches
 * itself. The presenter fills the form back through the PushTokenView setters.
 */
package app.debug;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.dorriren.preggie.R;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.ui.base.ScreenMarker2;

public class PushTokenFragment extends HiltInjectableFragment implements PushTokenView, ScreenMarker2 {

    /**
     * Must be set before onViewCreated, which calls attachView on it.
     */
    public PushTokenPresenter presenter;
    private AppCompatAutoCompleteTextView autoCompleteInput;
    private EditText textInput;
    private SwitchMaterial switchOne, switchTwo, switchThree;
    private TextView labelOne, labelTwo;
    private TextView tokenView;

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_push_token;
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(R.string.dialog_push_toke_log);
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setTokenText(String token) {
        tokenView.setText(token);
    }

    @Override
    public void showPushTokenDialog(String token) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext(), R.style.AppTheme_MaterialAlertDialog_Light);
        builder
                .setTitle("Push token")
                .setMessage(token == null ? "null" : token.isEmpty() ? "empty" : token)
                .setPositiveButton(
                        R.string.ok,
                        (v, m) -> dismissDialog(v, m)
                );

        AlertDialog dialog = builder.show();
        // Lets back or an outside tap close the dialog as well as the OK button.
        dialog.setCancelable(true);
    }

    @Override
    public String getAutoCompleteText() {
        return autoCompleteInput.getText().toString();
    }

    @Override
    public void setAutoCompleteItems(String[] items) {
        ArrayAdapter adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, items);
        autoCompleteInput.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setAutoCompleteEnabled(boolean isEnabled) {
        // setChecked fires the toggle listener only when the state changes. The explicit
        // setEnabled covers the case where the switch already matched.
        switchOne.setChecked(isEnabled);
        autoCompleteInput.setEnabled(isEnabled);
    }

    @Override
    public boolean isSwitchOneChecked() {
        return switchOne.isChecked();
    }

    @Override
    public boolean isSwitchTwoChecked() {
        return switchTwo.isChecked();
    }

    @Override
    public void setTextInputEnabled(boolean isEnabled) {
        // The same reasoning as setAutoCompleteEnabled applies: the input is enabled even when the
        // switch state does not change.
        switchTwo.setChecked(isEnabled);
        textInput.setEnabled(isEnabled);
    }

    @Override
    public String getTextInputText() {
        return textInput.getText().toString();
    }

    @Override
    public void setTextInputText(String value) {
        textInput.setText(value);
    }

    @Override
    public void setAutoCompleteText(String value) {
        autoCompleteInput.setText(value);
    }

    @Override
    public void setSwitchThreeChecked(boolean isChecked) {
        switchThree.setChecked(isChecked);
    }

    @Override
    public void setLabels(String first, String second) {
        labelOne.setText(first);
        labelTwo.setText(second);
    }

    @Override
    public void onDestroyView() {
        // Input and switch references are dropped with the view, so their view methods must not
        // run until onViewCreated binds them again.
        autoCompleteInput = null;
        textInput = null;
        switchOne = switchTwo = switchThree = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View v, Bundle state) {
        initDefaultToolbar(v);
        setToolbarTitle(R.string.dialog_push_token);
        addToolbarBackButton();

        Button btnRestart = v.findViewById(R.id.btnRestart);
        Button btnSend = v.findViewById(R.id.btnSend);
        Button btnSave = v.findViewById(R.id.btnSave);
        autoCompleteInput = v.findViewById(R.id.autoCompleteInput);
        textInput = v.findViewById(R.id.textInput);
        switchOne = v.findViewById(R.id.switchOne);
        switchTwo = v.findViewById(R.id.switchTwo);
        // The third switch is bound to the switchPersistWhitelist id.
        switchThree = v.findViewById(R.id.switchPersistWhitelist);
        labelOne = v.findViewById(R.id.tvTextView);
        tokenView = v.findViewById(R.id.tokenTextView);
        labelTwo = v.findViewById(R.id.tvLabelTwo);

        btnSave.setOnClickListener(button -> onSaveClick(button));
        btnRestart.setOnClickListener(button -> onResetClick(button));
        btnSend.setOnClickListener(button -> onSendClick(button));
        // Listeners are registered before attachView, so the presenter's later setChecked calls
        // also pass through them.
        switchOne.setOnCheckedChangeListener((button, isChecked) -> onAutoCompleteToggled(button, isChecked));
        switchTwo.setOnCheckedChangeListener((button, isChecked) -> onTextInputToggled(button, isChecked));
        switchThree.setOnCheckedChangeListener((button, isChecked) -> onPersistToggled(button, isChecked));

        // A threshold of 1 offers suggestions after a single typed character.
        autoCompleteInput.setThreshold(1);
        // Focus opens the dropdown even when the field is empty.
        autoCompleteInput.setOnFocusChangeListener((v1, hasFocus) -> onAutoCompleteFocus(v1, hasFocus));

        // Must come after every widget is bound, because attachView immediately sets the
        // suggestions and labels.
        presenter.attachView(this, state);
        super.onViewCreated(v, state);
    }

    private void onSaveClick(View v) {
        // In the presenter this fetches the token and shows it in a dialog; nothing is stored
        // here.
        presenter.saveToken();
    }

    private void onResetClick(View v) {
        // In the presenter this only exports a test log.
        presenter.restartApp();
    }

    private void onSendClick(View v) {
        presenter.submitForm();
    }

    private void onAutoCompleteToggled(CompoundButton v, boolean isChecked) {
        autoCompleteInput.setEnabled(isChecked);
    }

    private void onTextInputToggled(CompoundButton v, boolean isChecked) {
        textInput.setEnabled(isChecked);
    }

    private void onPersistToggled(CompoundButton v, boolean isChecked) {
        // The presenter writes storage only when this value differs from its cached flag.
        presenter.setPersistFlag(isChecked);
    }

    private void onAutoCompleteFocus(View v1, boolean hasFocus) {
        if (hasFocus) {
            autoCompleteInput.showDropDown();
        }
    }

    /**
     * Static handler for the dialog's OK button; it closes the dialog.
     */
    private static void dismissDialog(DialogInterface v, int m) {
        v.dismiss();
    }
}
