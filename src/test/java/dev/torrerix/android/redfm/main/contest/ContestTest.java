/*
 * Exercises contests end to end against the local backend through the real screens. playNow opens
 * a contest from the Contest page; the shown helpers then wait for the questions or results
 * fragment, and choose, goToLastQuestion and agreeToTerms drive the form. Outcomes are read back
 * from the backend's stored entries or from the rows of the options list. Votes from other users
 * are posted straight to the backend over HTTP with vote and post, so result percentages come from
 * every voter, and the backend is restarted before each test so counts begin at the seed. Users
 * are either guests or verified through the Twitter result and the OTP the backend recorded.
 */
package dev.torrerix.android.redfm.main.contest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import dev.torrerix.android.redfm.AppHost;
import dev.torrerix.android.redfm.AppTest;
import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.audioManager.AudioService;
import dev.torrerix.android.redfm.audioManager.Constants;
import dev.torrerix.android.redfm.main.MainActivity;
import dev.torrerix.android.redfm.signUpAndIn.ActivitySelectCity;
import dev.torrerix.android.redfm.signUpAndIn.ActivitySignIn;
import dev.torrerix.android.redfm.signUpAndIn.SignInPreferences;
import dev.torrerix.android.redfm.webServices.ContestPojo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Contests from "Play Now": answering and submitting the questions, the results with every
 * user's votes, sharing, and the rules a submission has to pass.
 */
public class ContestTest extends AppTest {

    /**
     * Contest ids from the backend's seed catalogue, used to read entries and post votes.
     */
    private static final String MUSIC_QUIZ = "1";
    private static final String WEEKEND_POLL = "4";

    /** Each test starts from the seed catalogue with no answers kept, as votes are counted across users. */
    @Before
    public void freshBackend() {
        // The backend field inherited from AppTest is stopped before its replacement starts, so
        // each test sees a fresh backend with no stored answers.
        backend.stop();
        backend = AppHost.startBackend();
    }

    @Test
    public void playNowOpensTheQuestionsOfAContestNotYetPlayed() {
        MainActivity main = AppHost.openMainAsGuest();

        ContestActivity contest = playNow(main, "Music Quiz");

        View page = shown(contest, QuestionsFragment.class).getView();
        assertEquals("Music Quiz", text(page, R.id.contest_title_view));
        // The label counts the question and its share of the four: 1 of 4 gives 25%, 3 of 4 gives
        // 75%.
        assertEquals("Question 1 of 4 (25%)", text(page, R.id.progressLabel));
        // The question row comes first and the options follow; question pages show no share after
        // an option.
        assertEquals(Arrays.asList("1. Which song topped this week's countdown?", "Midnight Train", "Paper Boats",
                "City Lights", "Slow Dance"), rows(page));
    }

    @Test
    public void verifiedUserAnswersEveryKindOfQuestionAndSubmits() {
        MainActivity main = openMainVerified("kiran", 5151L, "9876543210");
        ContestActivity contest = playNow(main, "Music Quiz");
        View page = shown(contest, QuestionsFragment.class).getView();

        choose(page, "City Lights");
        page.findViewById(R.id.next_btn).performClick();
        choose(page, "Paper Kites Collective");
        page.findViewById(R.id.next_btn).performClick();
        assertEquals("Question 3 of 4 (75%)", text(page, R.id.progressLabel));
        assertEquals("3. Which song should we play next on the Morning Show?", text(page, R.id.question_title_view));
        ((EditText) page.findViewById(R.id.answer_edit_view)).setText("Golden Hour");
        page.findViewById(R.id.previous_btn).performClick();
        assertEquals("Question 2 of 4 (50%)", text(page, R.id.progressLabel));
        page.findViewById(R.id.next_btn).performClick();
        assertEquals("Golden Hour", text(page, R.id.answer_edit_view));
        page.findViewById(R.id.next_btn).performClick();
        // On the last question the next button reads "Submit", and tapping it then submits instead
        // of moving on.
        assertEquals("Submit", text(page, R.id.next_btn));
        choose(page, "40");
        agreeToTerms(page);
        page.findViewById(R.id.next_btn).performClick();

        TextView thankYou = page.findViewById(R.id.thank_you_message);
        AppHost.waitUntil(thankYou::isShown);
        assertEquals("Thanks for playing the Music Quiz! Results are announced after the quiz closes.",
                thankYou.getText().toString());
        Map<String, Object> entry = backend.contestEntry(SignInPreferences.getUserId(main), MUSIC_QUIZ);
        // Chosen options are stored by their option ids under each question id, and the typed
        // answer as its text.
        assertEquals(Map.of("101", "1013", "102", "1022", "103", "Golden Hour", "104", "1044"), entry.get("answers"));
        assertEquals("kiran", entry.get("firstname"));
        // The ten digits typed in the OTP dialog are stored with the +91 prefix, the same key
        // verifyMobile uses to read the code.
        assertEquals("+919876543210", entry.get("phone"));
    }

