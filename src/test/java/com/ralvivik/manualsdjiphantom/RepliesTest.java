/*
 * Tests a thread's replies screen: ReplieActivity's RecyclerView of Replie items through
 * ListAdapter4, likes, mentions, new replies with pictures from MakeReplieActivity, picture
 * preview and thread subscription. open starts ReplieActivity on thread-welcome in forum 1. list
 * measures and lays out the RecyclerView by hand so that view holders exist before rows are read.
 * The tests expect two replies: reply-1 by ana, already liked by uid-ben, and reply-2. Tests sign
 * in as uid-cara or uid-ben to see the like state differ per user.
 */
package com.ralvivik.manualsdjiphantom;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvivik.manualsdjiphantom.activity.MakeReplieActivity;
import com.ralvivik.manualsdjiphantom.activity.PreviewPicture;
import com.ralvivik.manualsdjiphantom.activity.ReplieActivity;
import com.ralvivik.manualsdjiphantom.entity.Replie;
import com.ralvivik.manualsdjiphantom.util.ListAdapter4;
import com.ralvivik.manualsdjiphantom.util.Time;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RepliesTest extends AppTest {

    /**
     * The four extras identify the thread and forum. The controller is returned so callers can
     * also drive the activity's lifecycle.
     */
    static ActivityController<ReplieActivity> open() {
        Intent intent = new Intent().putExtra("id_post", "thread-welcome").putExtra("id_forum", "1")
                .putExtra("name_thread", "Welcome").putExtra("name_forum", "Beginners");
        ActivityController<ReplieActivity> controller = Robolectric.buildActivity(ReplieActivity.class, intent).setup();
        idle();
        return controller;
    }

    static RecyclerView list(ReplieActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.listview);
        // The list is measured at exactly 1000 by 5000 and laid out, so every row is bound.
        // findViewHolderForAdapterPosition returns null for a position that has no laid-out
        // holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    static View row(ReplieActivity activity, int position) {
        // Lays the list out again on each call, so the row reflects the latest bound data.
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aThreadShowsItsRepliesOldestFirstAndRecordsTheView() {
        signIn("uid-cara");
        ReplieActivity activity = open().get();
        // getAllItem exposes the adapter's list. reply-1 before reply-2 is the oldest-first order.
        List<Replie> replies = ((ListAdapter4) list(activity).getAdapter()).getAllItem();
        assertEquals("reply-1", replies.get(0).getId());
        assertEquals("reply-2", replies.get(1).getId());

        View first = row(activity, 0);
        assertEquals("ana", text(first, R.id.txtCreatedBy));
        assertEquals("Say hello here", text(first, R.id.txtDescripcion));
        // The date text is compared with Time.printDifference of the stored timestamp, so the
        // check does not depend on when the test runs.
        assertEquals(Time.printDifference(1700000000L), text(first, R.id.txtDate));
        assertEquals("1", text(first, R.id.likeCounter));
        // Opening the thread records the viewer's id in the thread's view map.
        assertEquals("uid-cara", read("Comunities/Threads/1/thread-welcome/view/uid-cara").getValue());
    }

    @Test
    public void aSecondUserLikesAReplyOnce() {
        signIn("uid-cara");
        ReplieActivity activity = open().get();
        View like = row(activity, 0).findViewById(R.id.imgLike);
        assertTrue(like.isEnabled());

        // One like updates three places: the user's entry under the reply's like map, the reply's
        // likes count (now 2), and the author uid-ana's likes total (now 2). The row then shows 2,
        // and the button is disabled so the user cannot like twice.
        like.performClick();
        idle();
        assertEquals("uid-cara", read("Comunities/Replies/thread-welcome/reply-1/like/uid-cara").getValue());
        assertEquals(2L, read("Comunities/Replies/thread-welcome/reply-1/likes").getValue());
        assertEquals(2L, read("Users/uid-ana/likes").getValue());
        assertEquals("2", text(row(activity, 0), R.id.likeCounter));
        assertFalse(like.isEnabled());
    }

    @Test
    public void aReplyIsShownLikedOnlyToWhoLikedIt() {
        signIn("uid-ben");
        ReplieActivity activity = open().get();
        // uid-ben already liked reply-1, so its button is disabled for him while reply-2's stays
        // enabled.
        assertFalse(row(activity, 0).findViewById(R.id.imgLike).isEnabled());
        assertTrue(row(activity, 1).findViewById(R.id.imgLike).isEnabled());
    }

    @Test
    public void aRecycledRowShowsTheLikesOfItsNewReply() {
        signIn("uid-ben");
        ReplieActivity activity = open().get();
        RecyclerView.ViewHolder liked = list(activity).findViewHolderForAdapterPosition(0);
        // Rebinding the liked holder to position 1 must re-enable the button and show 0. This
        // proves that binding sets both fields for every reply, not only for liked ones.
        list(activity).getAdapter().bindViewHolder(liked, 1);
        assertTrue(liked.itemView.findViewById(R.id.imgLike).isEnabled());
        assertEquals("0", text(liked.itemView, R.id.likeCounter));
    }

    @Test
    public void aReplyWithAMentionAndPicturesAppearsWithThem() throws Exception {
        signIn("uid-cara");
        ActivityController<ReplieActivity> controller = open();
        ReplieActivity activity = controller.get();
        // Tapping Reply on ana's row starts an intent that carries her id as the mention.
        row(activity, 0).findViewById(R.id.txtReply).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("uid-ana", intent.getStringExtra("mention"));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.new_reply));
        // The menu's new_reply request is captured so its result can be delivered back below.
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();

        // The mention intent, not the menu's one, builds MakeReplieActivity. That screen prefills
        // the message with "@ana ".
        MakeReplieActivity make = Robolectric.buildActivity(MakeReplieActivity.class, intent).setup().get();
        idle();
        EditText message = (EditText) make.findViewById(R.id.txtMessage);
        assertEquals("@ana ", message.getText().toString());
        message.append("thanks");
        make.findViewById(R.id.btnPicture).performClick();
        pickPicture(make);
        make.findViewById(R.id.btnPicture).performClick();
        pickPicture(make);
        make.findViewById(R.id.btnPicture).performClick();
        // The third picked file is deleted before sending, and only two pictures are expected, so
        // a picture whose file is gone is left out.
        new File(pickPicture(make).getPath()).delete();
        make.findViewById(R.id.btnSend).performClick();
        assertTrue(make.isFinishing());
        // Robolectric does not pass results between activities, so MakeReplieActivity's result
        // code and data are handed to ReplieActivity by hand.
        shadowOf(activity).receiveResult(forResult.intent, shadowOf(make).getResultCode(), shadowOf(make).getResultIntent());
        idle();

        List<Replie> replies = ((ListAdapter4) list(activity).getAdapter()).getAllItem();
        assertEquals(3, replies.size());
        Replie sent = replies.get(2);
        assertEquals("@ana thanks", sent.getMessage());
        assertEquals("uid-cara", sent.getId_user_replie());
        assertEquals(2, sent.getPictures().size());
        // The first broadcast sent carries the picture list, which holds the two remaining files.
        List<Intent> uploaded = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(2, uploaded.get(0).getStringArrayListExtra("pictures").size());
        // A reply without pictures has a null list, not an empty one.
        assertNull(replies.get(0).getPictures());
        assertEquals(2, read("Comunities/Replies/thread-welcome/" + sent.getId() + "/pictures").getChildrenCount());
        assertTrue(read("Comunities/Threads/1/thread-welcome/replie/" + sent.getId()).exists());
        // The new row shows one child view per picture.
        assertEquals(2, ((ViewGroup) row(activity, 2).findViewById(R.id.lnPictures)).getChildCount());
    }

    @Test
    public void aReplyNeedsAMessage() {
        signIn("uid-cara");
        MakeReplieActivity make = Robolectric.buildActivity(MakeReplieActivity.class, new Intent().putExtra("id_post", "thread-welcome").putExtra("id_forum", "1")).setup().get();
        make.findViewById(R.id.btnSend).performClick();
        assertFalse(make.isFinishing());
        // thread-welcome still has two replies, so an empty message writes nothing and the screen
        // stays open.
        assertEquals(2, read("Comunities/Replies/thread-welcome").getChildrenCount());
    }

    @Test
    public void tappingAPictureOpensThePreview() {
        signIn("uid-cara");
        // Adds a picture to reply-2 before opening, so its row has an image to tap.
        FirebaseDatabase.getInstance().getReference("Comunities/Replies/thread-welcome/reply-2/pictures/p1").setValue("file:///pictures/p1.jpg");
        ReplieActivity activity = open().get();
        ((ViewGroup) row(activity, 1).findViewById(R.id.lnPictures)).getChildAt(0).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewPicture.class.getName(), intent.getComponent().getClassName());
        assertEquals("file:///pictures/p1.jpg", intent.getStringExtra("picture"));
        PreviewPicture preview = Robolectric.buildActivity(PreviewPicture.class, intent).setup().get();
        // The preview screen must contain its preview view.
        assertTrue(preview.findViewById(R.id.preview) != null);
    }

    @Test
    public void subscribingToAThreadTogglesItsRecordAndTopic() {
        signIn("uid-cara");
        ReplieActivity activity = open().get();
        // Uses the same toggle as for forums, keyed by thread: the record goes under
        // Suscribe/thread-welcome and the topic is replie_thread-welcome.
        ForumsTest.confirm(activity, R.id.suscribe);
        assertEquals("uid-cara", read("Suscribe/thread-welcome/uid-cara").getValue());
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("replie_thread-welcome"));

        ForumsTest.confirm(activity, R.id.suscribe);
        // Unsubscribing removes the record entirely rather than leaving an empty value.
        assertFalse(read("Suscribe/thread-welcome/uid-cara").exists());
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("replie_thread-welcome"));
    }
}
