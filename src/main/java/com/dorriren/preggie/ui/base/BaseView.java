/*
 * Declares the operations a screen offers on top of BaseContract: closing itself with or without a
 * result, starting activities and share choosers, alerts and error views, a progress dialog,
 * keyboard control, and ready-made no-internet and server-error displays that each take a click
 * listener.
 */
package com.dorriren.preggie.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.StringRes;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import contract.BaseContract;
import app.error.ErrorViewBuilder;

public interface BaseView extends BaseContract {
    void finish();

    void finish(boolean resultOk, Bundle resultData);

    void startActivity(Intent intent);

    void startChooser(Intent intent, String title);

    void showAlertView(MaterialAlertDialogBuilder alertDialogBuilder);

    void showAlertView(int msgId);

    void showAlertView(String alertMsg);

    void showPositiveAlertView(int msgId);

    void hideErrorView();

    /**
     * The message must be a string resource id; the two-argument overload also sets whether the
     * user can cancel the dialog.
     */
    void showProgressDialog(@StringRes int messageId);

    void showErrorView(ErrorViewBuilder errorViewBuilder);

    void showProgressDialog(@StringRes int messageId, boolean cancellable);

    void setProgressDialogCancellable(boolean cancellable);

    void hideProgressDialog();

    boolean isProgressDialogShown();

    void showKeyboard();

    void hideKeyboard();

    void showNoInternetError(View.OnClickListener onClickListener);

    void showServerError(String message, View.OnClickListener onClickListener);

    String getCustomTag();

    BaseActivity getBaseActivity();
}