    @Test
    public void unverifiedUserSignsInFromTheContestAndThenSubmits() {
        MainActivity main = AppHost.openMainAsGuest();
        ContestActivity contest = playNow(main, "Weekend Poll");
        View page = shown(contest, QuestionsFragment.class).getView();
        choose(page, "Wildfire");
        goToLastQuestion(page);
        agreeToTerms(page);

        page.findViewById(R.id.next_btn).performClick();

        // A guest's submit is stopped by a log-in prompt, and nothing is stored for the guest id.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("Please log in to take part in the contest", dialogText(prompt, R.id.tv_info_text));
        String guest = SignInPreferences.getUserId(main);
        assertNull(backend.contestEntry(guest, WEEKEND_POLL));
        prompt.findViewById(R.id.bt_login).performClick();
        // Sign-in is started from the contest. Once the mobile is verified it finishes without
        // starting any activity, so the user is back on the contest rather than city selection.
        ActivitySignIn signIn = AppHost.next(contest);
        verifyMobile(signInWithTwitter(signIn, "meera", 4242L), "9123456780");
        AppHost.waitUntil(signIn::isFinishing);
        assertNull(shadowOf(signIn).getNextStartedActivity());

        // The answers are still on the page after sign-in, so one more tap submits them.
        page.findViewById(R.id.next_btn).performClick();

        AppHost.waitUntil(() -> shown(contest) instanceof ResultsFragment);
        // The id is read again because after sign-in preferences hold the verified account, and
        // that is the key the entry is saved under.
        String user = SignInPreferences.getUserId(contest);
        assertEquals(Map.of("401", "4012"), backend.contestEntry(user, WEEKEND_POLL).get("answers"));
        assertEquals("+919123456780", backend.contestEntry(user, WEEKEND_POLL).get("phone"));
    }

    @Test
    public void pollResultsShowTheShareOfEveryUsersVotes() throws IOException {
        // Two other guests vote first, one for option 4011 and one for 4012 on question 401, and
        // both for 4021 on question 402.
        vote(WEEKEND_POLL, "[{\"questionid\":\"401\",\"answerid\":\"4011\",\"answer\":\"\"},"
                + "{\"questionid\":\"402\",\"answerid\":\"4021\",\"answer\":\"\"}]");
        vote(WEEKEND_POLL, "[{\"questionid\":\"401\",\"answerid\":\"4012\",\"answer\":\"\"},"
                + "{\"questionid\":\"402\",\"answerid\":\"4021\",\"answer\":\"\"}]");
        MainActivity main = openMainVerified("asha", 6161L, "9000011111");
        ContestActivity contest = playNow(main, "Weekend Poll");
        View questions = shown(contest, QuestionsFragment.class).getView();
        choose(questions, "Old Roads");
        questions.findViewById(R.id.next_btn).performClick();
        choose(questions, "Evening Drive");
        questions.findViewById(R.id.next_btn).performClick();
        agreeToTerms(questions);

        questions.findViewById(R.id.next_btn).performClick();

        View results = shown(contest, ResultsFragment.class).getView();
        // Three votes in all: Old Roads has the first guest's and this user's, 2 of 3 = 67%, and
        // Wildfire has 1 of 3 = 33%.
        assertEquals(Arrays.asList("1. Best song for a road trip?", "Old Roads 67%", "Wildfire 33%",
                "Golden Hour 0%", "Slow Dance 0%"), rows(results));
        results.findViewById(R.id.next_btn).performClick();
        // Morning Show holds both guests' votes, 2 of 3 = 67%, and this user's Evening Drive holds
        // 1 of 3 = 33%.
        assertEquals(Arrays.asList("2. Which show do you never miss?", "Morning Show 67%", "Retro Hits 0%",
                "Comedy Corner 0%", "Evening Drive 33%"), rows(results));
        results.findViewById(R.id.next_btn).performClick();
        // Two more taps go past the remaining question to the poll's thank-you message.
        results.findViewById(R.id.next_btn).performClick();
        assertEquals("Thanks for voting in the Weekend Poll!", text(results, R.id.thank_you_message));
        assertTrue(results.findViewById(R.id.thank_you_message).isShown());
    }

