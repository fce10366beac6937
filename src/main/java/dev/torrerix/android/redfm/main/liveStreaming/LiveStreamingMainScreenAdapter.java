/*
 * Displays live-stream category thumbnails from an array, one RecyclerView item per element, with
 * each image loaded by Picasso. A tap on the image sends the clicked view, its adapter position
 * and the whole array to the listener set through setLiveStreamingClickListener; while no listener
 * is set, taps do nothing.
 */
package dev.torrerix.android.redfm.main.liveStreaming;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.webServices.LiveStreamingPojo;

public class LiveStreamingMainScreenAdapter extends RecyclerView.Adapter<LiveStreamingMainScreenAdapter.LiveStreaminMainSceenViewHolder> {

  /* ************************************************************************************************
    ************************************ INTERFACE DECLARATION *************************************
  **************************************************************************************************/
  interface LiveStreamingItemClickListener {

    /**
     * Handle Recycler view item click.
     *
     * @param view          selected recyclerview item.
     * @param position      selected position
     * @param liveStreamData Live stream category items.
     */
    void onLiveStreamThumbnailItemClick(View view, int position, LiveStreamingPojo.Data[] liveStreamData);
  }

  /* ************************************************************************************************
     ************************************** VARIABLE DECLARATION ************************************
 **************************************************************************************************/
  private Context context;
  /**
   * Held as passed in; a null or empty array makes the list show zero items.
   */
  private LiveStreamingPojo.Data[] liveStreamData;
  private LiveStreamingItemClickListener liveStreamingItemClickListener;


 /* ************************************************************************************************
    *************************************** CLASS CONSTRUCTOR **************************************
 **************************************************************************************************/

  /**
   * Constructor
   *
   * @param liveStreamData
   */
  public LiveStreamingMainScreenAdapter(Context context, LiveStreamingPojo.Data[] liveStreamData) {
    this.context = context;
    this.liveStreamData = liveStreamData;
  }


  @Override
  public LiveStreaminMainSceenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflating with a null root means the item root's layout_* attributes from XML are not
    // applied against the RecyclerView.
    View view = LayoutInflater.from(context).inflate(R.layout.adapter_livestreamin_main_screen_items, null);
    return new LiveStreaminMainSceenViewHolder(view);
  }

  @Override
  public void onBindViewHolder(LiveStreaminMainSceenViewHolder holder, int position) {
    // Since getItemCount equals the array length, position is always a valid index here; a failed
    // image load falls back to the placeholder.
    if (liveStreamData != null && liveStreamData.length > 0) {
      try {
        Picasso.with(context)
                .load(liveStreamData[position].getOn_air_image())
                .placeholder(R.drawable.place_holder_large)
                .error(R.drawable.place_holder_large)
                .into(holder.liveStreamingCategoryImageView);

      } catch (Exception e) {
      }
    }
  }

  @Override
  public int getItemCount() {
    if (liveStreamData != null && liveStreamData.length > 0) {
      return liveStreamData.length;
    }
    return 0;
  }


  /**
   * Set the adapter onClick listener.
   *
   * @param clickListener
   */
  public void setLiveStreamingClickListener(LiveStreamingMainScreenAdapter.LiveStreamingItemClickListener clickListener) {
    this.liveStreamingItemClickListener = clickListener;
  }


  // ***************************************************************************************************//
  // ***************************************** View HOLDER CLASS ****************************************//
  // ***************************************************************************************************//
  public class LiveStreaminMainSceenViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    ImageView liveStreamingCategoryImageView;

    public LiveStreaminMainSceenViewHolder(View itemView) {
      super(itemView);
      liveStreamingCategoryImageView = itemView.findViewById(R.id.iv_livestream_category_profile);
      // Only the image is clickable, not the whole item view.
      liveStreamingCategoryImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
      if (liveStreamingItemClickListener != null) {
        try {
          // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an item is being
          // changed, and it is passed on unchecked, so the listener must check the index.
          liveStreamingItemClickListener.onLiveStreamThumbnailItemClick(view, getAdapterPosition(), liveStreamData);
        } catch (Exception e) {

        }
      }

    }
  }
}
