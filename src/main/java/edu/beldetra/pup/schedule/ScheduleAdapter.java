/*
 * Binds Schedule entries to rows of list_item_schedule that show the time, title and location, and
 * makes each row open SessionActivity for its entry's session. The Context given to the
 * constructor supplies the primary colour and starts the activity. ScheduleFragment passes its
 * activity as that Context.
 */
package edu.beldetra.pup.schedule;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import edu.beldetra.pup.R;
import edu.beldetra.pup.session.SessionActivity;

import java.util.List;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder> {
    /**
     * These are the keys under which the row's title and session ID are put into the intent that
     * starts SessionActivity.
     */
    public static final String ARG_TITLE = "title";
    public static final String ARG_SESSION_ID = "session_ID";
    private List<Schedule> scheduleList;
    /**
     * This Context is used both for resource colours and for startActivity in the click listener.
     */
    private Context context;

    public ScheduleAdapter(List<Schedule> scheduleList, Context c) {
        this.scheduleList = scheduleList;
        context = c;
    }

    public static class ScheduleViewHolder extends RecyclerView.ViewHolder {
        protected RelativeLayout listItem;
        protected TextView time;
        protected TextView title;
        protected TextView location;

        public ScheduleViewHolder(View v) {
            super(v);
            listItem = v.findViewById(R.id.schedule_list_item);
            time = v.findViewById(R.id.schedule_time);
            title = v.findViewById(R.id.schedule_title);
            location = v.findViewById(R.id.schedule_location);
        }
    }

    @Override
    public ScheduleAdapter.ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_schedule, parent, false);
        return new ScheduleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ScheduleAdapter.ScheduleViewHolder holder, int position) {
        // The entry is final so the click listener below can read it. Each bind sets a new
        // listener, so a reused row opens the entry it now shows, not the one it showed before.
        final Schedule item = scheduleList.get(position);
        holder.time.setText(item.time);
        holder.title.setText(item.title);
        holder.location.setText(item.location);

        // Titles containing "Concurrent" get the primary colour, and other titles the layout's
        // colour, which the location keeps, in case the holder showed one before. The title must
        // be non-null at this point.
        if (item.title.contains("Concurrent")) {
            holder.title.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.title.setTextColor(holder.location.getTextColors());
        }

        holder.listItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A row whose entry has no session ID still takes the click but starts nothing.
                if (item.sessionID != null) {
                    Intent intent = new Intent(context, SessionActivity.class);
                    intent.putExtra(ARG_TITLE, item.title);
                    intent.putExtra(ARG_SESSION_ID, item.sessionID);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return scheduleList.size();
    }
}
