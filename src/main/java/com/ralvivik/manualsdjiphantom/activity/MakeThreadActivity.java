/*
 * Reads the forum from the intent extras, collects a title, a message and pictured thumbnails, and
 * on send hands a new Topic, the forum id and name, and the whole picture map to
 * FirebaseDatabase.writeNewPost. addPicture is static and takes its views and map as arguments,
 * which lets MakeReplieActivity use the same picker handling with its own layout and map.
 */
package com.ralvivik.manualsdjiphantom.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralvivik.manualsdjiphantom.R;
import com.ralvivik.manualsdjiphantom.entity.Topic;
import com.ralvivik.manualsdjiphantom.entity.User;
import com.ralvivik.manualsdjiphantom.firebase.FirebaseDatabase;
import com.ralvivik.manualsdjiphantom.util.ImagePicker;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts a thread in the forum named by the "id", "name_forum" and "name_category" extras, with
 * a title, a message and pictures.
 */
public class MakeThreadActivity extends AppCompatActivity {

    /**
     * Request code for the picker; onActivityResult acts only on this code.
     */
    static final int PICK_IMAGE = 1;
    String forumId, name_forum, name_category;
    EditText txtTitle, txtMessage;
    LinearLayout lnPictures;
    /**
     * Keyed by each thumbnail view, so repeated picks of one image stay separate entries.
     */
    Map<View, Uri> pictures = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_thread);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        Intent i = getIntent();
        // The extra named "id" carries the forum id that writeNewPost receives.
        forumId = i.getStringExtra("id");
        name_forum = i.getStringExtra("name_forum");
        name_category = i.getStringExtra("name_category");
        setTitle(name_forum);

        txtTitle = (EditText) findViewById(R.id.txtTitle);
        txtMessage = (EditText) findViewById(R.id.txtMessage);
        lnPictures = (LinearLayout) findViewById(R.id.lnPictures);
        findViewById(R.id.btnPicture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(ImagePicker.getPickImageIntent(MakeThreadActivity.this), PICK_IMAGE);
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
        String title = txtTitle.getText().toString().trim();
        String message = txtMessage.getText().toString().trim();
        // Both fields are checked after trimming; if either is blank, nothing is built or sent.
        if (title.isEmpty() || message.isEmpty()) {
            Toast.makeText(this, "Please write a title and a message", Toast.LENGTH_SHORT).show();
            return;
        }
        User user = User.first(User.class);
        // The author's id and username come from the locally stored User and the category from the
        // intent extra; the remaining arguments are passed as 0 or null.
        Topic topic = new Topic(0, null, title, message, 0, 0, user.getIduser(), user.getUsername(), 0, name_category);
        // Unlike the reply screen, there is no separate upload call here: the picture map goes to
        // writeNewPost together with the topic.
        FirebaseDatabase.getInstance().writeNewPost(topic, forumId, name_forum, this, pictures);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_IMAGE) {
            addPicture(this, lnPictures, pictures, resultCode, data);
        }
    }

    /**
     * Shows the picked image in lnPictures and keeps its Uri for the upload. Nothing is added
     * when no image was picked.
     */
    static void addPicture(Activity activity, LinearLayout lnPictures, Map<View, Uri> pictures, int resultCode, Intent data) {
        // Returns null on a cancelled pick, a missing Uri or an unreadable stream. That is why
        // data and data.getData() are only reached once image is non-null.
        Bitmap image = ImagePicker.getImageFromResult(activity, resultCode, data);
        if (image != null) {
            ImageView imageView = new ImageView(activity);
            imageView.setImageBitmap(image);
            // LayoutParams sizes are in pixels, so every thumbnail is a fixed 200 by 200 pixels
            // whatever the screen density.
            lnPictures.addView(imageView, new LinearLayout.LayoutParams(200, 200));
            // Only the Uri is stored for the upload; the bitmap is used just for the preview.
            pictures.put(imageView, data.getData());
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
