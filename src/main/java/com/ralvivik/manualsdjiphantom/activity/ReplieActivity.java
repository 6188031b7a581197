/*
 * Shows the replies of one forum thread and lets the user reply and subscribe or unsubscribe.
 * onCreate reads the thread and forum ids and names from the intent, runs LoadReplies, then calls
 * addViewPost with the forum, the post and the locally stored user's id. LoadReplies reads the
 * reply nodes once and installs a new ListAdapter4. It then fires one user lookup per reply, and
 * each lookup fills in that reply's author and refreshes the list. A successful result from the
 * compose screen reloads everything. An upload broadcast, received while registered between
 * onResume and onDestroy, attaches picture names to the newest reply.
 */
package com.ralvivik.manualsdjiphantom.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvivik.manualsdjiphantom.R;
import com.ralvivik.manualsdjiphantom.entity.Replie;
import com.ralvivik.manualsdjiphantom.entity.User;
import com.ralvivik.manualsdjiphantom.firebase.FirebaseDatabase;
import com.ralvivik.manualsdjiphantom.util.BannerAds;
import com.ralvivik.manualsdjiphantom.util.ListAdapter4;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.orm.SugarContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReplieActivity extends AppCompatActivity {
    /**
     * Request code for the compose screen; onActivityResult reloads only when it sees this code
     * together with RESULT_OK.
     */
    static final int MAKE_REPLIE_REQUEST = 1;

    String id_forum;
    String id_post;
    String name_thread;
    String name_forum;
    RecyclerView listview;
    ListAdapter4 arrayAdapter;
    TextView txtHeaderTopic;
    AdView adView;
    ProgressDialog pd;
    private LinearLayoutManager lManager;
    /**
     * Registered once in onResume, kept through pauses and unregistered in onDestroy.
     */
    MyWebRequestReceiver receiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.replie_layout);
        // Sugar must be initialized before User.first is read below. That read needs a User row
        // already stored locally, since its id is dereferenced.
        SugarContext.init(this);
        adView = (AdView) findViewById(R.id.adView2);
        final BannerAds bannerAds = new BannerAds(this);
        adView.loadAd(bannerAds.getRequestBanner());
        ActionBar actionBar = getSupportActionBar();

        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Threads");
        pd = new ProgressDialog(this);
        pd.setTitle("Loading data");
        pd.setMessage("Please wait...");
        txtHeaderTopic = (TextView) findViewById(R.id.txtHeaderTopic);
        Intent intent = getIntent();
        id_post = intent.getStringExtra("id_post");
        name_thread = intent.getStringExtra("name_thread");
        id_forum = intent.getStringExtra("id_forum");
        name_forum = intent.getStringExtra("name_forum");

        txtHeaderTopic.setText(name_thread);
        listview = (RecyclerView) findViewById(R.id.listview);
        // Change animations are turned off, so the whole-list refreshes fired after each user
        // lookup update rows in place without a crossfade.
        listview.getItemAnimator().setChangeDuration(0);
        RecyclerView.ItemAnimator animator = listview.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        // Fixed size, a 30-view cache and the drawing cache reduce relayout and rebinding while
        // replies and authors arrive.
        listview.setHasFixedSize(true);
        listview.setItemViewCacheSize(30);
        listview.setDrawingCacheEnabled(true);
        listview.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        lManager = new LinearLayoutManager(getApplicationContext());
        lManager.setAutoMeasureEnabled(false);
        listview.setLayoutManager(lManager);
        // Replies load asynchronously, so addViewPost below runs before the list is filled.
        LoadReplies(id_post);
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        database.addViewPost(id_forum, id_post, User.first(User.class).getIduser());

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or other result leaves the current list as it is.
        if (requestCode == MAKE_REPLIE_REQUEST) {
            if (resultCode == RESULT_OK) {
                LoadReplies(id_post);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_replie, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The four extras are passed on so the compose screen knows the thread and forum. Its
        // result comes back under MAKE_REPLIE_REQUEST.
        if (id == R.id.new_reply) {
            Intent intent = new Intent(this, MakeReplieActivity.class);
            intent.putExtra("id_post", id_post);
            intent.putExtra("name_thread", name_thread);
            intent.putExtra("id_forum", id_forum);
            intent.putExtra("name_forum", name_forum);
            startActivityForResult(intent, MAKE_REPLIE_REQUEST);
            return true;
        } else if (id == R.id.suscribe) {
            // Shown before the query and dismissed at the start of onDataChange, or in onCancelled.
            pd.show();
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            // Whether this query returns any data decides the dialog below: data means the user is
            // subscribed, so unsubscribing is offered; no data offers subscribing.
            Query query = database.isSuscribe(id_post);
            query.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (pd != null && pd.isShowing())
                        pd.dismiss();

                    if (dataSnapshot.exists()) {
                        new AlertDialog.Builder(ReplieActivity.this)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle("Unsubscribe")
                                .setMessage("Are you sure you want to unsubscribe from this topic?")
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        FirebaseDatabase database = FirebaseDatabase.getInstance();
                                        // The database record and the messaging topic change
                                        // together. For example, post "abc" uses topic
                                        // "replie_abc", and subscribing uses the same name, so
                                        // both sides stay in step.
                                        database.Unsuscribe(id_post);
                                        FirebaseMessaging.getInstance().unsubscribeFromTopic("replie_" + id_post);
                                        Toast.makeText(ReplieActivity.this, "You are not subscribed to this topic", Toast.LENGTH_SHORT).show();
                                    }
                                })
                                .setNegativeButton("No", null)
                                .show();
                    } else {
                        new AlertDialog.Builder(ReplieActivity.this)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle("Subscribe")
                                .setMessage("Are you sure you want to subscribe from this topic?")
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        FirebaseDatabase database = FirebaseDatabase.getInstance();
                                        // Mirrors the unsubscribe branch: the database record and
                                        // topic "replie_" + id_post are set together.
                                        database.Suscribe(id_post);
                                        FirebaseMessaging.getInstance().subscribeToTopic("replie_" + id_post);
                                        Toast.makeText(ReplieActivity.this, "You are subscribed to this topic", Toast.LENGTH_SHORT).show();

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
                    Toast.makeText(ReplieActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        }
        // The new-reply branch returns true itself; the subscribe branch and all other items reach
        // the default handling here.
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
        try {

            // The null check keeps repeated onResume calls from registering a second receiver. The
            // filter matches the receiver's action plus the default category, and any exception
            // here is swallowed.
            if (receiver == null) {
                IntentFilter filter = new IntentFilter(
                        MyWebRequestReceiver.PROCESS_RESPONSE);
                filter.addCategory(Intent.CATEGORY_DEFAULT);
                receiver = new MyWebRequestReceiver();
                registerReceiver(receiver, filter);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        try {
            // Unregistering is wrapped so that a failure cannot stop super.onDestroy from running.
            // Clearing the field lets a later onResume register afresh.
            unregisterReceiver(receiver);
            receiver = null;
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    /**
     * Each call builds a fresh list and a fresh adapter, so a reload after a new reply replaces
     * the old rows instead of appending to them.
     */
    public void LoadReplies(final String thread_id) {
        final List<Replie> replies = new ArrayList<>();
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        Query query = database.getRepliesByThreadId(thread_id);
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                    String replie_id = postSnapshot.getKey();
                    // date_created and number must be present, because Firebase returns whole
                    // numbers as Long and the cast to long unboxes them. A missing field gives
                    // null and fails.
                    long created_date = (long) postSnapshot.child("date_created").getValue();
                    String id_user_replie = (String) postSnapshot.child("id_user_replie").getValue();
                    String message = (String) postSnapshot.child("message").getValue();
                    long number = (long) postSnapshot.child("number").getValue();
                    // Absent "likes" counts as 0. Absent "pictures" or "like" nodes give null maps
                    // that are passed through to Replie.
                    long likeCount = postSnapshot.child("likes").exists() ? (long) postSnapshot.child("likes").getValue() : 0;
                    Map<String, Object> picture = (Map<String, Object>) postSnapshot.child("pictures").getValue();
                    Map<String, Object> likes = (Map<String, Object>) postSnapshot.child("like").getValue();
                    replies.add(new Replie(replie_id, thread_id, id_forum, name_forum, name_thread, message, id_user_replie, created_date, likeCount, likes, picture));
                }
                // Lookups run in parallel and complete in any order. Each completion updates only
                // its own reply and then refreshes the whole list.
                for (final Replie replie : replies) {
                    FirebaseDatabase database = FirebaseDatabase.getInstance();
                    final DatabaseReference reference = database.getUser(replie.getId_user_replie());
                    reference.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // A missing user node gives null, so that reply keeps no author.
                            User userReply = dataSnapshot.getValue(User.class);
                            replie.setUser_replie(userReply);
                            listview.getAdapter().notifyDataSetChanged();
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }
                // The adapter holds the same list the user lookups update, so their later
                // notifyDataSetChanged calls show the filled-in authors.
                arrayAdapter = new ListAdapter4(ReplieActivity.this, replies, ReplieActivity.this);
                listview.setAdapter(arrayAdapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed read leaves the previous list on screen and shows the error text.
                Toast.makeText(ReplieActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Listens for PROCESS_RESPONSE. When "from" is "upload", the uploaded picture names are
     * attached to the adapter's last element, the newest reply.
     */
    public class MyWebRequestReceiver extends BroadcastReceiver {
        public static final String PROCESS_RESPONSE = "com.byblos.byblosbaseball.intent.action.PROCESS_RESPONSE";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Expects every broadcast to carry a "from" extra; only the value "upload" is acted
            // on.
            if (intent.getStringExtra("from").equals("upload")) {
                ArrayList<String> pictures = intent.getExtras().getStringArrayList("pictures");
                Map<String, Object> picture_ = new HashMap<>();
                // Each name becomes both key and value; for example, ["a.jpg", "b.jpg"] gives
                // {a.jpg=a.jpg, b.jpg=b.jpg}. Repeated names collapse into one entry.
                for (String picture : pictures) {
                    picture_.put(picture, picture);
                }
                // Relies on LoadReplies having set arrayAdapter before an upload broadcast
                // arrives. Replies are listed oldest first, so the one just sent is the last.
                arrayAdapter.getLastItem().setPictures(picture_);
                // The whole list is refreshed to show the pictures attached to the last row.
                listview.getAdapter().notifyDataSetChanged();
            }
        }
    }

}
