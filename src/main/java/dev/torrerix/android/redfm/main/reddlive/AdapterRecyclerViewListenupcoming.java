/*
 * Binds upcoming events into cards with a title and an image, and opens the booking screen for the
 * tapped event. onCreateViewHolder inflates custom_listen_item_live, and the holder keeps the
 * title view, the image view and the root. onBindViewHolder sets the title, starts a Picasso load
 * of BaseAppController.Image_Link plus the image field, and gives the root a click listener. That
 * listener copies the event's fields into a positional string list, puts it in a bundle under
 * "bookTicketList", and lets MainActivity.self replace fl_other_container with a new
 * FragmentBookTicket.
 */
package dev.torrerix.android.redfm.main.reddlive;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.base.BaseAppController;
import dev.torrerix.android.redfm.main.MainActivity;
import dev.torrerix.android.redfm.main.other.FragmentBookTicket;
import dev.torrerix.android.redfm.webServices.RedLivePojo;

import java.util.ArrayList;

/**
 * Lists upcoming events. It uses the same item layout as the past-events list, but loads images
 * with Picasso. It sends FragmentBookTicket the same 13 entries.
 */
public class AdapterRecyclerViewListenupcoming extends RecyclerView.Adapter<AdapterRecyclerViewListenupcoming.MyViewHolder> {
    /**
     * Kept by reference from the constructor; its size is the item count, so a null list fails
     * there.
     */
    private ArrayList<RedLivePojo.Upcoming> upcomingArrayList;
    Context context;
    public AdapterRecyclerViewListenupcoming(Context context, ArrayList<RedLivePojo.Upcoming> upcomingArrayList) {

        this.upcomingArrayList=upcomingArrayList;
        this.context = context;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public View content;
        public TextView smalltitle;
        public ImageView image;

        /**
         * The root view doubles as the tap target, so a tap anywhere on the card opens the booking
         * screen.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_Title);
            this.content=itemView;

            this.image=(ImageView) itemView.findViewById(R.id.iv_starInterview_photo);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_listen_item_live, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.title.setText(upcomingArrayList.get(position).getTitle());

        // fit() waits until the image view is measured and then scales the picture to its bounds;
        // no placeholder or error image is set here.
        Picasso.with(context).load(BaseAppController.Image_Link + upcomingArrayList.get(position).getImage())
                .fit()
                .into(holder.image);

       holder.content.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Bundle bundleLive;
               ArrayList<String> bookTicketList = new ArrayList<>();
               // Same positional order as the past-events list, so FragmentBookTicket can read
               // both the same way.
               bookTicketList.add(upcomingArrayList.get(position).getDescription());
               bookTicketList.add(upcomingArrayList.get(position).getArtists());
               bookTicketList.add(upcomingArrayList.get(position).getStarttime());
               bookTicketList.add(upcomingArrayList.get(position).getEndtime());
               // Index 4 is a display string: artists "X" becomes "with - X".
               bookTicketList.add("with - "+upcomingArrayList.get(position).getArtists());
               // Index 5 holds the full image address, which is the base address plus the event's
               // image field.
               bookTicketList.add(BaseAppController.Image_Link + upcomingArrayList.get(position).getImage());
               bookTicketList.add(upcomingArrayList.get(position).getEnddate());

               bookTicketList.add(upcomingArrayList.get(position).getTitle());

               bookTicketList.add(upcomingArrayList.get(position).getFstartdate());
               // The start time is repeated at index 9. The booking label and link follow the
               // venue at indexes 11 and 12.
               bookTicketList.add(upcomingArrayList.get(position).getStarttime());
               bookTicketList.add(upcomingArrayList.get(position).getVenueAddress());
               bookTicketList.add(upcomingArrayList.get(position).getBookLabel());
               bookTicketList.add(upcomingArrayList.get(position).getBook_link());

               bundleLive = new Bundle();
               // This is the same key the past-events adapter and FragmentLive use, so the booking
               // fragment gets all three lists the same way.
               bundleLive.putStringArrayList("bookTicketList", bookTicketList);
               FragmentBookTicket fragmentBookTicket = new FragmentBookTicket();
               fragmentBookTicket.setArguments(bundleLive);
               // Each tap builds a fresh FragmentBookTicket and replaces whatever
               // fl_other_container holds.
               MainActivity.self.replaceFragment(fragmentBookTicket,R.id.fl_other_container);
           }
       });
    }

    @Override
    public int getItemCount() {
        // FragmentLive creates this adapter only for a non-empty list.
        return upcomingArrayList.size();
    }
}
