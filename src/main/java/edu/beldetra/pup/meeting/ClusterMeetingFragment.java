/*
 * Loads cluster meetings from a web service and shows them in a RecyclerView. When the list is
 * empty, the load fails or it takes too long, a card with a message and an image is shown instead.
 * onCreateView finds the views and starts the first load, and each swipe-to-refresh starts another
 * one through downloadData. Each load runs GetClusterMeetingsTask, which reads the feed with
 * RSSReader off the main thread, while a 30-second timer cancels the task if it is still running.
 * The task's callbacks run on the main thread and switch between the list and the empty card, so
 * every view field must be set before downloadData first runs.
 */
package edu.beldetra.pup.meeting;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import edu.beldetra.pup.R;
import edu.beldetra.pup.RSSReader;

import java.util.List;

public class ClusterMeetingFragment extends Fragment {
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private View rootView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CardView emptyView;
    private TextView emptyText;
    private ImageView emptyImage;

    public ClusterMeetingFragment() {}

    public static ClusterMeetingFragment newInstance() {
        return new ClusterMeetingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_meetings, container, false);
        recyclerView = rootView.findViewById(R.id.meetings_list);
        emptyView = rootView.findViewById(R.id.empty_view);
        emptyText = rootView.findViewById(R.id.empty_text);
        emptyImage = rootView.findViewById(R.id.empty_image);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                downloadData();
            }
        });
        downloadData();
        return rootView;
    }

    private void downloadData() {
        final GetClusterMeetingsTask task = new GetClusterMeetingsTask();
        // The URL comes from the service_get_meetings string resource and reaches doInBackground
        // as urls[0].
        task.execute(getString(R.string.service_get_meetings));
        // downloadData runs from onCreateView or the refresh listener, so a Handler made here
        // posts to the main thread's looper. Each call gets its own task and its own timer, and
        // 30000 ms is 30 seconds.
        new Handler().postDelayed( new Runnable() {
            public void run() {
                // Status is RUNNING only between start and finish.
                if (task.getStatus() == AsyncTask.Status.RUNNING) {
                    // cancel(true) may interrupt the download thread, and onCancelled then runs in
                    // place of onPostExecute, showing the time-out message.
                    task.cancel(true);
                }
            }
        }, 30000);
    }

    private class GetClusterMeetingsTask extends AsyncTask<String, Void, List<ClusterMeeting>> {
        @Override
        protected void onPreExecute() {
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected List<ClusterMeeting> doInBackground(String... urls) {
            try {
                RSSReader parser = new RSSReader(urls[0]);
                return parser.getClusterMeetings();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<ClusterMeeting> clusterMeetings) {
            // A fragment that was left while loading has no context to read its strings from.
            if (!isAdded()) {
                return;
            }
            swipeRefreshLayout.setRefreshing(false);
            try {
                // When the download failed, the list is null, so a NullPointerException is thrown
                // here and handled by the catch block below.
                if (clusterMeetings.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyText.setText(getString(R.string.meetings_empty));
                    emptyImage.setImageResource(R.drawable.ic_no_sessions);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // A new adapter is built for each result and replaces the previous one in the
                    // RecyclerView.
                    adapter = new ClusterMeetingAdapter(clusterMeetings);
                    adapter.notifyDataSetChanged();
                    recyclerView.setAdapter(adapter);
                }
            } catch (NullPointerException e) {
                // On this path only the text changes to the error message, and the empty image
                // keeps whatever it showed before.
                swipeRefreshLayout.setRefreshing(false);
                emptyText.setText(getString(R.string.error));
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // As in onPostExecute, getString below needs the fragment to be attached.
            if (!isAdded()) {
                return;
            }
            swipeRefreshLayout.setRefreshing(false);
            emptyText.setText(getString(R.string.time_out));
            emptyImage.setImageResource(R.drawable.ic_no_connection);
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
