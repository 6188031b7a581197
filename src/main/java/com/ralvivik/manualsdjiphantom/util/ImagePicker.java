package com.ralvivik.manualsdjiphantom.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Picks an image from the device and reads the picked one back.
 */
public class ImagePicker {

    public static Intent getPickImageIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return Intent.createChooser(intent, "Select a picture");
    }

    /**
     * The picked image, or null when nothing was picked or it cannot be read.
     */
    public static Bitmap getImageFromResult(Context context, int resultCode, Intent imageReturnedIntent) {
        if (resultCode != Activity.RESULT_OK || imageReturnedIntent == null || imageReturnedIntent.getData() == null) {
            return null;
        }
        Uri selectedImage = imageReturnedIntent.getData();
        try (InputStream stream = context.getContentResolver().openInputStream(selectedImage)) {
            return BitmapFactory.decodeStream(stream);
        } catch (Exception ex) {
            return null;
        }
    }
}
