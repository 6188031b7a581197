/*
 * Shows the community forums as collapsible sections built from one database read each time the
 * view is created. onCreateView inflates the layout, starts the banner ad, shows a blocking
 * progress dialog and calls LoadForums. The read callback inflates one expandable section per
 * category, fills its ListView with Forum rows, and sizes each list to its full content with
 * setListViewHeightBasedOnItems. Tapping a forum opens ThreadActivity with that forum's id, name
 * and category. The rootView and pd fields tie these steps together, and the options-menu hooks
 * hide the new-picture action.
 */
package com.ralvivik.manualsdjiphantom.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.ralvivik.manualsdjiphantom.R;
import com.ralvivik.manualsdjiphantom.activity.ThreadActivity;
import com.ralvivik.manualsdjiphantom.entity.Forum;
import com.ralvivik.manualsdjiphantom.firebase.FirebaseDatabase;
import com.ralvivik.manualsdjiphantom.util.BannerAds;
import com.ralvivik.manualsdjiphantom.util.ListAdapter;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComunitiesFragment extends Fragment{
    /*
     Opciones. Donde nos comunicamos con la comunidad
     */
    ProgressDialog pd;
    AdView adView;
    LinearLayout ln;
    /**
     * Reassigned for every category inside the read callback, so after the loop it refers only to
     * the last section built.
     */
    ExpandableLayout layout1;
    ListView listView1;
    /**
     * Kept as a field so LoadForums and the asynchronous callbacks can still look up views and get
     * a Context after onCreateView has returned.
     */
    View rootView;
    /**
     * The section inflated most recently; each pass of the category loop replaces it before adding
     * it to ln.
     */
    View v;
    int index = 0;

    Map<String, String> myMap = new HashMap<String, String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_comunities, container, false);
        rootView.setBackgroundColor(Color.WHITE);
        adView = (AdView) rootView.findViewById(R.id.adView2);

        BannerAds bAds = new BannerAds(rootView.getContext());
        adView.loadAd(bAds.getRequestBanner());

        // Shown before the read starts so the screen is blocked until either onDataChange or
        // onCancelled dismisses it.
        pd= new ProgressDialog(getActivity());
        pd.setTitle("Loading data");
        pd.setMessage("Please wait...");
        pd.show();

        // Must run after rootView is assigned, because LoadForums looks up R.id.ln and the
        // inflater through rootView.
        LoadForums();

        return rootView;

    }

    /**
     * Each top-level key under the forums node becomes a category header, and each child key under
     * it becomes a forum in that category. The progress dialog stays up until the data callback
     * has built every section, or until the read fails.
     */
    public void LoadForums(){
        // Sections are appended to this container in the order the database returns the category
        // keys.
        ln = (LinearLayout) rootView.findViewById(R.id.ln);
        LayoutInflater vi = (LayoutInflater) rootView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        FirebaseDatabase database= FirebaseDatabase.getInstance();
        DatabaseReference reference = database.getForumComunities();
        //Bajamos los datos
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for(DataSnapshot postSnapshot : dataSnapshot.getChildren()){
                    String forum_category=postSnapshot.getKey();

                    //Inflamos el Layout
                    v = vi.inflate(R.layout.layout_forums, null);

                    layout1 = (ExpandableLayout)v.findViewById(R.id.expandableLayout);

                    FrameLayout layout_header = layout1.getHeaderLayout();
                    FrameLayout layout_content = layout1.getContentLayout();

                    TextView txt_header = (TextView) layout_header.findViewById(R.id.header);
                    txt_header.setText(forum_category);

                    // A fresh list for each category, so every section's adapter holds only that
                    // category's forums.
                    List<Forum> forums = new ArrayList<>();

                    ListView listView = (ListView) layout_content.findViewById(R.id.listview);
                    // The Forum is read from the tapped list's own adapter, so each section opens
                    // its own forum even though all sections share this code.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent= new Intent(rootView.getContext(), ThreadActivity.class);
                            intent.putExtra("id", ((Forum) parent.getAdapter().getItem(position)).getId());
                            intent.putExtra("name_forum", ((Forum) parent.getAdapter().getItem(position)).getName());
                            intent.putExtra("category_forum", ((Forum) parent.getAdapter().getItem(position)).getName_category());
                            startActivity(intent);
                        }
                    });

                    // Each child key is a forum name, and the fields below are read from that
                    // forum's child nodes.
                    for (DataSnapshot postSnapshot2 : postSnapshot.getChildren()) {

                        final String forum_name = postSnapshot2.getKey();
                        // The id must be stored as a whole number, which the database client
                        // returns as a Long; a missing id gives null, and the unboxing cast then
                        // throws.
                        final long id = (long) postSnapshot2.child("id").getValue();
                        final String description = (String) postSnapshot2.child("description").getValue();
                        final String last_write = (String) postSnapshot2.child("last_write").getValue();
                        final String last_post = (String) postSnapshot2.child("last_post").getValue();
                        // The post count is the number of children under posts, not a stored
                        // field; a forum with no posts node counts as 0.
                        final long post_count = postSnapshot2.child("posts").getChildrenCount();

                        // Forum takes strings, so the numeric id and count are converted, e.g. id
                        // 7 and 12 posts become "7" and "12".
                        forums.add(new Forum(String.valueOf(id), forum_name, description, last_write, last_post, forum_category, String.valueOf(post_count)));
                    }

                    ListAdapter arrayAdapter = new ListAdapter(rootView.getContext(), R.layout.item_listview, forums);

                    listView.setAdapter(arrayAdapter);

                    //Ajustamos el tamaño del ListView
                    ComunitiesFragment.setListViewHeightBasedOnItems(listView);
                    //Añadimos el Layout al Linearlayout definido.
                    ln.addView(v);
                }

                // The null and isShowing checks avoid dismissing a dialog that is not showing.
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                // Shows the database error text briefly; no sections are added in this case.
                Toast.makeText(rootView.getContext(), databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the framework would not call onPrepareOptionsMenu for this fragment.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Requires the activity's menu to contain action_new_picture, since findItem returns null
        // when the item is missing.
        MenuItem item =  menu.findItem(R.id.action_new_picture);
        item.setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Sets the list's height to the measured height of every row plus dividers and padding, so all
     * rows show without the list scrolling on its own. For example, 3 rows of 120px with 2px
     * dividers and no padding give 360 + 2*2 = 364px. Returns true when it resized the list and
     * false when there is no adapter.
     */
    public static boolean setListViewHeightBasedOnItems(ListView listView) {

        android.widget.ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                // Passing null as the convertView makes the adapter create a new row view for
                // measuring.
                View item = listAdapter.getView(itemPos, null, listView);

                // The width limit is 500dp converted to pixels, e.g. 1000px at density 2; AT_MOST
                // lets a row be narrower, and the UNSPECIFIED height lets each row report its
                // natural height.
                float px = 500 * (listView.getResources().getDisplayMetrics().density);
                item.measure(View.MeasureSpec.makeMeasureSpec((int)px, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() * (numberOfItems - 1);

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight + listView.getPaddingTop() + listView.getPaddingBottom();
            listView.setLayoutParams(params);
            // Forces a new layout pass so the new height takes effect.
            listView.requestLayout();

            return true;

        }

        return false;

    }

}