    @Test
    public void quizResultsMarkTheCorrectAnswerAndTheUsersWrongOne() throws IOException {
        JsonObject catalogue = BackendServer.catalogue();
        // The copied catalogue sets resultsInSeconds to 0 on its first contest, the quiz, so the
        // quiz opens straight on its results; the backend is restarted with it.
        catalogue.getAsJsonArray("contests").get(0).getAsJsonObject().addProperty("resultsInSeconds", 0);
        backend.stop();
        backend = BackendServer.start(catalogue);
        MainActivity main = AppHost.openMainAsGuest();
        // This user answered 1011 on question 101 and typed "Echoes" on question 103, so the quiz
        // opens on results rather than questions.
        vote(SignInPreferences.getUserId(main), MUSIC_QUIZ,
                "[{\"questionid\":\"101\",\"answerid\":\"1011\",\"answer\":\"\"},"
                + "{\"questionid\":\"103\",\"answerid\":\"\",\"answer\":\"Echoes\"}]");

        ContestActivity contest = playNow(main, "Music Quiz");

        View results = shown(contest, ResultsFragment.class).getView();
        int green = ContextCompat.getColor(contest, R.color.light_green);
        int red = ContextCompat.getColor(contest, android.R.color.holo_red_light);
        List<TextView> options = optionViews(results);
        assertEquals("Midnight Train", options.get(0).getText().toString());
        // The user's wrong pick, Midnight Train, is drawn red, and the correct option, City
        // Lights, is drawn green.
        assertEquals(red, options.get(0).getCurrentTextColor());
        assertEquals("City Lights", options.get(2).getText().toString());
        assertEquals(green, options.get(2).getCurrentTextColor());
        // The row of the wrong answer, reused for another option as the list does on a scroll
        ListView list = results.findViewById(R.id.options_list_view);
        // The row built for position 1 is passed back as the reused view for position 2. It must
        // lose that row's red and show Paper Boats in the normal dark colour.
        TextView reused = list.getAdapter().getView(2, list.getAdapter().getView(1, null, list), list)
                .findViewById(R.id.optionText);
        assertEquals("Paper Boats", reused.getText().toString());
        assertEquals(ContextCompat.getColor(contest, R.color.text_dark), reused.getCurrentTextColor());
        results.findViewById(R.id.next_btn).performClick();
        // On the second question the user gave no answer; its first option is still drawn green as
        // the correct one.
        assertEquals(green, optionViews(results).get(0).getCurrentTextColor());
        results.findViewById(R.id.next_btn).performClick();
        // One tap from the second question lands on the fourth, so typed-answer question 103 does
        // not appear among the results.
        assertEquals("4. How many songs make the weekly countdown?", rows(results).get(0));
    }

