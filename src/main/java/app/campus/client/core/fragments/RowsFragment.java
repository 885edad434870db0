package app.campus.client.core.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ar.edu.elterex.webcampus2.R;

/**
 * A list of text rows that keeps its data and draws it whenever the view exists.
 */
public abstract class RowsFragment extends Fragment {

    private LinearLayout list;

    /** Adds the rows of the data kept; only called once the view exists. */
    protected abstract void addRows();

    /** Draws the data again, when the view exists. */
    public void refresh() {
        if (list == null) {
            return;
        }
        // The list is cleared first so a redraw does not stack the rows twice.
        list.removeAllViews();
        addRows();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rows, container, false);
        list = view.findViewById(R.id.listContainer);
        // Data set before the view existed gets drawn here.
        refresh();
        return view;
    }

    /**
     * Appends a row of one TextView a line (the first bold) to the list; a tap on the row or on
     * any of its lines calls the click listener, when there is one.
     */
    LinearLayout addRow(View.OnClickListener click, CharSequence... lines) {
        Context context = list.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        // Converts 12dp to pixels; for example, a density of 2.0 gives 24 px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        for (int i = 0; i < lines.length; i++) {
            TextView text = new TextView(context);
            text.setText(lines[i]);
            text.setTextColor(i == 0 ? Color.BLACK : Color.DKGRAY);
            text.setTextSize(i == 0 ? 16 : 14);
            text.setTypeface(i == 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // Links inside a Spanned line, such as HTML news text, respond to taps only with this.
            if (lines[i] instanceof Spanned) {
                text.setMovementMethod(LinkMovementMethod.getInstance());
            }
            if (click != null) {
                // Each line gets the listener as well as the row, so a tap on the text reaches it
                // too.
                text.setOnClickListener(click);
            }
            row.addView(text);
        }
        if (click != null) {
            row.setOnClickListener(click);
        }
        list.addView(row);
        // The row is returned so callers can adjust it, as TabFragment does for the empty state.
        return row;
    }
}
