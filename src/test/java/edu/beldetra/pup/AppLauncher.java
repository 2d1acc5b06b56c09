package edu.beldetra.pup;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import feedserver.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app where Robolectric is its host: the feed server stand-in from stubs/ on the port
 * that the app's feed setting names, then MainActivity. It waits for the feed and prints what the
 * screen shows. Run: mvn test -Dtest=AppLauncher (its name keeps plain mvn test from running it).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        HttpServer server = FeedServer.start("stubs/feeds.xml", TestFeeds.appPort(
                RuntimeEnvironment.getApplication().getString(R.string.service_get_schedule)));
        try {
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            RecyclerView list = activity.findViewById(R.id.schedule_list);
            View card = activity.findViewById(R.id.empty_view);
            for (int i = 0; i < 600 && list.getAdapter() == null && !card.isShown(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Bar: " + activity.getSupportActionBar().getTitle());
            print(activity.findViewById(R.id.container));
        } finally {
            server.stop(0);
        }
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
