/*
 * Shows one image full screen, loaded by Glide from the location in the "picture" extra.
 */
package com.ralvivik.manualsdjiphantom.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralvivik.manualsdjiphantom.R;

public class PreviewPicture extends Activity {
    ImageView imgPreview;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_picture);
        imgPreview = (ImageView)findViewById(R.id.preview);
        String picture = getIntent().getStringExtra("picture");
        // The theme mipmap shows until loading finishes. A 40% size thumbnail appears first, and
        // dontAnimate skips the fade-in.
        Glide.with(getApplicationContext()).load(picture).placeholder(R.mipmap.theme).thumbnail(0.4f).dontAnimate().into(imgPreview);
    }
}
