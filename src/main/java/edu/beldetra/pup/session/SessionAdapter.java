/*
 * Binds Session items to list rows and opens SessionDetailsActivity when a row is tapped. It holds
 * two lists: sessionList, the caller's list, which is shown and is rebuilt in place by filter, and
 * sessionArray, a copy of every session taken at construction. filter clears sessionList, refills
 * it from sessionArray with the matches and redraws. A tap joins the presenter with the non-empty
 * co-presenters and sends the session's fields as extras under the ARG_SESSION_* keys.
 */
package edu.beldetra.pup.session;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import edu.beldetra.pup.R;
import edu.beldetra.pup.session.details.SessionDetailsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Displays sessions to recycler view.
 */
public class SessionAdapter extends RecyclerView.Adapter<SessionAdapter.SessionsViewHolder> {

    /**
     * Keys under which a tapped session's fields are put on the details intent.
     */
    public static final String
            ARG_SESSION_TITLE = "title",
            ARG_SESSION_LOCATION = "location",
            ARG_SESSION_PRESENTER = "presenter",
            ARG_SESSION_EMAIL = "email",
            ARG_SESSION_DESCRIPTION = "description",
            ARG_SESSION_EVALUATION = "evaluation";

    private Context context;

    /**
     * The same object the caller passed in, so filter's clear and add also change the caller's
     * list.
     */
    private List<Session> sessionList;

    /**
     * The full, unfiltered set of sessions that filter rebuilds from.
     */
    private ArrayList<Session> sessionArray;

    /**
     * Holds the row views; its own onClick is empty, and taps are handled by the listener set in
     * onBindViewHolder.
     */
    public static class SessionsViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        protected RelativeLayout listItem;

        protected TextView title;

        protected TextView description;

        public SessionsViewHolder(View v) {
            super(v);
            listItem = v.findViewById(R.id.list_item_session);
            title = v.findViewById(R.id.session_title);
            description = v.findViewById(R.id.session_description);
        }

        @Override
        public void onClick(View view) {}
    }

    public SessionAdapter(List<Session> sessionList, Context context) {
        this.context = context;
        this.sessionList = sessionList;

        sessionArray = new ArrayList<Session>();
        // The copy is taken before any filtering, so clearing sessionList later loses no sessions.
        sessionArray.addAll(sessionList);
    }

    @Override
    public SessionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_session, parent, false);
        return new SessionsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SessionsViewHolder holder, int position) {
        // position indexes the current, possibly filtered, list.
        final Session session = sessionList.get(position);
        holder.title.setText(session.title);
        holder.description.setText(session.description);

        // The listener is set again on each bind, so a recycled row opens the session it now
        // shows.
        holder.listItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a newline-separated list of names and skips a co-presenter only when it
                // is exactly empty; presenter "A", coPresenter1 "B" and the others "" give "A\nB".
                String allPresenters = session.presenter;

                if (!"".equals(session.coPresenter1)) {
                    allPresenters += ("\n" + session.coPresenter1);
                }
                if (!"".equals(session.coPresenter2)) {
                    allPresenters += ("\n" + session.coPresenter2);
                }
                if (!"".equals(session.coPresenter3)) {
                    allPresenters += ("\n" + session.coPresenter3);
                }
                if (!"".equals(session.coPresenter4)) {
                    allPresenters += ("\n" + session.coPresenter4);
                }

                Intent intent = new Intent(context, SessionDetailsActivity.class);
                intent.putExtra(ARG_SESSION_TITLE, session.title);
                intent.putExtra(ARG_SESSION_LOCATION, session.location);
                intent.putExtra(ARG_SESSION_PRESENTER, allPresenters);
                intent.putExtra(ARG_SESSION_EMAIL, session.email);
                intent.putExtra(ARG_SESSION_DESCRIPTION, session.description);
                intent.putExtra(ARG_SESSION_EVALUATION, session.evaluation);
                context.startActivity(intent);
            }
        });
    }

    //Filter the search results
    public void filter(String searchTerm) {
        // Matching ignores case, with lowercasing done in the device's default locale.
        String term = searchTerm.toLowerCase(Locale.getDefault());
        sessionList.clear();
        // An empty term restores every session.
        if (term.length() == 0) {
            sessionList.addAll(sessionArray);
        } else {
            for (Session item : sessionArray) {
                // A match is a substring of the title, description or presenter, and co-presenters
                // are not searched; term "ui" matches the title "GUI Design".
                if (item.getTitle().toLowerCase(Locale.getDefault()).contains(term)
                    || item.getDescription().toLowerCase(Locale.getDefault()).contains(term)
                    || item.getPresenter().toLowerCase(Locale.getDefault()).contains(term)) {
                    sessionList.add(item);
                }
            }
        }
        // Redraws the whole list, since items may have been removed and added anywhere.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return sessionList.size();
    }
}
