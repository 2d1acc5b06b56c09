package edu.beldetra.pup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps another adapter and shows a header row before the item at each Section's first position.
 * Every other row is handed to the wrapped adapter at its own position. Sections are given in the
 * order of their first positions.
 */
public class SimpleSectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int SECTION_TYPE = 0;

    private LayoutInflater inflater;
    private int sectionResourceId;
    private int textResourceId;
    private RecyclerView.Adapter baseAdapter;
    private Section[] sections = new Section[0];

    public static class Section {
        int firstPosition;
        CharSequence title;

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        protected TextView title;

        public SectionViewHolder(View v, int textResourceId) {
            super(v);
            title = v.findViewById(textResourceId);
        }
    }

    public SimpleSectionedRecyclerViewAdapter(Context context, int sectionResourceId, int textResourceId,
                                              RecyclerView.Adapter baseAdapter) {
        inflater = LayoutInflater.from(context);
        this.sectionResourceId = sectionResourceId;
        this.textResourceId = textResourceId;
        this.baseAdapter = baseAdapter;
        // Header positions are worked out from the wrapped list on every call, so any change to it
        // only needs to be passed on.
        baseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public void setSections(Section[] sections) {
        this.sections = sections;
        notifyDataSetChanged();
    }

    /**
     * The index of the section whose header stands at this position, or -1 for an item row. The
     * i-th header stands at its first position plus the i headers before it.
     */
    private int sectionAt(int position) {
        for (int i = 0; i < sections.length; i++) {
            if (sections[i].firstPosition + i == position) {
                return i;
            }
        }
        return -1;
    }

    private int basePosition(int position) {
        int headers = 0;
        while (headers < sections.length && sections[headers].firstPosition + headers < position) {
            headers++;
        }
        return position - headers;
    }

    @Override
    public int getItemViewType(int position) {
        int section = sectionAt(position);
        return section >= 0 ? SECTION_TYPE : baseAdapter.getItemViewType(basePosition(position)) + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SECTION_TYPE) {
            return new SectionViewHolder(inflater.inflate(sectionResourceId, parent, false), textResourceId);
        }
        return baseAdapter.onCreateViewHolder(parent, viewType - 1);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int section = sectionAt(position);
        if (section >= 0) {
            ((SectionViewHolder) holder).title.setText(sections[section].title);
        } else {
            baseAdapter.onBindViewHolder(holder, basePosition(position));
        }
    }

    @Override
    public int getItemCount() {
        // A header shows only before an item that is there.
        int count = baseAdapter.getItemCount();
        int items = count;
        for (Section section : sections) {
            if (section.firstPosition < items) {
                count++;
            }
        }
        return count;
    }
}
