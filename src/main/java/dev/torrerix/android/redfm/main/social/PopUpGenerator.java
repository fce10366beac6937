/*
 * A DialogFragment whose look depends on the "popUpTag" argument. It drops the title bar, sets top
 * or centred gravity, and builds content only for "custom_reply_pop_up": a text field with a
 * length counter, plus clear, close and OK buttons. OK dismisses the dialog and hands the text
 * field, with code 2, to the static optionResponseListener, which therefore has to be assigned
 * before the user taps OK. onStart then widens the window to full width and makes its background
 * transparent.
 */
package dev.torrerix.android.redfm.main.social;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.utilities.AstricTextView;
import dev.torrerix.android.redfm.utilities.MyEditText;
import dev.torrerix.android.redfm.utilities.MyTextView;

/*
* Fragment to generate customized popup.
* */
public class PopUpGenerator extends DialogFragment {
    /**
     * Static, so a single listener is shared by every instance of this popup. The last value
     * assigned is the one that receives the result.
     */
    public static OptionResponseListener optionResponseListener;
    String popUpTag;
    String title;
    String details;
    String action1;
    String action2;
    TextView tvTextCount;
    private String TAG = "Red_FM_PopUpGen";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Any exception from reading the arguments is only logged, and the dialog is still built.
        try {
            popUpTag = getArguments().getString("popUpTag");
        } catch (Exception e) {
            Log.d(TAG, " error getting arguments from bundle");
        }
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Android requires window features to be requested before content is set, so this has to
        // come before setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The match ignores case, so "CUSTOM_PROS_CONS_POP_UP" also pins the dialog to the top of
        // the screen.
        if (popUpTag.equalsIgnoreCase("custom_pros_cons_pop_up"))
            dialog.getWindow().setGravity(Gravity.TOP);
        else
            dialog.getWindow().setGravity(Gravity.CENTER);

        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        dialog.getWindow().setAttributes(wmlp);

        // No other tag gets a content view here, so those dialogs are returned without a layout.
        if (popUpTag.equalsIgnoreCase("custom_reply_pop_up")) {
            dialog.setContentView(R.layout.custom_reply_pop_up);
            findCustomReplyPopUp(dialog);
            dialog.show();
        }
        return dialog;
    }

    /**
     * Reads the texts from the arguments and wires the reply layout's views. It must run after
     * setContentView, because otherwise findViewById finds no views.
     */
    public void findCustomReplyPopUp(final Dialog dialog) {
        try {
            title = getArguments().getString("title");
            details = getArguments().getString("details");
            action1 = getArguments().getString("action1");
            action2 = getArguments().getString("action2");
        } catch (Exception e) {
            Log.d(TAG," err or getting arguments from bundle");
        }

        AstricTextView tv_pros_or_cons = (AstricTextView) dialog.findViewById(R.id.tv_pros_or_cons);
        ImageButton ib_close_pop_up = (ImageButton) dialog.findViewById(R.id.ib_close_pop_up);
        final MyEditText et_pros_or_cons = (MyEditText) dialog.findViewById(R.id.et_pros_or_cons);
        MyTextView tv_clear = (MyTextView) dialog.findViewById(R.id.tv_clear);
        MyTextView tv_ok = (MyTextView) dialog.findViewById(R.id.tv_ok);
        // Stored in a field so the TextWatcher below can update it on every edit.
        tvTextCount = (MyTextView) dialog.findViewById(R.id.tv_text_count);


        tv_pros_or_cons.setText(title);

        et_pros_or_cons.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows only the current length against 20, for example "7/20".
                // Nothing in this watcher limits what the user can type.
                tvTextCount.setText(s.length() + "/20");
            }
        });

        ib_close_pop_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_pros_or_cons.setText("");
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The receiver gets the text field itself, not a string, and reads the entered
                // text from it. Code 2 marks the OK action.
                optionResponseListener.onResponseViewPosition(et_pros_or_cons, 2);
            }
        });


    }


    /**
     * Runs after onCreateDialog has built the window. The full-width, wrap-height layout and
     * transparent background let the inflated layout's own shape be the only visible frame.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));

        }

    }
}
