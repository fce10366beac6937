/*
 * Shows one category's clips as a horizontal list of images with titles. The clips are copied from
 * the category once, in the constructor, and there is no update method, so new data needs a new
 * adapter. Tapping either a clip's image or its title reports the clip, together with its
 * category, to the listener.
 */
package dev.torrerix.android.redfm.main.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.webServices.ListenDataPojo;

import java.util.ArrayList;

public class SearchAudioClipAdapter extends RecyclerView.Adapter<SearchAudioClipAdapter.SearchAudioClipViewHolder> {

    /**
     * Filled once from the category's clips when the adapter is built.
     */
    private ArrayList<ListenDataPojo.ListenClip> listenClips = new ArrayList<>();
    private Picasso picasso;
    private OnSearchAudioAdapterListener listener;
    /**
     * Kept so that every selection reports which category the clip came from.
     */
    private ListenDataPojo.ListenCategory listenCategory;
    private LayoutInflater inflater;

    public SearchAudioClipAdapter(Context context, OnSearchAudioAdapterListener listener, ListenDataPojo.ListenCategory listenCategory) {
        this.listener = listener;
        this.picasso = Picasso.with(context);
        this.listenCategory = listenCategory;
        inflater = LayoutInflater.from(context);
        // addAll copies the entries into this adapter's own list. Items added to the category's
        // list later will not appear here.
        listenClips.addAll(listenCategory.getClips());

    }

    @Override
    public SearchAudioClipViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.custom_listen_item, viewGroup, false);
        return new SearchAudioClipViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchAudioClipViewHolder audioClipViewHolder, int position) {
        audioClipViewHolder.setClipView(position, listenClips.get(position));
    }

    @Override
    public int getItemCount() {
        return listenClips.size();
    }

    public class SearchAudioClipViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView item;

        public SearchAudioClipViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_Title);
            item = itemView.findViewById(R.id.iv_starInterview_photo);
        }

        /**
         * Called on every bind. The image, title and both click listeners are reset, so nothing
         * from a recycled view's previous clip remains.
         */
        public void setClipView(int position, final ListenDataPojo.ListenClip clip) {
            // An image is loaded only when the URL is longer than one character. It is cut to a
            // 120dp square, with the placeholder shown while loading, on error and without an
            // image.
            if (clip.getPostimage().length() > 1) {
                picasso.load(clip.getPostimage()).resizeDimen(R.dimen.one_hundred_twenty_dp, R.dimen.one_hundred_twenty_dp).placeholder(R.drawable.place_holder_medium).error(R.drawable.place_holder_medium).centerCrop().into(item);
            } else {
                // A recycled view may still have a load pending for an earlier clip. Cancelling it
                // stops that image from replacing the placeholder.
                picasso.cancelRequest(item);
                item.setImageResource(R.drawable.place_holder_medium);
            }
            title.setText(clip.getClip_title());
            // The image and the title report the same selection, so either one works as the tap
            // target.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSearchAudioClipSelect(listenCategory, clip);
                }
            });
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSearchAudioClipSelect(listenCategory, clip);
                }
            });
        }
    }
}
