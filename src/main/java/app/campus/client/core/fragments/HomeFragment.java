/*
 * Builds the home list from two arrays that are set separately. Notices come first, and tapping
 * one passes its id to the listener; items follow with no tap action. Each setter stores its array
 * and calls refresh, which redraws the whole list once the view exists, so either array may arrive
 * first.
 */
package app.campus.client.core.fragments;

import app.campus.client.core.listeners.NoticeSelectionListener;
import app.campus.client.core.model.Item;
import app.campus.client.core.model.Notice;

/**
 * Home list: the notices (title, date), a tap giving the listener the notice id, and below them
 * the items (title, detail).
 */
public class HomeFragment extends RowsFragment {

    private Notice[] notices;
    private Item[] items;
    private NoticeSelectionListener listener;

    public void setNotices(Notice[] notices) {
        this.notices = notices;
        refresh();
    }

    public void setItems(Item[] items) {
        this.items = items;
        refresh();
    }

    public void setListener(NoticeSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void addRows() {
        if (notices != null) {
            for (final Notice notice : notices) {
                // The lambda reads the listener field when the row is tapped, not when it is
                // built, so setListener may run after the rows are drawn.
                addRow(v -> listener.onNoticeSelected(notice.getId()),
                        notice.getTitle(), notice.getDate());
            }
        }
        if (items != null) {
            for (Item item : items) {
                addRow(null, item.getTitle(), item.getDetail());
            }
        }
    }
}
