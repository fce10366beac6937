/*
 * Binds a list of For You categories to rows that show the category name, its image loaded through
 * Picasso, and a subscribe or unsubscribe icon. One isSubscribed flag per adapter picks the icon
 * for every row, so the same class can serve a subscribed list and a recommended list. Taps on the
 * name or the icon go through the view holder to a listener set with setSubAndRecomClickListener.
 * That listener gets the view, the row position, the whole list and the flag, and decides what to
 * do.
 */
package dev.torrerix.android.redfm.main.foryou;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.webServices.ForYouPojo;

import java.util.List;

public class SubscribedForYouAdapter extends RecyclerView.Adapter<SubscribedForYouAdapter.SubscribedForYouViewHolder> {


    /**
     * May be null; getItemCount then returns 0, so no rows are bound.
     */
    private List<ForYouPojo.ForYouCategory> itemsList;

    /**
     * Null until setSubAndRecomClickListener is called; taps before then are ignored.
     */
    private SubscribedAndRecommendedItemClickListener subscribedAndRecommendedItemClickListener;
    private Context context;
    /**
     * Fixed at construction; it chooses the icon for every row and is passed back unchanged on
     * each click.
     */
    private boolean isSubscribed;

    /**
     * The list is held as given, not copied, so the caller's later changes to categoryList show up
     * here after a notify call.
     */
    public SubscribedForYouAdapter(Context context, List<ForYouPojo.ForYouCategory> categoryList, boolean isSubscribed) {
        this.context = context;
        this.itemsList = categoryList;
        this.isSubscribed = isSubscribed;
    }


    @Override
    public SubscribedForYouViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the RecyclerView gives the row its own default layout params rather
        // than ones resolved from a parent here.
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.layout_foryou_category_with_image, null);

        return new SubscribedForYouViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final SubscribedForYouViewHolder holder, final int position) {
        if (itemsList == null || itemsList.isEmpty()){
            return;
        }

        // Only the last position hides holder.dividerView; every other position shows it.
        if (position == itemsList.size() - 1){
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        ForYouPojo.ForYouCategory forYouCategory = itemsList.get(position);
        // A null category or null id returns after the divider is set, so name, image and icon
        // keep whatever this recycled holder showed before.
        if (forYouCategory == null || forYouCategory.getCategory_id() == null) return;

        holder.categoryName.setText(forYouCategory.getCategory_name());

        // A null or empty image URL loads the placeholder drawable directly. Otherwise the URL is
        // loaded, with the placeholder shown while it loads and again if it fails.
        if (TextUtils.isEmpty(forYouCategory.getCategory_image())) {
            Picasso.with(context).load(R.drawable.place_holder_small).placeholder(R.drawable.place_holder_small)
                    .error(R.drawable.place_holder_small).into(holder.foryou_icon);
        } else {
            Picasso.with(context).load(forYouCategory.getCategory_image())
                    .placeholder(R.drawable.place_holder_small)
                    .error(R.drawable.place_holder_small).into(holder.foryou_icon);
        }
        if (isSubscribed) {
            holder.unsubscribeView.setImageResource(R.drawable.unsubscribe);
        } else {
            holder.unsubscribeView.setImageResource(R.drawable.subscribe);
        }

    }

    @Override
    public int getItemCount() {
        if (itemsList == null || itemsList.isEmpty()){
            return 0;
        }
        return itemsList.size();
    }

    /**
     * Registers itself only on the name and the icon, so taps on the image or elsewhere in the row
     * are not reported.
     */
    public class SubscribedForYouViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView categoryName;
        private ImageView foryou_icon;

        private ImageView unsubscribeView;
        private View dividerView;

        public SubscribedForYouViewHolder(View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.foryou_category_name);
            foryou_icon = itemView.findViewById(R.id.foryou_icon);
            unsubscribeView = itemView.findViewById(R.id.foryou_category_unsubscribe);
            dividerView = itemView.findViewById(R.id.view_for_you_subscribed);
            categoryName.setOnClickListener(this);
            unsubscribeView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (subscribedAndRecommendedItemClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the holder is
                // being removed; that value is passed on as is, together with the live list.
                subscribedAndRecommendedItemClickListener.onSubscribedClickedListener(v, getAdapterPosition(), itemsList, isSubscribed);
            }
        }
    }

    public interface SubscribedAndRecommendedItemClickListener {
        void onSubscribedClickedListener(View v, int position, List<ForYouPojo.ForYouCategory> itemsList, boolean isSubscribedClicked);
    }

    /**
     * Replaces any earlier listener; passing null turns click reporting off.
     */
    public void setSubAndRecomClickListener(SubscribedAndRecommendedItemClickListener subscribedAndRecommendedItemClickListener) {
        this.subscribedAndRecommendedItemClickListener = subscribedAndRecommendedItemClickListener;
    }
}
