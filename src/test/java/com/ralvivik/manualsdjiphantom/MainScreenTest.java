/*
 * Covers MainActivity's section buttons, each of which swaps a fragment into R.id.container. It
 * also covers the options menu that changes with the section, the handling of denied reads, and
 * the profile and logout flows. open and shown are shared helpers, and ForumsTest and
 * ManualsTipsTest call open. menu runs the activity's create and prepare menu callbacks on a
 * MenuBuilder so item visibility can be checked without a drawn action bar.
 */
package com.ralvivik.manualsdjiphantom;

import android.app.Fragment;
import android.net.Uri;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.Window;
import android.widget.TextView;

import com.ralvivik.manualsdjiphantom.activity.MainActivity;
import com.ralvivik.manualsdjiphantom.entity.User;
import com.ralvivik.manualsdjiphantom.fragments.ComunitiesFragment;
import com.ralvivik.manualsdjiphantom.fragments.ManualsFragment;
import com.ralvivik.manualsdjiphantom.fragments.TipsFragment;
import com.ralvivik.manualsdjiphantom.fragments.UserFragment;
import com.ralvivik.manualsdjiphantom.ui.LoginActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {

    /**
     * Starts MainActivity, taps one section button, and returns the activity with that section
     * showing.
     */
    static MainActivity open(int button) {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(button).performClick();
        idle();
        return activity;
    }

    static Fragment shown(MainActivity activity) {
        // The fragment found in the container is the section currently in view.
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    /** The options menu as the action bar builds it for the shown section. */
    static Menu menu(MainActivity activity) {
        MenuBuilder menu = new MenuBuilder(activity);
        // Create fills the menu, then prepare lets the activity adjust items. The two run in the
        // framework's order so that visibility reflects the shown section.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    @Test
    public void theMainScreenShowsEachSectionOnDemand() {
        signIn("uid-ben");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        // Manuals is the default section, and logout stays hidden outside the user section.
        assertTrue(shown(activity) instanceof ManualsFragment);
        assertFalse(menu(activity).findItem(R.id.action_logout).isVisible());

        activity.findViewById(R.id.btnTips).performClick();
        idle();
        assertTrue(shown(activity) instanceof TipsFragment);
        activity.findViewById(R.id.btnComunities).performClick();
        idle();
        assertTrue(shown(activity) instanceof ComunitiesFragment);
        activity.findViewById(R.id.btnUser).performClick();
        idle();
        assertTrue(shown(activity) instanceof UserFragment);
        // On the user section, logout is visible while action_new_picture stays hidden.
        assertTrue(menu(activity).findItem(R.id.action_logout).isVisible());
        assertFalse(menu(activity).findItem(R.id.action_new_picture).isVisible());
    }

    @Test
    public void aSectionLeftBeforeItsDataArrivesIsDropped() {
        signIn("uid-ben");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.btnManuals).performClick();
        // executePendingTransactions commits each swap at once, so Tips replaces Manuals before
        // idle() runs. Tips must still be the shown fragment afterwards.
        activity.getFragmentManager().executePendingTransactions();
        activity.findViewById(R.id.btnTips).performClick();
        activity.getFragmentManager().executePendingTransactions();
        idle();
        assertTrue(shown(activity) instanceof TipsFragment);
    }

    @Test
    public void aRefusedReadClosesTheLoadingDialogAndSaysWhy() {
        signIn("uid-ben");
        // deny makes reads under Manuals and Comunities fail with a permission error.
        FirebaseDatabase.deny("Manuals");
        FirebaseDatabase.deny("Comunities");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        // The loading dialog must be closed even when the read fails, and the error text appears
        // as a toast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btnComunities).performClick();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Exactly two toasts: one for Manuals at start and one for Comunities after the tap.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void theProfileShowsTheUserAndChangesThePicture() throws Exception {
        signIn("uid-ben");
        MainActivity activity = open(R.id.btnUser);
        assertEquals("ben", ((TextView) activity.findViewById(R.id.txtUsername)).getText().toString());
        assertEquals("ben@example.com", ((TextView) activity.findViewById(R.id.txtEmail)).getText().toString());

        // A new picture must be written both to Users/uid-ben/picture and to the local User, and
        // the two values must match.
        activity.findViewById(R.id.txtChangePicture).performClick();
        pickPicture(activity);

        String picture = (String) read("Users/uid-ben/picture").getValue();
        assertTrue(new File(Uri.parse(picture).getPath()).length() > 0);
        assertEquals(picture, User.first(User.class).getPicture());
    }

    @Test
    public void logoutDeletesTheLocalUserAndShowsTheLogin() {
        signIn("uid-ben");
        MainActivity activity = open(R.id.btnUser);
        MenuBuilder menu = (MenuBuilder) menu(activity);
        // performItemAction routes the item to the activity's option handling, as a real tap
        // would.
        menu.performItemAction(menu.findItem(R.id.action_logout), 0);

        // Logout clears both the local User and the Firebase session, then starts LoginActivity
        // and finishes.
        assertNull(User.first(User.class));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
