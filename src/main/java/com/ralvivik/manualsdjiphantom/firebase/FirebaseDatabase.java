/*
 * Reads and writes the app's Firebase Realtime Database tree: forum threads and replies under
 * "Comunities", subscriptions under "Suscribe" and "SuscribeNews", users under "Users", plus
 * manuals, tips and posts. A lazily created singleton holds the database handle, so every method
 * relies on getInstance having run setup first. Writers issue one setValue per field, so a thread
 * or reply is stored field by field rather than in one atomic write. Most writers swallow any
 * exception, which ends the method quietly and keeps the writes already issued. Reader methods
 * only build references or queries, and callers attach their own listeners; writeNewPost drives
 * the longest path: thread node, first reply, forum summary, then image uploads through
 * FirebaseStorage.
 */
package com.ralvivik.manualsdjiphantom.firebase;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.ralvivik.manualsdjiphantom.entity.Replie;
import com.ralvivik.manualsdjiphantom.entity.Topic;
import com.ralvivik.manualsdjiphantom.entity.User;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirebaseDatabase {
    /**
     * Created on the first getInstance call and reused for the rest of the process.
     */
    private static FirebaseDatabase ourInstance;
    com.google.firebase.database.FirebaseDatabase database;
    List<String> id_posts;
    /**
     * Setup order matters: the Firebase library accepts setPersistenceEnabled only before the
     * database instance is first used, so it runs right after construction and before any method
     * can build a reference.
     */
    public static FirebaseDatabase getInstance() {
        if(ourInstance==null) {
            ourInstance = new FirebaseDatabase();
            ourInstance.getInstanceDataBase();
        }
        return ourInstance;
    }
    public com.google.firebase.database.FirebaseDatabase getInstanceDataBase() {
        database = com.google.firebase.database.FirebaseDatabase.getInstance();
        // With disk persistence off, writes queued while offline are held only in memory and are
        // dropped if the process ends before they sync.
        database.setPersistenceEnabled(false);
        return database;
    }
    public void writeNewPost(final Topic topic,String Forum,String ChildForum, final Activity activity, Map<View, Uri> viewUriMap) {
        try{
            // Unix time in seconds, e.g. 1500123 ms becomes 1500. The same value is used for
            // created_date, date_last_message and id, so threads created in the same second share
            // an id.
            long l = System.currentTimeMillis() / 1000L;
            // uuid names the new thread and uuid_replie its first reply; both are random, so no
            // read is needed to pick free keys.
            String uuid = UUID.randomUUID().toString();
            String uuid_replie = UUID.randomUUID().toString();
            // Subscribes the current user twice: in the database list for this thread and to the
            // messaging topic "replie_<uuid>", so messages sent to that topic reach this device.
            Suscribe(uuid);
            FirebaseMessaging.getInstance().subscribeToTopic("replie_"+uuid);
            DatabaseReference mPostReference = database
                    .getReference("Comunities")
                    .child("Threads")
                    .child(Forum)
                    .child(uuid);
            // Records the first reply id in the thread's replie map. writeNewReplie writes the
            // same key with the same value again, which leaves one entry.
            mPostReference.child("replie").child(uuid_replie).setValue(uuid_replie);
            // The creator is put in the view map, so a new thread starts with one viewer.
            mPostReference.child("view").child(topic.getId_user_created()).setValue(topic.getId_user_created());
            mPostReference.child("created_by").setValue(topic.getUser_last_message());
            mPostReference.child("created_date").setValue(l);
            mPostReference.child("date_last_message").setValue(l);
            mPostReference.child("message").setValue(topic.getMessage());
            mPostReference.child("id").setValue(l);
            mPostReference.child("name").setValue(topic.getName());
            mPostReference.child("user_last_message").setValue(topic.getUser_last_message());

            mPostReference.push();

            // The thread's opening title and message are also stored as its first reply, so the
            // reply list shows them.
            Replie replie = new Replie("0",uuid,Forum,ChildForum,topic.getName(),topic.getMessage(),
                    topic.getId_user_created(),l,0L,null,null);

            // writeNewReplie finishes the activity, but the forum summary, uploads and Toast below
            // still run, because finish only schedules the activity's end.
            writeNewReplie(replie,uuid,uuid_replie,activity);
            // The forum summary is keyed by the topic's category name and ChildForum, while the
            // thread itself sits under Forum, so callers pass both ids.
            DatabaseReference mPostReference1 = database
                    .getReference("Comunities")
                    .child("Forums")
                    .child(topic.getCategory_name())
                    .child(ChildForum);
            mPostReference1.child("last_post").setValue(topic.getName());
            mPostReference1.child("last_write").setValue(topic.getId_user_created());
            // The posts map, keyed by thread id, lists every thread of the child forum; writing
            // the same id again leaves one entry.
            mPostReference1.child("posts").child(uuid).setValue(uuid);
            mPostReference1.push();

            // Images are uploaded after the database writes and are stored under the first reply's
            // id. Each finished upload adds its URL to that reply's pictures.
            FirebaseStorage.getInstance().postImagePost(viewUriMap,uuid_replie,uuid,activity);
            Toast.makeText(activity, "Thread is created",Toast.LENGTH_SHORT).show();
        }catch (Exception ex){ex.getMessage();}
    }

    public void writeNewReplie(Replie replie, String id_thread, String replieid, final Activity activity) {
        try{
            long l = System.currentTimeMillis() / 1000L;
            // A reply lives at Comunities/Replies/<thread>/<reply>. number starts at 0, and
            // date_created is in seconds and is the field getRepliesByThreadId sorts on.
            DatabaseReference mPostReference = database.getReference("Comunities").child("Replies").child(id_thread).child(replieid);
            mPostReference.child("number").setValue(0);
            mPostReference.child("message").setValue(replie.getMessage());
            mPostReference.child("id_user_replie").setValue(replie.getId_user_replie());
            mPostReference.child("date_created").setValue(l);

            mPostReference.push();

            // Links the reply into its thread's replie map; the thread node is found through the
            // reply's forum id.
            DatabaseReference mPostReference1 = database.getReference("Comunities").child("Threads").child(replie.getId_forum()).child(id_thread);
            mPostReference1.child("replie").child(replieid).setValue(replieid);
            mPostReference1.push();

            // Returns RESULT_OK to the caller and closes the screen. The isFinishing check stops a
            // second finish, e.g. from updatePictureReplie after several uploads, from running
            // again.
            if (!activity.isFinishing()) {
                Intent returnIntent = new Intent();
                activity.setResult(Activity.RESULT_OK, returnIntent);
                activity.finish();
            }
        }catch (Exception ex){ex.getMessage();}
    }

    /**
     * Marks the first locally stored user as subscribed to thread id. The entry is keyed and
     * valued by the user id, so repeating the call leaves a single entry.
     */
    public void Suscribe(String id){
        try{
            DatabaseReference mPostReference = database.getReference("Suscribe").child(id);
            mPostReference.child(User.first(User.class).getIduser()).setValue(User.first(User.class).getIduser());
            mPostReference.push();

        }catch (Exception ex){ex.getMessage();}
    }

    /**
     * The news subscription uses the user id twice, as the node and as its single child, so
     * isSuscribeNew can check one fixed path.
     */
    public void SuscribeNews(){
        try{
            DatabaseReference mPostReference = database.getReference("SuscribeNews").child(User.first(User.class).getIduser());
            mPostReference.child(User.first(User.class).getIduser()).setValue(User.first(User.class).getIduser());
            mPostReference.push();

        }catch (Exception ex){ex.getMessage();}
    }

    /**
     * Removes only this user's entry; other subscribers of the same thread stay.
     */
    public void Unsuscribe(String id){
        try{
            database.getReference("Suscribe").child(id).child(User.first(User.class).getIduser()).removeValue();

        }catch (Exception ex){ex.getMessage();}
    }

    public void UnsuscribeNews(){
        try{
            database.getReference("SuscribeNews").child(User.first(User.class).getIduser()).child(User.first(User.class).getIduser()).removeValue();

        }catch (Exception ex){ex.getMessage();}
    }

    /**
     * Each picture gets a random key under the reply's pictures map, so several uploads for one
     * reply never overwrite each other.
     */
    public void updatePictureReplie(String id_post, String id_replie, String URL, final Activity activity) {
        try{
            String uuid = UUID.randomUUID().toString();

            DatabaseReference mPostReference = database.getReference("Comunities").child("Replies").child(id_post).child(id_replie).child("pictures");

            mPostReference.child(uuid).setValue(URL);

            mPostReference.push();

            // Called once per successful upload. Only the first call finishes the activity; later
            // calls see isFinishing as true.
            if (!activity.isFinishing()) {
                Intent returnIntent = new Intent();
                activity.setResult(Activity.RESULT_OK, returnIntent);
                activity.finish();
            }

        }catch (Exception ex){ex.getMessage();}
    }

    /**
     * Overwrites only the picture field of Users/<autor> and leaves the rest of the profile
     * unchanged.
     */
    public void updatePictureProfile(String autor, String URL){
        try{
            DatabaseReference mPostReference = database.getReference("Users").child(autor);
            mPostReference.child("picture").setValue(URL);

            mPostReference.push();
        }catch (Exception ex){ex.getMessage();}
    }

    /**
     * Adds one to a reply's like counter by reading it once and writing the sum. The returned
     * query already has this one-shot listener attached.
     */
    public Query addLikePost(String id_post, String uuid_column) {
        Query mDatabase = database.getReference("Comunities").child("Replies").child(id_post).child(uuid_column).child("likes");
        mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // starts at 1 when the reply has no likes yet
                long likes = 1;
                if (dataSnapshot.exists()) {
                    // Firebase returns whole numbers as Long, so the cast holds: a stored 4
                    // becomes 5.
                    likes = (long) dataSnapshot.getValue() + likes;
                }
                DatabaseReference mPostReference = database.getReference("Comunities").child("Replies").child(id_post).child(uuid_column);
                mPostReference.child("likes").setValue(likes);
                mPostReference.push();
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        id_posts = new ArrayList<String>();
        return mDatabase;
    }

    /**
     * view acts as a set keyed by user id, so a user who opens the same thread repeatedly is
     * counted once.
     */
    public void addViewPost(String id_forum, String id_post, String id_user) {
        try{
            DatabaseReference mPostReference = database.getReference("Comunities").child("Threads").child(id_forum).child(id_post);
            mPostReference.child("view").child(id_user).setValue(id_user);
            mPostReference.push();
        }
        catch (Exception ex){ex.getMessage();}
    }

    /**
     * setValue replaces the whole Users/<id> node with the object's serialized fields. Children
     * such as likes or token that the object lacks are dropped.
     */
    public void createUser(User user) {
        try{
            DatabaseReference dataRef = database.getReference("Users");
            dataRef.child(user.getIduser()).setValue(user);

        }catch (Exception ex){ex.getMessage();}
    }

    /**
     * Stores the messaging token on the user node and replaces any earlier one.
     */
    public void updateTokenUser(String uuid, String token){
        try{

            DatabaseReference mPostReference = database.getReference("Users").child(uuid).child("token");
            mPostReference.setValue(token);

        }catch (Exception ex){ex.getMessage();}
    }

    /**
     * The like entry uses Url as both key and value, so one Url appears at most once per reply.
     * Firebase rejects keys containing '.', '#', '$', '[' or ']'; such a key throws here, the
     * exception is swallowed, and addLikeUser is never reached.
     */
    public void addLikeReply(String uuid, String id_post, String Url, String user_created_replie){
        try{
            DatabaseReference mPostReference = database.getReference("Comunities").child("Replies").child(id_post).child(uuid);
            mPostReference.child("like").child(Url).setValue(Url);
            mPostReference.push();

            // Adds one to the reply author's total on every call, even when the like entry already
            // existed.
            addLikeUser(user_created_replie);
        }catch (Exception ex){ex.getMessage();}
    }

    /**
     * updateChildren changes only the named column of Post/<uuid> and keeps the other fields; for
     * a missing post it creates a node holding just that column.
     */
    public void updatePost(String uuid, String column, String Url){
        try{
            Map<String, Object> updates = new HashMap<String, Object>();

            updates.put(column, Url);

            DatabaseReference mPostReference = database.getReference("Post");
            mPostReference.child(uuid).updateChildren(updates);
        }catch (Exception ex){ex.getMessage();}
    }

    public DatabaseReference getManuals() {
        DatabaseReference database1 = database.getReference("Manuals");
        id_posts = new ArrayList<String>();
        return database1;
    }

    public DatabaseReference getForumComunities() {
        DatabaseReference database1 = database.getReference("Comunities").child("Forums");
        id_posts = new ArrayList<String>();
        return database1;
    }

    /**
     * Read-then-write increment of Users/<userId>/likes, e.g. 7 becomes 8. The node must already
     * hold a number, because the value is cast without an existence check.
     */
    public Query addLikeUser(String userId) {
        Query mDatabase = database.getReference("Users").child(userId).child("likes");
        mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                long likes = (long) dataSnapshot.getValue();
                DatabaseReference mPostReference = database.getReference("Users").child(userId);
                mPostReference.child("likes").setValue(likes + 1);
                mPostReference.push();
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        id_posts = new ArrayList<String>();
        return mDatabase;
    }

    /**
     * Children are ordered ascending by created_date in seconds, so the oldest thread comes first.
     */
    public Query getThreadByForumId(String id_forum){
        Query query = database.getReference("Comunities").child("Threads").child(id_forum).orderByChild("created_date");
        id_posts = new ArrayList<String>();
        return query;
    }

    /**
     * Replies come in order of date_created, oldest first.
     */
    public Query getRepliesByThreadId(String id) {
        Query query = database.getReference("Comunities").child("Replies").child(id).orderByChild("date_created");
        id_posts = new ArrayList<String>();
        return query;
    }
    /**
     * Returns the whole reply node, with pictures and all other fields, not just the pictures map.
     */
    public Query getRepliesPictureByThreadId(String id_post, String id_replie) {
        Query query = database.getReference("Comunities").child("Replies").child(id_post).child(id_replie);
        id_posts = new ArrayList<String>();
        return query;
    }

    public DatabaseReference getTips() {
        DatabaseReference database1 = database.getReference("Tips");
        id_posts = new ArrayList<String>();
        return database1;
    }

    public DatabaseReference getPosts() {
        DatabaseReference database1 = database.getReference("Post");
        id_posts = new ArrayList<String>();
        return database1;
    }


    public DatabaseReference getSuscribe(String id) {
        DatabaseReference database1 = database.getReference("Suscribe").child(id);
        id_posts = new ArrayList<String>();
        return database1;
    }

    /**
     * A value exists at this path only while the current user is subscribed to thread id.
     */
    public DatabaseReference isSuscribe(String id) {
        DatabaseReference database1 = database.getReference("Suscribe").child(id).child(User.first(User.class).getIduser());
        id_posts = new ArrayList<String>();
        return database1;
    }

    /**
     * The same test for news, using the doubled user-id path written by SuscribeNews.
     */
    public DatabaseReference isSuscribeNew() {
        DatabaseReference database1 = database.getReference("SuscribeNews").child(User.first(User.class).getIduser()).child(User.first(User.class).getIduser());
        id_posts = new ArrayList<String>();
        return database1;
    }


    public DatabaseReference getTipsByModel(String model) {
        DatabaseReference database1 = database.getReference("Tips").child(model);
        id_posts = new ArrayList<String>();
        return database1;
    }
    public DatabaseReference getModelsByModel(String model) {
        DatabaseReference database1 = database.getReference("Manuals").child(model);
        id_posts = new ArrayList<String>();
        return database1;
    }
    /**
     * Reads Manuals_Model, a separate node from the Manuals node used by getModelsByModel.
     */
    public DatabaseReference getManualsByModel(String model){
        DatabaseReference database1 = database.getReference("Manuals_Model").child(model);
        id_posts = new ArrayList<String>();
        return database1;
    }

    public DatabaseReference getUser(String id_user) {
        DatabaseReference query = database.getReference("Users").child(id_user);
        id_posts = new ArrayList<String>();
        return query;
    }
    /**
     * Same path as getUser, but it leaves id_posts untouched.
     */
    public DatabaseReference getUserByUID(String uuid) {
        DatabaseReference query = database.getReference("Users").child(uuid);
        return query;
    }

    /**
     * Returns the plain Post reference, unfiltered and unordered.
     */
    public DatabaseReference getPostsByIds(List<String> keys) {
        DatabaseReference reference = database.getReference("Post");
        for (String key : keys) {
            Query query = reference.equalTo(key);
        }
        Query mostViewedPosts = reference.orderByChild("date");
        return reference;
    }
}
