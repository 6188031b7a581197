/*
 * Binds a list of Replie objects to RecyclerView rows built from item_listview3, showing each
 * reply's HTML message, author name and avatar, relative date, like count and attached pictures.
 * onCreateViewHolder inflates a row and RevistaViewHolder looks up its views once.
 * onBindViewHolder then fills them from the reply at that position and wires three kinds of tap:
 * liking the reply through FirebaseDatabase, opening MakeReplieActivity to answer it, and opening
 * PreviewPicture for an attached image. The constructor keeps the caller's list by reference, so
 * addAll and clear change that same list in place and then redraw.
 */
package com.ralvivik.manualsdjiphantom.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvivik.manualsdjiphantom.R;
import com.ralvivik.manualsdjiphantom.activity.MakeReplieActivity;
import com.ralvivik.manualsdjiphantom.activity.PreviewPicture;
import com.ralvivik.manualsdjiphantom.entity.Replie;
import com.ralvivik.manualsdjiphantom.entity.User;
import com.ralvivik.manualsdjiphantom.firebase.FirebaseDatabase;
import com.ralvivik.manualsdjiphantom.firebase.FirebaseStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListAdapter4 extends RecyclerView.Adapter<ListAdapter4.RevistaViewHolder> implements
        View.OnClickListener{

    private static final int DEFAULT_TRIM_LENGTH = 100;
    /**
     * Backing list for getItemCount and every lookup by position; it is the caller's own list
     * object.
     */
    private List<Replie> items;
    private List<String> datos = new ArrayList<String>();
    private Context context;
    Activity activity;
    private LayoutInflater layoutInflater;
    /**
     * Overwritten on every bind, so it always points to the holder bound most recently.
     */
    RevistaViewHolder holder;
    private String finalText = "" ;
    FirebaseStorage storage;
    private List<String> data;


    /**
     * The context is later used for drawables, Glide and starting activities, so it must be
     * non-null before any row is bound.
     */
    public ListAdapter4(Context context, List<Replie> _items,Activity _activity) {
        this.items = _items;
        this.context = context;
        this.activity = _activity;
        storage = FirebaseStorage.getInstance();
        notifyDataSetChanged();
    }


    public ListAdapter4(List<Replie> _items) {
        this.items = _items;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Both this and getLastItem throw IndexOutOfBoundsException when the list is empty.
     */
    public Replie getFirstElement() {
        return items.get(0);
    }

    public Replie getLastItem() {
        return items.get(items.size()-1);

    }

    public List<Replie> getAllItem() {
        return items;
    }

    /**
     * New replies go after the current ones, and every row is redrawn because no changed range is
     * reported.
     */
    public void addAll(Context context,List<Replie> _list,Activity _activity) {
        this.items.addAll(_list);
        notifyDataSetChanged();
    }

    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RevistaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // create a new view
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_listview3, viewGroup, false);

        // Width fills the list and height follows the content, so rows that show pictures grow
        // taller.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(lp);

        return new RevistaViewHolder(v,this.items,context,i);
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single row type, so any holder made by onCreateViewHolder can be reused at
        // any position.
        return 0;
    }

    @Override
    public void onBindViewHolder(final RevistaViewHolder viewHolder, final int position) {
        // Every step below sits inside the null check, so a null entry leaves a recycled row with
        // whatever it showed last.
        Replie p = this.items.get(position);

        holder = viewHolder;

        if(p != null){

            // The like listener below reads the position it captured at bind time, not this tag.
            holder.imgLike.setTag(position);

            // A count of 0 shows "0", so a recycled row never keeps the previous reply's count.
            if(p.getNumber() != 0){
                holder.txtLikeCounter.setText(String.valueOf(p.getNumber()));
            } else {
                holder.txtLikeCounter.setText("0");
            }

            // A likes map that holds the current user shows the liked icon and disables the like
            // button; any other reply gets the unliked icon and an enabled button back.
            if(p.getLikes() != null && p.getLikes().containsKey(User.first(User.class).getIduser())){
                holder.imgLike.setImageDrawable(context.getResources().getDrawable(R.mipmap.like));
                holder.imgLike.setEnabled(false);

            } else {
                holder.imgLike.setImageDrawable(context.getResources().getDrawable(R.drawable.unlike));
                holder.imgLike.setEnabled(true);
            }


            holder.imgLike.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // Records the like on both the reply and its thread, then updates the row at
                    // once without waiting for the database.
                    Replie item = items.get(position);
                    FirebaseDatabase database = FirebaseDatabase.getInstance();
                    database.addLikeReply(item.getId(),item.getThread_id(), User.first(User.class).getIduser(), item.getId_user_replie());
                    database.addLikePost(item.getThread_id(), item.getId());
                    ((ImageView) v).setImageDrawable(context.getResources().getDrawable(R.mipmap.like));
                    ((ImageView) v).setEnabled(false);

                    // Adds one to the shown number instead of re-reading the reply, so "5" becomes
                    // "6"; parseInt works because binding always writes digits, including "0" for
                    // no likes.
                    viewHolder.txtLikeCounter.setText(String.valueOf(Integer.parseInt(viewHolder.txtLikeCounter.getText().toString()) + 1));
                }
            });


            // The reply listener finds its item through this tag, so the tag has to be reset on
            // every bind of a recycled row.
            holder.txtReply.setTag(position);
            holder.txtReply.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // Opens the reply screen for the same thread and forum and passes this reply's
                    // author id under "mention".
                    Intent intent = new Intent(context,MakeReplieActivity.class);
                    Replie replie = items.get((int) v.getTag());
                    intent.putExtra("id_post",replie.getThread_id());
                    intent.putExtra("name_thread",replie.getName_thread());
                    intent.putExtra("id_forum",replie.getId_forum());
                    intent.putExtra("name_forum",replie.getName_forum());
                    intent.putExtra("mention",replie.getId_user_replie());
                    context.startActivity(intent);
                }
            });

            if(holder.txtDescripcion!= null){
                // The message is treated as HTML, so its markup is rendered rather than shown as
                // text.
                holder.txtDescripcion.setText(Html.fromHtml(p.getMessage()));
            }

            if(p.getUser_replie()!= null){
                holder.txtCreatedBy.setText(String.valueOf(p.getUser_replie().getUsername()));
            }

            if(holder.txtDate!= null){
                holder.txtDate.setText(String.valueOf(Time.printDifference(p.getDate_created())));
            }

            if(p.getUser_replie()!= null){
                holder.txtUser.setText(String.valueOf(p.getUser_replie().getUsername()));
            }

            if(p.getUser_replie()!= null){
                holder.txtLikes.setText(String.valueOf(p.getUser_replie().getLikes()));
            }

            if(p.getUser_replie()!= null){
                // thumbnail(0.1f) shows a copy at a tenth of the size first, CircleTransform crops
                // the avatar to a circle, and dontAnimate skips the fade when a row is bound
                // again.
                Glide.with(context)
                        .load(p.getUser_replie().getPicture())
                        .thumbnail(0.1f)
                        .transform(new CircleTransform(context))
                        .dontAnimate()
                        .into(holder.imgProfile);
            }

            if(p.getPictures()!= null){

                // Cleared first because the holder may be recycled; otherwise images from earlier
                // replies would pile up in the row.
                holder.lnPictures.removeAllViews();
                // Each map entry becomes one image, with the entry's value taken as the picture
                // URL.
                for (final Map.Entry<String,Object> picture : p.getPictures().entrySet()) {

                    ImageView imageView = new ImageView(context);
                    imageView.setId(position);
                    imageView.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context,PreviewPicture.class);
                            // Each listener captures its own map entry, so a tap previews that
                            // image's URL and not the last one added.
                            intent.putExtra("picture",picture.getValue().toString());
                            context.startActivity(intent);
                        }
                    });

                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    Glide.with(context)
                            .load(picture.getValue().toString())
                            .thumbnail(0.2f)
                            .dontAnimate()
                            .into(imageView);
                    holder.lnPictures.addView(imageView);

                    // A fixed 200 by 200 pixel size; the margin below is also in pixels.
                    LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(200,200);

                    // Add margin between images
                    params.rightMargin = 15;
                    imageView.setLayoutParams(params);
                    // The block becomes visible only when at least one entry is added; an empty
                    // map leaves its visibility as it was.
                    holder.lnImages.setVisibility(View.VISIBLE);
                }

            }
            else{

                // With no pictures map the block is GONE, so it takes up no space in the row.
                holder.lnImages.setVisibility(View.GONE);

            }



        }
    }

    // inner class to hold a reference to each item of RecyclerView
    public static class RevistaViewHolder extends RecyclerView.ViewHolder {

        TextView txtDescripcion;TextView txtCreatedBy;TextView txtDate;TextView txtUser;TextView txtLikes;
        ImageView imgLike;ImageView imgProfile;LinearLayout lnImages;LinearLayout lnPictures;TextView txtLikeCounter,txtReply;

        /**
         * Looks up each row view once so binding needs no findViewById; an id missing from the
         * layout gives null, and binding checks for null only on txtDescripcion and txtDate.
         */
        public RevistaViewHolder(View itemLayoutView,List<Replie> items,Context context,int id) {
            super(itemLayoutView);

            txtDescripcion = (TextView)itemLayoutView.findViewById(R.id.txtDescripcion);
            txtCreatedBy = (TextView)itemLayoutView.findViewById(R.id.txtCreatedBy);
            txtDate = (TextView)itemLayoutView.findViewById(R.id.txtDate);
            txtUser = (TextView)itemLayoutView.findViewById(R.id.txtUser);
            imgLike = (ImageView)itemLayoutView.findViewById(R.id.imgLike);
            imgProfile = (ImageView)itemLayoutView.findViewById(R.id.imgProfile);
            txtLikes = (TextView)itemLayoutView.findViewById(R.id.txtLikes);
            lnImages = (LinearLayout)itemLayoutView.findViewById(R.id.lnImages);
            txtLikeCounter = (TextView)itemLayoutView.findViewById(R.id.likeCounter);
            lnPictures = (LinearLayout) itemLayoutView.findViewById(R.id.lnPictures);
            txtReply = (TextView)itemLayoutView.findViewById(R.id.txtReply);


        }

    }

}
