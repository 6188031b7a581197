/*
 * Lists the manuals stored for one model and opens the chosen one. onCreate reads the "model"
 * extra, shows a progress dialog and runs a single read of getManualsByModel(model). Each child's
 * key becomes a list row, and its string value is kept in newPost under that key. A click looks up
 * the clicked key in newPost and hands the value, as the "id" extra for PdfWebViewActivity, to a
 * new Interstitial. The dialog is dismissed when the read completes or fails, or in onDestroy.
 */
package com.ralvivik.manualsdjiphantom.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvivik.manualsdjiphantom.R;
import com.ralvivik.manualsdjiphantom.firebase.FirebaseDatabase;
import com.ralvivik.manualsdjiphantom.util.BannerAds;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Manuals extends AppCompatActivity {
    AdView adView;
    ListView listView1;
    String model = null;
    int version = 0;
    String serie = "";
    /**
     * Maps each key shown in the list to the string value read for it. It is filled in the same
     * loop as tips, so every row label finds its value here.
     */
    Map<String, String> newPost = new HashMap<>();
    /**
     * Row labels for the adapter, kept in the order the snapshot returns its children.
     */
    List<String> tips = new ArrayList<>();
    String[] labels = new String[]{
            "Phantom 1",
            "Phantom 2",
            "Phantom 3",
    };
    ProgressDialog pd;
    Boolean first = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tips_layout);
        adView = (AdView) findViewById(R.id.adView2);
        final BannerAds bannerAds = new BannerAds(this);
        adView.loadAd(bannerAds.getRequestBanner());
        ActionBar actionBar = getSupportActionBar();

        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        pd = new ProgressDialog(this);
        pd.setTitle("Loading data");
        pd.setMessage("Please wait...");
        pd.show();
        // Expects the launching intent to carry a "model" string. It sets the title and selects
        // the database path read below.
        model = getIntent().getExtras().getString("model");
        setTitle("Manuals: " + model);
        listView1 = (ListView) findViewById(R.id.listView2);
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference reference = database.getManualsByModel(model);
        // A single-value listener fires once, with either onDataChange or onCancelled, and is then
        // removed.
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Keys are unique among a snapshot's children, so newPost and tips stay one to
                // one. An empty snapshot leaves both empty and shows an empty list.
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    newPost.put(postSnapshot.getKey(), postSnapshot.getValue(String.class));
                    tips.add(postSnapshot.getKey());
                }
                ArrayAdapter<String> adapter =
                        new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, tips) {
                            // Rows built from simple_list_item_1 are TextViews, so the cast holds.
                            // The text is forced to black, whatever colour the given context's
                            // theme would give.
                            @Override
                            @NonNull
                            public View getView(int position, View convertView, ViewGroup parent) {
                                TextView txt = (TextView) super.getView(position, convertView, parent);
                                txt.setTextColor(Color.BLACK);
                                return txt;
                            }
                        };

                listView1.setAdapter(adapter);
                // The dialog goes away only after the adapter is set, so the list is already
                // filled when it disappears.
                if (pd != null && pd.isShowing())
                    pd.dismiss();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                Toast.makeText(Manuals.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Intent intent = new Intent(Manuals.this, PdfWebViewActivity.class);
                // Rows hold keys, so the clicked label is the lookup key, and the value stored for
                // it becomes the "id" extra.
                intent.putExtra("id", newPost.get(((String) parent.getItemAtPosition(position))));
                // The intent is handed to a new Interstitial instead of being started here.
                new Interstitial(Manuals.this, intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the screen goes would outlive its window.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation only finishes this screen, which returns to whichever screen started it.
        // Returning true marks the event handled.
        finish();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so the default result is returned.
        return super.onCreateOptionsMenu(menu);
    }
}
