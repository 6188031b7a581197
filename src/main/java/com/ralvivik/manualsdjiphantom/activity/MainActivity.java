/*
 * Each of the four buttons calls show with a new instance of its section, so a section's state is
 * never kept between taps. show swaps the container's content and rebuilds the options menu that
 * onCreateOptionsMenu fills from menu_main. On a fresh start the Manuals section is put in place;
 * after the activity is recreated, the section the fragment manager restores is kept.
 */
package com.ralvivik.manualsdjiphantom.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;

import com.ralvivik.manualsdjiphantom.R;
import com.ralvivik.manualsdjiphantom.fragments.ComunitiesFragment;
import com.ralvivik.manualsdjiphantom.fragments.ManualsFragment;
import com.ralvivik.manualsdjiphantom.fragments.TipsFragment;
import com.ralvivik.manualsdjiphantom.fragments.UserFragment;

/**
 * The main screen: a row of buttons over a container that shows one section at a time,
 * Manuals first.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A new fragment is built on every tap, even when the same button is pressed twice in a
        // row.
        findViewById(R.id.btnManuals).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new ManualsFragment());
            }
        });
        findViewById(R.id.btnTips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new TipsFragment());
            }
        });
        findViewById(R.id.btnComunities).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new ComunitiesFragment());
            }
        });
        findViewById(R.id.btnUser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new UserFragment());
            }
        });
        // Only on a fresh start. After a configuration change the fragment manager puts back the
        // section that was showing, and calling show here would replace it with Manuals again.
        if (savedInstanceState == null) {
            show(new ManualsFragment());
        }
    }

    /**
     * Replaces the shown section; the menu is built again so that only the new section's
     * onPrepareOptionsMenu decides what it shows.
     */
    void show(Fragment fragment) {
        // replace removes whatever fragment the container holds, so at most one section added
        // through show is shown at a time.
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated from menu_main each time the menu is rebuilt; returning true lets
        // it be displayed.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
}
