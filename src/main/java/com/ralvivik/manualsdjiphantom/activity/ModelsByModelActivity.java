/*
 * Lists the child keys stored under one model and opens the manuals list for the chosen one.
 * onCreate reads the "model" extra, shows a progress dialog and runs a single read of
 * getModelsByModel(model). Child keys become rows, and their string values are kept in newPost. A
 * click starts Manuals with the clicked key as its "model" extra, so this screen's rows are what
 * Manuals then passes to getManualsByModel. The dialog is dismissed when the read completes or
 * fails, or in onDestroy.
 */
package com.ralvivik.manualsdjiphantom.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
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

public class ModelsByModelActivity extends AppCompatActivity {

    AdView adView;
    ListView listView1;
    String model = null;
    int version = 0;
    String serie = "";
    /**
     * Each key shown in the list maps to the string value read for it. It is filled together with
     * tips, so the two stay one to one.
     */
    Map<String, String> newPost = new HashMap<>();
    /**
     * Row labels, in the order the snapshot returns its children.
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
        // Expects the launching intent to carry a "model" string. It names the title and selects
        // the path read below.
        model = getIntent().getExtras().getString("model");
        setTitle("Manuals: " + model);
        listView1 = (ListView) findViewById(R.id.listView2);
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference reference = database.getModelsByModel(model);
        // The listener fires once, with either onDataChange or onCancelled, and is then removed.
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Snapshot child keys are unique, so no label repeats. An empty snapshot gives an
                // empty list.
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    newPost.put(postSnapshot.getKey(), postSnapshot.getValue(String.class));
                    tips.add(postSnapshot.getKey());
                }
                ArrayAdapter<String> adapter =
                        new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, tips) {
                            // Rows from simple_list_item_1 are TextViews, so the cast holds. The
                            // text is set to black regardless of the context's theme.
                            @Override
                            @NonNull
                            public View getView(int position, View convertView, ViewGroup parent) {
                                TextView txt = (TextView) super.getView(position, convertView, parent);
                                txt.setTextColor(Color.BLACK);
                                return txt;
                            }
                        };
                listView1.setAdapter(adapter);
                // The dialog is dismissed only after the adapter is set.
                if (pd != null && pd.isShowing())
                    pd.dismiss();

            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                // After a failed read, the list stays empty and the database error text is shown
                // briefly.
                Toast.makeText(ModelsByModelActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Intent intent = new Intent(ModelsByModelActivity.this, Manuals.class);
                // Only the clicked key is passed on, and it becomes the model that Manuals loads.
                // The value kept in newPost is not needed for this step.
                intent.putExtra("model", ((String) parent.getItemAtPosition(position)));
                startActivity(intent);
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
        // Up navigation finishes this screen and returns to whichever screen started it. Returning
        // true marks the event handled.
        finish();
        return true;
    }

}
