/*
 * Checks RSSReader against a local server on a free port: text with escaped ampersands must arrive
 * whole in each field, only item elements become rows, and a 404 or a malformed body must reach
 * the caller as the matching exception. Each test serves one path and builds the reader's URL from
 * the port the server got.
 */
package edu.beldetra.pup;

import static edu.beldetra.pup.TestFeeds.rss;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import edu.beldetra.pup.meeting.ClusterMeeting;
import edu.beldetra.pup.schedule.Schedule;

import java.io.IOException;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.xml.sax.SAXException;

public class RSSReaderTest {
    private HttpServer server;

    @After
    public void stop() {
        // Every test calls serve, so server is set by the time this runs.
        server.stop(0);
    }

    private String serve(String path, String body) throws IOException {
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        server = TestFeeds.serve(0, path, body);
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void scheduleTextArrivesWholeAndOnlyItemsAreRows() throws Exception {
        // A SAX parser may hand text around an entity to several characters calls, so each field
        // here checks that the pieces are joined rather than the last one kept.
        List<Schedule> rows = new RSSReader(serve("/schedule", rss(
                "<item><time>9:00 &amp; 9:30</time><title>Q&amp;A Cluster</title>"
                        + "<location>Room A &amp; B</location><sessionID>1&amp;2</sessionID></item>"
                        + "<item><title>Lunch</title></item>"))).getScheduleList();

        // The channel's own title sits outside any item, so there are two rows, not three.
        assertEquals(2, rows.size());
        assertEquals("9:00 & 9:30", rows.get(0).time);
        assertEquals("Q&A Cluster", rows.get(0).title);
        assertEquals("Room A & B", rows.get(0).location);
        assertEquals("1&2", rows.get(0).sessionID);
        // A missing element leaves its field unset; no session ID means the row opens nothing.
        assertEquals("Lunch", rows.get(1).title);
        assertNull(rows.get(1).location);
        assertNull(rows.get(1).sessionID);
    }

    @Test
    public void meetingTextArrivesWhole() throws Exception {
        List<ClusterMeeting> meetings = new RSSReader(serve("/meetings", rss(
                "<item><title>Q&amp;A Cluster</title><location>Room A &amp; B</location>"
                        + "<prefix>M&amp;S</prefix></item>"))).getClusterMeetings();

        assertEquals(1, meetings.size());
        assertEquals("Q&A Cluster", meetings.get(0).title);
        assertEquals("Room A & B", meetings.get(0).location);
        assertEquals("M&S", meetings.get(0).prefix);
    }

    @Test
    public void aMissingOrBrokenFeedThrows() throws Exception {
        String broken = serve("/broken", "<rss><channel><item>");
        try {
            // Same server, unserved path: the server answers 404 and the read throws an
            // IOException.
            new RSSReader(broken.replace("/broken", "/missing")).getScheduleList();
            fail("a missing feed must throw");
        } catch (IOException expected) {
        }
        try {
            // The body ends with elements still open, so the parser throws a SAXException at the
            // end of input.
            new RSSReader(broken).getSessions();
            fail("a broken feed must throw");
        } catch (SAXException expected) {
        }
    }
}
