/*
 * Loads the schedule from a web service and shows it in a RecyclerView under section headers. When
 * the list is empty, the load fails or it times out, a card with a message and an image is shown
 * instead. onCreateView finds the views and starts the first load, and swipe-to-refresh starts
 * each later one through downloadData. Each load runs GetScheduleTask, which reads the feed with
 * RSSReader off the main thread, while a 30-second timer cancels it if it is still running. The
 * result is wrapped first in a ScheduleAdapter and then in a SimpleSectionedRecyclerViewAdapter
 * that adds the headers.
 */
package edu.beldetra.pup.schedule;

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
import edu.beldetra.pup.SimpleSectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class ScheduleFragment extends Fragment {
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private View rootView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CardView emptyView;
    private TextView emptyText;
    private ImageView emptyImage;

    public ScheduleFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_schedule, container, false);
        recyclerView = rootView.findViewById(R.id.schedule_list);
        emptyView = rootView.findViewById(R.id.empty_view);
        emptyText = rootView.findViewById(R.id.empty_text);
        emptyImage = rootView.findViewById(R.id.empty_image);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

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
        final GetScheduleTask task = new GetScheduleTask();
        // The URL comes from the service_get_schedule resource and reaches doInBackground as
        // urls[0]. downloadData runs from onCreateView or the refresh listener, so the Handler
        // below posts to the main thread's looper, and each call gets its own task and its own
        // timer.
        task.execute(getString(R.string.service_get_schedule));
        // Wait 30 seconds, then cancel async task if it's not finished downloading
        new Handler().postDelayed( new Runnable() {
            public void run() {
                // A task that has already delivered its result is no longer RUNNING and is left
                // alone.
                if (task.getStatus() == AsyncTask.Status.RUNNING) {
                    // cancel(true) may interrupt the download, and onCancelled then runs instead
                    // of onPostExecute.
                    task.cancel(true);
                }
            }
        }, 30000);
    }

    private class GetScheduleTask extends AsyncTask<String, Void, List<Schedule>> {
        @Override
        protected void onPreExecute() {
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected List<Schedule> doInBackground(String... urls) {
            try {
                RSSReader parser = new RSSReader(urls[0]);
                return parser.getScheduleList();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Schedule> scheduleList) {
            // A fragment that was left while loading has no context to read its strings from.
            if (!isAdded()) {
                return;
            }
            swipeRefreshLayout.setRefreshing(false);
            try {
                // A null list throws NullPointerException here, and the catch block below handles
                // it by showing the error text.
                if (scheduleList.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyText.setText(getString(R.string.schedule_empty));
                    emptyImage.setImageResource(R.drawable.ic_no_sessions);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // getActivity() is the Context the adapter uses for the title colour and to
                    // start SessionActivity.
                    adapter = new ScheduleAdapter(scheduleList, getActivity());
                    adapter.notifyDataSetChanged();

                    List<SimpleSectionedRecyclerViewAdapter.Section> sections =
                            new ArrayList<SimpleSectionedRecyclerViewAdapter.Section>();

                    //Sections
                    sections.add(new SimpleSectionedRecyclerViewAdapter.Section(0,"College Convocation: Tuesday, January 7th"));
                    // Each Section gets a fixed first argument, 0 and then 4, and a fixed header
                    // text, so the headers stay the same whatever the feed returns.
                    sections.add(new SimpleSectionedRecyclerViewAdapter.Section(4,"PUP Conference: Wednesday, January 8th"));

                    //Wrap the adapter in the sectioned adapter
                    SimpleSectionedRecyclerViewAdapter.Section[] dummy = new SimpleSectionedRecyclerViewAdapter.Section[sections.size()];
                    SimpleSectionedRecyclerViewAdapter mSectionedAdapter = new SimpleSectionedRecyclerViewAdapter(getActivity(),
                            R.layout.section, R.id.section_text, adapter);
                    mSectionedAdapter.setSections(sections.toArray(dummy));

                    //Apply this adapter to the RecyclerView
                    recyclerView.setAdapter(mSectionedAdapter);
                }
            } catch (NullPointerException e) {
                // Only the text changes here, and the empty image keeps whatever it showed before.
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
