package app.campus.client.core.fragments;

/**
 * Course tab with the course members: name, then email.
 */
public class MembersFragment extends TabFragment {

    @Override
    protected CharSequence[] lines(Object row) {
        // GroupFragment reuses these keys for the group members.
        return fields(row, "name", "email");
    }
}
