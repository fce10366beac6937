/*
 * Adapts an option array into rows that show the option text and a selection icon, with selected
 * options in the accent colour. The array is kept by reference and each option's isSelected flag
 * is read on every bind, so changes to the Option objects appear once the list redraws its rows.
 * getView recycles rows and reuses the ViewHolder kept in each row's tag.
 */
package dev.torrerix.android.redfm.main.contest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.webServices.ContestPojo;

public class OptionsAdapter extends BaseAdapter {

    private ContestPojo.Option[] options;
    private LayoutInflater inflater;
    private int colorRed, colorBlack;

    public OptionsAdapter(Context context, ContestPojo.Option[] options) {

        this.options = options;
        this.inflater = LayoutInflater.from (context);
        // Both colours are resolved once here rather than on every bind.
        this.colorRed = ContextCompat.getColor (context, R.color.colorAccent);
        this.colorBlack = ContextCompat.getColor (context, R.color.black);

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

        ViewHolder holder;

        if (convertView == null) {

            // The parent is passed with attachToRoot false, so the row gets the list's layout
            // params without being added to it; the ListView adds the row itself.
            convertView = inflater.inflate (R.layout.layout_poll_answer_view, parent, false);
            holder = new ViewHolder (convertView);
            convertView.setTag (holder);

        } else holder = (ViewHolder) convertView.getTag ();

        holder.setOptionView (getItem (position), position + 1 == getCount ());
        return convertView;
    }

    /**
     * OptionsAdapter ViewHolder
     *
     */

    private class ViewHolder {

        private TextView optionTextView;
        private ImageView optionImageView;

        public ViewHolder(View parent) {

            optionTextView = (TextView) parent.findViewById (R.id.option_view);
            optionImageView = (ImageView) parent.findViewById (R.id.select_button);
        }

        public void setOptionView(ContestPojo.Option option, boolean isLastOption) {

            optionTextView.setText (option.getOption ());

            // Both branches set the text colour and the icon, because a recycled row still carries
            // the look of the option it showed last. Setting only one case would leave stale
            // marks.
            if (option.isSelected ()) {

                optionTextView.setTextColor (colorRed);
                optionImageView.setImageResource (R.drawable.ic_selected_new);

            } else {

                optionTextView.setTextColor (colorBlack);
                optionImageView.setImageResource (R.drawable.ic_unselected_new);
            }

        }
    }
}
