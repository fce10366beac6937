/*
 * Fills a ListView with one row per option of a contest question, each showing the option text,
 * its percentage and a horizontal bar. The constructor reads the question's option array and the
 * graph_colors palette once. getView inflates or recycles a row, keeps a ViewHolder in the row's
 * tag, and has the holder bind the option at that position.
 */
package dev.torrerix.android.redfm.main.contest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.webServices.ContestPojo;

import su.hm.hprob.HorizontalProgressBar;

public class GraphOptionAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ContestPojo.Option[] options;
    private int[] graphColors;
    private int graphColorCount;

    public GraphOptionAdapter(Context context, ContestPojo.Question question) {

        this.inflater = LayoutInflater.from (context);
        this.options = question.getOptions ();
        // The palette is read once per adapter, and bars pick from it by row index, so colours
        // repeat when there are more options than entries.
        this.graphColors = context.getResources ().getIntArray (R.array.graph_colors);
        this.graphColorCount = graphColors.length;

    }

    @Override
    public int getCount() {
        return options.length;
    }

    @Override
    public ContestPojo.Option getItem(int position) {
        return options[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row gets its ViewHolder stored as the tag, so a recycled convertView hands back
        // the same holder without repeating the findViewById lookups.
        GraphOptionAdapter.ViewHolder holder = null;

        if (convertView == null) {

            convertView = inflater.inflate (R.layout.layout_poll_graph_view, parent, false);
            holder = new GraphOptionAdapter.ViewHolder (convertView);
            convertView.setTag (holder);

        } else holder = (GraphOptionAdapter.ViewHolder) convertView.getTag ();

        holder.setView (getItem (position), position, position + 1 == 5);

        return convertView;
    }

    /**
     * ViewHolder class
     *
     */

    public class ViewHolder {

        private TextView percentageText, optionText;
        private HorizontalProgressBar horizontalProgressBar;

        public ViewHolder(View base) {
            percentageText = (TextView) base.findViewById (R.id.percentageText);
            optionText = (TextView) base.findViewById (R.id.optionText);
            horizontalProgressBar = (HorizontalProgressBar) base.findViewById (R.id.barGraphView);
        }

        public void setView(ContestPojo.Option option, int position, boolean isLastOption) {

            // The percentage is shown as a number followed by a percent sign, so 40 becomes "40%".
            percentageText.setText (option.getPercentage () + "%");
            optionText.setText (option.getOption ());
            // The colour index wraps through the modulo: with 4 colours, row 5 uses entry 1.
            // graph_colors needs at least one entry, because its length is the divisor.
            horizontalProgressBar.setPercent (option.getPercentage (), graphColors[position % graphColorCount]);
        }

    }

}
