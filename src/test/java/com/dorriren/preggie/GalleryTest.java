package com.dorriren.preggie;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.ui.activity.StartActivity;
import com.dorriren.preggie.ui.activity.main.MainActivity;
import com.dorriren.preggie.ui.base.MainTabFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;

import stubs.backend.Backend;
import stubs.device.MediaStoreProvider;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo gallery of one's profile, and photos picked on the device going into it. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend(Backend.DEFAULT_REST_PORT, 0).start();
        backend.store().createUser("anna@example.com", "secret1", "Anna");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void signIn() throws Exception {
        TestApp.withoutBrowser();
        TestApp.awaitDevice(backend);
        TestApp.await(TestApp.module().userRepository().loginWithCredentials("anna@example.com", "secret1", null))
                .assertNoErrors();
    }

    @After
    public void signOut() {
        TestApp.signOut();
    }

    @Test
    public void photoCounterOpensTheGallery() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        Uri photo = takePhoto("IMG_1.png", Color.RED);
        MainActivity main = openProfile();
        main.findViewById(R.id.button_photos).performClick();
        idle();
        Fragment top = top(main);
        System.out.println("TOP " + top);
        assertTrue(top instanceof gallery.GalleryFragment);
        top.getView().findViewById(R.id.action_add_images).performClick();
        for (int i = 0; i < 50; i++) { idle(); Thread.sleep(20); }
        top = top(main);
        System.out.println("TOP " + top);
        RecyclerView strip = top.getView().findViewById(R.id.rv_item_picker_in_line);
        System.out.println("ITEMS " + strip.getAdapter().getItemCount());
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        for (int i = 0; i < 20; i++) { idle(); Thread.sleep(20); }
        System.out.println("COUNTER " + ((android.widget.TextView) top.getView().findViewById(R.id.counter_view)).getText());
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { System.out.println("UNCAUGHT"); e.printStackTrace(System.out); });
        top.getView().findViewById(R.id.send_view).performClick();
        System.out.println("SENT");
        String anna = backend.store().userByLogin("anna@example.com").id;
        for (int i = 0; i < 200 && backend.store().picturesOf(anna).isEmpty(); i++) { System.out.println("W" + i); idle(); Thread.sleep(20); }
        for (int i = 0; i < 20; i++) { idle(); Thread.sleep(20); }
        System.out.println("PICTURES " + backend.store().picturesOf(anna).size());
        top = top(main);
        System.out.println("TOP " + top);
        System.out.println("GRID " + ((android.widget.GridView) top.getView().findViewById(R.id.gallery_grid_view)).getAdapter().getCount());
    }

    /** Adds a photo to the device's MediaStore as a camera app does: a row first, then the picture's bytes. */
    private static Uri takePhoto(String name, int color) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return uri;
    }

    private static MainActivity openProfile() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        Intent next = shadowOf(start).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        main.selectTab(MainActivity.MainTab.TAB_PROFILE_INDEX);
        idle();
        return main;
    }

    private static Fragment top(MainActivity main) {
        MainTabFragment host = (MainTabFragment) main.getSupportFragmentManager()
                .findFragmentByTag(MainTabFragment.getTabTag(main.getCurrentTab()));
        return (Fragment) host.getTopFragment();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
