/*
 * Drives the app's account screens end to end under Robolectric against a stub backend that is
 * started once for the whole class and seeded with one user. Each test starts from the launcher
 * via launchAuth, then moves through fragments by clicking views, typing into fields and calling
 * presenters. waitFor polls the main looper until the app's asynchronous answers arrive. The tests
 * then check the backend store and the app module's auth state. The helpers share the static
 * backend and the onScreen label, which names the last top fragment in timeout messages, and every
 * test ends by signing out so the next one starts without a session.
 */
package com.dorriren.preggie;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.datastore.preferences.core.PreferenceDataStoreFactory;
import androidx.fragment.app.Fragment;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.domain.models.auth.AuthInfo;
import com.dorriren.preggie.domain.models.registration.ChildSex;
import com.dorriren.preggie.ui.activity.StartActivity;
import com.dorriren.preggie.ui.activity.auth.AuthActivity;
import com.dorriren.preggie.ui.activity.main.MainActivity;
import com.dorriren.preggie.widget.TextInputField;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.deeplink.FragmentTransactionData;
import app.hilt3.GdprFragment;
import app.invite.InviteRepository;
import app.profile.edit.ProfileEditFragment;
import app.ui.location.LocationPickerFragment;
import app.ui.search.SearchRootFragment;
import app.invite.ReferrerInfo;
import app.registration.EmailRegistrationFragment;
import app.ui.password.AuthIntents;
import app.feed3.DataStoreProvider;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import login.SignInFragment;
import login.SignInFragment2;
import obveto.AllowPushFragment;
import recoverpassword.RemindPasswordFragment;
import recovery.LanguageScreen;
import registration.child.RegChildFragment;
import searchview.CustomSearchView;
import signup.SignupFragment;
import stubs.backend.Backend;
import stubs.backend.Store;
import ui.pregnancyweek.PregnancyWeekFragment;
import ui.signup.AllowLocationFragment;
import ui.wrongemail.WrongEmailFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs from the auth start screen: sign in, sign up, onboarding, password recovery. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Shared by every test in the class, so users created in one test stay in the store for the
     * others; that is why each test signs up with its own e-mail.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // The backend is built from start()'s return value, so later calls to store() and stop()
        // reach the started instance.
        backend = new Backend(Backend.DEFAULT_REST_PORT, 0).start();
        // Several tests sign in as this user with secret1; the password-reset test changes it and
        // sets it back at its end.
        backend.store().createUser("anna@example.com", "secret1", "Anna");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void setUp() throws Exception {
        TestApp.withoutBrowser();
        TestApp.awaitDevice(backend);
    }

    @After
    public void signOut() {
        // Without this, the next launchAuth would start with the previous test's session still
        // present.
        TestApp.signOut();
    }

    @Test
    public void signInWithEmailOpensTheMainTabs() throws Exception {
        AuthActivity auth = launchAuth();
        // The login button on the auth start screen opens the e-mail sign-in form checked below.
        click(auth, R.id.button_login);
        SignInFragment2 signIn = await(auth, SignInFragment2.class);
        type(signIn, R.id.email_field, "anna@example.com");
        type(signIn, R.id.password_field, "secret1");
        click(auth, R.id.continue_button);
        // awaitStarted takes the next intent the auth activity started, so this checks that the
        // main screen was launched, not just that a fragment changed.
        assertEquals(MainActivity.class.getName(), awaitStarted(auth).getComponent().getClassName());
        assertTrue(TestApp.module().authDataSource().hasAuthToken());
    }

    @Test
    public void signInMistakesShowTheirMessages() throws Exception {
        AuthActivity auth = launchAuth();
        click(auth, R.id.button_login);
        SignInFragment2 signIn = await(auth, SignInFragment2.class);
        type(signIn, R.id.email_field, "anna@example.com");
        type(signIn, R.id.password_field, "wrong12");
        click(auth, R.id.continue_button);
        TextInputField password = signIn.requireView().findViewById(R.id.password_field);
        TextView footer = signIn.requireView().findViewById(R.id.footer_link);
        // The wrong password is rejected asynchronously. The test therefore waits until both the
        // field's error state and the footer text beginning with the sign-in error string appear.
        waitFor(() -> password.isErrorEnabled() && footer.getText().toString().startsWith(auth.getString(R.string.auth_sign_in_error)));
        assertFalse(TestApp.module().authDataSource().hasAuthToken());

        // Google answers "not signed in" here: the error dialog shows and no one is signed in.
        click(auth, R.id.add_account);
        // The add-account button starts an activity for a result; the test answers that intent
        // itself with RESULT_CANCELED and no data.
        ShadowActivity.IntentForResult google = shadowOf(auth).getNextStartedActivityForResult();
        shadowOf(auth).receiveResult(google.intent, Activity.RESULT_CANCELED, null);
        // The dialog appears only after the cancelled result is handled, so the test polls for a
        // showing AlertDialog instead of checking it at once.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(TestApp.module().authDataSource().hasAuthToken());
    }

    @Test
    public void signInToASavedAccountAsksOnlyForThePassword() throws Exception {
        // Signs in through the repository directly and takes the first emitted AuthInfo. Its user
        // is then saved as a known account before signing out, so the sign-in screen lists it.
        AuthInfo info = TestApp.await(TestApp.module().userRepository().loginWithCredentials("anna@example.com", "secret1", null)).values().get(0);
        TestApp.module().profileView().saveUser(info.getCurrentUser());
        TestApp.signOut();
        AuthActivity auth = launchAuth();
        click(auth, R.id.button_login);
        SignInFragment2 accounts = await(auth, SignInFragment2.class);
        RecyclerView list = accounts.requireView().findViewById(R.id.accounts_list);
        // More than one row means the saved account plus the add-account row.
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        // The list needs a measure and layout pass, here 1080 px wide and up to 20000 px tall,
        // before findViewHolderForAdapterPosition returns a holder instead of null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // Row 0 is the saved account; tapping it leads to the form with a single password input.
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.performClick());
        SignInFragment saved = await(auth, SignInFragment.class);
        type(saved, R.id.input, "secret1");
        click(auth, R.id.sign_in);
        assertEquals(MainActivity.class.getName(), awaitStarted(auth).getComponent().getClassName());
        assertTrue(TestApp.module().authDataSource().hasAuthToken());
    }

    @Test
    public void registerWithEmailCreatesTheUserAndOpensTheMainTabs() throws Exception {
        // The group's id is put into the remote config default below, so the new pregnant user
        // should be subscribed to it.
        Store.Group news = backend.store().createGroup("News", "", null, null, null);
        AuthActivity auth = fillPregnantSignUp("Maria", "maria@example.com", "secret2");
        grantLocation();
        click(auth, R.id.submit_button);
        // The reported position is 55.75, 37.62; it is sent again on each poll until the consent
        // screen opens.
        GdprFragment gdpr = awaitLocated(auth, GdprFragment.class, 55.75, 37.62);
        check(gdpr, R.id.cb_agreement);
        check(gdpr, R.id.cb_updates);
        // The channels a new user is subscribed to, as the remote config lists them by mom status.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("first_channels_to_subscribe", "[{\"pregnant\":[\"" + news.id + "\"]}]"));
        // Continuing from the consents registers the user, and the push screen awaited next shows
        // that registration went through.
        click(auth, R.id.btn_gdpr_continue);
        await(auth, AllowPushFragment.class);
        Store.User maria = backend.store().userByLogin("maria@example.com");
        assertEquals("Maria", maria.name);
        // Week 1 follows from fillPregnantSignUp pressing next on the week screen without changing
        // it.
        assertEquals(1, maria.pregnancyWeek);
        // Subscribed through the channel list in the remote config default set just above, keyed
        // by the pregnant status.
        assertTrue(news.subscribers.contains(maria.id));
        assertEquals(maria.id, TestApp.module().authDataSource().getCurrentUserId());
    }

    /** The agreement page closed with back and opened again at once shows again. */
    @Test
    public void agreementOpenedAgainRightAfterClosingShows() throws Exception {
        AuthActivity auth = fillPregnantSignUp("Nina", "nina@example.com", "secret2");
        grantLocation();
        click(auth, R.id.submit_button);
        GdprFragment gdpr = awaitLocated(auth, GdprFragment.class, 55.75, 37.62);
        com.dorriren.preggie.widget.agreement.AgreementView page = gdpr.requireView().findViewById(R.id.gdprWebView);
        // The click goes straight to the presenter; the idle of one second lets delayed
        // main-looper work run before the check.
        gdpr.presenter.onAgreementClicked();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(page.isWebViewVisible());
        // Back closes the page, and the second click comes at once with no idle in between, which
        // is the case under test.
        auth.getOnBackPressedDispatcher().onBackPressed();
        gdpr.presenter.onAgreementClicked();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(page.isWebViewVisible());
    }

    @Test
    public void registrationFormMistakesShowTheirMessages() throws Exception {
        AuthActivity auth = launchAuth();
        click(auth, R.id.button_signup);
        await(auth, SignupFragment.class);
        click(auth, R.id.signup_link_login);
        EmailRegistrationFragment form = await(auth, EmailRegistrationFragment.class);
        // Submitting the empty form must flag all three fields.
        click(auth, R.id.submit_button);
        assertError(form, R.id.email_field, R.string.auth_email_validation_error);
        assertError(form, R.id.name_field, R.string.auth_name_validation_error);
        assertError(form, R.id.password_field, R.string.auth_password_too_short);

        type(form, R.id.name_field, "Olga");
        // A valid name with an e-mail lacking a top-level domain and a five-character password.
        // Only the e-mail and password errors are checked the second time.
        type(form, R.id.email_field, "olga@example");
        type(form, R.id.password_field, "12345");
        click(auth, R.id.submit_button);
        assertError(form, R.id.email_field, R.string.auth_email_validation_error);
        assertError(form, R.id.password_field, R.string.auth_password_too_short);
        // Neither submit may reach the backend, so no user exists under that login.
        assertEquals(null, backend.store().userByLogin("olga@example"));
    }

    @Test
    public void onboardingOfAMomWithAChildEndsOnTheMainTabs() throws Exception {
        // A city with coordinates 59.94, 30.31, close to the 59.93, 30.33 the device reports
        // later, so the backend can match the user to it.
        Store.City spb = backend.store().addCity(backend.store().addRegion("RU", "Saint Petersburg").id(), "Saint Petersburg");
        backend.store().placeCity(spb.id(), 59.94, 30.31);
        Store.User inviter = backend.store().createUser("vera@example.com", "secret3", "Vera");
        Store.InviteLink link = backend.store().createInviteLink(inviter.id);
        // Saves an install referrer carrying this link's code, so the registration below is tied
        // to Vera as the inviter.
        installedFrom(link.code);
        AuthActivity auth = launchAuth();
        click(auth, R.id.button_signup);
        await(auth, SignupFragment.class);
        click(auth, R.id.signup_button_mum);
        RegChildFragment children = await(auth, RegChildFragment.class);
        // What the child form reports as its name, birth date and sex are filled in.
        children.presenter.onNameEntered("Tim", 0);
        children.presenter.onBirthDateSelected(1_600_000_000_000L, 0);
        children.presenter.onSexChanged(0, ChildSex.BOY);
        RecyclerView rows = children.requireView().findViewById(R.id.recycler_view);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, rows.getMeasuredHeight());
        // The next button is a row inside the recycler, so the list is laid out first for the view
        // to exist.
        assertTrue(rows.findViewById(R.id.btn_next).performClick());
        EmailRegistrationFragment form = await(auth, EmailRegistrationFragment.class);
        type(form, R.id.name_field, "Lena");
        type(form, R.id.email_field, "lena@example.com");
        type(form, R.id.password_field, "secret4");
        Context app = auth.getApplication();
        // With GPS off when the form is sent, the app shows the allow-location screen awaited next
        // instead of going straight to the consents.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        click(auth, R.id.submit_button);
        await(auth, AllowLocationFragment.class);
        // grantLocation turns GPS back on and grants the permissions before the allow button is
        // pressed.
        grantLocation();
        click(auth, R.id.fragment_allow_location_button);
        GdprFragment gdpr = awaitLocated(auth, GdprFragment.class, 59.93, 30.33);
        check(gdpr, R.id.cb_agreement);
        check(gdpr, R.id.cb_updates);
        click(auth, R.id.btn_gdpr_continue);
        await(auth, AllowPushFragment.class);
        Store.User lena = backend.store().userByLogin("lena@example.com");
        // The inviter link is recorded asynchronously after registration, so the test waits for
        // the entry before comparing it.
        waitFor(() -> backend.store().invitedBy.containsKey(lena.id));
        assertEquals(inviter.id, backend.store().invitedBy.get(lena.id));
        // Granted before the push button is clicked, so the permission is already held when the
        // app handles it.
        shadowOf(auth.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        click(auth, R.id.allowpush_button);
        assertEquals(MainActivity.class.getName(), awaitStarted(auth).getComponent().getClassName());
        // Her child and her place are kept, and the city near it is hers: the profile form's location row lists its country's cities.
        assertEquals("Tim", backend.store().childrenOf(lena.id).get(0).name);
        // Index 0 of the stored location is the latitude, compared within 1e-6.
        assertEquals(59.93, backend.store().location(lena.id)[0], 1e-6);
        assertEquals(spb.id(), lena.cityId);
        // A fresh main activity is built to open the profile edit screen directly.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.navigateToFragment(new ProfileEditFragment(), null);
        idle();
        // Tapping the location row should list the cities of her country, so Saint Petersburg must
        // appear.
        ScreenTest.find(ScreenTest.top(main).getView(), "profile_edit_location").performClick();
        waitFor(() -> ScreenTest.findText(ScreenTest.top(main).getView(), "Saint Petersburg") != null);
    }

    /** The invite info of a registration, once marked sent, reads as sent, and the install event stays unsent. */
    @Test
    public void inviteInfoMarkedSentReadsAsSent() throws Exception {
        // Each DataStore test uses its own file, because DataStore allows only one active instance
        // per file in a process.
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "datastore/invite_marks.preferences_pb");
        // Arguments are no corruption handler, no migrations, an IO scope and the file producer.
        InviteRepository marks = new InviteRepository(PreferenceDataStoreFactory.INSTANCE.create(null, Collections.emptyList(),
                CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), () -> file));
        // runBlocking lets Java call the suspend function by passing the coroutine continuation
        // itself.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> marks.markInviteInfoSent(continuation));
        assertEquals(true, BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> marks.isInviteInfoSent(continuation)));
        // The install-event mark is separate from the invite-info mark, so setting one leaves the
        // other false.
        assertEquals(false, BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> marks.isInstallEventSent(continuation)));
    }

    /** A referrer code once read is no longer read after the install referrer is cleared. */
    @Test
    public void clearedReferrerCodeIsNoLongerRead() throws Exception {
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "datastore/invite_referrer.preferences_pb");
        InviteRepository referrer = new InviteRepository(PreferenceDataStoreFactory.INSTANCE.create(null, Collections.emptyList(),
                CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), () -> file));
        // The referrer string holds the code as utm_content; the third argument is in seconds, as
        // in installedFrom.
        ReferrerInfo info = new ReferrerInfo("utm_source=invite&utm_content=abcd1234", 0, 1_700_000_000L, false);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> referrer.saveInstallReferrer(info, continuation));
        // The saved code is the utm_content value, abcd1234.
        assertEquals("abcd1234", BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> referrer.getSavedReferrerCode(continuation)));
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> referrer.clearInstallReferrer(continuation));
        // After clearing, no code is read back, so the result is null.
        assertNull(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> referrer.getSavedReferrerCode(continuation)));
    }

    /** A second child's close tapped twice quickly removes that child once and keeps the screen. */
    @Test
    public void closeTappedTwiceRemovesTheSecondChildOnce() throws Exception {
        AuthActivity auth = launchAuth();
        click(auth, R.id.button_signup);
        await(auth, SignupFragment.class);
        click(auth, R.id.signup_button_mum);
        RegChildFragment children = await(auth, RegChildFragment.class);
        // Only the first child is filled in; its sex is not set here.
        children.presenter.onNameEntered("Tim", 0);
        children.presenter.onBirthDateSelected(1_600_000_000_000L, 0);
        RecyclerView rows = children.requireView().findViewById(R.id.recycler_view);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, rows.getMeasuredHeight());
        // Adds a second child form to the list.
        assertTrue(rows.findViewById(R.id.btn_add_child).performClick());
        idle();
        // Laid out again so holders exist for the rows the new child added.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, rows.getMeasuredHeight());
        // Header, subtitle, the two children and the buttons; the second child's form has its close button.
        assertEquals(5, rows.getAdapter().getItemCount());
        // Child 1 of that row's root view group is taken as the close button.
        View close = ((android.view.ViewGroup) rows.findViewHolderForAdapterPosition(3).itemView).getChildAt(1);
        // Two clicks with no idle between them act as a quick double tap.
        assertTrue(close.performClick());
        assertTrue(close.performClick());
        idle();
        // One row fewer (4) and one child left in the profile means the second tap removed nothing
        // more.
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals(1, TestApp.module().profileView().getChildren().size());
    }

    @Test
    public void signUpWithLocationOffAndLocationAllowedOpensTheMainTabs() throws Exception {
        // true answers the location permission request with a grant.
        assertEquals(MainActivity.class.getName(), signUpWithLocationOff("dina@example.com", true).getComponent().getClassName());
    }

    @Test
    public void aUserWhoDeniedLocationFiltersPostsByACityOfHerCountry() throws Exception {
        // A US region with two cities and no coordinates, so a user without a location can only
        // pick them from the list.
        Store.Region newYork = backend.store().addRegion("US", "New York");
        backend.store().addCity(newYork.id(), "Albany");
        backend.store().addCity(newYork.id(), "Buffalo");
        // The main activity is built from the intent sign-up started, as the app itself would open
        // it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signUpWithLocationOff("zoya@example.com", false)).setup().get();
        // Her device speaks English: Search, a query, then the posts filter's "City or region" lists the cities of the US.
        main.selectTab(MainActivity.MainTab.TAB_SEARCH_INDEX);
        SearchRootFragment root = awaitShown(main, SearchRootFragment.class);
        // The back/forward button on the search root opens the search fragment that holds the
        // search view.
        root.requireView().findViewById(R.id.buttonBackForward).performClick();
        ((CustomSearchView) awaitShown(main, app.ui.search.SearchFragment.class).requireView().findViewById(R.id.searchView)).submitQuery("twins");
        // The filter button sits in a different fragment class from the one that took the query;
        // both are named SearchFragment.
        TextView filter = awaitShown(main, app.search.SearchFragment.class).requireView().findViewById(R.id.filter_button);
        // The filter is tappable only once its click listener is set, which happens asynchronously
        // after the query.
        waitFor(() -> filter.hasOnClickListeners());
        filter.performClick();
        // The filter's popup item opens the location picker awaited next.
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_clear).performClick();
        View cities = awaitShown(main, LocationPickerFragment.class).requireView();
        waitFor(() -> ScreenTest.findText(cities, "Albany") != null && ScreenTest.findText(cities, "Buffalo") != null);
        ScreenTest.click(cities, "Buffalo");
        // Picking Buffalo must show up as the filter's label.
        waitFor(() -> "Buffalo".contentEquals(filter.getText()));
    }

    @Test
    public void forgottenPasswordIsResetFromTheMailedLink() throws Exception {
        AuthActivity auth = launchAuth();
        click(auth, R.id.button_signup);
        await(auth, SignupFragment.class);
        click(auth, R.id.signup_link_login);
        EmailRegistrationFragment form = await(auth, EmailRegistrationFragment.class);
        // Signing up again with Anna's existing e-mail leads to the wrong-email screen, which
        // offers password recovery.
        type(form, R.id.name_field, "Anna");
        type(form, R.id.email_field, "anna@example.com");
        type(form, R.id.password_field, "forgot1");
        click(auth, R.id.submit_button);
        await(auth, WrongEmailFragment.class);
        click(auth, R.id.recoverPasswordButton);
        RemindPasswordFragment remind = await(auth, RemindPasswordFragment.class);
        click(auth, R.id.button_remindpassword);
        // The backend records a reset token mailed to that address; the test waits until it
        // exists.
        waitFor(() -> backend.store().resetTokenMailedTo("anna@example.com") != null);
        // Once sent, the main button opens the e-mail app and says so.
        TextView info = remind.requireView().findViewById(R.id.txt_remindpassword_info);
        waitFor(() -> info.getText().toString().contains("anna@example.com"));
        assertEquals(auth.getString(R.string.remindpassword_result_button), ((TextView) remind.requireView().findViewById(R.id.button_remindpassword)).getText().toString());

        // The mailed link, as the deeplink router opens it.
        FragmentTransactionData options = new FragmentTransactionData();
        options.pushOnStack = true;
        // Opens the reset screen with that token through the deeplink handler, pushed onto the
        // stack as a mailed link would be.
        TestApp.module().deeplinkHandler().openScreen(AuthIntents.newInstance(backend.store().resetTokenMailedTo("anna@example.com")), null, options);
        AuthIntents reset = await(auth, AuthIntents.class);
        type(reset, R.id.authIntentPassword, "newpass1");
        type(reset, R.id.authIntentPasswordRepeat, "newpass1");
        click(auth, R.id.authIntentSubmit);
        // The password field hides once the reset succeeds; only then are the store and the token
        // checked.
        waitFor(() -> reset.requireView().findViewById(R.id.authIntentPassword).getVisibility() == View.GONE);
        assertEquals("newpass1", backend.store().userByLogin("anna@example.com").password);
        assertTrue(TestApp.module().authDataSource().hasAuthToken());
        // The same button, pressed again after success, leads to the main screen.
        click(auth, R.id.authIntentSubmit);
        assertEquals(MainActivity.class.getName(), awaitStarted(auth).getComponent().getClassName());
        // Restores secret1 because the backend and its users are shared with the other tests.
        backend.store().userByLogin("anna@example.com").password = "secret1";
    }

    @Test
    public void signedInUserChangesThePassword() throws Exception {
        changePassword("ira@example.com", "secret5", "secret6");
        // The change is saved asynchronously, so the test polls the store.
        waitFor(() -> "secret6".equals(backend.store().userByLogin("ira@example.com").password));
    }

    /** Signs in a new user (password secret5) and sends the change-password form with these passwords. */
    static MainActivity changePassword(String email, String current, String next) throws Exception {
        // The user is always created with secret5; the current argument is only typed into the
        // form, so a value other than secret5 tests a wrong current password.
        backend.store().createUser(email, "secret5", "Ira");
        TestApp.await(TestApp.module().userRepository().loginWithCredentials(email, "secret5", null)).assertNoErrors();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Opens the change-password screen through the deeplink handler.
        TestApp.module().deeplinkHandler().openScreen(new LanguageScreen());
        LanguageScreen[] found = new LanguageScreen[1];
        // The one-element array lets the lambda hand back the found fragment; it must also have a
        // view before fields can be typed.
        waitFor(() -> (found[0] = find(main.getSupportFragmentManager(), LanguageScreen.class)) != null && found[0].getView() != null);
        LanguageScreen screen = found[0];
        // The current password goes into the field with this id, whatever its name suggests.
        type(screen, R.id.form_text_input_email, current);
        type(screen, R.id.form_text_input_new_password, next);
        type(screen, R.id.form_text_input_repeat_password, next);
        Toolbar toolbar = screen.requireView().findViewById(R.id.toolbar);
        // The toolbar's first menu item sends the form; performIdentifierAction returns false if
        // nothing handled it.
        assertTrue(toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0));
        return main;
    }

    // ---------- driving the screens ----------

    /** Starts the launcher without a session, then the auth activity it opens. */
    static AuthActivity launchAuth() {
        // The launcher runs without a session and starts another activity. Idling lets that start
        // happen before the intent is read.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        Intent next = shadowOf(start).getNextStartedActivity();
        // AuthActivity is built from the launcher's own intent, so it receives whatever extras the
        // launcher set.
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, next).setup().get();
        idle();
        return auth;
    }

    static void idle() {
        // Runs the main-looper tasks that are already due; tasks posted for later stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Set by top(), so a timeout message names the fragment that was on screen.
     */
    static String onScreen = "";

    /** Runs the main looper until the condition holds (work may come back from other threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A wall-clock deadline of 20 seconds, so a condition that never holds fails the test
        // instead of hanging it.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out, on " + onScreen);
            // Each round idles the main looper, then sleeps 20 ms so background threads can post
            // their results.
            idle();
            Thread.sleep(20);
        }
        // One more idle runs the work that the state just reached had queued.
        idle();
    }

    static <T extends Fragment> T await(AuthActivity auth, Class<T> type) throws InterruptedException {
        return awaitFragment(auth, type);
    }

    static <T extends Fragment> T awaitFragment(FragmentActivity activity, Class<T> type) throws InterruptedException {
        // Waits until the fragment in the container is of the wanted type, so earlier screens
        // being replaced do not match.
        waitFor(() -> type.isInstance(top(activity)));
        return type.cast(top(activity));
    }

    static Fragment top(FragmentActivity activity) {
        // Only the fragment directly in the container is seen; nested child fragments need find().
        Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.fragments_container);
        onScreen = String.valueOf(top);
        return top;
    }

    static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        // Depth-first over each fragment and then its child fragments, returning the first match,
        // or null if none matches.
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
            T inner = find(fragment.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    static Intent awaitStarted(AuthActivity auth) throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each intent is taken once; the
        // array carries it out of the lambda.
        waitFor(() -> (next[0] = shadowOf(auth).getNextStartedActivity()) != null);
        return next[0];
    }

    static void click(AuthActivity auth, int id) {
        // The id is looked up only in the top fragment's view.
        View view = top(auth).requireView().findViewById(id);
        // performClick returns true only if a click listener handled it, so a view without a
        // listener fails the test here.
        assertTrue(view.performClick());
        idle();
    }

    static void check(Fragment fragment, int id) {
        ((CheckBox) fragment.requireView().findViewById(id)).setChecked(true);
        idle();
    }

    static void type(Fragment fragment, int id, String text) {
        ((TextInputField) fragment.requireView().findViewById(id)).setText(text);
        idle();
    }

    static void assertError(Fragment fragment, int id, int message) {
        TextInputField field = fragment.requireView().findViewById(id);
        assertTrue(field.isErrorEnabled());
        // The message is read from the field's helper text, not an error text.
        assertEquals(fragment.getString(message), String.valueOf(field.getHelperText()));
    }

    /** Location allowed before, as on a phone where the user granted it, and the GPS on. */
    static void grantLocation() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // Grants both fine and coarse location and turns GPS on, so the app can get a position at
        // once.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Reports the position, as the location provider does, until the screen of the given type opens. */
    static <T extends Fragment> T awaitLocated(AuthActivity auth, Class<T> type, double lat, double lon) throws InterruptedException {
        LocationManager manager = (LocationManager) auth.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Given the current time, so the fix is as new as the moment the test runs.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        waitFor(() -> {
            // Sent on each poll because the app may start listening only after some steps; one
            // early report could go unheard.
            shadowOf(manager).simulateLocation(location);
            return type.isInstance(top(auth));
        });
        return type.cast(top(auth));
    }

    /** From the auth start, signs up as pregnant in the first week and fills the e-mail form, not yet sent. */
    static AuthActivity fillPregnantSignUp(String name, String email, String password) throws InterruptedException {
        AuthActivity auth = launchAuth();
        click(auth, R.id.button_signup);
        await(auth, SignupFragment.class);
        // The pregnant branch, then next on the week screen with its default, which the
        // registration test expects to be week 1.
        click(auth, R.id.signup_button_pregnant);
        await(auth, PregnancyWeekFragment.class);
        click(auth, R.id.nextButton);
        EmailRegistrationFragment form = await(auth, EmailRegistrationFragment.class);
        type(form, R.id.name_field, name);
        type(form, R.id.email_field, email);
        type(form, R.id.password_field, password);
        return auth;
    }

    /**
     * Signs up a pregnant user (password secret8) on a phone whose location is off, allowing or denying location when
     * asked, through the consents and the push step; returns the intent of the main screen it opens.
     */
    static Intent signUpWithLocationOff(String email, boolean allow) throws Exception {
        AuthActivity auth = fillPregnantSignUp("Dina", email, "secret8");
        // Turns location off on the device as a whole, unlike the GPS-only switch used in the
        // onboarding test.
        shadowOf((LocationManager) auth.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        click(auth, R.id.submit_button);
        await(auth, AllowLocationFragment.class);
        click(auth, R.id.fragment_allow_location_button);
        // The system's permission dialog, answered.
        waitFor(() -> shadowOf(auth).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(auth).getLastRequestedPermission();
        // Grants the permissions only when allowing, so the app's permission checks agree with the
        // answer given next.
        if (allow) shadowOf(auth.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] answers = new int[asked.requestedPermissions.length];
        // Every requested permission gets the same answer, granted or denied.
        java.util.Arrays.fill(answers, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Delivered to the activity directly, as the system dialog would deliver it.
        auth.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
        GdprFragment gdpr = await(auth, GdprFragment.class);
        check(gdpr, R.id.cb_agreement);
        check(gdpr, R.id.cb_updates);
        click(auth, R.id.btn_gdpr_continue);
        await(auth, AllowPushFragment.class);
        shadowOf(auth.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        click(auth, R.id.allowpush_button);
        return awaitStarted(auth);
    }

    /** The main screen's fragment of that type once it shows its view. */
    static <T extends Fragment> T awaitShown(MainActivity main, Class<T> type) throws InterruptedException {
        Object[] found = new Object[1];
        // Searches the whole fragment tree, not just the container, and also waits until the
        // fragment has its view.
        waitFor(() -> (found[0] = find(main.getSupportFragmentManager(), type)) != null && type.cast(found[0]).getView() != null);
        return type.cast(found[0]);
    }

    /** As the store's install referrer reports an install from an invite link (utm_content is its code). */
    static void installedFrom(String code) throws InterruptedException {
        TestApp.forgetInviteServiceToken();
        // Uses the data store from DataStoreProvider, unlike the file-backed ones in the DataStore
        // tests.
        InviteRepository referrer = new InviteRepository(new DataStoreProvider().getPreggieDataStore(org.robolectric.RuntimeEnvironment.getApplication()));
        // Install time in seconds, from the current time in milliseconds divided by 1000.
        ReferrerInfo info = new ReferrerInfo("utm_source=invite&utm_content=" + code, 0, System.currentTimeMillis() / 1000, false);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> referrer.saveInstallReferrer(info, continuation));
    }

    @Test
    public void passwordChangeMistakesAreNamedAsSuch() throws Exception {
        // The current password typed is wrong55 while the user's is secret5, so the
        // incorrect-password message is expected.
        MainActivity main = changePassword("nika@example.com", "wrong55", "secret6");
        waitFor(() -> main.getString(R.string.incorrect_password).equals(SettingsTest.dialogMessage()));
        // The right password, then a repeat that differs from the new one.
        LanguageScreen screen = find(main.getSupportFragmentManager(), LanguageScreen.class);
        // Now the right current password, with the repeat changed to secret7 while the new one
        // stays secret6, giving a mismatch.
        type(screen, R.id.form_text_input_email, "secret5");
        type(screen, R.id.form_text_input_repeat_password, "secret7");
        Toolbar toolbar = screen.requireView().findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0));
        waitFor(() -> main.getString(R.string.errorPasswordsMismatch).equals(SettingsTest.dialogMessage()));
        // Neither attempt may change the stored password.
        assertEquals("secret5", backend.store().userByLogin("nika@example.com").password);
    }

    @Test
    public void accountsSignedInOneAfterTheOtherAreAllSaved() throws Exception {
        // Both users get the name Gala; only their e-mails are checked.
        String[] emails = {"gala@example.com", "dora@example.com"};
        for (int i = 0; i < emails.length; i++) {
            String email = emails[i];
            backend.store().createUser(email, "secret7", "Gala");
            AuthActivity auth = launchAuth();
            click(auth, R.id.button_login);
            SignInFragment2 signIn = await(auth, SignInFragment2.class);
            // The accounts saved so far, then "add an account", which opens the email form.
            RecyclerView list = laidOut(signIn, i + 1);
            // Position i is the add row, last in the list; on the first pass the list holds only
            // that row, and no click is made before typing into the form.
            if (i > 0) list.findViewHolderForAdapterPosition(i).itemView.performClick();
            type(signIn, R.id.email_field, email);
            type(signIn, R.id.password_field, "secret7");
            click(auth, R.id.continue_button);
            awaitStarted(auth);
            TestApp.signOut();
        }
        AuthActivity auth = launchAuth();
        click(auth, R.id.button_login);
        // Three rows: both saved accounts and the add row.
        RecyclerView list = laidOut(await(auth, SignInFragment2.class), 3);
        assertNotNull(ScreenTest.findText(list, "gala@example.com"));
        assertNotNull(ScreenTest.findText(list, "dora@example.com"));
    }

    /** The saved accounts' list once it holds that many rows (accounts and the "add" row), laid out as on a phone. */
    static RecyclerView laidOut(SignInFragment2 signIn, int rows) throws InterruptedException {
        RecyclerView list = signIn.requireView().findViewById(R.id.accounts_list);
        // Waits for the exact row count, because rows arrive asynchronously and layout needs them
        // present.
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        // The layout pass is needed before the tests can get row holders or find row texts.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }
}
