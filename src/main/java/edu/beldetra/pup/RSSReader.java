/*
 * Downloads an RSS document from one fixed URL and feeds it to a SAX handler that collects typed
 * rows, then returns that handler's list. Each public getter builds its own handler, runs the
 * shared parse step and reads the result, so every call opens a fresh connection and nothing is
 * kept between calls.
 */
package edu.beldetra.pup;

import edu.beldetra.pup.meeting.ClusterMeeting;
import edu.beldetra.pup.meeting.ClusterMeetingHandler;
import edu.beldetra.pup.schedule.Schedule;
import edu.beldetra.pup.schedule.ScheduleHandler;
import edu.beldetra.pup.session.Session;
import edu.beldetra.pup.session.SessionHandler;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Fetches one RSS feed over HTTP and parses it with the handler of the list asked for. Any failure
 * to fetch or parse is thrown to the caller.
 */
public class RSSReader {
    /**
     * The feed address, query included; one reader can be asked for any of the three lists from
     * it.
     */
    private String url;

    public RSSReader(String url) {
        this.url = url;
    }

    public List<Schedule> getScheduleList() throws Exception {
        ScheduleHandler handler = new ScheduleHandler();
        parse(handler);
        return handler.getScheduleList();
    }

    public List<Session> getSessions() throws Exception {
        SessionHandler handler = new SessionHandler();
        parse(handler);
        return handler.getSessions();
    }

    public List<ClusterMeeting> getClusterMeetings() throws Exception {
        ClusterMeetingHandler handler = new ClusterMeetingHandler();
        parse(handler);
        return handler.getClusterMeetings();
    }

    private void parse(DefaultHandler handler) throws Exception {
        // openConnection does not connect yet; getInputStream below sends the request and throws
        // an IOException for an error status such as 404, which the tests rely on.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
        } finally {
            // Runs after the stream has closed, even when parsing throws, so the connection is
            // released on both paths.
            connection.disconnect();
        }
    }
}
