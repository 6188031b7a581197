/*
 * Opens the main screen at once when a User row is already stored locally; otherwise it shows the
 * sign-in form. signIn authenticates, then reads Users/<uid> once, saves it locally and opens
 * MainActivity. signUp creates the account and hands a new User, the picked picture Uri, the
 * progress dialog and the auth instance to FirebaseStorage.postImageProfile. The progress dialog
 * is shown before each server call and is dismissed on every success, failure and cancel path
 * shown here.
 */
package com.ralvivik.manualsdjiphantom.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralvivik.manualsdjiphantom.R;
import com.ralvivik.manualsdjiphantom.activity.MainActivity;
import com.ralvivik.manualsdjiphantom.entity.User;
import com.ralvivik.manualsdjiphantom.firebase.FirebaseDatabase;
import com.ralvivik.manualsdjiphantom.firebase.FirebaseStorage;
import com.ralvivik.manualsdjiphantom.util.ImagePicker;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * The launcher. A user stored locally goes straight to the main screen; otherwise the user signs
 * in, or signs up with a username and an optional profile picture and then signs in.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Request code for the profile picture picker.
     */
    static final int PICK_IMAGE = 1;
    EditText txtUsername, txtEmail, txtPassword;
    ImageView imgProfile;
    /**
     * Null until a picture is picked; it is passed to postImageProfile either way.
     */
    Uri picture;
    ProgressDialog pd;
    FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before setContentView, so on this path the views, mAuth and pd are never
        // initialised and no other method of this activity should run.
        if (User.first(User.class) != null) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_login);
        mAuth = FirebaseAuth.getInstance();
        pd = new ProgressDialog(this);
        pd.setTitle("Loading data");
        pd.setMessage("Please wait...");

        txtUsername = (EditText) findViewById(R.id.txtUsername);
        txtEmail = (EditText) findViewById(R.id.txtEmail);
        txtPassword = (EditText) findViewById(R.id.txtPassword);
        imgProfile = (ImageView) findViewById(R.id.imgProfile);
        imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(ImagePicker.getPickImageIntent(LoginActivity.this), PICK_IMAGE);
            }
        });
        findViewById(R.id.btnSignIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        findViewById(R.id.btnSignUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUp();
            }
        });
    }

    /**
     * Signs in, then keeps the server's Users/<uid> record as the local User.
     */
    void signIn() {
        String email = txtEmail.getText().toString().trim();
        // The password is not trimmed, because spaces can be part of it; the email is.
        String password = txtPassword.getText().toString();
        if (email.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Please enter your email and password", Toast.LENGTH_SHORT).show();
            return;
        }
        pd.show();
        mAuth.signInWithEmailAndPassword(email, password).addOnSuccessListener(new OnSuccessListener<AuthResult>() {
            @Override
            public void onSuccess(AuthResult authResult) {
                // A single read, not a lasting listener: later changes to Users/<uid> do not save
                // the local User again.
                FirebaseDatabase.getInstance().getUser(authResult.getUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        pd.dismiss();
                        User user = dataSnapshot.getValue(User.class);
                        // The account authenticated but has no Users/<uid> record. The user stays
                        // on this screen and nothing is saved locally.
                        if (user == null) {
                            Toast.makeText(LoginActivity.this, "This account has no profile", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // This stored row is what onCreate finds on the next launch and what
                        // User.first returns on the other screens.
                        user.save();
                        openMain();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A cancelled read only closes the dialog; no message is shown.
                        pd.dismiss();
                    }
                });
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                pd.dismiss();
                Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Creates the account; postImageProfile writes Users/<uid>, uploads the picture and signs
     * out, so the new user then signs in.
     */
    void signUp() {
        // Declared final because the success listener reads it.
        final String username = txtUsername.getText().toString().trim();
        final String email = txtEmail.getText().toString().trim();
        String password = txtPassword.getText().toString();
        if (username.isEmpty() || email.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Please enter a username, an email and a password", Toast.LENGTH_SHORT).show();
            return;
        }
        pd.show();
        mAuth.createUserWithEmailAndPassword(email, password).addOnSuccessListener(new OnSuccessListener<AuthResult>() {
            @Override
            public void onSuccess(AuthResult authResult) {
                // The auth uid becomes iduser. picture is empty and likes 0 at this point.
                User user = new User(authResult.getUser().getUid(), username, email, "", 0);
                FirebaseStorage.getInstance().postImageProfile(picture, user, LoginActivity.this, pd, mAuth);
                // The dialog is closed and the toast shown as soon as postImageProfile returns.
                pd.dismiss();
                Toast.makeText(LoginActivity.this, "Account created, please sign in", Toast.LENGTH_SHORT).show();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                pd.dismiss();
                Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The image is decoded before the request code is checked. A result with no readable image
        // leaves the earlier picture and preview unchanged.
        Bitmap image = ImagePicker.getImageFromResult(this, resultCode, data);
        if (requestCode == PICK_IMAGE && image != null) {
            // The Uri is kept for the upload; the bitmap only fills the preview.
            picture = data.getData();
            imgProfile.setImageBitmap(image);
        }
    }

    void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        // finish takes this screen off the back stack, so pressing Back on the main screen does
        // not return here.
        finish();
    }
}
