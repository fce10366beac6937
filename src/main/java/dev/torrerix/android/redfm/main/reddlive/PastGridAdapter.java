/*
 * Feeds a grid of past events. Each cell shows an event's title and an image loaded with Glide
 * from BaseAppController.Image_Link plus the event's image path, with the redfm drawable as
 * placeholder and error image. setWatch swaps in the whole list and redraws. Taps on a cell's
 * image or title go to the callback given at construction, with the tapped position and the full
 * list.
 */
package dev.torrerix.android.redfm.main.reddlive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.base.BaseAppController;
import dev.torrerix.android.redfm.base.BaseCallBackManager;
import dev.torrerix.android.redfm.webServices.RedLivePojo;

import java.util.ArrayList;

public class PastGridAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount is 0 until setWatch is called.
     */
    private ArrayList<RedLivePojo.Past> pastArrayList = new ArrayList<>();
    private Context mContext;
    /**
     * Reassigned on each getView call, so these hold only the views of the most recently bound
     * cell.
     */
    public ImageView item;
    public TextView title;
    private BaseCallBackManager mBaseCallBackManager;

    public PastGridAdapter(Context mContext, BaseCallBackManager mBaseCallBackManager) {
        this.mContext = mContext;
        this.mBaseCallBackManager = mBaseCallBackManager;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setWatch(ArrayList<RedLivePojo.Past> pastArrayList) {
        this.pastArrayList = pastArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pastArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused and only a new one is inflated; every property below is set
        // again each time, so no stale data stays in a reused cell.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_adapter_item, null);
        }
        title = convertView.findViewById(R.id.tv_Title);
        item = convertView.findViewById(R.id.iv_starInterview_photo);
        title.setText(pastArrayList.get(position).getTitle());
        // The listen icon is hidden in every cell of this grid.
        convertView.findViewById(R.id.iv_listen).setVisibility(View.GONE);

        // An exception while building the image request is only logged, and the cell keeps its
        // title.
        try {

            Glide.with(mContext).load(BaseAppController.Image_Link + pastArrayList.get(position).getImage()).placeholder(R.drawable.redfm).error(R.drawable.redfm).centerCrop().into(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // position is captured as final, so each listener reports the row it was bound with.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBaseCallBackManager.onCallback(view, position, pastArrayList);
            }
        });
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaseCallBackManager.onCallback(v, position, pastArrayList);
            }
        });
        return convertView;
    }

}
