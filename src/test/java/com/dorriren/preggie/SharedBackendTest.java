/*
 * Drives the app's image, profile and relation repositories end to end against a local Backend,
 * then checks each result twice: once through the app's answer objects and once directly in the
 * backend's Store. One Backend and two users are created once and shared by the whole class. Each
 * test starts with a fresh login as Anna and ends signed out, so no session carries over between
 * tests. Every repository call is reduced to a single item and waited on through TestApp.await
 * before its values are read.
 */
package com.dorriren.preggie;

import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.AnswerRelation;
import com.dorriren.preggie.data.remote.answer.CurrentUserAnswer;
import com.dorriren.preggie.data.remote.answer.UploadedFileAnswer;
import com.dorriren.preggie.di.AppModule;

import io.reactivex.rxjava3.observers.TestObserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Backend;
import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Uploads, profile edit and relations through the app's own repositories against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class SharedBackendTest {

    /**
     * Static so the server and its users outlive single tests; only the class hooks start and stop
     * it.
     */
    private static Backend backend;
    private static Store.User anna, bella;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend(Backend.DEFAULT_REST_PORT, 0).start();
        // Both accounts exist before any test runs: Anna is always the signed-in user, and Bella
        // is only the other side of a relation.
        anna = backend.store().createUser("anna@example.com", "secret1", "Anna");
        bella = backend.store().createUser("bella@example.com", "secret1", "Bella");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void signIn() throws Exception {
        TestApp.awaitDevice(backend);
        // A failed login fails every test here, before its body runs.
        TestApp.await(TestApp.module().userRepository().loginWithCredentials("anna@example.com", "secret1", null)).assertNoErrors();
    }

    @After
    public void signOut() {
        // Clears the session so the next test's login starts from nothing.
        TestApp.signOut();
    }

    /**
     * Encodes a blank RGB image of the given size as PNG bytes so a round trip can be checked by
     * its dimensions, e.g. png(40, 30) must load back 40 pixels wide.
     */
    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    public void uploadedImageLoadsBackFromItsUrl() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        Files.write(photo.toPath(), png(40, 30));
        TestObserver<?> upload = TestApp.await(TestApp.module().imageRepository()
                .uploadImage(Uri.fromFile(photo).toString(), false).firstOrError());
        upload.assertNoErrors();
        UploadedFileAnswer answer = (UploadedFileAnswer) upload.values().get(0);
        // The answer's file name is the key into the backend store, letting the test check owner
        // and type on the server side.
        Store.UploadedFile stored = backend.store().file(answer.fileName);
        assertEquals(anna.id, stored.ownerId);
        // PNG bytes were written, yet the test expects the stored file to be typed as JPEG.
        assertEquals("image/jpeg", stored.contentType);
        // Glide refuses to block on submit().get() from the main thread, which is the Robolectric
        // test thread, so the load runs on a separate single thread.
        ExecutorService glideCaller = Executors.newSingleThreadExecutor();
        try {
            Future<Bitmap> load = glideCaller.submit(() ->
                    Glide.with(RuntimeEnvironment.getApplication()).asBitmap().load(answer.url).submit().get(20, TimeUnit.SECONDS));
            // The outer 30-second wait exceeds Glide's own 20 seconds, so a stalled load surfaces
            // as Glide's timeout; a width of 40 shows the same image came back from the URL.
            assertEquals(40, load.get(30, TimeUnit.SECONDS).getWidth());
        } finally {
            // Stops the worker even when an assertion fails, so no thread outlives the test.
            glideCaller.shutdownNow();
        }
    }

    @Test
    public void profileEditIsReadBackByGetProfile() throws Exception {
        AppModule app = TestApp.module();
        // The avatar goes straight into the store under Anna's id, so only its id passes through
        // updateProfile and the expected URL comes from the store.
        Store.UploadedFile avatar = backend.store().storeFile(anna.id, "avatar.png", png(8, 8));
        TestApp.await(app.usersRepository().updateProfile("Anna K", "annak", "Due in May", false, avatar.id,
                631152000000L, "DE", 5, 7).firstOrError()).assertNoErrors();
        CurrentUserAnswer answer = (CurrentUserAnswer) TestApp.await(app.usersRepository().getProfile().firstOrError()).values().get(0);
        assertEquals("Anna K", answer.user.name);
        assertEquals("annak", answer.user.login);
        assertEquals("Due in May", answer.user.about);
        assertEquals(avatar.url(), answer.user.getAvatarFullUrl());
        // The birthday is sent in milliseconds and read back in seconds: 631152000000 divided by
        // 1000 gives 631152000.
        assertEquals(Long.valueOf(631152000L), answer.user.birthday);
        assertEquals(7, answer.user.cityId);
    }

    @Test
    public void relationIsAddedAndRemoved() throws Exception {
        AppModule app = TestApp.module();
        AnswerRelation added = (AnswerRelation) TestApp.await(app.usersRepository().addFriend(bella.id).firstOrError()).values().get(0);
        assertTrue(added.relation.person.hasRelation(UserShort.RELATION_TYPE_FOLLOW));
        // Seen from Bella's side, the store must hold exactly one relation toward Anna,
        // FOLLOWED_BY.
        assertEquals(List.of(UserShort.RELATION_TYPE_FOLLOWED_BY), backend.store().relationsSeenBy(bella.id, anna.id));
        TestApp.await(app.usersRepository().removeFriend(bella.id).firstOrError()).assertNoErrors();
        // After removal nothing is left between them, checked from Anna's side.
        assertTrue(backend.store().relationsSeenBy(anna.id, bella.id).isEmpty());
    }
}
