package app.campus.client.core.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ar.edu.elterex.webcampus2.R;

import app.campus.client.core.model.TrackingItem;

/**
 * Procedures: the current ones, then a "Historial" heading and the past ones (title, status, date).
 */
public class TrackingFragment extends Fragment {

    private TrackingItem[] current;
    private TrackingItem[] history;
    private LinearLayout list;

    public void setTracking(TrackingItem[] current, TrackingItem[] history) {
        this.current = current;
        this.history = history;
        render();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_list, container, false);
        list = view.findViewById(R.id.listProfile);
        render();
        return view;
    }

    private void render() {
        if (list == null || current == null) {
            return;
        }
        list.removeAllViews();
        addItems(current);
        addRow(R.layout.row_profile_heading, list.getContext().getString(R.string.label_history));
        addItems(history);
    }

    private void addItems(TrackingItem[] items) {
        for (TrackingItem item : items) {
            addRow(R.layout.row_profile, item.getTitle() + "\n" + item.getStatus() + " · " + item.getDate());
        }
        if (items.length == 0) {
            addRow(R.layout.row_profile, list.getContext().getString(R.string.text_empty_profile));
        }
    }

    private void addRow(int layout, String text) {
        TextView row = (TextView) LayoutInflater.from(list.getContext()).inflate(layout, list, false);
        row.setText(text);
        list.addView(row);
    }
}
