/*
 * Lists a question's options as text rows coloured by their flags. Options with answer 1 are
 * green, options the user picked (useranswer 1) that do not have answer 1 are red, and all others
 * use a dark text colour. Red and green are resolved once in the constructor, and rows are
 * recycled through a ViewHolder kept in each row's tag.
 */
package dev.torrerix.android.redfm.main.contest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.webServices.ContestPojo;

public class PollOptionAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private int redColor, greenColor;
    private ContestPojo.Option[] options;

    public PollOptionAdapter(Context context, ContestPojo.Question question) {

        this.inflater = LayoutInflater.from (context);
        this.redColor = ContextCompat.getColor (context, android.R.color.holo_red_light);
        this.greenColor = ContextCompat.getColor (context, R.color.light_green);
        this.options = question.getOptions ();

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

        // holder is assigned on both paths: fresh rows get a new ViewHolder set as their tag, and
        // recycled rows return the one stored earlier.
        ViewHolder holder = null;

        if (convertView == null) {

            convertView = inflater.inflate (R.layout.layout_survey_graph_view, parent, false);
            holder = new ViewHolder (convertView);
            convertView.setTag (holder);

        } else holder = (ViewHolder) convertView.getTag ();

        holder.setView (getItem (position), position, position + 1 == 5);

        return convertView;
    }

    /**
     * ViewHolder class
     *
     */

    public class ViewHolder {

        private TextView optionText;

        public ViewHolder(View base) {
            optionText = (TextView) base.findViewById (R.id.optionText);
        }

        public void setView(ContestPojo.Option option, int position, boolean isLastOption) {

            optionText.setText (option.getOption ());

            // answer is tested first, so an option that has answer 1 and was also picked by the
            // user shows green, not red. Every branch sets a colour, which clears whatever a
            // recycled row showed before.
            if (option.getAnswer () == 1)
                optionText.setTextColor (greenColor);

            else if (option.getUseranswer () == 1)
                optionText.setTextColor (redColor);
            else
                optionText.setTextColor (ContextCompat.getColor (optionText.getContext (), R.color.text_dark));
        }

    }
}
