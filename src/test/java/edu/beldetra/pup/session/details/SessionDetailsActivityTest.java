/*
 * Opens SessionDetailsActivity with the extras a tapped session passes and checks what it shows
 * and what its floating action menu starts. Each test builds the activity fully through setup();
 * Robolectric records started intents instead of running them, so the tests read them back with
 * getNextStartedActivity.
 */
package edu.beldetra.pup.session.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

import edu.beldetra.pup.R;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionDetailsActivityTest {

    /**
     * The title holds an ampersand so the email test can see it escaped in the mailto subject; the
     * evaluation link varies per test, null included.
     */
    private static SessionDetailsActivity start(String evaluation) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SessionDetailsActivity.class)
                .putExtra("title", "Q&A Cluster")
                .putExtra("location", "Room 101")
                .putExtra("presenter", "Dana Whitfield\nOmar Reyes")
                .putExtra("email", "dw@example.org")
                .putExtra("description", "Short activities.")
                .putExtra("evaluation", evaluation);
        return Robolectric.buildActivity(SessionDetailsActivity.class, intent).setup().get();
    }

    private static String text(SessionDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSessionAndItsMenuDimmer() {
        SessionDetailsActivity activity = start("https://example.org/evaluate?session=101");
        // The title goes to the collapsing toolbar rather than to a text view.
        assertEquals("Q&A Cluster",
                ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar_layout)).getTitle());
        assertEquals("Short activities.", text(activity, R.id.session_description));
        assertEquals("Room 101", text(activity, R.id.session_location));
        assertEquals("Dana Whitfield\nOmar Reyes", text(activity, R.id.session_presenter));

        FloatingActionsMenu menu = activity.findViewById(R.id.multiple_actions);
        View dimmer = activity.findViewById(R.id.backgroundDimmer);
        // Expanding the action menu shows the dimmer behind it; a click on the dimmer must
        // collapse the menu and hide the dimmer again.
        menu.expand();
        assertEquals(View.VISIBLE, dimmer.getVisibility());
        dimmer.performClick();
        assertFalse(menu.isExpanded());
        assertEquals(View.GONE, dimmer.getVisibility());
    }

    @Test
    public void itsActionsEmailEvaluateAndAddToTheCalendar() {
        SessionDetailsActivity activity = start("https://example.org/evaluate?session=101");

        activity.findViewById(R.id.action_email).performClick();
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, email.getAction());
        // The subject is percent-encoded: each space becomes %20, the colon %3A and the ampersand
        // %26, so the ampersand in the title cannot end the subject parameter.
        assertEquals("mailto:dw@example.org?subject=Feedback%20for%20PUP%20Session%3A%20Q%26A%20Cluster",
                email.getDataString());

        activity.findViewById(R.id.action_evaluate).performClick();
        Intent evaluate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, evaluate.getAction());
        // The evaluation link is passed on unchanged as the view intent's data.
        assertEquals("https://example.org/evaluate?session=101", evaluate.getDataString());

        activity.findViewById(R.id.action_calendar).performClick();
        Intent calendar = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        // An edit of an event item, with title, description and location in extras named after the
        // calendar provider's event columns.
        assertEquals("vnd.android.cursor.item/event", calendar.getType());
        assertEquals("Q&A Cluster", calendar.getStringExtra("title"));
        assertEquals("Short activities.", calendar.getStringExtra("description"));
        assertEquals("Room 101", calendar.getStringExtra("eventLocation"));
    }

    @Test
    public void evaluateWithoutAnEvaluationLinkOpensNothing() {
        // An empty link is a view intent that no app handles.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Both a missing extra and an empty one are tried, each on a fresh activity.
        for (String evaluation : new String[] {null, ""}) {
            SessionDetailsActivity activity = start(evaluation);
            activity.findViewById(R.id.action_evaluate).performClick();
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }
}
