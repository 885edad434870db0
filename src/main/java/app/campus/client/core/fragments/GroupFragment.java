package app.campus.client.core.fragments;

/**
 * Course tab with the student's group: its name first, then its members (name, email).
 */
public class GroupFragment extends MembersFragment {

    @Override
    protected CharSequence[] lines(Object row) {
        // The group name arrives as a String row, and the members as maps.
        return row instanceof String ? new CharSequence[]{(String) row} : super.lines(row);
    }
}