    @Test
    public void resultsAreSharedAsAPictureThroughTheFileProvider() throws Exception {
        MainActivity main = AppHost.openMainAsGuest();
        // The same user has already voted, so the poll opens on its results, where the share
        // button is.
        vote(SignInPreferences.getUserId(main), WEEKEND_POLL,
                "[{\"questionid\":\"401\",\"answerid\":\"4013\",\"answer\":\"\"}]");
        ContestActivity contest = playNow(main, "Weekend Poll");
        View results = shown(contest, ResultsFragment.class).getView();

        // Tapping the share view writes the results picture into the cache folder checked next.
        results.findViewById(R.id.dependent_view).performClick();

        File picture = new File(contest.getCacheDir(), "Red_FM/contest.png");
        byte[] bytes = Files.readAllBytes(picture.toPath());
        assertTrue(bytes.length > 0);
        // The written file must be non-empty and start with these two bytes.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
        Uri shared = FileProvider.getUriForFile(contest, "com.redfm.fileprovider", picture);
        // The provider serves the folder "Red_FM" under the path name "red_fm", so the URI differs
        // from the folder name.
        assertEquals("content://com.redfm.fileprovider/red_fm/contest.png", shared.toString());
    }

    @Test
    public void closingTheAudioNotificationClosesTheContest() {
        MainActivity main = AppHost.openMainAsGuest();
        ContestActivity contest = playNow(main, "Music Quiz");
        shown(contest, QuestionsFragment.class);

        Intent close = new Intent(contest, AudioService.class).setAction(Constants.ACTION.STOPFOREGROUND_ACTION);
        // The stop action is delivered to a new AudioService directly, in the same way as the
        // close action on the audio notification.
        Robolectric.buildService(AudioService.class, close).create().startCommand(0, 1);

        AppHost.waitUntil(contest::isFinishing);
    }

    @Test
    public void submitIsRefusedWithoutAnAnswerOrWithoutTheTerms() {
        MainActivity main = openMainVerified("ravi", 7171L, "9555512345");
        ContestActivity contest = playNow(main, "Weekend Poll");
        View page = shown(contest, QuestionsFragment.class).getView();
        goToLastQuestion(page);
        CheckBox terms = page.findViewById(R.id.checkbox);
        assertFalse(terms.isChecked());
        Dialog before = ShadowDialog.getLatestDialog();

        // Without the terms ticked, submit only shows a toast; the same latest dialog proves no
        // new dialog opened.
        page.findViewById(R.id.next_btn).performClick();

        assertEquals("Please check the box to submit your entry.", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());
        agreeToTerms(page);
        page.findViewById(R.id.next_btn).performClick();
        // With the terms ticked but no question answered, a dialog refuses the submit, and its
        // first action dismisses it.
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        assertEquals("Please answer at least one question before you submit", dialogText(refused, R.id.tv_heading));
        refused.findViewById(R.id.tv_action1).performClick();
        assertFalse(refused.isShowing());
        ((EditText) page.findViewById(R.id.answer_edit_view)).setText("More retro");
        page.findViewById(R.id.next_btn).performClick();
        AppHost.waitUntil(() -> shown(contest) instanceof ResultsFragment);
        assertEquals(Map.of("403", "More retro"),
                backend.contestEntry(SignInPreferences.getUserId(main), WEEKEND_POLL).get("answers"));
    }

    @Test
    public void anAnsweredContestOpensOnItsThankYouUntilItsResultsAreOut() throws IOException {
        MainActivity main = AppHost.openMainAsGuest();
        String user = SignInPreferences.getUserId(main);
        // The user has already answered both contests before either is opened.
        vote(user, MUSIC_QUIZ, "[{\"questionid\":\"101\",\"answerid\":\"1013\",\"answer\":\"\"}]");
        vote(user, WEEKEND_POLL, "[{\"questionid\":\"401\",\"answerid\":\"4011\",\"answer\":\"\"}]");

        ContestActivity quiz = playNow(main, "Music Quiz");
        View page = shown(quiz, QuestionsFragment.class).getView();
        // The quiz's results are not out yet, so the questions fragment hides its form and shows
        // only the thank-you.
        assertTrue(page.findViewById(R.id.thank_you_message).isShown());
        assertFalse(page.findViewById(R.id.main_layout).isShown());
        assertEquals("Thanks for playing the Music Quiz! Results are announced after the quiz closes.",
                text(page, R.id.thank_you_message));
        ContestActivity poll = playNow(main, "Weekend Poll");
        // The poll's results are shown at once; this user's single vote gives its option 100%.
        assertEquals("Old Roads 100%", rows(shown(poll, ResultsFragment.class).getView()).get(1));
    }

