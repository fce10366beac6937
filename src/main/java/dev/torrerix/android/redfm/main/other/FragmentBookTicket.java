/*
 * Fragment that shows one event's details from a string list passed in its arguments and opens a
 * booking web view. onViewCreated reads the list, binds views into static fields, wires the
 * booking button, then calls populateBookTicketData, which maps fixed list indexes onto the views.
 * A click on the booking button passes entry 12 as a link to BookTicketWebViewFragment, which
 * MainActivity.self shows in the other container.
 */
package dev.torrerix.android.redfm.main.other;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.main.MainActivity;
import dev.torrerix.android.redfm.utilities.LogUtil;

import java.util.ArrayList;

public class FragmentBookTicket extends Fragment {
    private static final String TAG = "Red_FM_BookTicket";
    /**
     * These fields are static, so all instances share them, and each new view creation overwrites
     * them.
     */
    public static TextView showname,showprofile,showtimestart,showrjs, showenddate, showdays;
    public static SimpleDraweeView eventimage;
    /**
     * Indexes in use: 0 profile, 4 RJs, 5 image URI, 7 name, 8 start time, 9 end date, 10 days, 11
     * button label, 12 booking link. Populating needs 12 entries, and a click needs 13.
     */
    ArrayList<String> bookTicketList;
    private Button booking;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        return inflater.inflate(R.layout.layout_show_details_event, container, false);
    }

    @Override   
    public void onViewCreated(View view, Bundle savedInstanceState) {


        super.onViewCreated(view, savedInstanceState);
        View v= getView();

        // Retrieve shows data through arguments passed by the caller

        try
        {
            // Any failure here, such as a null getArguments(), is only logged. The list then stays
            // null and populateBookTicketData does nothing.
            bookTicketList = getArguments().getStringArrayList("bookTicketList");
        }catch (Exception e){
            LogUtil.d(TAG, " "+e.toString());
        }



        showname = (TextView) v.findViewById(R.id.shownametxt);
        showprofile = (TextView) v.findViewById(R.id.showprofiletxt);
        showtimestart = (TextView) v.findViewById(R.id.showstarttxt);
        showdays = (TextView) v.findViewById(R.id.showdaystxt);
        showrjs = (TextView) v.findViewById(R.id.showrjstxt);
        // The end-date entry is shown in the view whose id refers to the start date.
        showenddate = (TextView) v.findViewById(R.id.showstartdatetxt);
        eventimage = (SimpleDraweeView) v.findViewById(R.id.eventimageview);
        booking = (Button) v.findViewById(R.id.button2);


        booking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle arguments = new Bundle();
                // Entry 12 is read when the click happens, from the list that was stored in
                // onViewCreated.
                arguments.putString("link",bookTicketList.get(12));
                BookTicketWebViewFragment bookTicketWebView = new BookTicketWebViewFragment();
                bookTicketWebView.setArguments(arguments);
                MainActivity.self.replaceFragment(bookTicketWebView, R.id.fl_other_container);
            }
        });


        // Fill the views with the book ticket data
        populateBookTicketData();

    }


    public void populateBookTicketData()
    {
        // Check if the book ticket data is not null before
        if(bookTicketList!=null)
        {
            // Update Views according to booktickeData List
            showname.setText(bookTicketList.get(7));
            showprofile.setText(bookTicketList.get(0));
            showtimestart.setText(bookTicketList.get(8));
            showdays.setText(bookTicketList.get(10));
            showrjs.setText(bookTicketList.get(4));

            eventimage.setImageURI(Uri.parse(bookTicketList.get(5)));
            showenddate.setText(bookTicketList.get(9));


            // An empty label hides the button. Otherwise the label becomes the button's text, so
            // "Book Now" shows a visible button reading "Book Now".
            if(bookTicketList.get(11).isEmpty())
            {
                booking.setVisibility(View.GONE);
            }else {
                booking.setText(bookTicketList.get(11));
                booking.setVisibility(View.VISIBLE);
            }


        }
    }
}
