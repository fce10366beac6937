/*
 * Shows a contest's questions one at a time with their results and lets the user step back and
 * forth before a thank-you message. It can also share the contest as text or with a screenshot of
 * the list. onViewCreated calls nextQuestion, which moves from the starting index -1 to the first
 * question that is shown. Both navigation methods skip type 3 questions, swap the ListView header
 * and adapter, and set isSubmit. onClick checks isSubmit to choose between advancing and showing
 * the thank-you layout.
 */
package dev.torrerix.android.redfm.main.contest;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.utilities.DeepLinkingPreferences;
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.webServices.ContestPojo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ResultsFragment extends Fragment implements View.OnClickListener {

    private final String TAG = "RedFM_ResultFragment";
    private ListView optionsListView;
    /**
     * Index into questions of the question on screen. It stays -1 until the first nextQuestion
     * call moves it to the first question that is not type 3.
     */
    private int position = -1;
    /**
     * The header currently attached to the list, kept so the next navigation can remove it before
     * adding a new one. It is null before any question is shown.
     */
    private View headerView;
    private ContestActivity activity;
    private TextView previousBtn, nextBtn, shareBtn, shareContest, thankYouMessage;
    private ImageButton homeBtn;
    private ContestPojo.Question[] questions;
    private ContestPojo pojo;
    private int redColor,greyColor;
    private TextView contestPageTitleView;
    private String contestId;
    private String contestPageName;
    private String contestTitle;
    private String contestImage;
    private TextView homeView;
    private RelativeLayout mainLayout,thankYouLayout;
    /**
     * True once Next has no further question to show; the following Next click then switches to
     * the thank-you layout instead of navigating.
     */
    private boolean isSubmit=false;

    public ResultsFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach (context);
        // The hosting context must be a ContestActivity, or this cast throws. The reference is
        // used for drawables, adapters, finishing and sharing.
        activity = (ContestActivity) context;   //Getting Activity Referance
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);

        // The arguments Bundle must be set and must carry CONTEST_POJO, since onViewCreated reads
        // its questions.
        pojo = (ContestPojo)getArguments ().getSerializable ("CONTEST_POJO");
        contestId = getArguments ().getString ("CONTEST_ID");
        contestTitle=getArguments().getString("CONTEST_NAME");
        contestImage=getArguments().getString("CONTEST_IMAGE");
        contestPageName = getArguments ().getString ("CONTEST_PAGE_NAME");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate (R.layout.fragment_results, container, false);

        initUI (view);

        return view;
    }

    public void initUI(View view) {

        homeBtn = view.findViewById (R.id.back_icon);
        contestPageTitleView = view.findViewById (R.id.title_view);
        mainLayout = view.findViewById(R.id.main_layout);
        thankYouLayout = view.findViewById(R.id.emptyImageLayoutRL);
        optionsListView = view.findViewById (R.id.options_list_view);
        previousBtn = view.findViewById (R.id.previous_btn);
        nextBtn = view.findViewById (R.id.next_btn);
        shareBtn = view.findViewById (R.id.dependent_view);
        shareContest = view.findViewById (R.id.share_campaign);
        thankYouMessage = view.findViewById (R.id.thank_you_message);
        homeView = view.findViewById (R.id.home_view);

        homeView.setOnClickListener (this);
        shareContest.setOnClickListener (this);
        homeBtn.setOnClickListener (this);
        nextBtn.setOnClickListener (this);
        shareBtn.setOnClickListener (this);
        previousBtn.setOnClickListener (this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated (view, savedInstanceState);

        contestPageTitleView.setText (contestPageName);
        questions = pojo.getQuestions ();
        // With position at -1 this shows the first question that is not type 3. With an empty
        // question array it returns without showing anything.
        nextQuestion ();
    }

    public void previousQuestion() {

        // There is nothing to go back to from the first question, or before any question is shown.
        if (position <= 0)
            return;

        // Steps back past type 3 questions. For example, from position 2 with question 1 of type 3
        // and question 0 of type 1, the loop visits 1, then 0, and stops. If the walk reaches the
        // first question while still skipping, the button is greyed and the method returns before
        // touching the list.
        do {
            if (position == 0) {
                previousBtn.setBackground (ContextCompat.getDrawable (activity, R.drawable.share_button_grey_background));
                return;
            }
            position = position - 1;

        } while (questions[position].getQuestiontype () == 3);

        if (headerView != null) {
            optionsListView.removeHeaderView (headerView);
        }

        optionsListView.setAdapter (null);
        // Going back means a later question remains, so Next navigates again instead of
        // submitting.
        isSubmit=false;

        ContestPojo.Question question = questions[position];
        // The number shown is the array index plus one, so skipped type 3 questions still use up
        // numbers: types [1, 3, 2] display as 1 and 3.
        String questionText = (position + 1) + ". " + question.getQuestion ();

        if (position == 0)
            previousBtn.setBackground (ContextCompat.getDrawable (activity, R.drawable.share_button_grey_background));
        else
            previousBtn.setBackground (ContextCompat.getDrawable (activity, R.drawable.share_button_red_background));

        // Type 1 questions get the coloured answer list and type 2 questions get the percentage
        // bars, each under a fresh title header. Any other type is only logged, which leaves the
        // list empty and without a header.
        if (question.getQuestiontype () == 1) {

            PollOptionAdapter adapter = new PollOptionAdapter (activity, question);
            headerView = LayoutInflater.from (activity).inflate (R.layout.layout_graph_question_view, null, false);

            TextView questionTitleView = headerView.findViewById (R.id.question_title_view_1);
            questionTitleView.setText (questionText);
            optionsListView.addHeaderView (headerView);
            optionsListView.setAdapter (adapter);

        } else if (question.getQuestiontype () == 2) {

            GraphOptionAdapter adapter = new GraphOptionAdapter (activity, question);
            headerView = LayoutInflater.from (activity).inflate (R.layout.layout_graph_question_view, null, false);

            TextView questionTitleView = headerView.findViewById (R.id.question_title_view_1);
            questionTitleView.setText (questionText);
            optionsListView.addHeaderView (headerView);

            optionsListView.setAdapter (adapter);
        } else
            LogUtil.i (TAG, "SHOULD NEVER HAPPENED");
    }

    public void nextQuestion() {

        //  Increase one question counter
        if (position + 1 == questions.length) {
            return;
        }

        // shown saves the current index so it can be restored if only type 3 questions are left.
        // Trace with types [1, 2, 3]: starting at -1, the first call lands on 0 and the second on
        // 1. The third call steps to 2, finds type 3 with the end reached, restores 1 and sets
        // isSubmit.
        int shown = position;
        do {
            // Only type 3 questions remain after the current one. Nothing new is shown, position
            // goes back to the shown question, and Next now submits.
            if (position + 1 == questions.length) {
                position = shown;
                isSubmit=true;
                return;
            }
            position = position + 1;

        } while (questions[position].getQuestiontype () == 3);

        if (headerView != null) {
            optionsListView.removeHeaderView (headerView);
        }

        optionsListView.setAdapter (null);


        // Landing on the last question means Next has nothing further, so the following click
        // submits.
        if (position + 1 == questions.length) {
            isSubmit=true;
        }

        ContestPojo.Question question = questions[position];
        String questionText = (position + 1) + ". " + question.getQuestion ();

        if (position == 0)
            previousBtn.setBackground (ContextCompat.getDrawable (activity, R.drawable.share_button_grey_background));
        else
            previousBtn.setBackground (ContextCompat.getDrawable (activity, R.drawable.share_button_red_background));


        if (question.getQuestiontype () == 1) {

            PollOptionAdapter adapter = new PollOptionAdapter (activity, question);
            headerView = LayoutInflater.from (activity).inflate (R.layout.layout_graph_question_view, null, false);

            TextView questionTitleView = headerView.findViewById (R.id.question_title_view_1);
            questionTitleView.setText (questionText);
            optionsListView.addHeaderView (headerView);
            optionsListView.setAdapter (adapter);

        } else if (question.getQuestiontype () == 2) {

            GraphOptionAdapter adapter = new GraphOptionAdapter (activity, question);
            headerView = LayoutInflater.from (activity).inflate (R.layout.layout_graph_question_view, null, false);

            TextView questionTitleView = headerView.findViewById (R.id.question_title_view_1);
            questionTitleView.setText (questionText);
            optionsListView.addHeaderView (headerView);
            optionsListView.setAdapter (adapter);

        } else
            LogUtil.i (TAG, "SHOULD NEVER HAPPENED");

    }

    @Override
    public void onClick(View v) {

        // The back icon and the home view both finish the activity. Next either advances or shows
        // the thank-you layout with the pojo's message, depending on isSubmit.
        switch (v.getId ()) {

            case R.id.back_icon:
                activity.finish ();
                break;

            case R.id.home_view:
                activity.finish ();
                break;

            case R.id.next_btn:
                if(isSubmit){
                    mainLayout.setVisibility(View.GONE);
                    thankYouLayout.setVisibility(View.VISIBLE);
                    thankYouMessage.setText(pojo.getThankyou());
                }
                else
                    nextQuestion ();
                break;

            case R.id.previous_btn:
                previousQuestion ();
                break;

            case R.id.share_campaign:
                shareContest(null);
                break;

            case R.id.dependent_view:
                // Captures the options list into a cache file and shares it as an attachment
                // together with the text.
                shareContest(loadBitmapFromView (activity, optionsListView).getAbsolutePath());
                break;

            default:
                break;
        }
    }

    public void shareContest(final String path) {

        // The intent is built inside the callback, so nothing is shared until the deep link
        // arrives. The link goes into the body after the contest title.
        DeepLinkingPreferences.getInstance (activity).getDeepLink (5, contestTitle, pojo.getContestdescription() , contestImage, null, "", "", new DeepLinkingPreferences.DeepLinkCallback () {
            @Override
            public void onLinkCreate(String deepLink) {

                try {

                    Intent sendIntent = new Intent ();
                    sendIntent.setAction (Intent.ACTION_SEND);

                    // With a file path, the image is sent as a content URI from the app's
                    // FileProvider, and the read grant lets the receiving app open it. Without a
                    // path the intent is plain text only.
                    if(!TextUtils.isEmpty(path)){

                        Uri uri = FileProvider.getUriForFile(activity, "com.redfm.fileprovider",new File(path));
                        sendIntent.setType ("*/*");
                        sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        sendIntent.putExtra (android.content.Intent.EXTRA_STREAM,uri );

                    }else {

                        sendIntent.setType ("text/plain");
                    }


                    String shareBody = contestTitle + "\n" + deepLink;

                    sendIntent.putExtra (Intent.EXTRA_SUBJECT, contestTitle);
                    sendIntent.putExtra (Intent.EXTRA_TEXT, shareBody);

                    startActivity (Intent.createChooser (sendIntent, "Share with"));

                } catch (Exception e) {
                    // Any failure while building the URI or starting the chooser is only logged,
                    // so the user sees no share sheet.
                    LogUtil.e (TAG, "Share Exception :: " + e.getMessage ());
                }

            }
        });
    }

    public File loadBitmapFromView(Context context, View view) {

        // The bitmap takes the view's current size, so the view must already be laid out; a zero
        // width or height makes createBitmap throw. Only the rows the list currently holds are
        // drawn.
        Bitmap returnedBitmap = Bitmap.createBitmap (view.getWidth (), view.getHeight (), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas (returnedBitmap);
        Drawable bgDrawable = view.getBackground ();

        // The background is painted first because JPEG has no alpha channel, and transparent areas
        // would otherwise come out black.
        if (bgDrawable != null)
            bgDrawable.draw (canvas);
        else
            canvas.drawColor (Color.WHITE);

        view.draw (canvas);

        File file = null;
        File root = new File (activity.getCacheDir ().getAbsolutePath () + "/Red_FM");

        if (!root.exists ())
            root.mkdirs ();

        if (root.isDirectory () && root.exists ()) {

            try {

                ByteArrayOutputStream bytes = new ByteArrayOutputStream ();
                // The image is encoded at JPEG quality 40 into memory, then written to a fixed
                // cache file, so each capture replaces the previous one.
                returnedBitmap.compress (Bitmap.CompressFormat.JPEG, 40, bytes);
                file = new File (root + "/contest.png");

                if (!file.exists ()) {
                    file.createNewFile ();
                }

                FileOutputStream out = new FileOutputStream (file);
                out.write (bytes.toByteArray ());
                out.close ();

            } catch (IOException e) {
                e.printStackTrace ();
            }
        }

        // The result is null when the cache directory could not be made. After an IOException, the
        // file object assigned before the failure is still returned.
        return file;
    }

}
