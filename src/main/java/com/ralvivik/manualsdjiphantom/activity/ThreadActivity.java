/*
 * Shows the threads of one forum, read once from Firebase whenever the screen is created or
 * resumed, and lets the user open a thread, start a new one or toggle a subscription to the forum.
 * The forum id, name and category come from the launching intent in onCreate and are kept in
 * fields that every later handler reads. LoadThreads turns each child of the query result into a
 * Topic, reverses the list and hands it to a fresh ListAdapter2; a tap on a row passes that
 * Topic's key and name on to ReplieActivity. The subscribe item first checks whether subscription
 * data exists, then offers the opposite action and applies it to both the database and Firebase
 * Cloud Messaging.
 */
package com.ralvivik.manualsdjiphantom.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvivik.manualsdjiphantom.R;
import com.ralvivik.manualsdjiphantom.entity.Topic;
import com.ralvivik.manualsdjiphantom.firebase.FirebaseDatabase;
import com.ralvivik.manualsdjiphantom.util.BannerAds;
import com.ralvivik.manualsdjiphantom.util.ListAdapter2;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.orm.SugarContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ThreadActivity extends AppCompatActivity {

    AdView adView;
    ListView listview;
    /**
     * Used only by the subscribe flow: shown before the subscription query and dismissed in either
     * of its callbacks.
     */
    ProgressDialog pd;
    TextView txtHeaderTopic;
    /**
     * Set from the extras "id", "name_forum" and "category_forum" in onCreate, and null if the
     * launcher left one out; they are forwarded to child screens, and name_category is stamped on
     * every Topic built in LoadThreads.
     */
    String forumId, name_forum, name_category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thread_layout);

        SugarContext.init(this);

        adView = (AdView) this.findViewById(R.id.adView2);
        BannerAds bannerAds = new BannerAds(this);
        adView.loadAd(bannerAds.getRequestBanner());

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Forums");
        pd = new ProgressDialog(ThreadActivity.this);
        pd.setTitle("Loading data");
        pd.setMessage("Please wait...");

        txtHeaderTopic = (TextView) this.findViewById(R.id.txtHeaderTopic);

        Intent i = getIntent();
        forumId = i.getStringExtra("id");
        name_forum = i.getStringExtra("name_forum");
        name_category = i.getStringExtra("category_forum");

        txtHeaderTopic.setText(name_forum);

        listview = (ListView) this.findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), ReplieActivity.class);
                // The adapter's item at the tapped position is a Topic built in LoadThreads, so
                // id_post carries the thread's database key, not its numeric id.
                intent.putExtra("id_post", ((Topic) parent.getAdapter().getItem(position)).getId_topic());
                intent.putExtra("id_forum", forumId);
                intent.putExtra("name_thread", ((Topic) parent.getAdapter().getItem(position)).getName());
                intent.putExtra("name_forum", name_forum);
                startActivity(intent);
            }

        });

        // onResume runs right after onCreate, so this request is followed by another from
        // onResume; each call replaces the adapter with one built from its own list.
        LoadThreads(forumId);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_thread, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Returning true marks the event handled; the subscribe branch below instead falls through
        // to the superclass result.
        if (id == R.id.new_post) {
            Intent intent = new Intent(this, MakeThreadActivity.class);
            intent.putExtra("id", forumId);
            intent.putExtra("name_forum", name_forum);
            intent.putExtra("name_category", name_category);
            // Interstitial starts MakeThreadActivity once its ad closes or fails to load; nothing
            // else in this method starts it.
            new Interstitial(this, intent);

            return true;
        } else if (id == R.id.suscribe) {
            pd.show();
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            // The result matters only through exists(): any data there is treated as an existing
            // subscription and leads to the unsubscribe dialog, and no data leads to the subscribe
            // dialog.
            Query query = database.isSuscribe(forumId);
            query.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    if (dataSnapshot.exists()) {
                        new AlertDialog.Builder(ThreadActivity.this)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle("Unsubscribe")
                                .setMessage("Are you sure you want to unsubscribe from this forum?")
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        FirebaseDatabase database = FirebaseDatabase.getInstance();
                                        // The database record and the messaging topic change
                                        // together, so the data checked by isSuscribe stays in
                                        // step with notifications; the topic name is "topic_" plus
                                        // the forum id, e.g. forum "42" gives "topic_42".
                                        database.Unsuscribe(forumId);
                                        FirebaseMessaging.getInstance().unsubscribeFromTopic("topic_" + forumId);
                                        Toast.makeText(ThreadActivity.this, "You are not subscribed to this forum", Toast.LENGTH_SHORT).show();
                                    }

                                })
                                .setNegativeButton("No", null)
                                .show();
                    } else {
                        new AlertDialog.Builder(ThreadActivity.this)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle("Subscribe")
                                .setMessage("Are you sure you want to subscribe from this forum?")
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        FirebaseDatabase database = FirebaseDatabase.getInstance();
                                        // Mirrors the unsubscribe branch with the same topic name,
                                        // so a later unsubscribe removes exactly this topic.
                                        database.Suscribe(forumId);
                                        FirebaseMessaging.getInstance().subscribeToTopic("topic_" + forumId);
                                        Toast.makeText(ThreadActivity.this, "You are subscribed to this forum", Toast.LENGTH_SHORT).show();
                                    }

                                })
                                .setNegativeButton("No", null)
                                .show();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    Toast.makeText(ThreadActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up threads added while another screen was on top.
        LoadThreads(forumId);
    }

    /**
     * Reads once rather than listening, so later database changes appear only on the next call;
     * the list is local and captured by the listener, so overlapping calls never share entries,
     * and whichever finishes last sets the adapter.
     */
    public void LoadThreads(String forum_id) {
        final List<Topic> topics = new ArrayList<Topic>();

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        Query query = database.getThreadByForumId(forum_id);
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    String id_topic = postSnapshot.getKey();

                    try {
                        // These casts unbox Object values: a missing id, created_date or
                        // date_last_message gives null and throws NullPointerException, and a
                        // non-integer value throws ClassCastException; the catch then drops just
                        // that thread and the loop goes on.
                        long id = (long) postSnapshot.child("id").getValue();
                        String name = (String) postSnapshot.child("name").getValue();
                        String message = (String) postSnapshot.child("message").getValue();
                        String created_by = (String) postSnapshot.child("created_by").getValue();
                        long created_date = (long) postSnapshot.child("created_date").getValue();
                        long date_last_message = (long) postSnapshot.child("date_last_message").getValue();
                        // Reply and view totals are counts of children under "replie" and "view",
                        // not stored numbers; a missing node counts as zero.
                        long count_replie = postSnapshot.child("replie").getChildrenCount();
                        long count_view = postSnapshot.child("view").getChildrenCount();
                        String user_last_message = (String) postSnapshot.child("user_last_message").getValue();

                        topics.add(new Topic(id, id_topic, name, message, count_replie, count_view, created_by, user_last_message, date_last_message, name_category));
                    } catch (Exception ex) {
                    }
                }
                // Reverses the delivery order: children delivered A, B, C are shown C, B, A, and
                // skipped threads leave no gap.
                Collections.reverse(topics);
                // A new adapter is set even when topics is empty, so an empty forum clears any
                // rows shown before.
                final ListAdapter2 arrayAdapter = new ListAdapter2(getApplicationContext(), R.layout.item_listview, topics);
                listview.setAdapter(arrayAdapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(ThreadActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }
}
