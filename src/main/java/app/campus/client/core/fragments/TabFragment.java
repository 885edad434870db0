package app.campus.client.core.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.campus.client.core.model.Group;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One tab of a course: a list of rows, or the empty image and text when there is nothing.
 * Subclasses only say which lines a row shows; the list is drawn whenever the view exists.
 */
public abstract class TabFragment extends RowsFragment {

    /**
     * Rows are maps, NewsItems, or a group-name String followed by maps, depending on the
     * subclass.
     */
    private List data;
    private int emptyTextId;
    private int emptyImageId;

    /** A re-created tab shows what it showed before. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores what onSaveInstanceState wrote, so a re-created tab draws the same rows.
            data = (List) savedInstanceState.getSerializable("data");
            emptyTextId = savedInstanceState.getInt("emptyTextId");
            emptyImageId = savedInstanceState.getInt("emptyImageId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // An ArrayList copy is Serializable whatever List was given, but its elements must be
        // Serializable too.
        outState.putSerializable("data", data == null ? null : new ArrayList<>(data));
        outState.putInt("emptyTextId", emptyTextId);
        outState.putInt("emptyImageId", emptyImageId);
    }

    /** The lines one row shows, the first one in bold. */
    protected abstract CharSequence[] lines(Object row);

    /**
     * The resource ids are kept with the data, to draw the empty state.
     */
    public void setData(List data, int emptyTextId, int emptyImageId) {
        this.data = data;
        this.emptyTextId = emptyTextId;
        this.emptyImageId = emptyImageId;
        refresh();
    }

    /** The group name is the first row, its members follow. */
    public void setData(Group group, int emptyTextId, int emptyImageId) {
        // Even a group with no members has its name row, so the empty state never shows for a
        // group.
        List<Object> rows = new ArrayList<>();
        rows.add(group.getName());
        // When members is null, only the name row is shown.
        if (group.getMembers() != null) {
            rows.addAll(group.getMembers());
        }
        setData(rows, emptyTextId, emptyImageId);
    }

    @Override
    protected void addRows() {
        // Null data and an empty list both show the empty image and text.
        if (data == null || data.isEmpty()) {
            LinearLayout empty = addRow(null, getString(emptyTextId));
            empty.setGravity(Gravity.CENTER_HORIZONTAL);
            ((TextView) empty.getChildAt(0)).setGravity(Gravity.CENTER);
            ImageView image = new ImageView(empty.getContext());
            image.setImageResource(emptyImageId);
            // Index 0 puts the image above the text.
            empty.addView(image, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return;
        }
        for (Object row : data) {
            addRow(null, lines(row));
        }
    }

    /** The values of a map row under the given keys. */
    static CharSequence[] fields(Object row, String... keys) {
        // The row must be a Map whose values are CharSequence or null; anything else throws a
        // ClassCastException.
        Map map = (Map) row;
        CharSequence[] values = new CharSequence[keys.length];
        for (int i = 0; i < keys.length; i++) {
            values[i] = (CharSequence) map.get(keys[i]);
        }
        return values;
    }
}
