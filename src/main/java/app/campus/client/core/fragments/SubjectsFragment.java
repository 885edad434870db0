package app.campus.client.core.fragments;

import app.campus.client.core.model.Subject;

/**
 * List of the student's subject names; a tap tells the listener which subject was picked.
 */
public class SubjectsFragment extends RowsFragment {

    /** Told the subject the user picked. */
    public interface OnSubjectSelectedListener {
        void onSubjectSelected(Subject subject);
    }

    private Subject[] subjects;
    private OnSubjectSelectedListener listener;

    public void setSubjects(Subject[] subjects) {
        this.subjects = subjects;
        // Subjects set before the view exists are drawn by onCreateView.
        refresh();
    }

    public void setOnSubjectSelectedListener(OnSubjectSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void addRows() {
        if (subjects == null) {
            return;
        }
        for (final Subject subject : subjects) {
            // Each row holds its own subject, and the listener is read when the row is tapped.
            addRow(v -> listener.onSubjectSelected(subject), subject.getName());
        }
    }
}
