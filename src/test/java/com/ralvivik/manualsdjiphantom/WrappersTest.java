/*
 * Drives the app's own database and storage wrappers against the in-memory backends and reads each
 * write back. Reads go through AppTest helpers: answer gives a wrapper query's snapshot and read
 * gives a raw path's snapshot. The first test covers database calls that no screen makes. The
 * second stores a picked picture and loads it back into image views, once within the size limit
 * and once beyond it.
 */
package com.ralvivik.manualsdjiphantom;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.ralvivik.manualsdjiphantom.entity.User;
import com.ralvivik.manualsdjiphantom.firebase.FirebaseDatabase;
import com.ralvivik.manualsdjiphantom.firebase.FirebaseStorage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class WrappersTest extends AppTest {

    @Test
    public void theDatabaseCallsNoScreenUsesReachTheirPaths() {
        signIn("uid-ben");
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        database.SuscribeNews();
        // Subscribing stores the signed-in uid under the news subscription, so the wrapper's query
        // answers with uid-ben. After unsubscribing, the same query answers with a snapshot that
        // does not exist.
        assertEquals("uid-ben", answer(database.isSuscribeNew()).getValue());
        database.UnsuscribeNews();
        assertFalse(answer(database.isSuscribeNew()).exists());

        database.updateTokenUser("uid-ben", "token-1");
        // The token is checked at its raw path, Users/uid-ben/token, rather than through a wrapper
        // query.
        assertEquals("token-1", read("Users/uid-ben/token").getValue());
        assertEquals("ben", answer(database.getUserByUID("uid-ben")).getValue(User.class).getUsername());

        database.updatePost("post-1", "title", "First");
        // The two updatePost calls write separate fields of one post, so both the title and the
        // date survive. getPosts and getPostsByIds both see that post.
        database.updatePost("post-1", "date", "2026");
        assertEquals("First", answer(database.getPosts()).child("post-1/title").getValue());
        assertEquals("2026", answer(database.getPostsByIds(List.of("post-1"))).child("post-1/date").getValue());

        database.Suscribe("thread-welcome");
        // A single Suscribe on the thread leaves exactly one child under its subscription node.
        assertEquals(1, answer(database.getSuscribe("thread-welcome")).getChildrenCount());
        // The reply picture is written directly into the database at
        // Comunities/Replies/thread-welcome/reply-1/pictures/p1, then read back through the
        // wrapper's query for that reply.
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference("Comunities/Replies/thread-welcome/reply-1/pictures/p1").setValue("file:///p1.jpg");
        assertEquals("file:///p1.jpg", answer(database.getRepliesPictureByThreadId("thread-welcome", "reply-1")).child("pictures/p1").getValue());
    }

    @Test
    public void storedPicturesAreFetchedIntoViewsUpToOneMegabyte() throws Exception {
        signIn("uid-ben");
        FirebaseStorage storage = FirebaseStorage.getInstance();
        storage.postImage(Uri.parse(pickedPicture().getDataString()), "uid-ben", "profile");
        idle();
        // The upload records its file: download URL in Users/uid-ben/picture, and the stored file
        // is named after the child given to postImage, plus .jpg.
        String picture = (String) read("Users/uid-ben/picture").getValue();
        File stored = new File(Uri.parse(picture).getPath());
        assertEquals("profile.jpg", stored.getName());

        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        storage.getImageByChild("uid-ben/profile", "profile", view, view.getContext());
        idle();
        assertTrue(view.getBackground() instanceof BitmapDrawable);

        // Growing the stored file to 2 MiB (2,097,152 bytes) takes it past the one-megabyte limit
        // in the test's name, so the next fetch leaves the view without a background.
        try (RandomAccessFile file = new RandomAccessFile(stored, "rw")) {
            file.setLength(2 * 1024 * 1024);
        }
        ImageView tooLarge = new ImageView(RuntimeEnvironment.getApplication());
        storage.getImageByChild("uid-ben/profile", "profile", tooLarge, tooLarge.getContext());
        idle();
        assertNull(tooLarge.getBackground());

        ImageView shown = new ImageView(RuntimeEnvironment.getApplication());
        // getUrlByChild is checked only by the view gaining a tag, not by what the tag holds.
        storage.getUrlByChild("uid-ben/profile/profile.jpg", shown, shown.getContext());
        idle();
        assertNotNull(shown.getTag());
    }
}
