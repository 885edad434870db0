/*
 * Lists procedures in two blocks, current then past, separated by a heading row. Each row shows
 * the title over the status and date joined by " · ". An empty block shows one placeholder row.
 */
package app.campus.client.core.fragments;

import ar.edu.elterex.webcampus2.R;

import app.campus.client.core.model.TrackingItem;

/**
 * Procedures: the current ones, then a "Historial" heading and the past ones (title, status, date).
 */
public class TrackingFragment extends ProfileListFragment {

    private TrackingItem[] current;
    private TrackingItem[] history;

    public void setTracking(TrackingItem[] current, TrackingItem[] history) {
        this.current = current;
        this.history = history;
        render();
    }

    @Override
    protected boolean hasData() {
        // Only current is checked here, but addRows then iterates history as well, so both arrays
        // are expected together from setTracking.
        return current != null;
    }

    @Override
    protected void addRows() {
        addItems(current);
        // The heading is always drawn, even when both blocks are empty.
        addRow(R.layout.row_profile_heading, text(R.string.label_history));
        addItems(history);
    }

    private void addItems(TrackingItem[] items) {
        for (TrackingItem item : items) {
            addRow(R.layout.row_profile, item.getTitle() + "\n" + item.getStatus() + " · " + item.getDate());
        }
        if (items.length == 0) {
            addRow(R.layout.row_profile, text(R.string.text_empty_profile));
        }
    }
}