    @Test
    public void votesAreSharedInWholePercentsThatAddUpToOneHundred() throws IOException {
        // Three guests each pick a different option of question 401; the last guest's id is kept
        // to query as.
        vote(WEEKEND_POLL, "[{\"questionid\":\"401\",\"answerid\":\"4011\",\"answer\":\"\"}]");
        vote(WEEKEND_POLL, "[{\"questionid\":\"401\",\"answerid\":\"4012\",\"answer\":\"\"}]");
        String user = vote(WEEKEND_POLL, "[{\"questionid\":\"401\",\"answerid\":\"4013\",\"answer\":\"\"}]");

        // The contest is fetched straight from the backend rather than through the screens, so the
        // raw whole-number shares can be checked.
        ContestPojo poll = new Gson().fromJson(post("contest.php", "method", "getContestquiz",
                "userid", user, "contestid", WEEKEND_POLL), ContestPojo.class);

        assertEquals(2, poll.getIsanswered());
        // Each option has 1 of 3 votes, 33.33%; rounded down the shares add up to 99, and the
        // extra point goes to the first option, giving 34, 33, 33, 0.
        assertEquals(Arrays.asList(34, 33, 33, 0), percentages(poll.getQuestions()[0]));
        // Question 402 has no votes, and every share is 0.
        assertEquals(Arrays.asList(0, 0, 0, 0), percentages(poll.getQuestions()[1]));
    }

    @Test
    public void previousOnAContestWithoutQuestionsLeavesTheScreenAsItIs() {
        JsonObject catalogue = BackendServer.catalogue();
        // The quiz's question list is replaced by an empty array before the backend restarts with
        // it.
        catalogue.getAsJsonArray("contests").get(0).getAsJsonObject().add("questions", new JsonArray());
        backend.stop();
        backend = BackendServer.start(catalogue);
        ContestActivity contest = playNow(AppHost.openMainAsGuest(), "Music Quiz");
        View page = shown(contest, QuestionsFragment.class).getView();

        // With no questions, Previous must neither hide the form nor finish the activity.
        page.findViewById(R.id.previous_btn).performClick();

        assertTrue(page.findViewById(R.id.main_layout).isShown());
        assertFalse(contest.isFinishing());
    }

    @Test
    public void serverErrorsOnOpeningAndOnSubmittingShowTheErrorViewWhoseTapRetries() {
        MainActivity main = openMainVerified("nisha", 8181L, "9444412345");
        // The next quiz request fails, so the contest opens on its error view until the user taps
        // it.
        backend.failNext("getContestquiz");
        ContestActivity contest = playNow(main, "Weekend Poll");
        retry(contest.findViewById(R.id.progress_layout));
        View page = shown(contest, QuestionsFragment.class).getView();
        choose(page, "Wildfire");
        goToLastQuestion(page);
        agreeToTerms(page);
        // The save request is made to fail once the form is ready, so the submit shows the page's
        // own error view and the retry stores the entry.
        backend.failNext("saveContest");

        page.findViewById(R.id.next_btn).performClick();

        retry(page.findViewById(R.id.progress_layout));
        AppHost.waitUntil(() -> shown(contest) instanceof ResultsFragment);
        assertEquals(Map.of("401", "4012"),
                backend.contestEntry(SignInPreferences.getUserId(main), WEEKEND_POLL).get("answers"));
    }

    /** The screen shows its error view; the user taps it to try again. */
    private static void retry(View progress) {
        // The error view may be added to the progress layout late, so this waits until it both
        // exists and is shown.
        AppHost.waitUntil(() -> progress.findViewById(R.id.errorStateRelativeLayout) != null
                && progress.findViewById(R.id.errorStateRelativeLayout).isShown());
        progress.findViewById(R.id.errorStateRelativeLayout).performClick();
    }

