/*
 * Drives the home screen's four pages against the local BackendServer and checks what each one
 * lists. Each test opens MainActivity through AppHost and switches pages by tapping the bottom bar
 * through openPage. It reads list texts with texts, which scrolls every adapter position into view
 * so that off-screen rows are bound too. Tests that need a changed catalogue or a dead network
 * stop the shared backend field and start a fresh one in finally, so the next test always finds a
 * running server. The last test calls MainActivity.sectionOrder directly on sections parsed with
 * Gson.
 */
package dev.torrerix.android.redfm.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.torrerix.android.redfm.AppHost;
import dev.torrerix.android.redfm.AppTest;
import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.main.Listen.FragmentListen;
import dev.torrerix.android.redfm.main.contest.FragmentContest;
import dev.torrerix.android.redfm.main.originals.FragmentOriginals;
import dev.torrerix.android.redfm.main.watch.FragmentWatch;
import dev.torrerix.android.redfm.signUpAndIn.SignInPreferences;
import dev.torrerix.android.redfm.webServices.SectionPojo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The home pager the main screen opens with: Listen, Watch, Podcasts and Contest, each listing
 * what the backend serves.
 */
public class HomePagesTest extends AppTest {

    /** Waits until the list holds items, then reads the given text of each, scrolling to it as the user does. */
    private static List<String> texts(RecyclerView list, int textId) {
        // The adapter is set only after the backend answers; without this wait the loop below
        // could see zero items and return an empty list.
        AppHost.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // The lambda below needs an effectively final copy of the loop index.
            final int position = i;
            // RecyclerView binds only rows that are laid out, so each position is scrolled to and
            // awaited before its holder is read; otherwise findViewHolderForAdapterPosition gives
            // null for rows off screen.
            list.scrollToPosition(position);
            AppHost.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
            TextView text = list.findViewHolderForAdapterPosition(position).itemView.findViewById(textId);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    /** Taps the bottom-bar item and waits until the pager shows that page. */
    private static <T extends Fragment> T openPage(MainActivity main, int bottomItem, Class<T> page) {
        main.findViewById(bottomItem).performClick();
        // The pager switch happens after the click returns, so the page is awaited by type before
        // it is cast.
        AppHost.waitUntil(() -> page.isInstance(AppHost.shownPage(main)));
        return page.cast(AppHost.shownPage(main));
    }

    /** The countdown row with the given title, scrolled into view. */
    private static View countdownRow(RecyclerView list, String title) {
        List<String> titles = texts(list, R.id.countdown_title_view);
        // indexOf gives -1 when no countdown row has that title, and the assert turns that into a
        // plain test failure.
        int position = titles.indexOf(title);
        assertNotEquals(-1, position);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listenListsTheTopFiveAndTheCategories() {
        MainActivity main = AppHost.openHome();

        FragmentListen listen = (FragmentListen) AppHost.shownPage(main);
        TextView topTrack = listen.getView().findViewById(R.id.top_track_title);
        // The top-track widget starts from this title; the other four are reached with the custom
        // next button.
        AppHost.waitUntil(() -> "Delhi Late Night Mix".equals(topTrack.getText().toString()));
        List<String> topFive = new ArrayList<>();
        topFive.add(topTrack.getText().toString());
        for (int i = 1; i < 5; i++) {
            listen.getView().findViewById(R.id.exo_custom_next).performClick();
            // Waits for any title not yet collected, not a particular one, because the order can
            // vary as the comment below explains.
            AppHost.waitUntil(() -> !topFive.contains(topTrack.getText().toString()));
            topFive.add(topTrack.getText().toString());
        }
        // The tone each clip plays lasts a second, so a clip may end and the next one start by
        // itself between two taps: the five are checked, not their order.
        assertEquals(new HashSet<>(Arrays.asList("Delhi Late Night Mix", "Delhi Weekend Wrap", "Delhi Caller Hour",
                "Delhi Traffic Tales", "Delhi City Buzz")), new HashSet<>(topFive));
        // Category names are compared in the order the server lists them.
        assertEquals(Arrays.asList("Morning Show", "Retro Hits", "Comedy Corner", "Evening Drive"),
                texts(listen.getView().findViewById(R.id.listen_category_list_view), R.id.tv_listen_category_name));
    }

    @Test
    public void watchListsTheLatestVideoAndTheCategoryRows() {
        MainActivity main = AppHost.openHome();

        FragmentWatch watch = openPage(main, R.id.bottom_watch, FragmentWatch.class);

        assertTrue(main.isWatch());
        View page = watch.getView();
        RecyclerView rows = page.findViewById(R.id.rv_sectioned_parent);
        assertEquals(Arrays.asList("Studio Sessions", "Street Interviews", "Behind the Mic"),
                texts(rows, R.id.tv_section_title));
        // The latest video's title and card sit above the section rows on the same page.
        assertEquals("Studio Tour", ((TextView) page.findViewById(R.id.titleofvideo)).getText().toString());
        assertTrue(page.findViewById(R.id.youtube_cardview).isShown());
        // Each section row holds its own horizontal list; this reads the first section's videos.
        RecyclerView firstRow = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_section);
        assertEquals(Arrays.asList("Acoustic Set", "Duet Night", "Unplugged", "Band Rehearsal", "Solo Piano"),
                texts(firstRow, R.id.mym));
    }

    @Test
    public void podcastsLoadMoreAddsTheNextPageAndARefreshStartsAgain() {
        MainActivity main = AppHost.openHome();
        FragmentOriginals podcasts = openPage(main, R.id.bottom_podcasts, FragmentOriginals.class);
        RecyclerView list = podcasts.getView().findViewById(R.id.originals_listen_category_list_view);
        assertEquals(Arrays.asList("City Stories", "Tech Talk", "Food Trails"),
                texts(list, R.id.tv_listen_category_name));

        podcasts.getView().findViewById(R.id.btn_load_more_listen_details_activity).performClick();

        // Load more appends the next page, so more than the first three items means the request
        // has landed.
        AppHost.waitUntil(() -> list.getAdapter().getItemCount() > 3);
        assertEquals(Arrays.asList("City Stories", "Tech Talk", "Food Trails", "Cricket Chat", "Film Reel",
                "Mind Matters"), texts(list, R.id.tv_listen_category_name));

        // As after the city is changed in Settings.
        RecyclerView.Adapter<?> loaded = list.getAdapter();
        // updateCitySpinner reloads the page and installs a new adapter; waiting for a different
        // adapter instance, not for a count, avoids reading the old six-item list.
        main.updateCitySpinner();
        AppHost.waitUntil(() -> list.getAdapter() != loaded);
        assertEquals(Arrays.asList("City Stories", "Tech Talk", "Food Trails"),
                texts(list, R.id.tv_listen_category_name));
    }

    @Test
    public void loadMoreStopsAfterTheLastPage() {
        MainActivity main = AppHost.openHome();
        FragmentOriginals podcasts = openPage(main, R.id.bottom_podcasts, FragmentOriginals.class);
        RecyclerView list = podcasts.getView().findViewById(R.id.originals_listen_category_list_view);
        View loadMore = podcasts.getView().findViewById(R.id.btn_load_more_listen_details_activity);
        // Pages arrive as 3, then 3 more, then 1: the list grows 3 to 6 to 7.
        AppHost.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        loadMore.performClick();
        AppHost.waitUntil(() -> list.getAdapter().getItemCount() == 6);
        loadMore.performClick();
        AppHost.waitUntil(() -> list.getAdapter().getItemCount() == 7);
        // After the short third page the button is still shown; only the next click, which adds
        // nothing and leaves the count at 7, hides it.
        assertTrue(loadMore.isShown());
        loadMore.performClick();

        AppHost.waitUntil(() -> !loadMore.isShown());
        List<String> names = texts(list, R.id.tv_listen_category_name);
        assertEquals(7, names.size());
        assertEquals("Travel Diaries", names.get(6));
    }

    @Test
    public void contestCountdownTicksAndNotifyMeIsKept() {
        MainActivity main = AppHost.openHome();
        FragmentContest contest = openPage(main, R.id.bottom_contest, FragmentContest.class);
        RecyclerView list = contest.getView().findViewById(R.id.contest_list_view);
        assertTrue(texts(list, R.id.contest_name_view).containsAll(Arrays.asList("Music Quiz", "Weekend Poll")));
        // Weekend Trivia has not started yet, so its row shows the countdown card rather than the
        // contest card.
        View trivia = countdownRow(list, "Weekend Trivia opens soon");
        TextView seconds = trivia.findViewById(R.id.third_digit_view);
        String before = seconds.getText().toString();

        // The third digit changing proves the countdown ticks on its own.
        AppHost.waitUntil(() -> !seconds.getText().toString().equals(before));
        trivia.findViewById(R.id.btn_notify_me).performClick();

        TextView notify = trivia.findViewById(R.id.btn_notify_me);
        // The button changes at once and is disabled so the reminder cannot be requested twice.
        assertEquals("Thank You", notify.getText().toString());
        assertFalse(notify.isEnabled());
        // The activity is closed before the checks below, so the reminder request and its toast
        // must complete without it.
        AppHost.close(main);

        String userId = SignInPreferences.getUserId(main);
        AppHost.waitUntil(() -> backend.hasContestReminder(userId, "3"));
        // The toast text is matched exactly as the app produces it.
        AppHost.waitUntil(() -> "Notifed Scuuess".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void notifyMeThatFailsOfflineGivesTheButtonBack() {
        MainActivity main = AppHost.openHome();
        RecyclerView list = openPage(main, R.id.bottom_contest, FragmentContest.class).getView()
                .findViewById(R.id.contest_list_view);
        View trivia = countdownRow(list, "Weekend Trivia opens soon");
        // The position is kept because the row view may be rebound to another item when the
        // adapter refreshes after the failure.
        int position = list.getChildAdapterPosition(trivia);
        TextView notify = trivia.findViewById(R.id.btn_notify_me);
        // With the server down the reminder request fails.
        backend.stop();
        try {
            notify.performClick();
            // The button shows Thank You before the request has finished.
            assertEquals("Thank You", notify.getText().toString());

            // On failure the row is rebound with an enabled Notify me button, so the holder is
            // looked up afresh by position.
            AppHost.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null
                    && list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btn_notify_me).isEnabled());
            TextView again = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btn_notify_me);
            assertEquals("Notify me", again.getText().toString());
        } finally {
            // The backend field is shared with later tests, so a server is started again whatever
            // the outcome.
            backend = AppHost.startBackend();
        }
    }

