/*
 * Drives SessionActivity under Robolectric with a block title and ID 7 as launch extras, serving
 * the sessions feed at the path and query requested for that ID, on the port of the app's
 * sessions-service string. Most tests run the download in place, then read the list, search
 * through the toolbar's search view, tap a row or check the empty card; the last lets the download
 * hang on a socket that never answers and waits for the time-out card.
 */
package edu.beldetra.pup.session;

import static edu.beldetra.pup.TestFeeds.rss;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import edu.beldetra.pup.R;
import edu.beldetra.pup.TestFeeds;
import edu.beldetra.pup.session.details.SessionDetailsActivity;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SessionActivityTest {
    /**
     * Three sessions chosen so each search in the search test matches one field: a title word, a
     * description word in other case, and a presenter's surname. Only the first has co-presenters,
     * which the details test checks.
     */
    private static final String SESSIONS = rss(
            session("Active Learning", "Keeping a hall busy.", "Dana Whitfield", "Omar Reyes", "Ana Lind")
            + session("Grading with Rubrics", "Rubrics students read.", "Lee Park", "", "")
            + session("Open Textbooks", "Free texts for LECTURES.", "Sam Okafor", "", ""));

    private HttpServer server;

    /**
     * Every item fills all four co-presenter elements, empty when unused, so the joined presenter
     * text must skip blanks: the first session's expected extra holds three names on three lines,
     * not five.
     */
    private static String session(String title, String description, String presenter, String co1, String co2) {
        return "<item><title>" + title + "</title><location>Room 101</location><presenter>" + presenter
                + "</presenter><co_presenter_1>" + co1 + "</co_presenter_1><co_presenter_2>" + co2
                + "</co_presenter_2><co_presenter_3></co_presenter_3><co_presenter_4></co_presenter_4>"
                + "<email>x@example.org</email><description>" + description + "</description>"
                + "<evaluation>https://example.org/e</evaluation></item>";
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Reads the port from the app's sessions URL, so the test server is the one the activity
     * calls.
     */
    private static int port() throws Exception {
        return TestFeeds.appPort(RuntimeEnvironment.getApplication().getString(R.string.service_get_sessions));
    }

    private static SessionActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SessionActivity.class)
                .putExtra("title", "Concurrent Sessions A").putExtra("session_ID", "7");
        // setup() takes the activity through create, start, resume and visible before returning.
        SessionActivity activity = Robolectric.buildActivity(SessionActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity with its download run in place, so the result is there after idle(). */
    private static SessionActivity startInPlace() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return start();
    }

    private static void idle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static RecyclerView list(SessionActivity activity) {
        return activity.findViewById(R.id.session_list);
    }

    private static String cardText(SessionActivity activity) {
        return ((TextView) activity.findViewById(R.id.sessions_empty_text)).getText().toString();
    }

    @Test
    public void listsTheSessionsOfItsBlockUnderItsTitle() throws Exception {
        // Only the request for block 7 gets a body; any other ID would get 404.
        server = TestFeeds.serve(port(), "/sessions?id=7", SESSIONS);
        SessionActivity activity = startInPlace();

        assertEquals("Concurrent Sessions A", activity.getSupportActionBar().getTitle());
        // All three sessions show before any search.
        assertEquals(3, list(activity).getAdapter().getItemCount());
        View row = list(activity).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Grading with Rubrics", ((TextView) row.findViewById(R.id.session_title)).getText());
        assertEquals("Rubrics students read.", ((TextView) row.findViewById(R.id.session_description)).getText());
    }

    @Test
    public void searchFiltersByTitleDescriptionOrPresenterIgnoringCase() throws Exception {
        server = TestFeeds.serve(port(), "/sessions?id=7", SESSIONS);
        SessionActivity activity = startInPlace();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();

        // The count changes without an idle, so the filter runs inside the query-change call;
        // upper case against lower-case title text shows case is ignored.
        search.setQuery("RUBRICS", false);
        assertEquals(1, list(activity).getAdapter().getItemCount());
        search.setQuery("lectures", false);
        assertEquals(1, list(activity).getAdapter().getItemCount());
        search.setQuery("whitfield", false);
        // Idles before reading a row, since findViewHolderForAdapterPosition needs a layout pass
        // after the list changes.
        idle();
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals("Active Learning", ((TextView) list(activity).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.session_title)).getText());
        // An empty query brings back all three sessions.
        search.setQuery("", false);
        assertEquals(3, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void aTappedSessionOpensItsDetailsWithAllPresenters() throws Exception {
        server = TestFeeds.serve(port(), "/sessions?id=7", SESSIONS);
        SessionActivity activity = startInPlace();

        // Row 0 is the first session, the one with two co-presenters.
        list(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SessionDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Active Learning", intent.getStringExtra("title"));
        // The presenter and the two non-empty co-presenters are joined with newlines; the two
        // empty slots add nothing.
        assertEquals("Dana Whitfield\nOmar Reyes\nAna Lind", intent.getStringExtra("presenter"));
        assertEquals("x@example.org", intent.getStringExtra("email"));
        assertEquals("https://example.org/e", intent.getStringExtra("evaluation"));
    }

    @Test
    public void anEmptyBlockShowsItsCard() throws Exception {
        // A channel with no items.
        server = TestFeeds.serve(port(), "/sessions?id=7", rss(""));
        SessionActivity activity = startInPlace();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(activity.getString(R.string.session_empty), cardText(activity));
    }

    @Test
    public void aFeedThatDoesNotAnswerIn30SecondsShowsTheTimeOutCard() throws Exception {
        // Takes the connection but never answers it.
        ServerSocket silent = new ServerSocket(port(), 1, InetAddress.getByName("127.0.0.1"));
        // start() leaves the executor as it is rather than running the download here, which would
        // block the test on the read that never gets an answer.
        SessionActivity activity = start();
        // Moves the main looper's clock 30 seconds ahead, the span the test's name gives for the
        // time-out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        silent.close();
        // Polls for up to 100 × 50 ms = 5 seconds for the card text, since the result arrives from
        // another thread.
        for (int i = 0; i < 100 && !cardText(activity).equals(activity.getString(R.string.time_out)); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(activity.getString(R.string.time_out), cardText(activity));
        // The card takes the list's place rather than showing beside it.
        assertEquals(View.GONE, list(activity).getVisibility());
        assertTrue(activity.findViewById(R.id.empty_view).isShown());
    }
}
