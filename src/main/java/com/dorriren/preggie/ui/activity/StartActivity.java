/*
 * Launcher activity: it injects its fields, then hands itself to presenter, which is left to call
 * back one of the ToggleView methods. Two of them start MainActivity or AuthActivity with a copy
 * of the launch intent and finish; the third asks session for the start screen.
 */
package com.dorriren.preggie.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dorriren.preggie.ui.activity.auth.AuthActivity;
import com.dorriren.preggie.ui.activity.main.MainActivity;

import app.contract.SessionContract;
import app.core.AppConfig;
import app.start.StartActivityInjector;
import app.start.ToggleView;
import app.start.TogglePresenter;
import dagger.hilt.android.internal.managers.ActivityComponentManager;

/**
 * The launcher: it lets its presenter initialize the session, then opens the main tabs for a
 * signed-in user or the auth screens for everyone else, and closes itself.
 */
public class StartActivity extends AppCompatActivity implements ToggleView, AppConfig {

    public TogglePresenter presenter;
    public SessionContract session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((StartActivityInjector) new ActivityComponentManager(this).generatedComponent()).inject(this);
        super.onCreate(savedInstanceState);
        presenter.attachView(this, savedInstanceState);
    }

    @Override
    public void setToggleState(boolean enabled) {
        session.openStartScreen();
    }

    @Override
    public void openMainScreen() {
        open(MainActivity.class);
    }

    @Override
    public void openWelcomeScreen() {
        open(AuthActivity.class);
    }

    /** The link the app was opened with (a deeplink, a push link) goes on to the screen opened. */
    private void open(Class<?> activity) {
        // Copying getIntent keeps its data and extras, and setClass only changes the target.
        // finish keeps the launcher off the back stack.
        startActivity(new Intent(getIntent()).setClass(this, activity));
        finish();
    }
}
