/*
 * Shows one notice's title, date and body in fragment_message. showNotice may be called before or
 * after the view exists. The notice is kept, and render, called from both showNotice and
 * onCreateView, fills the three text views once both the view and a notice are present.
 */
package app.campus.client.core.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ar.edu.elterex.webcampus2.R;

import app.campus.client.core.listeners.NoticeSelectionListener;
import app.campus.client.core.model.Notice;

/**
 * One notice: its title, date and body (in textViewDetalle). Opaque and clickable, as it is added
 * over the home list in the same container.
 */
public class MessageFragment extends Fragment {

    private NoticeSelectionListener listener;
    private Notice notice;
    private View view;

    public void setListener(NoticeSelectionListener listener) {
        this.listener = listener;
    }

    public void showNotice(Notice notice) {
        this.notice = notice;
        render();
    }

    private void render() {
        // If either one is still missing there is nothing to draw; the later of the two calls does
        // the drawing.
        if (view == null || notice == null) {
            return;
        }
        ((TextView) view.findViewById(R.id.textViewTitulo)).setText(notice.getTitle());
        ((TextView) view.findViewById(R.id.textViewFecha)).setText(notice.getDate());
        ((TextView) view.findViewById(R.id.textViewDetalle)).setText(notice.getBody());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept so that render can find the text views when a notice arrives
        // later.
        view = inflater.inflate(R.layout.fragment_message, container, false);
        render();
        return view;
    }
}
