/*
 * Shows the details of one session, taken from string extras of the Intent that started it, and
 * offers three floating actions. onCreate reads the extras into fields, fills the text views and
 * the collapsing toolbar title, then wires the listeners. The action methods read those same
 * fields later, when a button is clicked. Each action hands off to another app through an implicit
 * Intent: a mailto URL to the presenter, the evaluation URL, or a new calendar event.
 */
package edu.beldetra.pup.session.details;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import edu.beldetra.pup.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

public class SessionDetailsActivity extends AppCompatActivity {

    // Argument keys for getting session information from this activity's Intent.
    public static final String ARG_SESSION_TITLE = "title";
    public static final String ARG_SESSION_LOCATION = "location";
    public static final String ARG_SESSION_PRESENTER = "presenter";
    public static final String ARG_SESSION_EMAIL = "email";
    public static final String ARG_SESSION_DESCRIPTION = "description";
    public static final String ARG_SESSION_EVALUATION = "evaluation";

    // The session information extracted from the arguments included with this activity.
    private String title;
    private String location;
    private String presenter;
    private String email;
    private String description;
    private String evaluation;

    // The subject line prefix for emailing the presenter
    private String subject = "Feedback for PUP Session: ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_details);

        // Set the toolbar to act as this activity's app bar
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        // Each key is read with getString, which returns null when the caller did not supply that
        // key. The fields keep these values for the click handlers below.
        title = getIntent().getExtras().getString(ARG_SESSION_TITLE);
        location = getIntent().getExtras().getString(ARG_SESSION_LOCATION);
        presenter = getIntent().getExtras().getString(ARG_SESSION_PRESENTER);
        email = getIntent().getExtras().getString(ARG_SESSION_EMAIL);
        description = getIntent().getExtras().getString(ARG_SESSION_DESCRIPTION);
        evaluation = getIntent().getExtras().getString(ARG_SESSION_EVALUATION);

        ((TextView) findViewById(R.id.session_description)).setText(description);
        ((TextView) findViewById(R.id.session_location)).setText(location);
        ((TextView) findViewById(R.id.session_presenter)).setText(presenter);

        CollapsingToolbarLayout mCollapsingToolbarLayout;

        // Show the session title in the collapsing toolbar
        mCollapsingToolbarLayout = findViewById(R.id.collapsing_toolbar_layout);
        mCollapsingToolbarLayout.setTitle(title);

        // The dimmer's visibility follows the menu state: it is shown while the menu is expanded
        // and hidden when it collapses. Tapping the dimmer hides it and collapses the menu, so a
        // tap outside the buttons closes the menu.
        final View backgroundDimmer = findViewById(R.id.backgroundDimmer);
        final FloatingActionsMenu floatingActionsMenu = findViewById(R.id.multiple_actions);
        floatingActionsMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                backgroundDimmer.setVisibility(View.VISIBLE);
            }
            @Override
            public void onMenuCollapsed() {

                backgroundDimmer.setVisibility(View.GONE);
            }
        });
        backgroundDimmer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backgroundDimmer.setVisibility(View.GONE);
                floatingActionsMenu.collapse();
            }
        });

        FloatingActionButton emailPresenterButton = findViewById(R.id.action_email);
        emailPresenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailPresenter();
            }
        });

        FloatingActionButton evaluateSessionButton = findViewById(R.id.action_evaluate);
        evaluateSessionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                evaluateSession();
            }
        });

        FloatingActionButton addToCalendarButton = findViewById(R.id.action_calendar);
        addToCalendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addToCalendar();
            }
        });

    }

    private void emailPresenter() {
        try {
            // The fixed prefix plus the title forms the subject; for a title "Git Basics" the
            // subject is "Feedback for PUP Session: Git Basics".
            String sessionSubject = subject + title;
            String emailAddress;
            // Without an address the URL is just "mailto:", so the mail app still opens with the
            // subject but no recipient.
            if(email != null)
                emailAddress = "mailto:" + email;
            else
                emailAddress = "mailto:";
            String url = emailAddress + "?";
            if(sessionSubject != null)
                url += "subject=" + URLEncoder.encode(sessionSubject, "UTF-8").replace("+", "%20");
            viewURL(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * ACTION_VIEW lets the system choose an app by the URI's scheme, such as a mail client for
     * mailto.
     */
    private void viewURL(String url){
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setData(Uri.parse(url));
        startActivity(viewIntent);
    }

    private void evaluateSession(){
        // The evaluation extra must hold a URL for an app to open; without one there is nothing to
        // open.
        if(evaluation == null || evaluation.isEmpty())
            return;
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        // The evaluation string is used as given, so it must already be a full URI for the chosen
        // app to handle it.
        viewIntent.setData(Uri.parse(evaluation));
        startActivity(viewIntent);
    }

    private void addToCalendar(){
        // ACTION_EDIT with the calendar event item MIME type asks a calendar app to open a
        // new-event form. The extra keys match calendar event column names, so the title,
        // description and location are filled in. No start or end time is supplied, so the user
        // sets the time in that form.
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra("allDay", false);
        intent.putExtra("title", title);
        intent.putExtra("description", description);
        intent.putExtra("eventLocation", location);
        startActivity(intent);
    }
}
