/*
 * Robolectric tests that drive the profile gallery through its real activities and fragments
 * against a local backend, then check both the screen and the backend's store. One backend and one
 * user serve the whole class. Each test signs in first, and afterwards the user's pictures are
 * deleted and she is signed out. Photos reach the device through the MediaStore provider, set up
 * by allowPhotos and filled by takePhoto. openGallery walks the app's own launch path to the
 * gallery, top, strip and tile find the views in use, and await pumps the main looper until a
 * condition holds or 20 seconds pass.
 */
package com.dorriren.preggie;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.dorriren.preggie.domain.mvvm.photos.InLinePickerItem;
import com.dorriren.preggie.ui.activity.StartActivity;
import com.dorriren.preggie.ui.activity.main.MainActivity;
import com.dorriren.preggie.ui.base.MainTabFragment;
import com.google.android.material.appbar.MaterialToolbar;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import adapter.PickerAdapter;
import stubs.backend.Backend;
import stubs.backend.Store;
import stubs.device.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo gallery of one's profile, and photos picked on the device going into it. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Shared by every test; it starts once before the class runs and stops after the last test.
     */
    private static Backend backend;
    /**
     * The only user. signOut deletes her pictures after each test, so checks like isEmpty or
     * size() == 1 start from none.
     */
    private static Store.User anna;

    @BeforeClass
    public static void startBackend() throws Exception {
        // start's result is what the field keeps, so stopBackend stops that object.
        backend = new Backend(Backend.DEFAULT_REST_PORT, 0).start();
        anna = backend.store().createUser("anna@example.com", "secret1", "Anna");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void signIn() throws Exception {
        TestApp.withoutBrowser();
        TestApp.awaitDevice(backend);
        // Uses the same credentials created in startBackend. assertNoErrors fails the test here if
        // login did not succeed.
        TestApp.await(TestApp.module().userRepository().loginWithCredentials("anna@example.com", "secret1", null))
                .assertNoErrors();
    }

    @After
    public void signOut() {
        // Deletes every picture of the user so the next test's gallery and store counts start at
        // zero.
        for (Store.Picture p : backend.store().picturesOf(anna.id)) backend.store().deletePicture(p.id);
        TestApp.signOut();
    }

    @Test
    public void aPictureOpensFullScreenAndIsDeletedFromItsMenu() throws Exception {
        Store.Picture older = backend.store().addPicture(anna.id, backend.store().storeFile(anna.id, "a.png", png(Color.RED)).id);
        Store.Picture newer = backend.store().addPicture(anna.id, backend.store().storeFile(anna.id, "b.png", png(Color.BLUE)).id);
        MainActivity main = openGallery();
        GridView grid = top(main).getView().findViewById(R.id.gallery_grid_view);
        // The grid loads its adapter from the backend in the background, so the test waits for
        // both pictures rather than reading the count at once.
        await(() -> grid.getAdapter().getCount() == 2);

        // Position 0 must be the newest picture: the deletion below removes newer, not older. The
        // title "1/2" is the one-based index over the picture count.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle();
        Fragment viewer = top(main);
        assertTrue(viewer instanceof app.gallery.fullscreen.GalleryFragment);
        MaterialToolbar toolbar = viewer.getView().findViewById(R.id.toolbar);
        assertEquals("1/2", toolbar.getTitle().toString());

        // The first toolbar menu item opens a list of actions, which becomes the new top fragment
        // read on the next line.
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        idle();
        RecyclerView menu = top(main).getView().findViewById(R.id.menu_list);
        // Finds the menu row by its text, then confirms the dialog it raises with the positive
        // button.
        clickItem(menu, RuntimeEnvironment.getApplication().getString(R.string.delete_photo));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Read from the viewer fragment kept earlier, because the menu is on top now. Its pager
        // drops from 2 pages to 1 once the delete completes.
        ViewPager2 pager = viewer.getView().findViewById(R.id.viewPager);
        await(() -> pager.getAdapter().getItemCount() == 1);
        assertNull(backend.store().picture(newer.id));
        assertEquals(older.id, backend.store().picturesOf(anna.id).get(0).id);

        // Going back must show a grid that has reloaded to the single remaining picture.
        main.getOnBackPressedDispatcher().onBackPressed();
        idle();
        GridView after = top(main).getView().findViewById(R.id.gallery_grid_view);
        await(() -> after.getAdapter().getCount() == 1);
    }

    @Test
    public void photosPickedOnTheDeviceAreUploadedIntoTheGallery() throws Exception {
        allowPhotos();
        takePhoto("IMG_1.png", Color.RED);
        MainActivity main = openGallery();

        sendTheOnePhoto(main);
        // The upload runs off the main thread, so the test polls the store until a picture
        // appears.
        await(() -> !backend.store().picturesOf(anna.id).isEmpty());

        Store.UploadedFile file = backend.store().picturesOf(anna.id).get(0).file;
        // takePhoto stores a PNG, so the app re-encodes the upload as JPEG. A width of 40 equals
        // png()'s 40×30 bitmap, so a picture this small is not scaled down.
        assertEquals("image/jpeg", file.contentType);
        assertEquals(40, file.width);
        GridView grid = top(main).getView().findViewById(R.id.gallery_grid_view);
        await(() -> grid.getAdapter().getCount() == 1);
    }

    @Test
    public void aPickedPhotoThatCannotBeDecodedEndsItsUploadWithoutAPicture() throws Exception {
        allowPhotos();
        // as on a device, bytes that are no picture decode to no bounds (Robolectric's stand-in makes up a bitmap)
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Uri broken = takePhoto("IMG_1.png", Color.RED);
        // Overwrites the bytes of the row takePhoto just made, so the MediaStore entry exists but
        // holds no image.
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(broken)) {
            out.write("not a picture".getBytes());
        }
        MainActivity main = openGallery();
        sendTheOnePhoto(main);
        gallery.GalleryFragment gallery = (gallery.GalleryFragment) top(main);
        // The progress dialog must first appear and then go away: the upload starts and ends, and
        // the store stays empty.
        await(gallery::isProgressDialogShown);

        await(() -> !gallery.isProgressDialogShown());
        assertTrue(backend.store().picturesOf(anna.id).isEmpty());
    }

    /** Opens the photo strip over the gallery, picks its one photo and sends it. */
    private static void sendTheOnePhoto(MainActivity main) throws Exception {
        // Opens the in-line strip. It holds 2 items: the header tile at position 0 and the one
        // photo at position 1.
        top(main).getView().findViewById(R.id.action_add_images).performClick();
        await(() -> strip(main) != null && strip(main).getAdapter().getItemCount() == 2);
        tile(main, 1).performClick();
        // The counter reading "1 / 12" confirms the photo is selected before send is pressed.
        await(() -> "1 / 12".contentEquals(((TextView) top(main).getView().findViewById(R.id.counter_view)).getText()));
        top(main).getView().findViewById(R.id.send_view).performClick();
    }

    @Test
    public void theStripReportsItsScreenWithTheSourceItIsOpenedFor() throws Exception {
        allowPhotos();
        MainActivity main = openGallery();
        top(main).getView().findViewById(R.id.action_add_images).performClick();
        await(() -> strip(main) != null);
        // Searches everything logged under the ANALYTICS tag for the strip's screen event naming
        // the source "other".
        assertTrue(ShadowLog.getLogsForTag("ANALYTICS").stream().anyMatch(log -> log.msg.startsWith("SCREEN_INLINE_PHOTOPICKER")
                && log.msg.contains("object=other")));
    }

    @Test
    public void aPhotoWithoutADateTakenComesInTheStripByTheTimeItWasAdded() throws Exception {
        allowPhotos();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues yesterday = new ContentValues();
        // 86,400,000 ms is 24 hours, so IMG_1 is dated yesterday.
        yesterday.put("datetaken", System.currentTimeMillis() - 86_400_000L);
        resolver.update(takePhoto("IMG_1.png", Color.RED), yesterday, null, null);
        ContentValues noDate = new ContentValues();
        // A date taken of 0 means none. IMG_2 was added after IMG_1, so falling back to the time
        // added puts it ahead of yesterday's photo, at position 1 just after the header.
        noDate.put("datetaken", 0);
        Uri screenshot = takePhoto("IMG_2.png", Color.GREEN);
        resolver.update(screenshot, noDate, null, null);
        MainActivity main = openGallery();

        top(main).getView().findViewById(R.id.action_add_images).performClick();
        await(() -> strip(main) != null && strip(main).getAdapter().getItemCount() == 3);
        assertEquals(screenshot.toString(), ((InLinePickerItem.Photo) ((PickerAdapter) strip(main).getAdapter()).getItems().get(1)).getOriginImagePath());
    }

    @Test
    public void withoutPhotoAccessTheStripAsksTheUserAndShowsThePhotosOnceAllowed() throws Exception {
        // Registers the provider but grants no permission, unlike allowPhotos.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        takePhoto("IMG_1.png", Color.RED);
        MainActivity main = openGallery();
        // Denies any prompts the app raised while opening, so that only the strip's own request is
        // left to look for.
        answerPermissionPrompts(main, PackageManager.PERMISSION_DENIED);
        top(main).getView().findViewById(R.id.action_add_images).performClick();
        // Peeks rather than takes, so the prompt stays queued for answerPermissionPrompts below.
        // It must ask for READ_MEDIA_IMAGES.
        await(() -> shadowOf(main).peekNextStartedActivityForResult() != null && Arrays.asList(shadowOf(main)
                .peekNextStartedActivityForResult().intent.getStringArrayExtra(PERMISSION_NAMES))
                .contains(Manifest.permission.READ_MEDIA_IMAGES));
        // Without access the strip shows only one item.
        assertEquals(1, strip(main).getAdapter().getItemCount());

        // Granting through the shadow makes the app's permission checks pass; answering the prompt
        // only delivers a result. With both, the strip reloads with the photo (2 items).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        answerPermissionPrompts(main, PackageManager.PERMISSION_GRANTED);
        await(() -> strip(main).getAdapter().getItemCount() == 2);
    }

    @Test
    public void aPhotoTakenWithTheCameraFromTheStripIsUploadedIntoTheGallery() throws Exception {
        allowPhotos();
        // Reports a camera on the device before the gallery opens.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        MainActivity main = openGallery();
        top(main).getView().findViewById(R.id.action_add_images).performClick();
        // No photos were taken, so only the header tile is present.
        await(() -> strip(main) != null && strip(main).getAdapter().getItemCount() == 1);

        tile(main, 0).findViewById(R.id.header_button_camera).performClick();
        // A one-slot array lets the lambda record the camera intent it finds, since a lambda
        // cannot assign a local variable.
        Intent[] started = new Intent[1];
        await(() -> {
            // the app may ask for other permissions (location) meanwhile: those requests are passed over
            ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
            if (next != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(next.intent.getAction())) started[0] = next.intent;
            return started[0] != null;
        });
        Intent camera = started[0];
        // EXTRA_OUTPUT is the Uri where the app expects the shot. The test writes a yellow PNG
        // there, as a camera app would, before returning RESULT_OK.
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        try (OutputStream out = main.getContentResolver().openOutputStream(shot)) {
            out.write(png(Color.YELLOW));
        }
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        await(() -> "1 / 12".contentEquals(((TextView) top(main).getView().findViewById(R.id.counter_view)).getText()));
        top(main).getView().findViewById(R.id.send_view).performClick();

        await(() -> backend.store().picturesOf(anna.id).size() == 1);
        // The width of 40 shows the bytes written to EXTRA_OUTPUT are the ones uploaded.
        assertEquals(40, backend.store().picturesOf(anna.id).get(0).file.width);
    }

    @Test
    public void aPhotoChosenInAnAlbumOfTheDevicePickerIsUploadedIntoTheGallery() throws Exception {
        allowPhotos();
        takePhoto("IMG_1.png", Color.RED);
        takePhoto("IMG_2.png", Color.GREEN);
        MainActivity main = openGallery();
        top(main).getView().findViewById(R.id.action_add_images).performClick();
        // Two photos plus the header give 3 items.
        await(() -> strip(main) != null && strip(main).getAdapter().getItemCount() == 3);

        tile(main, 0).findViewById(R.id.header_button_gallery).performClick();
        await(() -> top(main) instanceof image.picker.ImagePickerFragment);
        Fragment picker = top(main);
        ((ViewPager) picker.getView().findViewById(R.id.image_picker_pager)).setCurrentItem(1);
        idle();
        RecyclerView folders = child(picker, image.picker.FolderListFragment.class).getView().findViewById(R.id.image_folders_list);
        // Both photos share DCIM/Camera from takePhoto, so they form a single folder.
        await(() -> folders.getChildCount() == 1);
        folders.getChildAt(0).performClick();
        await(() -> top(main) instanceof image.picker.AlbumFragment);
        RecyclerView album = top(main).getView().findViewById(R.id.image_album_list);
        await(() -> album.getChildCount() == 2);
        // Picks the second of the album's 2 photos. The count "1/12" confirms one is selected
        // before the right button sends it.
        album.getChildAt(1).performClick();
        idle();
        assertEquals("1/12", ((TextView) top(main).getView().findViewById(R.id.image_album_count)).getText().toString());
        top(main).getView().findViewById(R.id.image_album_right_button).performClick();

        await(() -> backend.store().picturesOf(anna.id).size() == 1);
        // After sending, the tab returns to the profile gallery.
        assertTrue(top(main) instanceof gallery.GalleryFragment);
    }

    @Test
    public void aPhotoChosenInThePhotosTabOfTheDevicePickerIsUploadedIntoTheGallery() throws Exception {
        allowPhotos();
        takePhoto("IMG_1.png", Color.RED);
        MainActivity main = openGallery();
        top(main).getView().findViewById(R.id.action_add_images).performClick();
        await(() -> strip(main) != null && strip(main).getAdapter().getItemCount() == 2);
        tile(main, 0).findViewById(R.id.header_button_gallery).performClick();
        await(() -> top(main) instanceof image.picker.ImagePickerFragment);
        Fragment picker = top(main);
        // Child fragments attach after the picker itself, so the test waits for the photos tab
        // before child looks it up.
        await(() -> picker.getChildFragmentManager().getFragments().stream().anyMatch(image.picker.GalleryFragment.class::isInstance));
        RecyclerView images = child(picker, image.picker.GalleryFragment.class).getView().findViewById(R.id.images_list);
        await(() -> images.getChildCount() == 1);
        images.getChildAt(0).performClick();
        await(() -> "1/12".contentEquals(((TextView) picker.getView().findViewById(R.id.image_picker_count)).getText()));
        picker.getView().findViewById(R.id.image_picker_right_button).performClick();
        await(() -> backend.store().picturesOf(anna.id).size() == 1);
        // the gallery shows it before the test ends, so no layout of it is left for the next test's start
        await(() -> top(main) instanceof gallery.GalleryFragment
                && ((GridView) top(main).getView().findViewById(R.id.gallery_grid_view)).getAdapter().getCount() == 1);
    }

    private static MainActivity openGallery() throws InterruptedException {
        // StartActivity decides where the app goes. Its next started intent builds MainActivity,
        // so the test follows the app's own launch path.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        Intent next = shadowOf(start).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        main.selectTab(MainActivity.MainTab.TAB_PROFILE_INDEX);
        idle();
        // the counter opens the gallery once the profile has come
        await(() -> {
            View counter = main.findViewById(R.id.button_photos);
            // The counter is absent until the profile view exists, so each poll clicks it only
            // when found, then runs the looper to let the click act.
            if (counter != null) counter.performClick();
            idle();
            return top(main) instanceof gallery.GalleryFragment;
        });
        return main;
    }

    /**
     * The extra key under which a system permission request intent carries the permission names;
     * the answer echoes them back.
     */
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    /** Answers the system's permission prompts open on the activity as the user would, the same for every permission. */
    private static void answerPermissionPrompts(MainActivity main, int answer) {
        ShadowActivity.IntentForResult prompt;
        // Drains every queued start-for-result. Non-permission intents are taken off the queue and
        // dropped.
        while ((prompt = shadowOf(main).getNextStartedActivityForResult()) != null) {
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(prompt.intent.getAction())) continue;
            String[] names = prompt.intent.getStringArrayExtra(PERMISSION_NAMES);
            // Gives one result per requested name, all equal to answer. For example, 2 names
            // answered PERMISSION_DENIED give {DENIED, DENIED}.
            int[] results = new int[names.length];
            Arrays.fill(results, answer);
            // RESULT_OK is sent even for a denial, because the denial is carried in the
            // per-permission results array.
            shadowOf(main).receiveResult(prompt.intent, Activity.RESULT_OK, new Intent().putExtra(PERMISSION_NAMES, names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        }
        // Runs the main looper so the app handles the answers before the caller continues.
        idle();
    }

    /** The device has the MediaStore provider, and the user let the app read the photos. */
    private static void allowPhotos() {
        // Routes MediaStore calls from the resolver to the test provider, which takePhoto and the
        // app's queries both use.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
    }

    private static Fragment child(Fragment parent, Class<?> type) {
        // Returns the first child fragment of the type. The AssertionError fails the test when
        // none is attached.
        for (Fragment f : parent.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static Fragment top(MainActivity main) {
        // The current tab's host fragment is found by the tag MainTabFragment gives that tab; the
        // top of its stack is the screen shown.
        MainTabFragment host = (MainTabFragment) main.getSupportFragmentManager()
                .findFragmentByTag(MainTabFragment.getTabTag(main.getCurrentTab()));
        return (Fragment) host.getTopFragment();
    }

    private static RecyclerView strip(MainActivity main) {
        View view = top(main).getView();
        // Null while the top fragment has no view yet. The await conditions test for null before
        // reading the adapter.
        return view == null ? null : view.findViewById(R.id.rv_item_picker_in_line);
    }

    /** The in-line strip's tile at the position, once it is laid out. */
    private static View tile(MainActivity main, int position) throws InterruptedException {
        // A view holder exists only after the RecyclerView lays out that position, so the test
        // polls for it first.
        await(() -> strip(main).findViewHolderForAdapterPosition(position) != null);
        return strip(main).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void clickItem(RecyclerView list, String text) {
        // Only rows that are laid out are searched. A text not found fails the test.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.item_title_text);
            if (title != null && text.contentEquals(title.getText())) {
                row.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    /** Adds a photo to the device's MediaStore as a camera app does: a row first, then the picture's bytes. */
    private static Uri takePhoto(String name, int color) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        // Every photo lands in DCIM/Camera, so the device picker lists them in one folder.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera");
        // insert creates the row and returns its Uri; the picture's bytes are then written through
        // that Uri.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            out.write(png(color));
        }
        return uri;
    }

    private static byte[] png(int color) {
        // A solid 40×30 bitmap. PNG is lossless, so the quality of 100 does not change the bytes.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 20 seconds after the call. Each pass runs the looper and then sleeps 20
        // ms so background threads can post their results.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        // Rechecks once more, so a timeout fails the test here.
        assertTrue(condition.getAsBoolean());
    }

    private static void idle() {
        // Runs the tasks queued on the main looper at this moment.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myProfileShowsTheGallerysCountAndLastPictures() throws Exception {
        backend.store().addPicture(anna.id, backend.store().storeFile(anna.id, "a.png", png(Color.RED)).id);
        backend.store().addPicture(anna.id, backend.store().storeFile(anna.id, "b.png", png(Color.BLUE)).id);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        // Builds MainActivity from StartActivity's next intent, as openGallery does, but stops at
        // the profile without opening the gallery.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        main.selectTab(MainActivity.MainTab.TAB_PROFILE_INDEX);
        // The counter must read "2" for the two pictures added above. await also runs the looper
        // the profile needs after selectTab.
        await(() -> main.findViewById(R.id.button_photos) != null && "2".contentEquals(((TextView) main.findViewById(R.id.button_photos)).getText()));
        RecyclerView photos = main.findViewById(R.id.profile_photos);
        // Two pictures yield 3 items in the profile's picture list.
        await(() -> photos.getAdapter().getItemCount() == 3);
    }

    @Test
    public void withoutPhotoAccessTheAccessTileOpensTheAppsSystemSettings() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        MainActivity main = openGallery();
        // No photo permission was granted: prompts raised while opening, and those from the add
        // button, are both denied.
        answerPermissionPrompts(main, PackageManager.PERMISSION_DENIED);
        top(main).getView().findViewById(R.id.action_add_images).performClick();
        await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        answerPermissionPrompts(main, PackageManager.PERMISSION_DENIED);
        await(() -> strip(main).getAdapter().getItemCount() == 2);
        // Position 1 of the strip is the tile shown when access is missing.
        tile(main, 1).performClick();
        Intent[] started = new Intent[1];
        await(() -> {
            // Settings are started without a result, so this reads the plain started-activity
            // queue and skips any other intents.
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(next.getAction())) started[0] = next;
            return started[0] != null;
        });
        // The settings screen must open for this app's own package, given as a package: Uri.
        assertEquals(Uri.parse("package:" + main.getPackageName()), started[0].getData());
    }
}
