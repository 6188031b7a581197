/*
 * Lists the manual models as the top-level keys read once from the manuals node, and opens
 * ModelsByModelActivity for the model the user taps. onCreateView shows the banner ad and a
 * progress dialog, starts the read, and registers the click listener right away. The read
 * callbacks fill the models list, attach an adapter and dismiss the dialog. The options-menu hooks
 * hide the new-picture action.
 */
package com.ralvivik.manualsdjiphantom.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.ralvivik.manualsdjiphantom.R;
import com.ralvivik.manualsdjiphantom.activity.ModelsByModelActivity;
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

public class ManualsFragment extends Fragment {

    ProgressDialog pd;
    AdView adView;
    ListView listView1;

    String[] link_phantom1 = {"https://www.youtube.com/watch?v=WkFo9OHOTk4","https://www.youtube.com/watch?v=O2DbKyZsRxM","https://www.youtube.com/watch?v=Wv-Zx3kKS00","https://www.youtube.com/watch?v=ttjRBxprxyE","https://www.youtube.com/watch?v=4jo_RTnFE4E","https://www.youtube.com/watch?v=A0QQctngzSg"};
    String[] link_phantom2 = {"https://www.youtube.com/watch?v=WkFo9OHOTk4","https://www.youtube.com/watch?v=hMxXQE_UAyQ","https://www.youtube.com/watch?v=MdeQAFFdniQ","https://www.youtube.com/watch?v=SWZQsTUYuNw","https://www.youtube.com/watch?v=4jo_RTnFE4E","https://www.youtube.com/watch?v=vba9GkSDaxc","https://www.youtube.com/watch?v=r2s3ed-BREw"};
    String[] link_phantom3 = {"https://www.youtube.com/watch?v=ln5ERj1DWEA","https://www.youtube.com/watch?v=T40MKn3gvZ4","https://www.youtube.com/watch?v=uLDUS8e438Q","https://www.youtube.com/watch?v=U0YkG3H20X8","https://www.youtube.com/watch?v=ilPfQG28tCc"};

    List<String> models = new ArrayList<>();
    String[] manuals={"phantom1","phantom2","phantom3"};
    String[] phantons_series={"phantom2visionplus", "phantom2", "phantom2vision"};
    int index=0;

    Map<String, String> myMap = new HashMap<String, String>();

    public ManualsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_manuals, container, false);
        // onCreate also calls this, so the options menu is enabled before the view exists.
        setHasOptionsMenu(true);

        rootView.setBackgroundColor(Color.WHITE);
        adView = (AdView) rootView.findViewById(R.id.adView2);

        BannerAds bAds = new BannerAds(rootView.getContext());
        adView.loadAd(bAds.getRequestBanner());

        // Stays on screen until one of the read callbacks below dismisses it.
        pd= new ProgressDialog(getActivity());
        pd.setTitle("Loading data");
        pd.setMessage("Please wait...");
        pd.show();

        // Looked up before the read starts, because both callbacks use listView1 for the adapter
        // and the toast Context.
        listView1=(ListView) rootView.findViewById(R.id.list_tips);

        //Bajamos los datos de la base de datos
        FirebaseDatabase database= FirebaseDatabase.getInstance();
        DatabaseReference reference = database.getManuals();

        // Reads the manuals node once; later changes in the database are not pushed to this list.
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A recreated view loads again, so the rows start empty each time.
                models.clear();
                for(DataSnapshot postSnapshot : dataSnapshot.getChildren()){

                    // Only the key is used, and the values under each model are ignored here.
                    String model=postSnapshot.getKey();

                    models.add(model);

                }

                // The adapter wraps the models list itself, and simple_list_item_1 shows each key
                // as one line of text.
                ArrayAdapter<String> adapter=new ArrayAdapter<String>(listView1.getContext(),android.R.layout.simple_list_item_1,models);
                listView1.setAdapter(adapter);

                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                // Shows the database error message; the list stays empty.
                Toast.makeText(listView1.getContext(), databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        // Registered before any data arrives, but rows exist to tap only after onDataChange sets
        // the adapter.
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ModelsByModelActivity.class);
                // The item is the key string added in onDataChange, passed under the "model"
                // extra.
                intent.putExtra("model", (String) parent.getItemAtPosition(position));
                startActivity(intent);
            }

        });

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the framework call onPrepareOptionsMenu for this fragment.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Requires action_new_picture to be in the activity's menu, since findItem returns null
        // otherwise.
        MenuItem item =  menu.findItem(R.id.action_new_picture);
        item.setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

}
