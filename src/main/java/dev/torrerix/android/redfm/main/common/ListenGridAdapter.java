/*
 * Supplies clip cells to an AdapterView such as a grid. Each cell has a thumbnail, a title and a
 * listen indicator that shows only on the clip whose id equals playingTrack. getView reuses a
 * recycled cell through the ClipViewHolder kept in its tag and rebinds it with the clip at that
 * position. Thumbnails load through Picasso and the listen indicator through Glide.
 */
package dev.torrerix.android.redfm.main.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.webServices.ListenDataPojo;

import java.util.ArrayList;

public class ListenGridAdapter extends BaseAdapter {


 private Context mContext;
 private ArrayList<ListenDataPojo.ListenClip> clips;
 private String playingTrack = "";

 public ListenGridAdapter(Context context, ArrayList<ListenDataPojo.ListenClip> clips, String playingTrack) {
  mContext = context;
  this.clips = clips;
  this.playingTrack = playingTrack;
 }


 @Override
 public int getCount() {
  return clips.size();
 }

 /**
  * Replacing the id refreshes all cells so the indicator moves to the new playing clip. A null or
  * empty id hides the indicator everywhere.
  */
 public void setPlayingTrack(String playingTrack) {
  this.playingTrack = playingTrack;
  notifyDataSetChanged();
 }

 @SuppressWarnings("unchecked")
 @Override
 public ListenDataPojo.ListenClip getItem(int position) {


  return clips.get(position);
 }


 @Override
 public long getItemId(int position) {
  // Positions serve as ids, so an id does not follow its clip when the list changes.
  return position;
 }

 @Override
 public View getView(int position, View convertView, ViewGroup parent) {
  ClipViewHolder holder;
  // On a cell's first use, the layout is inflated and a new holder is stored in its tag; later
  // reuses read the holder back. The tag must therefore always be a ClipViewHolder.
  if (convertView == null) {
   convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_adapter_item, null);
   holder = new ClipViewHolder(convertView);
   convertView.setTag(holder);
  } else {
   holder = (ClipViewHolder) convertView.getTag();
  }
  holder.setClipView(position, getItem(position));
  return convertView;

 }

 private class ClipViewHolder {
  TextView title;
  ImageView item, listenView;


  public ClipViewHolder(View view) {
   title = (TextView) view.findViewById(R.id.tv_Title);
   item = (ImageView) view.findViewById(R.id.iv_starInterview_photo);
   listenView = (ImageView) view.findViewById(R.id.iv_listen);
  }

  public void setClipView(int position, ListenDataPojo.ListenClip clip) {

   // The image is loaded only when the clip has one. An empty or null value shows the placeholder.
   if (!TextUtils.isEmpty(clip.getPostimage())) {
    Picasso.with(mContext).load(clip.getPostimage())
            .resizeDimen(R.dimen.one_hundred_twenty_dp, R.dimen.one_hundred_twenty_dp)
            .placeholder(R.drawable.place_holder_small)
            .error(R.drawable.place_holder_small).centerCrop().into(item);
   } else {
    // Cancels any pending Picasso load on this recycled ImageView, so an image for an earlier clip
    // cannot replace the placeholder later.
    Picasso.with(mContext).cancelRequest(item);
    item.setImageResource(R.drawable.place_holder_small);
   }
   if (!TextUtils.isEmpty(playingTrack) && clip.getClipid().equals(playingTrack)) {
    listenView.setVisibility(View.VISIBLE);
    Glide.with(mContext).load(R.drawable.listen_selected).into(listenView);


   } else {

    listenView.setVisibility(View.GONE);

   }
   title.setText(clip.getClip_title());


  }
 }

}
