/*
 * Holds one meeting's title, location and prefix as public fields; each setter only assigns, so a
 * field never set stays null.
 */
package edu.beldetra.pup.meeting;

/**
 * One cluster meeting from the meetings feed.
 */
public class ClusterMeeting {
    public String title, location, prefix;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
}
