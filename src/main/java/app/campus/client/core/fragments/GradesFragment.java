package app.campus.client.core.fragments;

/**
 * Course tab with the student's grades: name, then grade.
 */
public class GradesFragment extends TabFragment {

    @Override
    protected CharSequence[] lines(Object row) {
        // These keys must match those of the grade maps held by Subject.
        return fields(row, "name", "grade");
    }
}
