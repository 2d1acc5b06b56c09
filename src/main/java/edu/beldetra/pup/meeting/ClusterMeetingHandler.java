/*
 * SAX callbacks that build a list of ClusterMeeting entries from an RSS-style feed. Each item
 * element starts a new entry, which is added to the list at its end tag. Inside an item, title,
 * location and prefix elements set flags, and characters appends the text they enclose to the
 * matching field of the current entry. Read the result with getClusterMeetings once parsing has
 * ended.
 */
package edu.beldetra.pup.meeting;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ClusterMeetingHandler extends DefaultHandler {
    /**
     * getClusterMeetings returns this list itself, so callers see the same list the handler fills.
     */
    private List<ClusterMeeting> clusterMeetings = new ArrayList<>();
    /**
     * This is null outside an item, so text of a title outside any item, such as the channel's own
     * title, is dropped.
     */
    private ClusterMeeting currentItem;
    private boolean parsingTitle, parsingLocation, parsingPrefix;

    public List<ClusterMeeting> getClusterMeetings() {
        return this.clusterMeetings;
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if ("item".equals(qName)){
            currentItem = new ClusterMeeting();
        } else if ("title".equals(qName)) {
            parsingTitle = true;
        } else if ("location".equals(qName)){
            parsingLocation = true;
        } else if ("prefix".equals(qName)){
            parsingPrefix = true;
        }
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        if ("item".equals(qName)){
            clusterMeetings.add(currentItem);
            currentItem = null;
        } else if ("title".equals(qName)) {
            parsingTitle = false;
        } else if ("location".equals(qName)){
            parsingLocation = false;
        } else if ("prefix".equals(qName)){
            parsingPrefix = false;
        }
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        // Each flag stays set until its end tag. If the parser splits the text into several chunks
        // (at every entity, for one), each chunk is added to what came before.
        if (parsingTitle){
            if (currentItem != null){
                currentItem.setTitle(whole(currentItem.title, ch, start, length));
            }
        }

        if (parsingLocation) {
            if (currentItem != null) {
                currentItem.setLocation(whole(currentItem.location, ch, start, length));
            }
        }

        if (parsingPrefix) {
            if (currentItem != null) {
                currentItem.setPrefix(whole(currentItem.prefix, ch, start, length));
            }
        }
    }

    private static String whole(String before, char[] ch, int start, int length) {
        // Example: the text "A &amp; B" may arrive as "A ", "&" and " B", building "A ", then "A
        // &", then "A & B". The first chunk starts from "" because the field is still null.
        return (before == null ? "" : before) + new String(ch, start, length);
    }
}
