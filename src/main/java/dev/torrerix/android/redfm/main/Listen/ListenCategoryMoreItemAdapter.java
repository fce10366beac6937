/*
 * Binds the clips of one listen category to RecyclerView rows, each showing a thumbnail, a title,
 * a like icon and a play/pause icon. The adapter holds the clip list, the id of the playing clip
 * and two pause/resume flags. Its setters replace these values and call notifyDataSetChanged, so
 * the view holder's set method rebinds every visible row. Taps on the like, play/pause or share
 * icons go to one registered listener, along with the row position and the whole list.
 */
package dev.torrerix.android.redfm.main.Listen;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.base.BaseCallBackManager;
import dev.torrerix.android.redfm.utilities.AudioSongInfoHolder;
import dev.torrerix.android.redfm.webServices.ListenDataPojo;

import java.util.ArrayList;

public class ListenCategoryMoreItemAdapter extends RecyclerView.Adapter<ListenCategoryMoreItemAdapter.ListenCategoryMoreItemViewHolder> {

 private Context context;
 private ArrayList<ListenDataPojo.ListenClip> clips;
 private OnMoreItemPlayPauseListener onMoreItemPlayPauseListener;
 /**
  * Clip id of the track now playing. An empty string matches no row, so every row then shows the
  * play icon.
  */
 private String playingTrack = "";
 /**
  * Player-state flags. With both false, the playing row shows pause; with only isCurrentPause set
  * it shows play; whenever isCurrentResume is set it shows pause.
  */
 private boolean isCurrentPause = false, isCurrentResume = false;
 private String categoryType = "";
 private BaseCallBackManager baseCallBackManager;

 public ListenCategoryMoreItemAdapter(Context context, ArrayList<ListenDataPojo.ListenClip> clips) {
  this.context = context;
  this.clips = clips;
 }

 public ListenCategoryMoreItemAdapter(Context context) {
  this.context = context;
 }

 /**
  * Both flags start cleared, so the row matching playingTrack shows the pause icon until
  * setPlayPauseButton is called.
  */
 public ListenCategoryMoreItemAdapter(Context context, ArrayList<ListenDataPojo.ListenClip> clips, String playingTrack, String listen_category_title) {
  this.context = context;
  this.clips = clips;
  this.playingTrack = playingTrack;
  isCurrentResume = false;
  isCurrentPause = false;
  categoryType = listen_category_title;
 }

 /**
  * Rebinds all rows, but only the playing clip's row reads these flags. For example, (true, true)
  * ends on the pause icon because the resume check runs last.
  */
 public void setPlayPauseButton(boolean isCurrentPause, boolean isCurrentResume) {

  this.isCurrentPause = isCurrentPause;
  this.isCurrentResume = isCurrentResume;
  notifyDataSetChanged();
 }

