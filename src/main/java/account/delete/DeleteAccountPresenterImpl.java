/*
 * Keeps the delete-account form state and decides when deletion may run. Each setter stores its
 * value and re-evaluates the button. bindView attaches the view, reloads state from a saved Bundle
 * if there is one, and pushes it into the fields. confirmDelete shows progress and subscribes to
 * the profile deletion. On success it clears the session, passes the old user id to the view and
 * logs the reason. On failure it hides the progress and may show a retry dialog.
 */
package account.delete;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.FamilyUseCase;
import app.contract.UserRepository;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.ui.base.ModalPresenter;
import com.dorriren.preggie.util.AppResources;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.HashMap;

public class DeleteAccountPresenterImpl extends ModalPresenter<DeleteAccountView> implements DeleteAccountPresenter
{
    private final FamilyUseCase api;
    private final AnalyticsTracker analytics;


    /**
     * Kept across recreation through onSaveInstanceState and the matching Bundle keys read in
     * bindView.
     */
    private String password;
    private String reason;
    private boolean checkState;

    protected DeleteAccountPresenterImpl(DeeplinkHandler deeplinkHandler, UserRepository userRepository,
                                      DimensionUtils mDimensionUtils, FamilyUseCase api, AnalyticsTracker analytics)
    {
        super(deeplinkHandler, userRepository, mDimensionUtils);
        this.api = api;
        this.analytics = analytics;
    }

    // The delete button needs the checkbox, a password and a reason of at least 10 non-blank characters
    private void updateDeleteEnabled()
    {
        // Setters can run while no view is attached; the button state is then left unchanged.
        if (getAttachedView() == null)
            return;
        DeleteAccountView view = getAttachedView();
        // Only spaces, \n and \r are stripped, so tabs still count. Example: "too many ads!"
        // leaves 11 characters and enables the button, while "no thanks" leaves 8 and does not.
        view.setDeleteEnabled(checkState
                && !TextUtils.isEmpty(password)
                && (reason != null && reason
                    .replaceAll(" ", "")
                    .replace("\n", "")
                    .replace("\r", "")
                    .length() >= 10));
    }

    @Override
    public void bindView(DeleteAccountView view, Bundle savedInstanceState)
    {
        super.attachView(view, savedInstanceState);
        // Without saved state, the fields get whatever this presenter already holds, which starts
        // as null, null and false.
        if (savedInstanceState != null)
        {
            reason = savedInstanceState.getString("SAVED_REASON");
            password = savedInstanceState.getString("SAVED_PASSWORD");
            checkState = savedInstanceState.getBoolean("SAVED_CHECK_STATE", false);
        }
        getAttachedView().hideKeyboard();
        getAttachedView().restoreFields(reason, password, checkState);
    }


    @Override
    public void setPassword(String password)
    {
        this.password = password;
        updateDeleteEnabled();
    }

    @Override
    public void setReason(String reason)
    {
        this.reason = reason;
        updateDeleteEnabled();
    }

    @Override
    public void setCheckState(boolean b)
    {
        checkState = b;
        updateDeleteEnabled();
    }

    @Override
    public void confirmDelete()
    {
        // Checks only for empty values. The 10-character reason rule is applied through the button
        // state, not here.
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(reason))
            return;

        getAttachedView().showProgressDialog(R.string.wait);

        api.deleteProfile(password, reason)
                .subscribe(answer -> handleDeleteAnswer((BaseAnswer) answer),
                        error -> onDeleteError((Throwable) error));
    }

    /**
     * The answer's contents are not inspected; any emitted answer is treated as success.
     */
    private void handleDeleteAnswer(BaseAnswer answer)
    {
        onDeleteSuccess();
    }

    private void onDeleteSuccess()
    {
        // The id is read before clearSession so it can still be handed to the view afterwards.
        String userId = userRepository.getCurrentUserId();
        userRepository.clearSession();

        if (getAttachedView() != null)
        {
            getAttachedView().hideProgressDialog();
            getAttachedView().onAccountDeleted(userId);
        }

        // Analytics is sent even when no view is attached to receive the result.
        HashMap<String, String> data = new HashMap<>();
        data.put("reason", reason);
        analytics.sendUIActionToAnalytics("ACCOUNT_DELETE", data);
    }

    private void onDeleteError(Throwable error)
    {
        if (getAttachedView() != null)
            getAttachedView().hideProgressDialog();

        handleErrorWithReport(error, false, new BasePresenter.ErrorListener()
        {
            @Override
            public void onErrorCode(int errorCode)
            {
                // Only a 400 reply shows the retry dialog; this path skips it when no view is
                // attached.
                if (errorCode == 400 && getAttachedView() != null)
                    getAttachedView().showDeleteDialog();
            }

            @Override
            public void updateItems()
            {

            }
        });
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        // Keys must match the ones read in bindView, or the state is lost on restore.
        outState.putString("SAVED_REASON", reason);
        outState.putString("SAVED_PASSWORD", password);
        outState.putBoolean("SAVED_CHECK_STATE", checkState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getLogCallerName()
    {
        return AppResources.getString(R.string.transfer_profile);
    }
}
