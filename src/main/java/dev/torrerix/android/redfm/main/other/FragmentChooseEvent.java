/*
 * Fragment that inflates an event-selection layout and keeps its list view in a static field. The
 * three static lists are shared by all instances, and this class never fills them.
 */
package dev.torrerix.android.redfm.main.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import dev.torrerix.android.redfm.R;

import java.util.ArrayList;

public class FragmentChooseEvent extends Fragment{


    public static ListView camp_eventlistview;
    public static ArrayList Eventlistnames = new ArrayList<>();
    public static ArrayList Eventlistlistids = new ArrayList<>();
    public static ArrayList Eventlistlistdes = new ArrayList<>();
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate fragment
        return inflater.inflate(R.layout.fragment_select_redmike_event_list, null);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Find the event list view
        camp_eventlistview = (ListView) getActivity().findViewById(R.id.ChooseCampaignListView);

    }

}
