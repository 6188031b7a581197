/*
 * Abstract Robolectric base class: before each test it loads stubs/sample-data.json through
 * FirebaseDatabase.load. The helpers turn asynchronous reads into direct returns by registering a
 * single-value listener and then running the main looper's queued tasks. pickPicture answers the
 * last picker started for a result with a temporary copy of theme.png. texts collects the text of
 * every TextView under a view.
 */
package com.ralvivik.manualsdjiphantom;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvivik.manualsdjiphantom.entity.User;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: each starts from the sample server data of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Runs before every test in subclasses, so each test starts from the same data.
     */
    @Before
    public void loadSample() throws Exception {
        FirebaseDatabase.load("stubs/sample-data.json");
    }

    /** Stores the sample user uid as the signed-in local User. */
    static User signIn(String uid) {
        DataSnapshot record = read("Users/" + uid);
        // When Users/<uid> is absent, a User is built with the uid as its username, an email
        // derived from the uid, an empty picture and 0 likes. Either way the User is saved
        // locally, which LoginActivity treats as being signed in.
        User user = record.exists() ? record.getValue(User.class) : new User(uid, uid, uid + "@example.com", "", 0);
        user.save();
        return user;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the stand-in server holds at path now. */
    static DataSnapshot read(String path) {
        return answer(FirebaseDatabase.getInstance().getReference(path));
    }

    /** The snapshot that query answers with. */
    static DataSnapshot answer(Query query) {
        // A one-element array lets the anonymous listener hand back the snapshot through a final
        // local.
        final DataSnapshot[] result = new DataSnapshot[1];
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                result[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Running the looper's queued tasks is what delivers the callback. If no answer was
        // queued, result[0] is still null and null is returned.
        idle();
        return result[0];
    }

    /** A picture file, as a picker hands it back. */
    static Intent pickedPicture() throws Exception {
        File file = File.createTempFile("picked", ".png");
        // createTempFile has already made an empty file, so the copy needs REPLACE_EXISTING;
        // without it, the copy throws FileAlreadyExistsException.
        Files.copy(new File("src/main/res/mipmap-mdpi/theme.png").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return new Intent().setData(Uri.fromFile(file));
    }

    /** Answers the picker that activity started last with a picture, whose address it returns. */
    static Uri pickPicture(Activity activity) throws Exception {
        // Takes the next intent the activity started for a result, which has to be the picker
        // launched just before.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent picked = pickedPicture();
        // RESULT_OK with a data Uri is what ImagePicker.getImageFromResult requires before it
        // decodes the image.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, picked);
        // Lets any work posted while handling the result finish before the test checks the screen.
        idle();
        return picked.getData();
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Buttons and EditTexts are TextViews too, so their texts are included.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Depth-first: a parent's children are visited in child order, so texts come back in
            // layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
