/*
 * SAX callbacks that turn an RSS-style feed into a list of Schedule entries. Each item element
 * opens a new entry, which is added to the list at its end tag. Within an item, title, location,
 * time and sessionID elements set flags, and characters appends their text to the matching field
 * of the current entry. getScheduleList returns the list once parsing is done.
 */
package edu.beldetra.pup.schedule;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ScheduleHandler extends DefaultHandler {
    private List<Schedule> scheduleList = new ArrayList<>();
    /**
     * This is null outside an item, so text of a title outside any item, such as the channel's
     * own, is dropped.
     */
    private Schedule currentItem;
    private boolean parsingTitle, parsingTime, parsingLocation, parsingSessionID;

    public List<Schedule> getScheduleList() {
        return this.scheduleList;
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if ("item".equals(qName)){
            currentItem = new Schedule();
        } else if ("title".equals(qName)) {
            parsingTitle = true;
        } else if ("location".equals(qName)){
            parsingLocation = true;
        } else if ("time".equals(qName)){
            parsingTime = true;
        } else if ("sessionID".equals(qName)){
            parsingSessionID = true;
        }
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        if ("item".equals(qName)){
            // An item is added even without a sessionID child, and ScheduleAdapter checks
            // sessionID for null before opening a session.
            scheduleList.add(currentItem);
            currentItem = null;
        } else if ("title".equals(qName)) {
            parsingTitle = false;
        } else if ("location".equals(qName)){
            parsingLocation = false;
        } else if ("time".equals(qName)){
            parsingTime = false;
        } else if ("sessionID".equals(qName)){
            parsingSessionID = false;
        }
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        // Each flag stays set until its end tag, and the parser may split the text into several
        // chunks (at every entity, for one), so every chunk is added to what came before.
        if (parsingTitle){
            if (currentItem != null){
                currentItem.setTitle(whole(currentItem.title, ch, start, length));
            }
        }
        if (parsingLocation) {
            if (currentItem != null){
                currentItem.setLocation(whole(currentItem.location, ch, start, length));
            }
        }
        if (parsingTime) {
            if (currentItem != null) {
                currentItem.setTime(whole(currentItem.time, ch, start, length));
            }
        }
        if (parsingSessionID) {
            if (currentItem!= null) {
                currentItem.setSessionID(whole(currentItem.sessionID, ch, start, length));
            }
        }
    }

    private static String whole(String before, char[] ch, int start, int length) {
        // Example: "Lunch &amp; Awards" may arrive as "Lunch ", "&" and " Awards", building "Lunch
        // & Awards". The first chunk starts from "" because the field is still null at that point.
        return (before == null ? "" : before) + new String(ch, start, length);
    }

}
