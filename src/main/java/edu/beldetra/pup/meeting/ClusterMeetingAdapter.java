/*
 * Shows ClusterMeeting entries in a RecyclerView, one row per entry, each inflated from
 * list_item_meeting. The title is shown as is, and the location and prefix follow fixed labels.
 * The holder finds the three text views once per row, and binding only fills them from the entry
 * at that position.
 */
package edu.beldetra.pup.meeting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import edu.beldetra.pup.R;

import java.util.List;

public class ClusterMeetingAdapter extends RecyclerView.Adapter<ClusterMeetingAdapter.ClusterMeetingViewHolder> {
    /**
     * The list passed to the constructor is kept, not copied, and getItemCount reads its size on
     * every call.
     */
    private List<ClusterMeeting> clusterMeetings;

    public ClusterMeetingAdapter(List<ClusterMeeting> clusterMeetings) {
        this.clusterMeetings = clusterMeetings;
    }

    public static class ClusterMeetingViewHolder extends RecyclerView.ViewHolder {
        protected TextView title, location, prefix;

        public ClusterMeetingViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            location = v.findViewById(R.id.location);
            prefix = v.findViewById(R.id.prefix);
        }
    }

    @Override
    public ClusterMeetingAdapter.ClusterMeetingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_meeting, parent, false);
        return new ClusterMeetingViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ClusterMeetingViewHolder holder, int position) {
        ClusterMeeting clusterMeeting = clusterMeetings.get(position);
        holder.title.setText(clusterMeeting.title);
        // Through string concatenation, a null location shows as "Location: null", and the prefix
        // line does the same.
        holder.location.setText("Location: " + clusterMeeting.location);
        holder.prefix.setText("Prefix: " + clusterMeeting.prefix);
    }

    @Override
    public int getItemCount() {
        return clusterMeetings.size();
    }
}
