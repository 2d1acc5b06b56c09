/*
 * SAX handler that turns the item elements of a session feed into Session objects. startElement
 * starts a Session on each item and raises a flag for each recognised field tag; characters
 * collects text into a buffer. endElement takes the trimmed buffered text, clears the buffer and
 * stores the text in the field whose flag is raised, or, on a closing item, appends the finished
 * session. startDocument must run before the other callbacks because it creates the buffer, and
 * getSessions returns the list once parsing has ended.
 */
package edu.beldetra.pup.session;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/*
* Handler class to capture the parsing of the given RSS feeds for sessions.
*/
public class SessionHandler extends DefaultHandler {

    /**
     * Reset in startDocument, so a reused handler returns only the latest document's sessions.
     */
    private List<Session> sessions = new ArrayList<>();

    /**
     * Null outside an item, and every setter call checks it, so field tags outside an item, such
     * as a feed-level title, are dropped.
     */
    private Session currentItem;

    /**
     * Holds all text since the last end tag; a parser may pass one element's text across several
     * characters calls.
     */
    private StringBuffer stringBuffer;

    /**
     * A flag is raised by a field's start tag and cleared at the next end tag.
     */
    private boolean
            parsingTitle,
            parsingPresenter,
            parsingCoPresenter1,
            parsingCoPresenter2,
            parsingCoPresenter3,
            parsingCoPresenter4,
            parsingLocation,
            parsingEmail,
            parsingDescription,
            parsingEvaluation;

    public List<Session> getSessions() {
        return sessions;
    }

    @Override
    public void startDocument() throws SAXException {
        stringBuffer = new StringBuffer();
        sessions = new ArrayList<>();
    }

    @Override
    public void startElement(String uri, String localName,
                             String qName, Attributes attributes) throws SAXException {
        // Matching uses qName, the tag name as written, including any prefix.
        if ("item".equals(qName)) {
            currentItem = new Session();
        } else if ("title".equals(qName)) {
            parsingTitle = true;
        } else if ("location".equals(qName)) {
            parsingLocation = true;
        } else if ("presenter".equals(qName)) {
            parsingPresenter = true;
        } else if ("co_presenter_1".equals(qName)) {
            parsingCoPresenter1 = true;
        } else if ("co_presenter_2".equals(qName)) {
            parsingCoPresenter2 = true;
        } else if ("co_presenter_3".equals(qName)) {
            parsingCoPresenter3 = true;
        } else if ("co_presenter_4".equals(qName)) {
            parsingCoPresenter4 = true;
        } else if ("email".equals(qName)) {
            parsingEmail = true;
        } else if ("description".equals(qName)) {
            parsingDescription = true;
        } else if ("evaluation".equals(qName)) {
            parsingEvaluation = true;
        }
    }

    @Override
    public void endElement(String uri, String localName,
                           String qName) throws SAXException {
        // The buffer can include whitespace between tags, which trim removes; "  Intro  " becomes
        // "Intro".
        String current = stringBuffer.toString().trim();

        // Cleared at every end tag so one element's text never carries into the next.
        stringBuffer.setLength(0);

        //Session fields
        if (parsingTitle) {
            if (currentItem != null) {
                currentItem.setTitle(current);
            }
            parsingTitle = false;
        } else if (parsingLocation) {
            if (currentItem != null) {
                currentItem.setLocation(current);
            }
            parsingLocation = false;
        } else if (parsingPresenter) {
            if (currentItem != null) {
                currentItem.setPresenter(current);
            }
            parsingPresenter = false;
        } else if (parsingCoPresenter1) {
            if (currentItem != null) {
                currentItem.setCoPresenter1(current);
            }
            parsingCoPresenter1 = false;
        } else if (parsingCoPresenter2) {
            if (currentItem != null) {
                currentItem.setCoPresenter2(current);
            }
            parsingCoPresenter2 = false;
        } else if (parsingCoPresenter3) {
            if (currentItem != null) {
                currentItem.setCoPresenter3(current);
            }
            parsingCoPresenter3 = false;
        } else if (parsingCoPresenter4) {
            if (currentItem != null) {
                currentItem.setCoPresenter4(current);
            }
            parsingCoPresenter4 = false;
        } else if (parsingDescription) {
            if (currentItem != null) {
                currentItem.setDescription(current);
            }
            parsingDescription = false;
        } else if (parsingEmail) {
            if (currentItem != null) {
                currentItem.setEmail(current);
            }
            parsingEmail = false;
        } else if (parsingDescription) {
            if (currentItem != null) {
                currentItem.setDescription(current);
            }
            parsingDescription = false;
        } else if (parsingEvaluation) {
            if (currentItem != null) {
                currentItem.setEvaluation(current);
            }
            parsingEvaluation = false;
        } else if (qName.equals("item")) {
            sessions.add(currentItem);
            currentItem = null;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Appends each chunk; endElement joins and trims them.
        stringBuffer.append(new String(ch, start, length));
    }
}
