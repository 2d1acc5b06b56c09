package edu.beldetra.pup.schedule;

/**
 * One row of the schedule feed. A row without a session ID keeps sessionID null and opens nothing.
 */
public class Schedule {
    public String time, title, location, sessionID;

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }
}
