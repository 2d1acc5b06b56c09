/*
 * Drives MainActivity under Robolectric against a local HTTP server on the port named in the app's
 * schedule-service string, so the app's own feed URLs reach it. AsyncTask work runs in place on
 * the calling thread by default, and each step idles the main looper so posted fragment starts,
 * feed results and list layouts have all run before assertions read views. The tests cover the
 * sectioned schedule, switching screens through the menu, tapping schedule rows, empty feeds, an
 * absent server and feeds that never answer.
 */
package edu.beldetra.pup;

import static edu.beldetra.pup.TestFeeds.rss;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import edu.beldetra.pup.session.SessionActivity;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The first test expects four rows under the first day header and Breakfast under a second
     * one: 5 rows plus 2 headers make 7 positions. Only the second row carries a session ID.
     */
    private static final String SCHEDULE = rss(
            "<item><time>8:00 AM</time><title>Registration</title><location>Lobby</location></item>"
            + "<item><time>9:00 AM</time><title>Concurrent Sessions A</title><location>Rooms</location>"
            + "<sessionID>7</sessionID></item>"
            + "<item><time>10:00 AM</time><title>Keynote</title><location>Hall</location></item>"
            + "<item><time>12:00 PM</time><title>Lunch</title><location>Dining</location></item>"
            + "<item><time>8:30 AM</time><title>Breakfast</title><location>Lobby</location></item>");
    /**
     * A single meeting, checked field by field after switching screens.
     */
    private static final String MEETINGS = rss(
            "<item><title>English</title><location>Room 120</location><prefix>ENG</prefix></item>");

    /**
     * Set only by tests that start a server, which is why stop() checks for null.
     */
    private HttpServer server;

    @Before
    public void runTasksInPlace() {
        // Makes every AsyncTask run synchronously on the thread that executes it, so a feed's
        // result is posted before the next idle; the time-out test replaces this with a thread per
        // task.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private MainActivity start(String... feeds) throws Exception {
        // Serves the given path and body pairs on the port taken from the app's schedule URL, so
        // the activity fetches from this server.
        server = TestFeeds.serve(TestFeeds.appPort(
                RuntimeEnvironment.getApplication().getString(R.string.service_get_schedule)), feeds);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        return activity;
    }

    /** Runs what is posted: a fragment's start, then its feed's result, then the list's layout. */
    private static void idle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View row(MainActivity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Scrolling first makes the list bind a holder for the position;
        // findViewHolderForAdapterPosition returns null for a row not laid out, and the next line
        // would then throw.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void opensOnTheScheduleWithDayHeadersAndSwitchesToMeetingsAndBack() throws Exception {
        MainActivity activity = start("/schedule", SCHEDULE, "/meetings", MEETINGS);

        RecyclerView schedule = activity.findViewById(R.id.schedule_list);
        // Header at 0, feed rows at 1 to 4, second header at 5, Breakfast at 6.
        assertEquals(7, schedule.getAdapter().getItemCount());
        assertEquals("College Convocation: Tuesday, January 7th",
                text(row(activity, R.id.schedule_list, 0), R.id.section_text));
        // Position 1 is the first feed row, Registration, right after the header at 0.
        View first = row(activity, R.id.schedule_list, 1);
        assertEquals("8:00 AM", text(first, R.id.schedule_time));
        assertEquals("Registration", text(first, R.id.schedule_title));
        assertEquals("Lobby", text(first, R.id.schedule_location));
        assertEquals("PUP Conference: Wednesday, January 8th",
                text(row(activity, R.id.schedule_list, 5), R.id.section_text));
        assertEquals("Breakfast", text(row(activity, R.id.schedule_list, 6), R.id.schedule_title));

        // clickMenuItem goes through onOptionsItemSelected, which replaces the schedule with a new
        // meetings fragment; idle runs the commit and the meetings fetch.
        shadowOf(activity).clickMenuItem(R.id.action_meetings);
        idle();
        View meeting = row(activity, R.id.meetings_list, 0);
        assertEquals("English", text(meeting, R.id.title));
        // The labels before the location and prefix are added by the app, not taken from the feed.
        assertEquals("Location: Room 120", text(meeting, R.id.location));
        assertEquals("Prefix: ENG", text(meeting, R.id.prefix));

        // Switching back builds a new schedule fragment, which fetches the feed again from the
        // same server.
        shadowOf(activity).clickMenuItem(R.id.action_schedule);
        idle();
        assertEquals("Keynote", text(row(activity, R.id.schedule_list, 3), R.id.schedule_title));
    }

    @Test
    public void aScheduleRowWithASessionIdOpensItsBlock() throws Exception {
        MainActivity activity = start("/schedule", SCHEDULE);

        // Registration has no session ID, so its tap must start nothing.
        row(activity, R.id.schedule_list, 1).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Position 2 holds the row with session ID 7; its tap starts the block screen with the
        // row's title and ID as extras.
        row(activity, R.id.schedule_list, 2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Concurrent Sessions A", intent.getStringExtra("title"));
        assertEquals("7", intent.getStringExtra("session_ID"));
    }

    @Test
    public void anEmptyScheduleOrMeetingsFeedShowsItsCard() throws Exception {
        // Each body is a channel with only its title and no items, so both lists come back empty.
        MainActivity activity = start("/schedule", rss(""), "/meetings", rss(""));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(activity.getString(R.string.schedule_empty),
                ((TextView) activity.findViewById(R.id.empty_text)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_meetings);
        idle();
        // The list hides, and the card text read through the same ID now holds the meetings
        // message.
        assertEquals(View.GONE, activity.findViewById(R.id.meetings_list).getVisibility());
        assertEquals(activity.getString(R.string.meetings_empty),
                ((TextView) activity.findViewById(R.id.empty_text)).getText().toString());
    }

    @Test
    public void anUnreachableScheduleFeedShowsTheErrorCard() {
        // No server is started, so the load from the feed port fails and the error card replaces
        // the list; this assumes nothing else listens on that port.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.schedule_list).getVisibility());
        assertEquals(activity.getString(R.string.error),
                ((TextView) activity.findViewById(R.id.empty_text)).getText().toString());
    }

    @Test
    public void screensLeftWhileTheirFeedsLoadTimeOutQuietly() throws Exception {
        // Takes the connections but never answers them; each load runs on its own thread.
        ServerSocket silent = new ServerSocket(TestFeeds.appPort(RuntimeEnvironment.getApplication()
                .getString(R.string.service_get_schedule)), 3, InetAddress.getByName("127.0.0.1"));
        // Each download now runs on its own thread, so the main looper stays free while the three
        // connections, schedule, meetings and schedule again, hang unanswered.
        ShadowPausedAsyncTask.overrideExecutor(task -> new Thread(task).start());
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        shadowOf(activity).clickMenuItem(R.id.action_meetings);
        idle();
        shadowOf(activity).clickMenuItem(R.id.action_schedule);
        idle();
        // Moves the main looper's clock 30 seconds ahead and runs whatever falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        silent.close();
        TextView card = activity.findViewById(R.id.empty_text);
        // Polls for up to 100 × 50 ms = 5 seconds, idling each time, because the result comes from
        // a worker thread at a time the test cannot predict.
        for (int i = 0; i < 100 && !card.getText().toString().equals(activity.getString(R.string.time_out)); i++) {
            Thread.sleep(50);
            idle();
        }
        // Only the card of the schedule screen on display is read; the two screens replaced
        // earlier must not disturb it.
        assertEquals(activity.getString(R.string.time_out), card.getText().toString());
    }
}