    /** Opens the Contest page from the bottom bar and taps "Play Now" on the contest with this title. */
    private static ContestActivity playNow(MainActivity main, String title) {
        // The home page has to finish loading before the bottom bar is tapped.
        AppHost.waitUntil(() -> AppHost.home(main) != null);
        main.findViewById(R.id.bottom_contest).performClick();
        AppHost.waitUntil(() -> AppHost.shownPage(main) instanceof FragmentContest);
        RecyclerView list = AppHost.shownPage(main).getView().findViewById(R.id.contest_list_view);
        // Rows appear only once the contest list has arrived from the backend.
        AppHost.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            final int position = i;
            // RecyclerView binds only rows near the screen, so each position is scrolled to and
            // its holder awaited before its title is read.
            list.scrollToPosition(position);
            AppHost.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
            View row = list.findViewHolderForAdapterPosition(position).itemView;
            if (title.equals(text(row, R.id.contest_name_view))) {
                row.findViewById(R.id.btn_contest_play).performClick();
                // The play button starts the contest activity, which is taken from the main
                // screen's started intents.
                return AppHost.next(main);
            }
        }
        throw new AssertionError("No contest " + title);
    }

    private static Fragment shown(ContestActivity contest) {
        return contest.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Waits until the contest screen shows a fragment of this type with its view. */
    private static <T extends Fragment> T shown(ContestActivity contest, Class<T> type) {
        // Both the fragment transaction and the view creation can lag, so this waits until the
        // fragment has the right type and its view.
        AppHost.waitUntil(() -> type.isInstance(shown(contest)) && shown(contest).getView() != null);
        return type.cast(shown(contest));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The rows of the options list as the user reads them: the question, then each option (with its share). */
    private static List<String> rows(View page) {
        ListView list = page.findViewById(R.id.options_list_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with no reused view; a share is appended only when the row
            // has a percentage text, so question pages give bare labels.
            View row = list.getAdapter().getView(i, null, list);
            TextView share = row.findViewById(R.id.percentageText);
            rows.add(label(row) + (share != null ? " " + share.getText() : ""));
        }
        return rows;
    }

    private static CharSequence label(View row) {
        // The label ids are tried in order: the question title row, an option on a question page,
        // then an option on a results page.
        for (int id : new int[]{R.id.question_title_view_1, R.id.option_view, R.id.optionText}) {
            TextView label = row.findViewById(id);
            if (label != null) {
                return label.getText();
            }
        }
        throw new AssertionError("Row without text");
    }

    /** The option texts of the results list, as drawn. */
    private static List<TextView> optionViews(View page) {
        ListView list = page.findViewById(R.id.options_list_view);
        List<TextView> options = new ArrayList<>();
        // Positions start after the header views, so the question row is skipped and the index
        // stays an adapter position.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            options.add(list.getAdapter().getView(i, null, list).findViewById(R.id.optionText));
        }
        return options;
    }

    /** Taps the option with this text in the shown question's list. */
    private static void choose(View page, String option) {
        ListView list = page.findViewById(R.id.options_list_view);
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            // Items at these positions are options, matched on their option text.
            if (option.equals(((ContestPojo.Option) list.getAdapter().getItem(i)).getOption())) {
                // The click goes through the list's item listener with a freshly built row, as a
                // tap would.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("No option " + option);
    }

    private static void goToLastQuestion(View page) {
        while (!"Submit".equals(text(page, R.id.next_btn))) {
            page.findViewById(R.id.next_btn).performClick();
        }
    }

    /** Taps the terms link and "I Agree" in the terms dialog it opens. */
    private static void agreeToTerms(View page) {
        TextView terms = page.findViewById(R.id.terms_conditions);
        Spanned link = (Spanned) terms.getText();
        // The first clickable span in the terms text is tapped; it opens the terms dialog.
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(terms);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView rules = dialog.findViewById(R.id.terms_web_view);
        // The rules are loaded into the WebView as data with a base URL; the check only needs
        // their heading.
        assertTrue(shadowOf(rules).getLastLoadDataWithBaseURL().data.contains("Contest rules"));
        dialog.findViewById(R.id.agreeView).performClick();
        // Agreeing must both close the dialog and tick the page's terms checkbox.
        assertFalse(dialog.isShowing());
        assertTrue(((CheckBox) page.findViewById(R.id.checkbox)).isChecked());
    }

    /** Signs in with Twitter, the Twitter app handing back this account, and returns the OTP dialog. */
    private static Dialog signInWithTwitter(ActivitySignIn signIn, String screenName, long userId) {
        signIn.findViewById(R.id.twitter_button).performClick();
        // The Twitter sign-in result is fed back under the default auth request code, carrying the
        // screen name and user id the app reads.
        shadowOf(signIn).callOnActivityResult(TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("screen_name", screenName).putExtra("user_id", userId));
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Enters the mobile number and the code the backend sent to it. */
    private static void verifyMobile(Dialog otp, String mobile) {
        ((EditText) otp.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) otp.findViewById(R.id.et_email)).setText("player@example.com");
        otp.findViewById(R.id.bt_request_otp).performClick();
        // The OTP row appears only after the request reaches the backend; the code is then read
        // from the backend under the +91 number.
        AppHost.waitUntil(() -> otp.findViewById(R.id.ll_otp).getVisibility() == View.VISIBLE);
        ((EditText) otp.findViewById(R.id.et_otp)).setText(backend.lastOtp("+91" + mobile));
        otp.findViewById(R.id.bt_otp_validate).performClick();
    }

    /** Goes the way a new user does who signs in with Twitter and verifies the mobile number, to the main screen. */
    private static MainActivity openMainVerified(String screenName, long twitterId, String mobile) {
        ActivitySignIn signIn = AppHost.openSignIn();
        verifyMobile(signInWithTwitter(signIn, screenName, twitterId), mobile);
        ActivitySelectCity city = AppHost.next(signIn);
        Spinner cities = city.findViewById(R.id.SpinnerSelectCity);
        // The city spinner fills from the backend; Next is tapped with whichever city is selected
        // once the list has loaded.
        AppHost.waitUntil(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 0);
        city.findViewById(R.id.NextButtonCitySelect).performClick();
        return AppHost.next(city);
    }

    /** Another listener, on another phone, signs up as a guest and sends these answers; returns its user id. */
    private static String vote(String contestid, String answers) throws IOException {
        // Signs up a separate guest through the same index.php request the app makes, with login
        // type 4 and device type 2, so the vote counts as another user's.
        JsonObject guest = new Gson().fromJson(post("index.php", "method", "signUpGuestUser",
                "logintype", "4", "devicetype", "2"), JsonObject.class);
        String user = guest.getAsJsonObject("data").get("userid").getAsString();
        vote(user, contestid, answers);
        return user;
    }

    /** The user's answers arrive at the backend, as from another of the user's phones. */
    private static void vote(String user, String contestid, String answers) throws IOException {
        // The entry is saved under the given user id with placeholder name and contact fields; an
        // empty contact must still be accepted.
        String reply = post("contest.php", "method", "saveContest", "userid", user, "contestid", contestid,
                "answers", answers, "firstname", "Other", "lastname", "", "phone", "", "email", "");
        // The whole reply is the failure message, so a refused save shows what the backend
        // returned.
        assertTrue(reply, reply.contains("\"success\":\"1\""));
    }

    /** Posts a form to the backend as the app's requests reach it. */
    private static String post(String script, String... fields) throws IOException {
        StringBuilder body = new StringBuilder();
        // Fields come in name and value pairs; only the values are URL-encoded, and pairs are
        // joined with '&'.
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
        }
        // Requests go to the local backend's port under the same web services path the app uses.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port()
                + "/cms/webservices/v11/" + script).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // An error status makes getInputStream throw IOException, which fails the calling test.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static List<Integer> percentages(ContestPojo.Question question) {
        List<Integer> shares = new ArrayList<>();
        // Shares are collected in the options' order so they can be compared as a list.
        for (ContestPojo.Option option : question.getOptions()) {
            shares.add(option.getPercentage());
        }
        return shares;
    }
}
