/*
 * Drives the forum screens: the communities section of MainActivity, ThreadActivity listing one
 * forum's threads, MakeThreadActivity writing a new thread, and the subscribe menu item. Each test
 * signs in as uid-ben, acts on views, then checks the UI and the database paths under Comunities
 * and Suscribe, which it reads back through read(). The tests expect data to be present after
 * signIn: two categories, and forum 1 (Beginners in Flying) with the threads Battery care and
 * Welcome. This file does not write that data. forumIntent, threads and confirm are shared
 * helpers, and RepliesTest reuses confirm.
 */
package com.ralvivik.manualsdjiphantom;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvivik.manualsdjiphantom.activity.MainActivity;
import com.ralvivik.manualsdjiphantom.activity.MakeThreadActivity;
import com.ralvivik.manualsdjiphantom.activity.ThreadActivity;
import com.ralvivik.manualsdjiphantom.entity.Topic;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForumsTest extends AppTest {

    /**
     * These are the extras ThreadActivity is opened with: forum id 1, named Beginners, in category
     * Flying. aThreadNeedsATitleAndAMessage also passes them straight to MakeThreadActivity.
     */
    static Intent forumIntent() {
        return new Intent().putExtra("id", "1").putExtra("name_forum", "Beginners").putExtra("category_forum", "Flying");
    }

    /**
     * Collects thread names in adapter order, so comparing the result with a list checks both
     * which threads are shown and their order. Each adapter item must be a Topic, or the cast
     * throws.
     */
    static List<String> threads(ThreadActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.listview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Topic) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** Picks a menu item, then answers Yes in the dialog it shows. */
    static void confirm(android.app.Activity activity, int item) {
        activity.onOptionsItemSelected(new RoboMenuItem(item));
        idle();
        // The most recently shown dialog is taken to be the AlertDialog that the menu item opened.
        // Callers read the database only after the second idle(), which follows the Yes click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void forumsShowByCategoryAndOpenTheirThreadsNewestFirst() {
        signIn("uid-ben");
        MainActivity main = MainScreenTest.open(R.id.btnComunities);
        ViewGroup categories = (ViewGroup) main.findViewById(R.id.ln);
        // Two children of the ln container means one header-plus-list block per category, and
        // block 0 must be Flying.
        assertEquals(2, categories.getChildCount());
        assertEquals("Flying", ((TextView) categories.getChildAt(0).findViewById(R.id.header)).getText().toString());
        ListView forums = (ListView) categories.getChildAt(0).findViewById(R.id.listview);
        // getView with a null convertView builds a fresh row. That row's texts must include the
        // forum name, the post count "2 posts" and the last post title.
        assertTrue(texts(forums.getAdapter().getView(0, null, forums)).containsAll(List.of("Beginners", "2 posts", "Welcome")));

        // A click with a null view still reaches the list's item listener. That listener starts
        // ThreadActivity with the forum's id and category.
        forums.performItemClick(null, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("id"));
        assertEquals("Flying", intent.getStringExtra("category_forum"));

        // The captured intent is replayed into a new ThreadActivity by hand, because Robolectric
        // records started activities but does not launch them.
        ThreadActivity activity = Robolectric.buildActivity(ThreadActivity.class, intent).setup().get();
        idle();
        // Battery care before Welcome is the newest-first order named in the test.
        assertEquals(List.of("Battery care", "Welcome"), threads(activity));
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // Row 1 is Welcome. It must show its author and the counts "2 replies, 1 views".
        assertTrue(texts(list.getAdapter().getView(1, null, list)).containsAll(List.of("ben", "2 replies, 1 views")));
    }

    @Test
    public void aThreadWithoutItsNumbersIsLeftOut() {
        signIn("uid-ben");
        // Writes a thread that has a name but none of its counters. The list must still equal the
        // two complete threads, so the incomplete one is skipped.
        FirebaseDatabase.getInstance().getReference("Comunities/Threads/1/thread-broken/name").setValue("Broken");
        ThreadActivity activity = Robolectric.buildActivity(ThreadActivity.class, forumIntent()).setup().get();
        idle();
        assertEquals(List.of("Battery care", "Welcome"), threads(activity));
    }

    @Test
    public void aNewThreadWithPicturesIsWrittenAndListedFirst() throws Exception {
        signIn("uid-ben");
        ActivityController<ThreadActivity> controller = Robolectric.buildActivity(ThreadActivity.class, forumIntent()).setup();
        ThreadActivity threads = controller.get();
        // new_post starts MakeThreadActivity. Its intent carries the category under name_category,
        // not under the category_forum key used to open ThreadActivity.
        threads.onOptionsItemSelected(new RoboMenuItem(R.id.new_post));
        idle();
        Intent intent = shadowOf(threads).getNextStartedActivity();
        assertEquals("Flying", intent.getStringExtra("name_category"));

        MakeThreadActivity make = Robolectric.buildActivity(MakeThreadActivity.class, intent).setup().get();
        ((EditText) make.findViewById(R.id.txtTitle)).setText("Props");
        ((EditText) make.findViewById(R.id.txtMessage)).setText("Which props?");
        // Each btnPicture click followed by pickPicture attaches one image, so two rounds should
        // store two pictures.
        make.findViewById(R.id.btnPicture).performClick();
        pickPicture(make);
        make.findViewById(R.id.btnPicture).performClick();
        pickPicture(make);
        make.findViewById(R.id.btnSend).performClick();
        idle();
        // isFinishing shows that the send passed validation.
        assertTrue(make.isFinishing());

        // The new thread's key is generated, so the test finds it by scanning forum 1 for the name
        // Props. If nothing matches, id stays null and the reads below go to a path containing
        // "null".
        String id = null;
        for (DataSnapshot thread : read("Comunities/Threads/1").getChildren()) {
            if ("Props".equals(thread.child("name").getValue())) {
                id = thread.getKey();
            }
        }
        DataSnapshot thread = read("Comunities/Threads/1/" + id);
        assertEquals("ben", thread.child("created_by").getValue());
        // The first key under the thread's replie map is the opening message. Its pictures are
        // stored under Comunities/Replies/<thread>/<reply>.
        String first = thread.child("replie").getChildren().iterator().next().getKey();
        assertEquals(2, read("Comunities/Replies/" + id + "/" + first + "/pictures").getChildrenCount());
        // Sending also updates the forum summary: last_post becomes the new title, and the thread
        // id is added under posts.
        assertEquals("Props", read("Comunities/Forums/Flying/Beginners/last_post").getValue());
        assertTrue(read("Comunities/Forums/Flying/Beginners/posts/" + id).exists());

        // The list is checked after a pause and resume, so ThreadActivity must show the new thread
        // on its return, with Props at the top.
        controller.pause().resume();
        idle();
        assertEquals("Props", threads(threads).get(0));
    }

    @Test
    public void aThreadNeedsATitleAndAMessage() {
        signIn("uid-ben");
        MakeThreadActivity make = Robolectric.buildActivity(MakeThreadActivity.class, forumIntent()).setup().get();
        ((EditText) make.findViewById(R.id.txtTitle)).setText("Only a title");
        make.findViewById(R.id.btnSend).performClick();
        idle();
        assertEquals("Please write a title and a message", ShadowToast.getTextOfLatestToast());
        assertFalse(make.isFinishing());
        // Forum 1 still has two threads, which shows nothing was written when the message was
        // missing.
        assertEquals(2, read("Comunities/Threads/1").getChildrenCount());
    }

    @Test
    public void subscribingToAForumTogglesItsRecordAndTopic() {
        signIn("uid-ben");
        ThreadActivity activity = Robolectric.buildActivity(ThreadActivity.class, forumIntent()).setup().get();
        // The first confirm subscribes: the user's id is stored under Suscribe/<forum id>, and
        // topic_<forum id> joins the subscribed topics.
        confirm(activity, R.id.suscribe);
        assertEquals("uid-ben", read("Suscribe/1/uid-ben").getValue());
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("topic_1"));

        // The same item toggles, so a second confirm removes the record (its value reads null) and
        // drops the topic.
        confirm(activity, R.id.suscribe);
        assertNull(read("Suscribe/1/uid-ben").getValue());
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("topic_1"));
    }
}
