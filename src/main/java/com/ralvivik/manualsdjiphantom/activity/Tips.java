/*
 * Lists the tips for the model named in the launching intent, read once from Firebase for that
 * model. Each child's key becomes a row label and its string value is kept as a link, so newPost
 * and tips together map a row position to its link. Tapping a row passes that link as the "url"
 * extra for PlayerViewDemoActivity, handed to Interstitial.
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

public class Tips extends AppCompatActivity{

    AdView adView;
    ProgressDialog pd;
    ListView listView1;
    String model = null;
    int version = 0;
    String serie = "";
    /**
     * Key-to-link map filled in onDataChange and looked up with the key found at the tapped
     * position in tips.
     */
    Map<String, String> newPost = new HashMap<String, String>();
    /**
     * Keys in the order the snapshot delivered them; the adapter wraps this same list, so row n
     * shows tips.get(n) and the click handler reads index n.
     */
    List<String> tips = new ArrayList<String>();
    String[] labels = {"Phantom 1", "Phantom 2", "Phantom 3"};
    Boolean first = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tips_layout);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        adView = (AdView)this.findViewById(R.id.adView2);
        BannerAds bannerAds = new BannerAds(this);
        adView.loadAd(bannerAds.getRequestBanner());

        pd = new ProgressDialog(Tips.this);
        pd.setTitle("Loading data");
        pd.setMessage("Please wait...");
        // Shown before the read starts so it covers the empty list until a callback dismisses it.
        pd.show();

        // The launching intent must carry an extras bundle; the model string picks both the title
        // and the database location read below.
        model = getIntent().getExtras().getString("model");
        setTitle("Tips for " + model);

        listView1 = (ListView) findViewById(R.id.listView2);

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference databaseUserData = database.getTipsByModel(model);
        databaseUserData.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    // Child keys under one node are unique, so each put adds a new entry and tips
                    // gets no duplicates.
                    newPost.put(postSnapshot.getKey(), postSnapshot.getValue(String.class));
                    tips.add(postSnapshot.getKey());
                }

                ArrayAdapter<String> adapterManuals = new ArrayAdapter<String>(getApplicationContext(),
                        android.R.layout.simple_list_item_1, tips) {

                    @NonNull
                    @Override
                    public View getView(int position, View convertView,
                                        ViewGroup parent) {
                        // The base adapter inflates or reuses simple_list_item_1, whose root is a
                        // TextView, so the cast holds; only the text color is changed.
                        TextView txt = (TextView) super.getView(position, convertView, parent);
                        txt.setTextColor(Color.BLACK);
                        return txt;
                    }
                };
                listView1.setAdapter(adapterManuals);
                // The dialog is dismissed when data arrives, or in onCancelled when the read fails.
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                Toast.makeText(Tips.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Rows exist only after data arrives, so position always indexes into a filled tips
            // list.
            String link = newPost.get(tips.get(position));
            Intent intent = new Intent(Tips.this, PlayerViewDemoActivity.class);
            intent.putExtra("url", link);
            new Interstitial(Tips.this, intent);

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
        finish();
        return true;
    }

}
