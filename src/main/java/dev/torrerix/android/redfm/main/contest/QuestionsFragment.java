/*
 * Runs a contest questionnaire inside a ContestActivity. It shows the questions of a ContestPojo
 * one at a time, records the chosen option or typed text on each question, and posts the answers
 * to the server. onCreate reads the contest from the fragment arguments and onViewCreated passes
 * it to handleContestDetails. nextQuestion and previousQuestion move a shared position index and
 * save the shown answer before each move. On the last question the next button turns into submit,
 * and submitLoadAnswers collects the answered questions into a JSON array and either sends them
 * through Retrofit or asks the user to sign in. The server's reply goes back into
 * handleContestDetails, which shows the questions, shows a thank-you screen or hands the contest
 * to the host's OnLoadResultListener.
 */
package dev.torrerix.android.redfm.main.contest;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.base.BaseAppController;
import dev.torrerix.android.redfm.signUpAndIn.ActivitySignIn;
import dev.torrerix.android.redfm.signUpAndIn.SignInPreferences;
import dev.torrerix.android.redfm.utilities.CustomProgressLayout;
import dev.torrerix.android.redfm.utilities.DeepLinkingPreferences;
import dev.torrerix.android.redfm.utilities.FieldsValidator;
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.webServices.ContestPojo;
import dev.torrerix.android.redfm.webServices.RetrofitApis;
import dev.torrerix.android.redfm.webServices.ServiceGenerator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Most buttons and background layouts share the single switch in onClick, while the form submit,
 * form back, terms link and dialog buttons use their own anonymous listeners.
 */
public class QuestionsFragment extends Fragment implements View.OnClickListener {

    private String contestId;
    private String contestTitle;
    /**
     * Contest being answered. It is replaced by the server's reply whenever handleContestDetails
     * runs, and its User object is filled in before each submission.
     */
    private ContestPojo pojo;
    /**
     * Taken from pojo only when isanswered is 0. Answers are written directly onto these question
     * objects, so moving back and forth keeps earlier choices.
     */
    private ContestPojo.Question[] questions;
    private ContestActivity activity;

    private ImageButton homeBtn;
    private TextView titleView, shareBtn, homeView, progressLabel;
    private ListView optionsListView;
    private RelativeLayout multipleTypeLayout;
    private ScrollView textTypeLayout;
    private EditText answerET;
    /**
     * Header row inflated for the shown option question. It is kept so it can be removed before
     * the next header is added; otherwise headers would pile up in the list.
     */
    private View headerView;

