package app.campus.client.core.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ar.edu.elterex.webcampus2.R;

import app.campus.client.core.listeners.NoticeSelectionListener;
import app.campus.client.core.model.Item;
import app.campus.client.core.model.Notice;

/**
 * Home list: the notices (title, date), a tap giving the listener the notice id, and below them
 * the items (title, detail).
 */
public class HomeFragment extends Fragment {

    private Notice[] notices;
    private Item[] items;
    private NoticeSelectionListener listener;
    private LinearLayout list;

    public void setNotices(Notice[] notices) {
        this.notices = notices;
        render();
    }

    public void setItems(Item[] items) {
        this.items = items;
        render();
    }

    public void setListener(NoticeSelectionListener listener) {
        this.listener = listener;
    }

    private void render() {
        if (list == null) {
            return;
        }
        list.removeAllViews();
        if (notices != null) {
            for (final Notice notice : notices) {
                TabFragment.addRow(list, v -> listener.onNoticeSelected(notice.getId()),
                        notice.getTitle(), notice.getDate());
            }
        }
        if (items != null) {
            for (Item item : items) {
                TabFragment.addRow(list, null, item.getTitle(), item.getDetail());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rows, container, false);
        list = view.findViewById(R.id.listContainer);
        render();
        return view;
    }
}
