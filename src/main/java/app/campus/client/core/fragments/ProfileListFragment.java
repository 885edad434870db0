package app.campus.client.core.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ar.edu.elterex.webcampus2.R;

/**
 * A profile screen drawn as rows of text; it is drawn again whenever its data arrives after the
 * view exists.
 */
public abstract class ProfileListFragment extends Fragment {

    private LinearLayout list;

    /** Adds the rows of the data; only called once the view exists and the data is there. */
    protected abstract void addRows();

    /** Whether the data has arrived. */
    protected abstract boolean hasData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_list, container, false);
        list = view.findViewById(R.id.listProfile);
        render();
        return view;
    }

    protected void render() {
        // Drawing needs both the view and the data, so whichever arrives last triggers it.
        if (list == null || !hasData()) {
            return;
        }
        // The list is cleared first so a second render does not append the rows again.
        list.removeAllViews();
        addRows();
    }

    protected String text(int id) {
        // This is valid only once the view exists, since list is set in onCreateView.
        return list.getContext().getString(id);
    }

    protected void addRow(int layout, String text) {
        TextView row = (TextView) LayoutInflater.from(list.getContext()).inflate(layout, list, false);
        row.setText(text);
        list.addView(row);
    }
}
