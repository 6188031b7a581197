/*
 * Uploads images to Firebase Storage, records their download URLs in the database through the
 * FirebaseDatabase singleton, and downloads stored images into ImageViews. A lazily built
 * singleton keeps the bucket root reference and the upload state: the last upload task, a list of
 * collected URLs and a completion counter. postImagePost resets that state on every call, so
 * overlapping batches share it. Listeners run after the methods return, so results reach callers
 * through database writes, a local User save, a broadcast or a finished activity, not through
 * return values.
 */
package com.ralvivik.manualsdjiphantom.firebase;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralvivik.manualsdjiphantom.entity.User;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

public class FirebaseStorage {
    /**
     * Created on the first getInstance call; setup runs right after, so storageRef is set before
     * any method uses it.
     */
    private static FirebaseStorage ourInstance;
    com.google.firebase.storage.FirebaseStorage storage;
    StorageReference storageRef;
    UploadTask uploadTask;
    /**
     * URLs of the successful uploads in the current postImagePost batch, in completion order
     * rather than map order.
     */
    ArrayList<String> url_download;
    /**
     * Number of uploads in the current batch that have completed, whether they succeeded or
     * failed.
     */
    int index = 0;
    public static FirebaseStorage getInstance() {
        if(ourInstance==null) {
            ourInstance = new FirebaseStorage();
            ourInstance.getInstanceStorage();
        }
        return ourInstance;
    }
    public com.google.firebase.storage.FirebaseStorage getInstanceStorage(){
        storage = com.google.firebase.storage.FirebaseStorage.getInstance();
        storageRef = storage.getReferenceFromUrl("gs://storage-bucket.example");
        return storage;
    }

    /**
     * Resolves a download URL for a path under the bucket root and loads it with Glide. No failure
     * listener is attached, so a missing file leaves the view unchanged.
     */
    public void getUrlByChild(final String url, final ImageView img, final Context ctx) {
        storageRef.child(url).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {
                Glide.with(ctx).load(uri.toString()).into(img);
            }
        });
    }

    /**
     * Only the map's Uri values are uploaded, each to posts/<id_replie>/<random>.jpg. With an
     * empty map no task starts and no broadcast is sent.
     */
    public void postImagePost(Map<View,Uri> bitmaps, final String id_replie, final String id_thread, final Activity activity) {
        try{
            // Reset per batch so the index == size test counts only this batch; e.g. with three
            // images the broadcast goes out after the third completion.
            index = 0;
            url_download = new ArrayList<String>();
            for(Map.Entry<View,Uri> entry : bitmaps.entrySet()){

                String uuid = UUID.randomUUID().toString();

                StorageReference storageRef1 = storageRef.child("posts/"+id_replie+"/"+uuid+".jpg");

                uploadTask = storageRef1.putFile(entry.getValue());

                // Each upload advances index once it completes, failed or not, so the completion
                // broadcast is always sent, with the URLs of the uploads that succeeded.
                uploadTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                    }
                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        @SuppressWarnings("VisibleForTests") Uri downloadUrl = taskSnapshot.getDownloadUrl();

                        // The URL is collected for the broadcast and written to the reply's
                        // pictures map, which also finishes the activity on the first success.
                        url_download.add(downloadUrl.toString());

                        FirebaseDatabase database = FirebaseDatabase.getInstance();
                        database.updatePictureReplie(id_thread,id_replie,downloadUrl.toString(),activity);
                    }
                }).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                        index = index + 1;
                        // all uploads finished: announce the collected download URLs
                        if(index == bitmaps.size()){
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.putStringArrayListExtra("pictures", url_download);
                            broadcastIntent.putExtra("from", "upload");
                            // Receivers must register for this action with the default category to
                            // get the URL list and the "from" value "upload".
                            broadcastIntent.setAction("com.byblos.byblosbaseball.intent.action.PROCESS_RESPONSE");
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            activity.sendBroadcast(broadcastIntent);
                        }
                    }
                });

            }

        }catch (Exception ex){ex.getMessage();}
    }

    /**
     * Uploads to <autor>/profile/<uuid>.jpg. On success it updates both the remote profile picture
     * and the first locally stored User; on failure neither changes.
     */
    public void postImage(Uri uri, final String autor, final String uuid) {
        try{
            StorageReference storageRef1 = storageRef.child(autor+"/profile/"+uuid+".jpg");

            uploadTask = storageRef1.putFile(uri);

            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    @SuppressWarnings("VisibleForTests") Uri downloadUrl = taskSnapshot.getDownloadUrl();

                    FirebaseDatabase firebase = FirebaseDatabase.getInstance();
                    firebase.updatePictureProfile(autor,downloadUrl.toString());

                    User user = User.first(User.class);
                    user.setPicture(downloadUrl.toString());
                    user.save();
                }
            });

        }catch (Exception ex){ex.getMessage();}
    }

    /**
     * The user node is written before the upload starts, so it exists even if the upload fails,
     * and the picture field is added only on success. The file is named after the user id, so a
     * later upload replaces the earlier file.
     */
    public void postImageProfile(Uri uri, final User user, final android.app.Activity activity, final ProgressDialog pd,final FirebaseAuth mAuth) {
        try{
            FirebaseDatabase database =  FirebaseDatabase.getInstance();
            database.createUser(user);

            StorageReference storageRef1 = storageRef.child(user.getIduser()+"/profile/"+user.getIduser()+".jpg");
            uploadTask = storageRef1.putFile(uri);

            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    // The dialog is dismissed only on failure, and only when one was passed.
                    if(pd != null){
                        pd.dismiss();
                    }
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    @SuppressWarnings("VisibleForTests") Uri downloadUrl = taskSnapshot.getDownloadUrl();

                    FirebaseDatabase database = FirebaseDatabase.getInstance();
                    database.updatePictureProfile(user.getIduser(),downloadUrl.toString());

                    // On success, sign-out follows the picture write. A failed upload keeps the
                    // session, while an exception thrown while starting the upload signs out in
                    // the catch below.
                    mAuth.signOut();
                }
            });

        }catch (Exception ex){
            ex.getMessage();

            mAuth.signOut();
        }
    }

    public void getImageByChild(final String child, final String name, final ImageView img, final Context ctx) {
        // Downloads at most 1 MiB (1048576 bytes). A larger file fails the task, which the empty
        // failure listener ignores.
        final long ONE_MEGABYTE = 1024 * 1024;
        storageRef.child(child+"/"+name+".jpg").getBytes(ONE_MEGABYTE).addOnSuccessListener(new OnSuccessListener<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                BitmapDrawable ob = new BitmapDrawable(ctx.getResources(), bitmap);
                // The bitmap is set as the view's background, so any image source set on the
                // ImageView is drawn over it.
                img.setBackground(ob);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
            }
        });
    }


}
