/*
 * Exercises LoginActivity's sign-up and sign-in, and the redirect it makes when a user is already
 * stored. fill builds a fresh activity with the three fields set. userByEmail finds a record in
 * Users by its email field, because records are keyed by an id the test does not know. Sign-up
 * must write the record and leave no signed-in Firebase user. Sign-in must store a local User,
 * which User.first reads, and then open MainActivity.
 */
package com.ralvivik.manualsdjiphantom;

import android.widget.EditText;

import com.ralvivik.manualsdjiphantom.activity.MainActivity;
import com.ralvivik.manualsdjiphantom.entity.User;
import com.ralvivik.manualsdjiphantom.ui.LoginActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    /**
     * Each call sets up a new LoginActivity, and empty strings leave a field blank for the
     * validation cases.
     */
    static LoginActivity fill(String username, String email, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.txtUsername)).setText(username);
        ((EditText) activity.findViewById(R.id.txtEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.txtPassword)).setText(password);
        return activity;
    }

    /**
     * Scans every user record and returns the first whose email matches, or null when none does.
     */
    static DataSnapshot userByEmail(String email) {
        for (DataSnapshot user : read("Users").getChildren()) {
            if (email.equals(user.child("email").getValue())) {
                return user;
            }
        }
        return null;
    }

    @Test
    public void signUpWritesTheUserStoresThePictureAndSignsOut() throws Exception {
        LoginActivity activity = fill("dana", "dana@example.com", "secret1");
        activity.findViewById(R.id.imgProfile).performClick();
        pickPicture(activity);
        activity.findViewById(R.id.btnSignUp).performClick();
        idle();

        DataSnapshot user = userByEmail("dana@example.com");
        assertEquals("dana", user.child("username").getValue());
        // The record's iduser field must equal its own key.
        assertEquals(user.getKey(), user.child("iduser").getValue());
        // A new user starts with likes stored as the long value 0.
        assertEquals(0L, user.child("likes").getValue());
        String picture = (String) user.child("picture").getValue();
        // The picture field holds a URI string. A non-empty file at its path shows the picked
        // image was saved to disk.
        assertTrue(new File(android.net.Uri.parse(picture).getPath()).length() > 0);
        // Nobody is signed in after sign-up, so the user has to sign in explicitly.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void signUpWithoutPictureStillWritesTheUserAndSignsOut() {
        fill("eli", "eli@example.com", "secret1").findViewById(R.id.btnSignUp).performClick();
        idle();

        assertEquals("eli", userByEmail("eli@example.com").child("username").getValue());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void signInStoresTheUserLocallyAndOpensTheMainScreen() {
        fill("fay", "fay@example.com", "secret1").findViewById(R.id.btnSignUp).performClick();
        idle();

        // The username is left empty because sign-in only needs an email and a password.
        LoginActivity activity = fill("", "fay@example.com", "secret1");
        activity.findViewById(R.id.btnSignIn).performClick();
        idle();

        // User.first reads the locally stored user. Its iduser must match the database key found
        // by email.
        User user = User.first(User.class);
        assertEquals("fay", user.getUsername());
        assertEquals(userByEmail("fay@example.com").getKey(), user.getIduser());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyFieldsAndWrongPasswordsAreRefused() {
        fill("gus", "gus@example.com", "secret1").findViewById(R.id.btnSignUp).performClick();
        idle();

        // Three refusals in turn: a missing password on sign-in, a missing username and email on
        // sign-up, then a wrong password. Each case checks the latest toast.
        LoginActivity activity = fill("", "gus@example.com", "");
        activity.findViewById(R.id.btnSignIn).performClick();
        idle();
        assertEquals("Please enter your email and password", ShadowToast.getTextOfLatestToast());

        activity = fill("", "", "secret1");
        activity.findViewById(R.id.btnSignUp).performClick();
        idle();
        assertEquals("Please enter a username, an email and a password", ShadowToast.getTextOfLatestToast());

        activity = fill("", "gus@example.com", "wrong");
        activity.findViewById(R.id.btnSignIn).performClick();
        idle();
        assertEquals("The password is invalid.", ShadowToast.getTextOfLatestToast());
        // After a failed sign-in, no local user exists and no activity was started.
        assertNull(User.first(User.class));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aStoredUserGoesStraightToTheMainScreen() {
        signIn("uid-ben");
        // Only create() runs. So the redirect must happen in onCreate when a local user is stored,
        // and btnSignIn is never found because the login layout is not set.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).create().get();

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(activity.findViewById(R.id.btnSignIn));
    }
}
