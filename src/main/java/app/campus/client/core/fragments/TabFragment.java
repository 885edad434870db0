package app.campus.client.core.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ar.edu.elterex.webcampus2.R;

import app.campus.client.core.model.Group;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One tab of a course: a list of rows, or the empty image and text when there is nothing.
 * Subclasses only say which lines a row shows; the list is drawn whenever the view exists.
 */
public abstract class TabFragment extends Fragment {

    private List data;
    private int emptyTextId;
    private int emptyImageId;
    private LinearLayout list;

    /** The lines one row shows, the first one in bold. */
    protected abstract CharSequence[] lines(Object row);

    public void setData(List data, int emptyTextId, int emptyImageId) {
        this.data = data;
        this.emptyTextId = emptyTextId;
        this.emptyImageId = emptyImageId;
        refresh();
    }

    /** The group name is the first row, its members follow. */
    public void setData(Group group, int emptyTextId, int emptyImageId) {
        List<Object> rows = new ArrayList<>();
        rows.add(group.getName());
        if (group.getMembers() != null) {
            rows.addAll(group.getMembers());
        }
        setData(rows, emptyTextId, emptyImageId);
    }

    public void refresh() {
        if (list == null) {
            return;
        }
        list.removeAllViews();
        if (data == null || data.isEmpty()) {
            LinearLayout empty = addRow(list, null, getString(emptyTextId));
            empty.setGravity(Gravity.CENTER_HORIZONTAL);
            ((TextView) empty.getChildAt(0)).setGravity(Gravity.CENTER);
            ImageView image = new ImageView(list.getContext());
            image.setImageResource(emptyImageId);
            empty.addView(image, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return;
        }
        for (Object row : data) {
            addRow(list, null, lines(row));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rows, container, false);
        list = view.findViewById(R.id.listContainer);
        refresh();
        return view;
    }

    /** The values of a map row under the given keys. */
    static CharSequence[] fields(Object row, String... keys) {
        Map map = (Map) row;
        CharSequence[] values = new CharSequence[keys.length];
        for (int i = 0; i < keys.length; i++) {
            values[i] = (CharSequence) map.get(keys[i]);
        }
        return values;
    }

    /**
     * Appends a row of one TextView a line (the first bold) to the list; a tap on the row or on
     * any of its lines calls the click listener, when there is one.
     */
    static LinearLayout addRow(LinearLayout list, View.OnClickListener click, CharSequence... lines) {
        Context context = list.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        for (int i = 0; i < lines.length; i++) {
            TextView text = new TextView(context);
            text.setText(lines[i]);
            text.setTextColor(i == 0 ? Color.BLACK : Color.DKGRAY);
            text.setTextSize(i == 0 ? 16 : 14);
            text.setTypeface(i == 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            if (lines[i] instanceof Spanned) {
                text.setMovementMethod(LinkMovementMethod.getInstance());
            }
            if (click != null) {
                text.setOnClickListener(click);
            }
            row.addView(text);
        }
        if (click != null) {
            row.setOnClickListener(click);
        }
        list.addView(row);
        return row;
    }
}
