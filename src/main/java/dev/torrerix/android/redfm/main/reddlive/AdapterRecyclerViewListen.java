/*
 * Binds past events into cards showing a title and an image, and turns a tap on a card into the
 * booking screen for that event. Each image address is BaseAppController.Image_Link followed by
 * the event's image field. On a tap, the event's fields are copied into a list of 13 strings whose
 * meaning depends only on position. That list goes into a bundle under "bookTicketList" and is
 * handed to FragmentBookTicket, which MainActivity.self swaps into fl_other_container.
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

import com.bumptech.glide.Glide;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.base.BaseAppController;
import dev.torrerix.android.redfm.main.MainActivity;
import dev.torrerix.android.redfm.main.other.FragmentBookTicket;
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.webServices.RedLivePojo;

import java.util.ArrayList;

public class AdapterRecyclerViewListen extends RecyclerView.Adapter<AdapterRecyclerViewListen.MyViewHolder> {
    /**
     * Held by reference from the constructor, not copied; getItemCount reads its size, so it must
     * not be null.
     */
    private ArrayList<RedLivePojo.Past> pastArrayList;
    Context context;

    public AdapterRecyclerViewListen(Context context,ArrayList<RedLivePojo.Past> pastArrayList) {

        this.pastArrayList=pastArrayList;
        this.context = context;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public View content;
        public TextView smalltitle;
        public ImageView image;

        /**
         * content is the whole item view, so the click listener set in onBindViewHolder answers
         * taps anywhere on the card.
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
        holder.title.setText(pastArrayList.get(position).getTitle());

        LogUtil.d("past image link", BaseAppController.Image_Link + pastArrayList.get(position).getImage());
        // The app's redfm drawable shows while the image loads and stays if the load fails, so a
        // missing or bad image field still leaves a picture in the card.
        Glide.with(context)
                .load(BaseAppController.Image_Link + pastArrayList.get(position).getImage())
                .placeholder(R.drawable.redfm)
                .error(R.drawable.redfm)
                .centerCrop()
                .into(holder.image);

       // The listener reads the list at the position captured during this bind, at the moment of
       // the tap.
       holder.content.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Bundle bundleLive;
               ArrayList<String> bookTicketList = new ArrayList<>();

               // Order fixes meaning: index 0 is the description, 1 the artists, 2 the start time,
               // 3 the end time, 4 a label built from the artists (artists "X" gives "with - X"),
               // 5 the full image address, 6 the end date, 7 the title, 8 the fstartdate field, 9
               // the start time again and 10 the venue address.
               bookTicketList.add(pastArrayList.get(position).getDescription());
               bookTicketList.add(pastArrayList.get(position).getArtists());
               bookTicketList.add(pastArrayList.get(position).getStarttime());
               bookTicketList.add(pastArrayList.get(position).getEndtime());
               bookTicketList.add("with - "+pastArrayList.get(position).getArtists());
               bookTicketList.add(BaseAppController.Image_Link + pastArrayList.get(position).getImage());
               bookTicketList.add(pastArrayList.get(position).getEnddate());

               bookTicketList.add(pastArrayList.get(position).getTitle());

               bookTicketList.add(pastArrayList.get(position).getFstartdate());
               bookTicketList.add(pastArrayList.get(position).getStarttime());

               bookTicketList.add(pastArrayList.get(position).getVenueAddress());
               // The book label and link sit at indexes 11 and 12.
               bookTicketList.add(pastArrayList.get(position).getBookLabel());
               bookTicketList.add(pastArrayList.get(position).getBook_link());

               bundleLive = new Bundle();
               bundleLive.putStringArrayList("bookTicketList", bookTicketList);
               FragmentBookTicket fragmentBookTicket = new FragmentBookTicket();
               fragmentBookTicket.setArguments(bundleLive);
               // MainActivity.self must be set when the tap happens, because the new fragment is
               // shown through it.
               MainActivity.self.replaceFragment(fragmentBookTicket,R.id.fl_other_container);
           }
       });
    }

    @Override
    public int getItemCount() {
        return pastArrayList.size();
    }
}
