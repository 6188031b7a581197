/*
 * Fills one row per Forum, reusing the recycled row view when the list supplies one and inflating
 * the given layout otherwise. The post count is shown as text with " posts" appended; for example
 * "12" becomes "12 posts".
 */
package com.ralvivik.manualsdjiphantom.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvivik.manualsdjiphantom.R;
import com.ralvivik.manualsdjiphantom.entity.Forum;

import java.util.List;

/**
 * Rows of the forums of one category: name, description, post count and last post.
 */
public class ListAdapter extends ArrayAdapter<Forum> {

    /**
     * The row layout passed in; inflated when there is no view to recycle.
     */
    private int resource;

    public ListAdapter(Context context, int resource, List<Forum> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with attachToRoot false lets the list attach the row itself while the parent's
        // layout params still apply.
        View v = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        // Every field is set on every call, so a recycled row never keeps text from its previous
        // item.
        Forum p = getItem(position);
        ((TextView) v.findViewById(R.id.txtName)).setText(p.getName());
        ((TextView) v.findViewById(R.id.txtDescription)).setText(p.getDescription());
        ((TextView) v.findViewById(R.id.txtCount)).setText(p.getPost_count() + " posts");
        ((TextView) v.findViewById(R.id.txtLast)).setText(p.getLast_post());
        return v;
    }
}
