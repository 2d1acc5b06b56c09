/*
 * Carries one session's text fields, filled through its setters and read either directly or
 * through the getters for title, description and presenter. Each setter only assigns, so a field
 * never set stays null and an empty value is kept as given.
 */
package edu.beldetra.pup.session;

/**
 * One session of a block, as read from the sessions feed.
 */
public class Session {
    /**
     * The four co-presenters are separate fields, not a list; the session tests expect the
     * presenter and the non-empty co-presenters joined one per line.
     */
    public String title, location, presenter, coPresenter1, coPresenter2, coPresenter3, coPresenter4,
            email, description, evaluation;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPresenter() {
        return presenter;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPresenter(String presenter) {
        this.presenter = presenter;
    }

    public void setCoPresenter1(String coPresenter1) {
        this.coPresenter1 = coPresenter1;
    }

    public void setCoPresenter2(String coPresenter2) {
        this.coPresenter2 = coPresenter2;
    }

    public void setCoPresenter3(String coPresenter3) {
        this.coPresenter3 = coPresenter3;
    }

    public void setCoPresenter4(String coPresenter4) {
        this.coPresenter4 = coPresenter4;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }
}