    @Test
    public void eachContestRowShowsItsOwnCardWhileTheListScrolls() {
        JsonObject catalogue = BackendServer.catalogue();
        JsonArray contests = catalogue.getAsJsonArray("contests");
        // Copies the first four seed contests under ids 5 to 8, so rows 4 to 7 repeat the states
        // of rows 0 to 3.
        for (int i = 0; i < 4; i++) {
            JsonObject again = contests.get(i).getAsJsonObject().deepCopy();
            again.addProperty("contestid", String.valueOf(5 + i));
            contests.add(again);
        }
        backend.stop();
        backend = BackendServer.start(catalogue);
        try {
            MainActivity main = AppHost.openHome();
            RecyclerView list = openPage(main, R.id.bottom_contest, FragmentContest.class).getView()
                    .findViewById(R.id.contest_list_view);
            AppHost.waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);

            // Scrolls down in 60-pixel steps to the end and then back up, checking every attached
            // row after each step, so a recycled view that kept the other card would be caught.
            for (int dy : new int[]{60, -60}) {
                do {
                    list.scrollBy(0, dy);
                    for (int i = 0; i < list.getChildCount(); i++) {
                        View row = list.getChildAt(i);
                        // The second and third contests of the seed, and of its copy, have not started yet.
                        int position = list.getChildAdapterPosition(row) % 4;
                        // For example position 6 gives 6 % 4 = 2, a copy of the third seed
                        // contest, so it must show the countdown card.
                        boolean countdown = position == 1 || position == 2;
                        assertEquals(countdown, row.findViewById(R.id.rl_active_count_down).getVisibility() == View.VISIBLE);
                        assertEquals(!countdown, row.findViewById(R.id.rl_active_contest).getVisibility() == View.VISIBLE);
                    }
                } while (list.canScrollVertically(dy));
            }
        } finally {
            backend.stop();
            backend = AppHost.startBackend();
        }
    }

    @Test
    public void pagerFollowsTheSectionOrderTheServerSends() {
        JsonObject catalogue = BackendServer.catalogue();
        // Listen gets "10": were the orders compared as strings, "10" would come before "2"; the
        // pager index 3 checked below shows they are compared as numbers.
        Map<String, String> sortOrder = Map.of("Contest", "1", "Podcasts", "2", "Watch", "3", "Listen", "10");
        for (JsonElement element : catalogue.getAsJsonArray("sections")) {
            JsonObject section = element.getAsJsonObject();
            section.addProperty("sort_order", sortOrder.get(section.get("section_name").getAsString()));
        }
        backend.stop();
        backend = BackendServer.start(catalogue);
        try {
            MainActivity main = AppHost.openHome();

            // With Contest given sort order 1 the home screen opens on the Contest page.
            assertTrue(AppHost.shownPage(main) instanceof FragmentContest);
            openPage(main, R.id.bottom_listen, FragmentListen.class);
            // Listen is last of the four, so the pager sits at index 3.
            assertEquals(3, AppHost.home(main).viewPager.getCurrentItem());
        } finally {
            backend.stop();
            backend = AppHost.startBackend();
        }
    }

    @Test
    public void unknownSectionsAreSkippedAndAnIncompleteSetKeepsTheDefaultOrder() {
        // Explore is not a known page and is dropped; the rest follow sort_order, Podcasts,
        // Listen, Watch, Contest, which as page indices are 2, 0, 1, 4.
        assertArrayEquals(new int[]{2, 0, 1, 4}, MainActivity.sectionOrder(sections(
                "{section_name:'Explore',sort_order:'1'},{section_name:'Podcasts',sort_order:'2'},"
                        + "{section_name:'Listen',sort_order:'3'},{section_name:'Watch',sort_order:'4'},"
                        + "{section_name:'Contest',sort_order:'5'}")));
        // Contest is missing here, so the order falls back to the default Listen, Watch, Podcasts,
        // Contest, that is 0, 1, 2, 4.
        assertArrayEquals(new int[]{0, 1, 2, 4}, MainActivity.sectionOrder(sections(
                "{section_name:'Watch',sort_order:'1'},{section_name:'Listen',sort_order:'2'},"
                        + "{section_name:'Podcasts',sort_order:'3'}")));
        // With no sections at all the same default order is used.
        assertArrayEquals(new int[]{0, 1, 2, 4}, MainActivity.sectionOrder(null));
    }

    /** Sections as the server's getSections answer carries them. */
    private static SectionPojo.Section[] sections(String json) {
        // Wraps the sections in the success and data envelope the answer carries; Gson reads the
        // unquoted names and single-quoted strings leniently.
        return new Gson().fromJson("{success:'1',data:[" + json + "]}", SectionPojo.class).getData();
    }
}