 @Override
 public ListenCategoryMoreItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
  // Inflates against parent with attachToRoot false, so the parent's layout params apply while
  // RecyclerView adds the row itself.
  View view = LayoutInflater.from(context).inflate(R.layout.adapter_listen_details_category_item, parent, false);
  return new ListenCategoryMoreItemViewHolder(view);
 }

 @Override
 public void onBindViewHolder(ListenCategoryMoreItemViewHolder holder, int position) {
  holder.setListenCategoryMoreItemViewHolderItems(position, clips.get(position));
 }

 public void setPlayingTrack(String playingTrack) {
  this.playingTrack = playingTrack;
  notifyDataSetChanged();
 }

 /**
  * Clears and refills, in place, the list held since construction, so a list the caller passed to
  * the constructor changes too. The new playingTrack is applied in the same single refresh.
  */
 public void setMoreItems(ArrayList<ListenDataPojo.ListenClip> clipsItems, String playingTrack) {
  clips.clear();
  clips.addAll(clipsItems);
  this.playingTrack = playingTrack;
  notifyDataSetChanged();
 }

 @Override
 public int getItemCount() {
  return clips.size();
 }

 public void setOnMoreItemPlayPauseListener(OnMoreItemPlayPauseListener onMoreItemPlayPauseListener) {
  this.onMoreItemPlayPauseListener = onMoreItemPlayPauseListener;
 }

 public class ListenCategoryMoreItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

  ImageView shareListenMoreItemImageView, listenMoreItemThumbnailsImageView,
          likeAndDislikeImageView, playPauseImageView;
  TextView listenMoreItemTitleTextView;

  public ListenCategoryMoreItemViewHolder(View itemView) {
   super(itemView);

   shareListenMoreItemImageView = (ImageView) itemView.findViewById(R.id.iv_listen_more_item_share);
   listenMoreItemThumbnailsImageView = (ImageView) itemView.findViewById(R.id.iv_listen_more_item_thumbnail);
   listenMoreItemTitleTextView = (TextView) itemView.findViewById(R.id.tv_listen_more_item_title_name);
   likeAndDislikeImageView = (ImageView) itemView.findViewById(R.id.iv_listen_more_item_like);
   // The holder listens for taps on the like, play/pause and share icons. onClick passes the
   // tapped view along so the listener can tell them apart.
   likeAndDislikeImageView.setOnClickListener(this);
   playPauseImageView = (ImageView) itemView.findViewById(R.id.iv_listen_more_item_play_pause);
   playPauseImageView.setOnClickListener(this);
   shareListenMoreItemImageView.setOnClickListener(this);
  }

  public void setListenCategoryMoreItemViewHolderItems(int position, ListenDataPojo.ListenClip clip) {
   Log.d("ddd", new Gson().toJson(clip));
   // Uses the clip's own image when it is non-empty, sized to the one_hundred_twenty_dp by
   // ninty_dp dimensions. Otherwise it falls back to the category image held statically by
   // ListenDetailsActivity. If that link is null or shorter than two characters, the placeholder
   // background is used instead.
   if (clip.getPostimage() != null && !clip.getPostimage().equals("")) {

    Glide.with(context).load(clip.getPostimage()).override(context.getResources().getDimensionPixelSize(R.dimen.one_hundred_twenty_dp), context.getResources().getDimensionPixelSize(R.dimen.ninty_dp)).placeholder(R.drawable.place_holder_half).error(R.drawable.place_holder_half).into(listenMoreItemThumbnailsImageView);

   } else {
    if (ListenDetailsActivity.categoryImageLink != null && ListenDetailsActivity.categoryImageLink.length() > 1) {
     Glide.with(context).load(ListenDetailsActivity.categoryImageLink).placeholder(R.drawable.place_holder_half).error(R.drawable.place_holder_half).into(listenMoreItemThumbnailsImageView);
    } else
     listenMoreItemThumbnailsImageView.setBackgroundResource(R.drawable.place_holder_half);

   }
   listenMoreItemTitleTextView.setText(clip.getClip_title());
   try {
    // A row counts as playing only when all of these hold: playingTrack is non-empty and equals
    // this clip's id, and the current category id from AudioSongInfoHolder is set and differs from
    // the live category title. Every other row shows the play icon.
    if (!TextUtils.isEmpty(playingTrack) && clip.getClipid().equals(playingTrack) && AudioSongInfoHolder.getInstance().getCurrentListenCategoryId() != null && !AudioSongInfoHolder.getInstance().getCurrentListenCategoryId().equals(context.getResources().getString(R.string.live_category_title))) {

     if (!isCurrentPause && !isCurrentResume) {
      playPauseImageView.setImageResource(R.drawable.ic_pause);
     } else {
      if (isCurrentPause) {
       playPauseImageView.setImageResource(R.drawable.ic_play);
      }
      if (isCurrentResume) {
       playPauseImageView.setImageResource(R.drawable.ic_pause);
      }
     }
    } else
     playPauseImageView.setImageResource(R.drawable.ic_play);
   } catch (Exception e) {
    // Makes the same decision again when the first attempt throws. Here the live category is
    // compared with a fixed string instead of the string resource.
    if (!TextUtils.isEmpty(playingTrack) && clip.getClipid().equals(playingTrack) && AudioSongInfoHolder.getInstance().getCurrentListenCategoryId() != null && !AudioSongInfoHolder.getInstance().getCurrentListenCategoryId().equals("Live")) {

     if (!isCurrentPause && !isCurrentResume) {
      playPauseImageView.setImageResource(R.drawable.ic_pause);
     } else {
      if (isCurrentPause) {
       playPauseImageView.setImageResource(R.drawable.ic_play);
      }
      if (isCurrentResume) {
       playPauseImageView.setImageResource(R.drawable.ic_pause);
      }
     }
    } else
     playPauseImageView.setImageResource(R.drawable.ic_play);
   }

   // A podlike value of "1" shows the dislike icon; null or any other value shows the like icon.
   if (clip.getPodlike() != null && clip.getPodlike().equals("1")) {
    likeAndDislikeImageView.setImageResource(R.drawable.ic_dislike);
   } else
    likeAndDislikeImageView.setImageResource(R.drawable.ic_like);
  }

  @Override
  public void onClick(View view) {
   // Without a listener, taps do nothing. getAdapterPosition can return RecyclerView.NO_POSITION
   // (-1) while the row awaits layout, and the listener receives that value as is.
   if (onMoreItemPlayPauseListener != null) {
    onMoreItemPlayPauseListener.onMoreItemPlayPauseClicked(view, getAdapterPosition(), clips);

   }
  }
 }

 /**
  * Package-private callback that receives the tapped view, its adapter position and the adapter's
  * live clip list.
  */
 interface OnMoreItemPlayPauseListener {
  void onMoreItemPlayPauseClicked(View view, int position, ArrayList<ListenDataPojo.ListenClip> clips);
 }
}
