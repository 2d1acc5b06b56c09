package edu.beldetra.pup.meeting;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds one ClusterMeeting per <item>. Elements are matched by qName only, so
 * prefixed names would not match.
 */
public class ClusterMeetingHandler extends DefaultHandler {
    private List<ClusterMeeting> clusterMeetings = new ArrayList<>();
    private ClusterMeeting currentItem;
    private boolean parsingTitle, parsingLocation, parsingPrefix;

    public List<ClusterMeeting> getClusterMeetings() {
        return this.clusterMeetings;
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if ("item".equals(qName)){
            // Text in title, location or prefix elements outside an item, such as the feed's own
            // title, is dropped because currentItem is null there.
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
        // The title flag stays set until </title>. If the parser splits the text into several
        // chunks, each one overwrites the last and only the final chunk remains.
        if (parsingTitle){
            if (currentItem != null){
                currentItem.setTitle(new String(ch, start, length));
            }
        }

        if (parsingLocation) {
            if (currentItem != null) {
                currentItem.setLocation(new String(ch, start, length));
                // Clearing the flag here keeps only the first chunk of location text. Prefix works
                // the same way.
                parsingLocation = false;
            }
        }

        if (parsingPrefix) {
            if (currentItem != null) {
                currentItem.setPrefix(new String(ch, start, length));
                parsingPrefix = false;
            }
        }
    }
}
