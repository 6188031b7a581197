/*
 * Shows the profile held in User.first(User.class): the picture, drawn round, plus the username
 * and email. Tapping the change-picture text starts the picker with request code 1.
 * onActivityResult then shows the chosen image at once, saves it to the device image store for a
 * Uri, and uploads it under the user's id. The options menu shows logout, which deletes the stored
 * User records, signs out of Firebase Auth, opens LoginActivity and finishes the current activity.
 */
package com.ralvivik.manualsdjiphantom.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralvivik.manualsdjiphantom.R;
import com.ralvivik.manualsdjiphantom.entity.Post;
import com.ralvivik.manualsdjiphantom.entity.User;
import com.ralvivik.manualsdjiphantom.firebase.FirebaseStorage;
import com.ralvivik.manualsdjiphantom.ui.LoginActivity;
import com.ralvivik.manualsdjiphantom.util.CircleTransform;
import com.ralvivik.manualsdjiphantom.util.ImagePicker;
import com.google.firebase.auth.FirebaseAuth;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class UserFragment extends Fragment {

    /**
     * Kept so the click listener and onActivityResult can get a Context and views after
     * onCreateView returns.
     */
    View rootView;
    List<Post> posts;
    RecyclerView listview;
    ImageView imgProfile;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_user, container, false);

        //Establecemos la picture del usuario.
        imgProfile = (ImageView) rootView.findViewById(R.id.imgProfile);

        // Glide first shows a 30%-size thumbnail, caches both the source and the transformed image
        // on disk, draws the picture as a circle, and skips the fade-in.
        Glide.with(rootView.getContext()).load(User.first(User.class).getPicture()).thumbnail(0.3f).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new CircleTransform(rootView.getContext())).dontAnimate().into(imgProfile);

        TextView txtChangePicture = (TextView) rootView.findViewById(R.id.txtChangePicture);
        txtChangePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent chooseImageIntent = ImagePicker.getPickImageIntent(rootView.getContext());
                // Request code 1 must match the case in onActivityResult that handles the picked
                // image.
                startActivityForResult(chooseImageIntent, 1);
            }
        });

        TextView txtUserName = (TextView) rootView.findViewById(R.id.txtUsername);
        txtUserName.setText(User.first(User.class).getUsername());

        TextView txtEmail = (TextView) rootView.findViewById(R.id.txtEmail);
        txtEmail.setText(User.first(User.class).getEmail());

        return rootView;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item =  menu.findItem(R.id.action_new_picture);
        item.setVisible(false);
        MenuItem item_logout=menu.findItem(R.id.action_logout);
        // Logout is made visible only while this fragment shapes the menu.
        item_logout.setVisible(true);
        item_logout.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                //Borramos la información de usuario.
                User.deleteAll(User.class);
                //Firebase Auth sign out
                FirebaseAuth.getInstance().signOut();
                //Intent para volver a la pantalla de login
                Intent intent = new Intent(getActivity(),LoginActivity.class);
                // The stored user is cleared and signed out before the login screen opens, and
                // finish removes this activity so Back does not return to it.
                startActivity(intent);
                getActivity().finish();

                // Returning false lets normal menu handling continue for the item after this
                // listener runs.
                return false;
            }
        });

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                try {
                    // Any exception from decoding, saving or uploading in this block is caught
                    // below; the error is printed and the screen is left as it is.
                    Bitmap image = ImagePicker.getImageFromResult(rootView.getContext(), resultCode, data);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // JPEG at quality 100 in memory; these bytes are used only for the on-screen
                    // preview.
                    image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    // Writes the bitmap to the device image store, because the upload takes a Uri
                    // rather than bytes.
                    Uri picture = getImageUri(rootView.getContext(), image);

                    //Ajustamos la image en el view.
                    Glide.with(rootView.getContext()).load(stream.toByteArray()).thumbnail(0.3f).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new CircleTransform(rootView.getContext())).dontAnimate().into(imgProfile);

                    //Subimos a Storage
                    FirebaseStorage storage = FirebaseStorage.getInstance();
                    // Uploads under the user's id with the "profile" name, using the Uri saved
                    // above.
                    storage.postImage(picture, User.first(User.class).getIduser(), "profile");

                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    // The break in the catch stops the code falling through to the default case.
                    break;
                }

            default:
                // Any other request code goes to the framework's default handling.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Saves the bitmap as a new image with the title "Title" and returns the path that insertImage
     * gives as a Uri. If the insert fails, the path is null and Uri.parse throws; onActivityResult
     * catches that.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

}
