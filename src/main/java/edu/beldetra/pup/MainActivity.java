/*
 * Keeps one fragment at a time in the container view: the schedule on first start, then whichever
 * screen the options menu picks. Each pick builds a new fragment and replaces the current one
 * without adding a back-stack entry, so Back leaves the activity rather than stepping back to the
 * screen before.
 */
package edu.beldetra.pup;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import edu.beldetra.pup.meeting.ClusterMeetingFragment;
import edu.beldetra.pup.schedule.ScheduleFragment;

/**
 * Launcher: opens on the schedule, and its menu switches between the schedule and the cluster
 * meetings.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The toolbar from the layout becomes the action bar, which is where the menu inflated
        // below appears.
        setSupportActionBar(findViewById(R.id.toolbar));
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            show(new ScheduleFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true lets the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_schedule) {
            show(new ScheduleFragment());
            return true;
        } else if (item.getItemId() == R.id.action_meetings) {
            show(ClusterMeetingFragment.newInstance());
            return true;
        }
        // Items other than the two screens fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    private void show(Fragment fragment) {
        // commit() schedules the swap on the main thread, so the new fragment's views exist only
        // after pending main-thread work runs; the tests idle the main looper for this.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
