/*
 * Reads the thread and forum from the intent extras, collects a message and picked pictures, and
 * sends them when the send button is tapped. The mention lookup runs asynchronously and prepends
 * the username when the answer arrives. Pictures go through MakeThreadActivity.addPicture into
 * this activity's own map. send builds a Replie with a new random id and hands it to
 * FirebaseDatabase.writeNewReplie; when there are pictures, the same reply id and thread id are
 * also handed to FirebaseStorage.postImagePost.
 */
package com.ralvivik.manualsdjiphantom.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralvivik.manualsdjiphantom.R;
import com.ralvivik.manualsdjiphantom.entity.Replie;
import com.ralvivik.manualsdjiphantom.entity.User;
import com.ralvivik.manualsdjiphantom.firebase.FirebaseDatabase;
import com.ralvivik.manualsdjiphantom.firebase.FirebaseStorage;
import com.ralvivik.manualsdjiphantom.util.ImagePicker;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Writes a reply to the thread named by the "id_post", "name_thread", "id_forum" and
 * "name_forum" extras, with pictures. A "mention" extra (an author's id) starts the message with
 * that author's username.
 */
public class MakeReplieActivity extends AppCompatActivity {

    /**
     * Request code for the picker; onActivityResult ignores results carrying any other code.
     */
    static final int PICK_IMAGE = 1;
    String id_post, name_thread, id_forum, name_forum;
    EditText txtMessage;
    LinearLayout lnPictures;
    /**
     * Keyed by the thumbnail view rather than the Uri, so picking the same image twice gives two
     * entries and two thumbnails.
     */
    Map<View, Uri> pictures = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_replie);
        // Shows the Up arrow; onSupportNavigateUp closes the screen without sending anything.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        Intent i = getIntent();
        id_post = i.getStringExtra("id_post");
        name_thread = i.getStringExtra("name_thread");
        id_forum = i.getStringExtra("id_forum");
        name_forum = i.getStringExtra("name_forum");
        setTitle(name_thread);

        txtMessage = (EditText) findViewById(R.id.txtMessage);
        lnPictures = (LinearLayout) findViewById(R.id.lnPictures);
        // The mention is only a user id, so the username has to be read from the server before it
        // can be inserted.
        String mention = i.getStringExtra("mention");
        if (mention != null) {
            FirebaseDatabase.getInstance().getUser(mention).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    User user = dataSnapshot.getValue(User.class);
                    if (user != null) {
                        // The current text is read when the answer arrives, so anything typed in
                        // the meantime is kept after the "@username " prefix. With no such user,
                        // or a cancelled read, the message is left as it is.
                        txtMessage.setText("@" + user.getUsername() + " " + txtMessage.getText());
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
        findViewById(R.id.btnPicture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(ImagePicker.getPickImageIntent(MakeReplieActivity.this), PICK_IMAGE);
            }
        });
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    void send() {
        // Whitespace-only input counts as empty; the trimmed text is what gets stored.
        String message = txtMessage.getText().toString().trim();
        if (message.isEmpty()) {
            Toast.makeText(this, "Please write a message", Toast.LENGTH_SHORT).show();
            return;
        }
        // The same random id is passed to both the reply write and the picture upload, which ties
        // the pictures to this reply.
        String replieId = UUID.randomUUID().toString();
        // Converts milliseconds to whole seconds, dropping the remainder: 12,345 ms gives 12.
        long now = System.currentTimeMillis() / 1000L;
        Replie replie = new Replie(replieId, id_post, id_forum, name_forum, name_thread, message,
                User.first(User.class).getIduser(), now, 0L, null, null);
        FirebaseDatabase.getInstance().writeNewReplie(replie, id_post, replieId, this);
        // The picture upload is only started when at least one picture was picked.
        if (!pictures.isEmpty()) {
            FirebaseStorage.getInstance().postImagePost(pictures, replieId, id_post, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // addPicture checks resultCode itself, so a cancelled pick adds nothing.
        if (requestCode == PICK_IMAGE) {
            MakeThreadActivity.addPicture(this, lnPictures, pictures, resultCode, data);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
