/*
 * Screen for deleting the account, with a reason box, a password field, a confirmation checkbox
 * and a delete button. Every edit, check change and click is forwarded to the injected presenter.
 * The presenter keeps the values and calls back to enable the button, restore fields, show the
 * failure dialog or report the deletion. View references live only between onViewCreated and
 * onDestroyView, so those callbacks rely on the view existing.
 */
package account.delete;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.dorriren.preggie.R;
import com.dorriren.preggie.ui.activity.auth.AuthActivity;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.widget.TextInputField;

import textinput.TextChangeListener;

public class DeleteAccountFragment extends ComponentBaseFragment implements DeleteAccountView
{

    private TextInputField passwordField;
    private EditText reasonField;
    private CheckBox checkBox;
    private Button deleteButton;

    /**
     * Public so DeleteAccountPresenterBinder can assign it during injection in onAttach. It is
     * null before that.
     */
    public DeleteAccountPresenter presenter;

    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_delete_account;
    }

    @Override
    public String getLogCallerName()
    {
        return getResources().getString(R.string.remove_profile);
    }

    @Override
    public BaseFragmentPresenter getPresenter()
    {
        return presenter;
    }

    @Override
    public void onDestroyView()
    {
        // Drops view references so the fragment does not hold the destroyed view hierarchy.
        reasonField = null;
        passwordField = null;
        checkBox = null;
        deleteButton = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        initDefaultToolbar(view);
        addToolbarBackButton();
        setToolbarTitle(R.string.delete_account);

        // Fields must be found before bindView, because the presenter calls restoreFields on them
        // straight away.
        initFields(view);
        presenter.bindView(this, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
    }

    private void initFields(View view)
    {
        reasonField = view.findViewById(R.id.edittext_password);
        passwordField = view.findViewById(R.id.edittext_code);
        checkBox = view.findViewById(R.id.checkbox_delete);
        deleteButton = view.findViewById(R.id.button_delete);

        // Each listener only forwards its value, and the presenter recomputes whether deletion is
        // allowed after every change.
        reasonField.addTextChangedListener(new TextChangeListener(this::onReasonChanged));
        passwordField.setTextWatcher(new TextChangeListener(this::onPasswordChanged));
        checkBox.setOnCheckedChangeListener(this::onCheckedChanged);
        deleteButton.setOnClickListener(this::onDeleteClicked);
    }

    @Override
    public void restoreFields(String reason, String password, boolean checkboxState)
    {
        reasonField.setText(reason);
        // Puts the cursor after the restored text, or at 0 when the saved value is null.
        reasonField.setSelection(reason == null ? 0 : reason.length());
        passwordField.setText(password);
        passwordField.setSelection(password == null ? 0 : password.length());
        checkBox.setChecked(checkboxState);
    }

    private void onCheckedChanged(CompoundButton compoundButton, boolean b)
    {
        presenter.setCheckState(b);
    }

    private void onPasswordChanged(String text)
    {
        presenter.setPassword(text);
    }

    private void onReasonChanged(String text)
    {
        presenter.setReason(text);
    }

    private void onDeleteClicked(View view)
    {
        presenter.confirmDelete();
    }

    @Override
    public void setDeleteEnabled(boolean enable)
    {
        deleteButton.setEnabled(enable);
    }

    @Override
    public void onAccountDeleted(String userId)
    {
        Intent intent = new Intent(getActivity(), AuthActivity.class);
        // Opens the auth screen on top of a cleared task. The extras tell it everything was
        // cleared and which user id was deleted.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key_clear_all", true);
        intent.putExtra("key_deleted", true);
        intent.putExtra("key_deleted_id", userId);

        // The intent is built first but sent only while the fragment still has an activity.
        // Otherwise the call does nothing.
        if (getActivity() == null)
        {
            return;
        }

        getActivity().startActivity(intent);
        // Finishing the current activity removes this screen once the auth screen is started.
        getActivity().finish();
    }

    @Override
    public void showDeleteDialog()
    {
        // Called by the presenter when deletion fails with error code 400.
        new MaterialAlertDialogBuilder(requireContext(), R.style.DefaultProgressDialog)
            .setTitle(R.string.oops)
            .setMessage(R.string.profile_remove_fail)
            .setPositiveButton(R.string.ok, (dialog, which) -> onDialogConfirmed(dialog, which))
            .show();
    }

    private void onDialogConfirmed(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        // Empties the password after a failed attempt, so it has to be typed again.
        passwordField.setText("");
    }
}