    private TextView previousBtn, nextBtn, thankYouMessage, shareNow;
    private TextView contestTitleView;
    private TextView questionTitleView;
    /**
     * True only while the last question is shown, which turns the next button into submit.
     */
    private boolean isSubmit = false;
    private OnLoadResultListener listener;
    /**
     * Index of the shown question. -1 means none is shown yet, so the first nextQuestion moves to
     * 0 and skips saving an answer.
     */
    private int position = -1;
    private OptionsAdapter optionsAdapter;
    /**
     * These two layouts swap depending on whether the contest still has questions to answer or has
     * been answered.
     */
    private RelativeLayout thankYouLayout, mainLayout;
    private ProgressBar progressBar;
    /**
     * Switches between loading, content and error-with-retry states around a submission.
     */
    private CustomProgressLayout progressLayout;
    private LinearLayout userInfoLinearLayout, termsAndConditionLinearLayout;
    /**
     * Container for the user details form. It starts hidden and is hidden again by its back and
     * submit buttons and by handleContestDetails.
     */
    private ScrollView scrollView;
    private TextView terms;
    private String contestPageName;
    private String contestImage;
    private FieldsValidator validator;
    /**
     * Static, so its value is shared by every instance of this fragment in the process. The
     * details form submit and submitLoadAnswers set it to true before sending, and submitting from
     * the next button sets it to false.
     */
    private static boolean isUpdateContest = false;
    private CheckBox termsAndConditionsCheckBox;
    private InputMethodManager imm;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException unless the host is a ContestActivity that also
        // implements OnLoadResultListener. activity is used as the Context for dialogs, adapters
        // and system services, and listener receives the contest when isanswered is 2.
        activity = (ContestActivity) context;
        listener = (OnLoadResultListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_questions, container, false);
        // Views are bound here, after onCreate has read the arguments, so contestTitle is already
        // set when initUI puts it on screen.
        initUI(rootView);
        return rootView;
    }

    private void initUI(View rootView) {
        // Used by the taps on background layouts and by the form submit to hide the soft keyboard.
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        homeBtn = (ImageButton) rootView.findViewById(R.id.back_icon);
        homeBtn.setOnClickListener(this);

        titleView = (TextView) rootView.findViewById(R.id.title_view);
        shareBtn = (TextView) rootView.findViewById(R.id.share_view);
        shareBtn.setOnClickListener(this);
        optionsListView = (ListView) rootView.findViewById(R.id.options_list_view);
        contestTitleView = (TextView) rootView.findViewById(R.id.contest_title_view);
        contestTitleView.setText(contestTitle);
        questionTitleView = (TextView) rootView.findViewById(R.id.question_title_view);
        answerET = (EditText) rootView.findViewById(R.id.answer_edit_view);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

        previousBtn = (TextView) rootView.findViewById(R.id.previous_btn);
        nextBtn = (TextView) rootView.findViewById(R.id.next_btn);
        previousBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);

        homeView = (TextView) rootView.findViewById(R.id.home_view);
        homeView.setOnClickListener(this);

        progressLayout = (CustomProgressLayout) rootView.findViewById(R.id.progress_layout);
        textTypeLayout = (ScrollView) rootView.findViewById(R.id.text_type_layout);
        textTypeLayout.setOnClickListener(this);

        progressLabel = (TextView) rootView.findViewById(R.id.progressLabel);
        multipleTypeLayout = (RelativeLayout) rootView.findViewById(R.id.multiple_type_layout);

        mainLayout = (RelativeLayout) rootView.findViewById(R.id.main_layout);
        mainLayout.setOnClickListener(this);
        userInfoLinearLayout = (LinearLayout) rootView.findViewById(R.id.ll_user_info);
        userInfoLinearLayout.setOnClickListener(this);


        thankYouLayout = (RelativeLayout) rootView.findViewById(R.id.emptyImageLayoutRL);

        terms = (TextView) rootView.findViewById(R.id.terms_conditions);

        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        // The details form starts hidden.
        scrollView.setVisibility(View.GONE);
        shareNow = (TextView) rootView.findViewById(R.id.share_campaign);
        shareNow.setOnClickListener(this);

        thankYouMessage = (TextView) rootView.findViewById(R.id.thank_you_message);
        termsAndConditionsCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox);
        termsAndConditionLinearLayout = (LinearLayout) rootView.findViewById(R.id.ll_terms_and_conditions);

        // The form fields are final locals so the submit listener below can read them; no field
        // keeps them.
        final EditText firstNameET = (EditText) rootView.findViewById(R.id.firstNameET);
        final EditText surNameET = (EditText) rootView.findViewById(R.id.surNameET);
        final EditText emailET = (EditText) rootView.findViewById(R.id.emaileET);
        final EditText phoneNoET = (EditText) rootView.findViewById(R.id.phoneNoET);

        TextView backTV = (TextView) rootView.findViewById(R.id.backTV);

        backTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.setVisibility(View.GONE);
            }
        });
        Button submitBT = (Button) rootView.findViewById(R.id.submitBT);
        submitBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(userInfoLinearLayout.getWindowToken(), 0);
                // The validator is fetched from the app controller on the first submit and kept in
                // the field for later taps.
                if (validator == null) {
                    validator = BaseAppController.getInstance().getValidator();
                }

                // The handler stops at the first check that returns true, checking in this order:
                // first name, surname, phone, email. Only when all four return false does it go on
                // to store the values.
                if (validator.validateUsernameSpace(firstNameET, getString(R.string.error_name_null))) {
                    return;
                }
                if (validator.validateUsernameSpace(surNameET, getString(R.string.error_last_name_null))) {
                    return;
                }
                if (validator.validatePhoneNumberSpace(phoneNoET, getString(R.string.error_phone_null))) {
                    return;
                }
                if (validator.validateEmail(emailET, getString(R.string.error_email_null))) {
                    return;
                }

                // Values are trimmed before being stored on the contest's user object, which
                // submitAnswers later sends.
                String firstNameStr = firstNameET.getText().toString().trim();
                String surNameStr = surNameET.getText().toString().trim();
                String phoneNoStr = phoneNoET.getText().toString().trim();
                String emailStr = emailET.getText().toString().trim();

                ContestPojo.User user = pojo.getUser();
                user.setFirstname(firstNameStr);
                user.setLastname(surNameStr);
                user.setPhone(phoneNoStr);
                user.setEmail(emailStr);

                // The submission is marked as an update. submitLoadAnswers still replaces these
                // user fields with the stored sign-in details when the stored mobile flag is "1".
                isUpdateContest = true;
                submitLoadAnswers();
                scrollView.setVisibility(View.GONE);
            }
        });

        scrollView.setVerticalScrollBarEnabled(false);

        SpannableString ss = new SpannableString(getResources().getString(R.string.terms_conditions));

        // Tapping the link opens the terms HTML held by the contest in a dialog, and the link is
        // drawn in the accent color.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                termsAndConditionsDialog(pojo.getTerms());
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(getResources().getColor(R.color.colorAccent));
            }
        };
        // Characters 15 up to but not including 34 of the terms string become the link. A string
        // shorter than 34 characters in any locale would make setSpan throw
        // IndexOutOfBoundsException.
        ss.setSpan(clickableSpan, 15, 34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        terms.setText(ss);
        // LinkMovementMethod makes the span respond to taps, and the transparent highlight
        // suppresses the press color.
        terms.setMovementMethod(LinkMovementMethod.getInstance());
        terms.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry these keys. pojo is dereferenced immediately by the log call,
        // so a missing CONTEST_POJO throws at this point.
        Bundle bundle = getArguments();
        pojo = (ContestPojo) bundle.getSerializable("CONTEST_POJO");
        contestId = bundle.getString("CONTEST_ID");
        contestTitle = bundle.getString("CONTEST_NAME");
        contestImage = bundle.getString("CONTEST_IMAGE");
        contestPageName = bundle.getString("CONTEST_PAGE_NAME");
        Log.d("rrrrrrrrrrrr", pojo.toString());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so the views bound in initUI exist before the contest is
        // rendered.
        titleView.setText(contestPageName);
        handleContestDetails(pojo);
    }

    private void handleContestDetails(ContestPojo contestPojo) {
        // Keeps the latest contest, so a server reply passed in from submitAnswers replaces the
        // one from the arguments.
        pojo = contestPojo;
        // 0: show questions, 1: show thank-you message, 2: hand the contest back to the listener
        int isAnswered = pojo.getIsanswered();
        // A value outside 0, 1 and 2 leaves the screen as it is.
        if (isAnswered == 0) {
            progressLayout.showContent();
            mainLayout.setVisibility(View.VISIBLE);
            thankYouLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            shareBtn.setVisibility(View.VISIBLE);
            questions = pojo.getQuestions();

            // nextQuestion advances from the current position, which is -1 on the first call, so
            // the first question is shown.
            nextQuestion();
        } else if (isAnswered == 1) {
            progressLayout.showContent();
            mainLayout.setVisibility(View.GONE);
            thankYouMessage.setText(pojo.getThankyou());
            thankYouLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            // Only this branch makes the toolbar share button invisible.
            shareBtn.setVisibility(View.INVISIBLE);
        } else if (isAnswered == 2) {
            // Repackages the same keys that onCreate reads, using the current pojo, so the
            // listener receives the state this fragment was created with, updated to the latest
            // contest.
            Bundle bundle = new Bundle();
            bundle.putString("CONTEST_ID", contestId);
            bundle.putSerializable("CONTEST_POJO", pojo);
            bundle.putString("CONTEST_NAME", contestTitle);
            bundle.putString("CONTEST_PAGE_NAME", contestPageName);
            bundle.putString("CONTEST_IMAGE", contestImage);
            listener.onResult(bundle);
        }
    }

    private void termsAndConditionsDialog(String text) {
        try {
            // Builds a borderless dialog whose padding is 10% of the screen width. On a screen
            // 1080 pixels wide the padding is 108, so the dialog is 972 wide and the screen height
            // minus 216 tall.
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.terms_mic_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            double margin = width * 0.10;
            int padding = (int) margin;
            dialog.getWindow().setLayout(dm.widthPixels - padding, dm.heightPixels - padding * 2);
            WebView view = (WebView) dialog.findViewById(R.id.terms_web_view);
            // JavaScript is enabled, and the HTML is loaded from the given string with a null base
            // URL.
            view.getSettings().setJavaScriptEnabled(true);
            view.setLayerType(View.LAYER_TYPE_NONE, null);
            view.setVerticalScrollBarEnabled(false);

            View agreeView = dialog.findViewById(R.id.agreeView);
            agreeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Agreeing ticks the terms checkbox, which the next button requires before it
                    // submits.
                    termsAndConditionsCheckBox.setChecked(true);
                    dialog.dismiss();
                }
            });

            view.loadDataWithBaseURL(null, text,
                    "text/html", "utf-8", null);

            // Tapping outside does not close the dialog; it closes through the agree view.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            // Any exception while building the dialog is logged, and the dialog is not shown.
            LogUtil.i(TAG, "Exception :: " + e.getMessage());
        }

    }

    private void showRelatedAnswerView(int questionType) {
        // Type 3 is answered with free text, types 1 and 2 with the option list, and any other
        // type hides both answer areas.
        if (questionType == 3) {
            textTypeLayout.setVisibility(View.VISIBLE);
            multipleTypeLayout.setVisibility(View.GONE);
        } else if (questionType == 1 || questionType == 2) {
            textTypeLayout.setVisibility(View.GONE);
            multipleTypeLayout.setVisibility(View.VISIBLE);
        } else {
            textTypeLayout.setVisibility(View.GONE);
            multipleTypeLayout.setVisibility(View.GONE);
            LogUtil.i(TAG, "SHOULD NEVER HAPPENED");
        }
    }

    private final String TAG = "QuestionsFragment";

    /**
     * Steps back one question. It returns at the first question or before any question is shown;
     * otherwise it saves the shown answer, resets the submit state and renders the previous
     * question.
     */
    private void previousQuestion() {
        if (position <= 0) {
            return;
        }

        // The old header and adapter are removed before new ones are set, so the list holds only
        // the current question.
        if (headerView != null) {
            optionsListView.removeHeaderView(headerView);
        }

        optionsListView.setAdapter(null);

        if (position != -1) {
            ContestPojo.Question question = questions[position];
            if (question.getQuestiontype() != 3) {
                ContestPojo.Option[] options = question.getOptions();
                // Stores the id of the first selected option, and each unselected option before it
                // writes an empty answer. For options [A, B selected, C] the answer becomes "" and
                // then B's id. With none selected it ends as "", and an empty option array leaves
                // it unchanged.
                for (ContestPojo.Option option : options) {
                    if (option.isSelected()) {
                        question.setAnswer(option.getOptId());
                        break;
                    } else {
                        question.setAnswer("");
                    }
                }
            } else {
                // Free-text answers keep the raw EditText content, untrimmed.
                question.setAnswerText(answerET.getText().toString());
            }
        }



        // Going back always leaves the last question, so the button label and submit flag are
        // reset and the terms row is hidden.
        nextBtn.setText("Next");
        isSubmit = false;
        termsAndConditionLinearLayout.setVisibility(View.INVISIBLE);

        position--;
        ContestPojo.Question question = questions[position];

        int questionType = question.getQuestiontype();
        showRelatedAnswerView(questionType);

        String questionText = question.getQuestion();
        // Numbers the question from one, so position 2 is shown as "3. " followed by the text.
        questionText = (position + 1) + ". " + questionText;
        // Text questions show their title in questionTitleView. Option questions show it in a list
        // header that is inflated fresh on each visit.
        if (question.getQuestiontype() == 3) {
            questionTitleView.setText(questionText);
            answerET.setText(question.getAnswerText());
        } else {
            final ContestPojo.Option[] options = question.getOptions();
            optionsAdapter = new OptionsAdapter(activity, options);

            headerView = LayoutInflater.from(activity).inflate(R.layout.layout_poll_question_view, null, false);
            TextView questionTV = (TextView) headerView.findViewById(R.id.question_title_view_1);
            questionTV.setText(questionText);
            optionsListView.addHeaderView(headerView);
            optionsListView.setAdapter(optionsAdapter);
            optionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                    for (int index = 0; index < options.length; index++) {
                        // Single choice with toggling: the option whose index equals the clicked
                        // row id flips, and all others are cleared. With option 1 selected,
                        // tapping id 1 clears everything, and tapping id 2 leaves only option 2
                        // selected. The row id is compared rather than the position i, which
                        // counts the header, so the match depends on the ids OptionsAdapter
                        // reports.
                        boolean newValue = index == id && !options[index].isSelected();
                        LogUtil.i("TESTT", "Position :: " + id + ", Previously Selected :: " + options[index].isSelected() + ", New :: " + newValue);
                        options[index].setSelected(newValue);
                    }
                    optionsAdapter.notifyDataSetChanged();
                }
            });
        }

        // Passes position + 1 as the old position, which is never -1 here, so the progress maximum
        // is left unchanged.
        updatePositionLayout(questions.length, position, position + 1);
    }

    /**
     * Advances one question and does nothing when the last one is shown. With an empty question
     * array it returns at once, because position + 1 is 0.
     */
    private void nextQuestion() {
        if (position + 1 == questions.length) {
            return;
        }

        if (headerView != null) {
            optionsListView.removeHeaderView(headerView);
        }

        optionsListView.setAdapter(null);

        // Skipped on the first call, when no question is shown and there is nothing to save.
        if (position != -1) {
            ContestPojo.Question question = questions[position];
            if (question.getQuestiontype() != 3) {
                ContestPojo.Option[] options = question.getOptions();
                for (ContestPojo.Option option : options) {
                    if (option.isSelected()) {
                        question.setAnswer(option.getOptId());
                        break;
                    } else {
                        question.setAnswer("");
                    }
                }
            } else {
                question.setAnswerText(answerET.getText().toString());
            }
        }

        position++;

        // On the last question the next button becomes Submit and the terms checkbox row appears.
        // For a single-question contest this happens on the first call.
        if (position + 1 == questions.length) {
            nextBtn.setText("Submit");
            isSubmit = true;
            termsAndConditionLinearLayout.setVisibility(View.VISIBLE);
        } else {
            termsAndConditionLinearLayout.setVisibility(View.INVISIBLE);
        }
        ContestPojo.Question question = questions[position];

        String questionText = question.getQuestion();
        questionText = (position + 1) + ". " + questionText;

        int questionType = question.getQuestiontype();
        showRelatedAnswerView(questionType);

        if (question.getQuestiontype() == 3) {
            questionTitleView.setText(questionText);
            answerET.setText(question.getAnswerText());
        } else {
            final ContestPojo.Option[] options = question.getOptions();
            optionsAdapter = new OptionsAdapter(activity, options);

            headerView = LayoutInflater.from(activity).inflate(R.layout.layout_poll_question_view, null, false);
            TextView questionTV = (TextView) headerView.findViewById(R.id.question_title_view_1);
            questionTV.setText(questionText);
            optionsListView.addHeaderView(headerView);
            optionsListView.setAdapter(optionsAdapter);
            optionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                    for (int index = 0; index < options.length; index++) {
                        boolean newValue = index == id && !options[index].isSelected();
                        LogUtil.i("TESTT", "Position :: " + id + ", Previously Selected :: " + options[index].isSelected() + ", New :: " + newValue);
                        options[index].setSelected(newValue);
                    }
                    optionsAdapter.notifyDataSetChanged();
                }
            });
        }

        // On the first call the old position is -1, which sets the progress bar maximum to the
        // question count.
        updatePositionLayout(questions.length, position, position - 1);
    }

    /**
     * Shows progress counting from one. With 4 questions and newPosition 1 the bar is at 2 and the
     * label reads "Question 2 of 4 (50%)". The percentage is truncated, so 1 of 3 shows 33%. The
     * previous button is grey on the first question and red everywhere else.
     */
    private void updatePositionLayout(int length, int newPosition, int oldPosition) {
        if (oldPosition == -1)
            progressBar.setMax(length);
        if (newPosition == 0) {
            previousBtn.setBackground(ContextCompat.getDrawable(activity, R.drawable.share_button_grey_background));
        } else {
            previousBtn.setBackground(ContextCompat.getDrawable(activity, R.drawable.share_button_red_background));
        }
        progressBar.setProgress(newPosition + 1);
        float percentage = ((float) (newPosition + 1) / length) * 100f;
        progressLabel.setText("Question " + (newPosition + 1) + " of " + length + " (" + ((int) percentage) + "%)");
    }

    private void submitLoadAnswers() {
        // Saves the shown answer the same way the navigation methods do, because nextQuestion
        // never saves the last question.
        ContestPojo.Question question = questions[position];
        if (question.getQuestiontype() != 3) {
            ContestPojo.Option[] options = question.getOptions();
            for (ContestPojo.Option option : options) {
                if (option.isSelected()) {
                    question.setAnswer(option.getOptId());
                    break;
                } else {
                    question.setAnswer("");
                }
            }
        } else {
            question.setAnswerText(answerET.getText().toString());
        }

        JSONArray jsonArray = new JSONArray();
        // Only questions with a non-empty typed or chosen answer are sent. Each entry carries the
        // question id plus either the option id or the text, with the other left empty.
        for (ContestPojo.Question que : questions) {
            if (!TextUtils.isEmpty(que.getAnswerText()) || !TextUtils.isEmpty(que.getAnswer())) {
                JSONObject questionObj = new JSONObject();
                try {
                    questionObj.put("questionid", que.getQuestionid());
                    if (que.getQuestiontype() == 3) {
                        questionObj.put("answerid", "");
                        questionObj.put("answer", que.getAnswerText());
                    } else {
                        questionObj.put("answerid", que.getAnswer());
                        questionObj.put("answer", "");
                    }
                } catch (JSONException ex) {
                    // After a JSON error, the partly filled object is still appended.
                    ex.printStackTrace();
                }
                jsonArray.put(questionObj);
            }
        }
        // With no answers at all, a one-button dialog asks for at least one and nothing is sent.
        if (jsonArray.length() == 0) {
            final Dialog dialog = new Dialog(activity);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.single_button_dialog_popup);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView headingTV = dialog.findViewById(R.id.tv_heading);
            TextView actionTV1 = dialog.findViewById(R.id.tv_action1);
            headingTV.setText(getString(R.string.atleast_one_answer));
            actionTV1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return;
        }
        // Only when the stored mobile verification flag is "1" are the user fields filled from the
        // sign-in preferences (with an empty last name) and the answers sent. Otherwise the
        // sign-in prompt appears, and the answers stay on the question objects.
        if (SignInPreferences.getMobileVerify(getContext()) != null && SignInPreferences.getMobileVerify(getContext()).equals("1")) {
            String answerStr = jsonArray.toString();
            ContestPojo.User user = pojo.getUser();
            user.setFirstname(SignInPreferences.getUserName(getContext()));
            user.setLastname("");
            user.setPhone(SignInPreferences.getLoginMobileNumber(getContext()));
            user.setEmail(SignInPreferences.getEmail(getContext()));
            isUpdateContest = true;
            submitAnswers(answerStr);
        } else {
            loginDialog();
        }
    }

    /**
     * Offers sign-in. The button opens ActivitySignIn with the extra fragmentContest set to
     * questionsFragment and closes the dialog, and tapping outside also closes it.
     */
    private void loginDialog() {

        try {
            final Dialog dialog = new Dialog(getContext());
            dialog.setContentView(R.layout.contest_login_info_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView infoText = dialog.findViewById(R.id.tv_info_text);
            TextView login = dialog.findViewById(R.id.bt_login);


            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getContext(), ActivitySignIn.class);
                    i.putExtra("fragmentContest","questionsFragment");
                    startActivity(i);
                    dialog.dismiss();
                }
            });

            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } catch (Exception e) {
            // A failure while building the dialog shows a short "Failed" toast.
            e.printStackTrace();
            Toast.makeText(getContext(), "Failed", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Shows a two-step dialog: the send button swaps the first panel for the code panel, and the
     * verify and close buttons dismiss it.
     */
    private void showMobileVerificationDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.mobile_verification_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final RelativeLayout mobileVerificationRL = dialog.findViewById(R.id.rl_mobile_verification);
        final RelativeLayout checkOtpRL = dialog.findViewById(R.id.rl_check_otp);
        final Button sendOtpBT = dialog.findViewById(R.id.bt_send_otp);
        View closeDialog = dialog.findViewById(R.id.iv_banner_close_dialog);

        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sendOtpBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileVerificationRL.setVisibility(View.GONE);
                checkOtpRL.setVisibility(View.VISIBLE);
            }
        });

        Button verifyOtpBT = dialog.findViewById(R.id.bt_verify_otp);
        verifyOtpBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Posts the answers as the saveContest action along with the user id, contest id, answer JSON
     * string and the four user fields from pojo. The loading state stays on screen until Retrofit
     * calls back.
     */
    public void submitAnswers(final String answerStr) {
        String userId = SignInPreferences.getUserId(activity);
        progressLayout.showLoading();
        RetrofitApis service = ServiceGenerator.createService(RetrofitApis.class);
        ContestPojo.User user = pojo.getUser();
        try {
            Call<ContestPojo> call = service.submitContestData("saveContest", userId, contestId, answerStr, user.getFirstname(), user.getLastname(), user.getPhone(), user.getEmail());
            call.enqueue(new Callback<ContestPojo>() {
                @Override
                public void onResponse(Call<ContestPojo> call, Response<ContestPojo> response) {
                    try {
                        ContestPojo contestPojo = response.body();
                        if (contestPojo != null) {
                            int success = contestPojo.getSuccess();
                            // With success 1 the reply goes into handleContestDetails, so its
                            // isanswered value decides whether questions, the thank-you screen or
                            // the listener come next.
                            if (success == 1) {
                                LogUtil.i(TAG, "success : " + success);
                                progressLayout.showContent();
                                handleContestDetails(contestPojo);
                            } else if (success == 0) {
                                LogUtil.i(TAG, "success : " + success);
                                if (isUpdateContest) {
                                    progressLayout.showContent();
                                    scrollView.setVisibility(View.GONE);
                                    thankYouLayout.setVisibility(View.GONE);
                                    if (contestPojo.getMessage() != null) {
                                        Toast.makeText(activity, contestPojo.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    progressLayout.showContent();
                                    scrollView.setVisibility(View.GONE);
                                    thankYouLayout.setVisibility(View.GONE);
                                    if (contestPojo.getMessage() != null) {
                                        Toast.makeText(activity, contestPojo.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }

                            }
                        } else {
                            // A missing body shows the error state, whose retry tap resends the
                            // same answer string.
                            progressLayout.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    submitAnswers(answerStr);
                                }
                            });
                        }
                    } catch (Exception ex) {
                        // Any exception while handling the reply also offers the retry.
                        progressLayout.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                submitAnswers(answerStr);
                            }
                        });
                        LogUtil.i(TAG, "Exception in submitAnswers :: " + ex.getMessage());
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ContestPojo> call, Throwable t) {
                    // Network or conversion failures offer the same retry.
                    progressLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitAnswers(answerStr);
                        }
                    });
                    LogUtil.i(TAG, "Failure in submitAnswers on Failure:: " + t.getMessage());
                    t.printStackTrace();
                }
            });
        } catch (Exception ex) {

        }

    }

    @Override
    public void onClick(View v) {
        // Taps on background layouts only hide the keyboard, and both home controls finish the
        // activity.
        switch (v.getId()) {
            case R.id.share_campaign:
                shareContest();
                break;
            case R.id.ll_user_info:
                imm.hideSoftInputFromWindow(userInfoLinearLayout.getWindowToken(), 0);
                break;
            case R.id.text_type_layout:
                imm.hideSoftInputFromWindow(textTypeLayout.getWindowToken(), 0);
                break;
            case R.id.main_layout:
                imm.hideSoftInputFromWindow(mainLayout.getWindowToken(), 0);
                break;
            case R.id.back_icon:
            case R.id.home_view:
                activity.finish();
                break;
            case R.id.next_btn:
                // On the last question, submitting requires the terms checkbox to be ticked, and
                // the submission is marked as not an update.
                if (isSubmit) {
                    isUpdateContest = false;
                    if (termsAndConditionsCheckBox.isChecked()){
                        submitLoadAnswers();

                    }else {
                        Toast.makeText(getActivity(), "Please check the box to submit your entry.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    nextQuestion();
                }
                break;
            case R.id.previous_btn:
                previousQuestion();
                break;
            case R.id.share_view:
                shareContest();
                break;
        }
    }

    /**
     * Asks DeepLinkingPreferences for a link built from the contest title, description and image,
     * then shares the title and link as plain text through ACTION_SEND.
     */
    public void shareContest() {

        DeepLinkingPreferences.getInstance(activity).getDeepLink(5, contestTitle, pojo.getContestdescription(), contestImage, null, "", "", new DeepLinkingPreferences.DeepLinkCallback() {
            @Override
            public void onLinkCreate(String url) {
                try {
                    Intent share = new Intent();
                    // The body is the title and the link on separate lines.
                    String shareBodyText = contestTitle + "\n" + url;
                    share.setAction(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_SUBJECT, contestTitle);
                    share.putExtra(Intent.EXTRA_TEXT, shareBodyText);
                    share.setType("text/plain");
                    startActivity(share);

                } catch (Exception e) {
                    // Launch failures, such as no app handling ACTION_SEND, are logged.
                    LogUtil.e(TAG, "Share Exception :: " + e.getMessage());
                }
            }
        });
    }
}
