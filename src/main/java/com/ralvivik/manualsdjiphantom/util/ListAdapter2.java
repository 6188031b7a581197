/*
 * Fills one row per Topic, reusing the recycled view when there is one. The name goes in txtName,
 * the last writer in txtDescription, both counts in txtCount and the time of the last message, as
 * formatted by Time.printDifference, in txtLast. For example, 3 replies and 40 views show as "3
 * replies, 40 views".
 */
package com.ralvivik.manualsdjiphantom.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvivik.manualsdjiphantom.R;
import com.ralvivik.manualsdjiphantom.entity.Topic;

import java.util.List;

/**
 * Rows of the threads of one forum: name, reply and view counts, last writer and its time.
 */
public class ListAdapter2 extends ArrayAdapter<Topic> {

    /**
     * The row layout passed in; inflated only when there is no view to recycle.
     */
    private int resource;

    public ListAdapter2(Context context, int resource, List<Topic> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // attachToRoot is false because the list attaches the row itself.
        View v = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        // All four texts are rewritten on each call, so recycled rows show only the current topic.
        Topic p = getItem(position);
        ((TextView) v.findViewById(R.id.txtName)).setText(p.getName());
        ((TextView) v.findViewById(R.id.txtDescription)).setText(p.getUser_last_message());
        ((TextView) v.findViewById(R.id.txtCount)).setText(p.getCount_replie() + " replies, " + p.getCount_view() + " views");
        ((TextView) v.findViewById(R.id.txtLast)).setText(Time.printDifference(p.getDate_last_message()));
        return v;
    }
}
