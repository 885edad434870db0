package app.campus.client.core.fragments;

/**
 * Course tab with the attendance record: date, then status.
 */
public class AttendanceFragment extends TabFragment {

    @Override
    protected CharSequence[] lines(Object row) {
        // Rows are maps with string values under these keys.
        return fields(row, "date", "status");
    }
}
