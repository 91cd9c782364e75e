/*
 * Hosts the sign-in flow as a stack of fragments in one container, starting from
 * AuthStartFragment. Hilt's component is reached by hand: a context listener injects the fields
 * once, before onCreate, through a lazily made ActivityComponentManager. Incoming intents, at
 * start or via onNewIntent, either show a ban notice built from three extras or pass their link to
 * appRepository. The Google sign-in result arrives through onActivityResult and goes to
 * googleSignIn.
 */
package com.dorriren.preggie.ui.activity.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorriren.preggie.R;
import com.dorriren.preggie.ui.base.BaseActivity;
import com.dorriren.preggie.ui.base.ScreenFragment;

import java.util.List;

import app.deeplink.FragmentTransactionData;
import app.feed3.GoogleSignInHelper;
import app.helpers.FragmentNavigator;
import app.trial.TrialFragment;
import auth.start.AuthStartFragment;
import com.dorriren.preggie.data.providers.GoogleSignInProvider;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import events.BannedUserEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * The auth screens: it opens on the auth start screen, and sign-in, sign-up and password
 * recovery go on its back stack. A ban notice from the server opens the notice screen.
 */
public class AuthActivity extends BaseActivity implements GeneratedComponentManagerHolder {

    /**
     * The three ban extras are written by banNotice and read by openIntent; the expiration extra
     * alone decides whether an intent is a ban notice.
     */
    private static final String EXTRA_BAN_LOGIN = "ARG_LOGIN";
    private static final String EXTRA_BAN_REASON = "ARG_REASON";
    private static final String EXTRA_BAN_EXPIRATION = "ARG_EXPIRATION";
    /** Started by the sign-in screen; its account comes back here as this activity's result. */
    public GoogleSignInHelper googleSignIn;

    private volatile ActivityComponentManager componentManager;
    /**
     * Keeps injection to one time per instance, should the listener be called again.
     */
    private boolean injected;

    public AuthActivity() {
        // Injected before onCreate, as the Hilt activities are, because BaseActivity uses its
        // fields there.
        addOnContextAvailableListener(context -> {
            if (!injected) {
                injected = true;
                ((AuthActivityInjector) generatedComponent()).injectAuthActivity(this);
            }
        });
    }

    @Override
    public ActivityComponentManager componentManager() {
        // Double-checked locking: the volatile field lets the unlocked read see a fully built
        // manager, and the second check inside the lock keeps two threads from each making one.
        if (componentManager == null) {
            synchronized (this) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        // On recreation the fragment manager restores the stack and this intent was already
        // handled; adding the start screen again would put a second one in the container.
        if (savedInstanceState == null) {
            FragmentNavigator.commitFragment(getSupportFragmentManager(), new AuthStartFragment(), false,
                    FragmentTransactionData.empty());
            openIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Signing out (or deleting the account) asks for the start screen, whatever was left on the stack.
        if (intent.getBooleanExtra("key_clear_all", false)) {
            // A null name with the inclusive flag pops every back stack entry.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        openIntent(intent);
    }

    /** The ban notice that the main screen hands on, or a link (a password reset) for the router. */
    private void openIntent(Intent intent) {
        if (intent.hasExtra(EXTRA_BAN_EXPIRATION)) {
            // Only the expiration extra is known to be present; login and reason come through as
            // null if missing.
            onBannedUser(new BannedUserEvent(intent.getStringExtra(EXTRA_BAN_LOGIN),
                    intent.getStringExtra(EXTRA_BAN_REASON), intent.getLongExtra(EXTRA_BAN_EXPIRATION, 0)));
        } else if (intent.getData() != null) {
            appRepository.resolveUri(intent.getData());
        }
    }

    /** Opens the auth screens with the ban notice on top. */
    public static Intent banNotice(Context context, BannedUserEvent event) {
        return new Intent(context, AuthActivity.class).putExtra(EXTRA_BAN_LOGIN, event.login)
                .putExtra(EXTRA_BAN_REASON, event.reason).putExtra(EXTRA_BAN_EXPIRATION, event.expiration);
    }

    @Override
    public void navigateToFragment(ScreenFragment targetScreen, FragmentTransactionData transactionData) {
        // null transaction data means the defaults.
        FragmentNavigator.commitFragment(getSupportFragmentManager(), targetScreen, true,
                transactionData != null ? transactionData : FragmentTransactionData.defaults());
    }

    @Override
    public void popBackStackToTags(List<String> tags) {
        FragmentManager manager = getSupportFragmentManager();
        // Each tag is popped together with everything above it, in list order.
        for (String tag : tags) {
            manager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    protected void onBackPressedInternal() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onActivityResultReceived(String requestKey, int resultCode, Bundle data) {
        // Only the screen on top of the container gets the result; any other fragment never sees
        // it.
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.fragments_container);
        if (top instanceof ScreenFragment) {
            ((ScreenFragment) top).onFragmentResult(requestKey, resultCode, data);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes get only the base handling.
        if (requestCode == GoogleSignInProvider.signInRequestCode) {
            googleSignIn.handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));
        }
    }

    @Subscribe
    public void onBannedUser(BannedUserEvent event) {
        // null data makes navigateToFragment use the defaults.
        navigateToFragment(TrialFragment.newInstance(event.reason, event.expiration, event.login), null);
    }
}
