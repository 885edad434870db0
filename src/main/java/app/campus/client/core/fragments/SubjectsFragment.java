package app.campus.client.core.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ar.edu.elterex.webcampus2.R;

import app.campus.client.core.model.Subject;

/**
 * List of the student's subject names; a tap tells the listener which subject was picked.
 */
public class SubjectsFragment extends Fragment {

    /** Told the subject the user picked. */
    public interface OnSubjectSelectedListener {
        void onSubjectSelected(Subject subject);
    }

    private Subject[] subjects;
    private OnSubjectSelectedListener listener;
    private LinearLayout list;

    public void setSubjects(Subject[] subjects) {
        this.subjects = subjects;
        render();
    }

    public void setOnSubjectSelectedListener(OnSubjectSelectedListener listener) {
        this.listener = listener;
    }

    private void render() {
        if (list == null || subjects == null) {
            return;
        }
        list.removeAllViews();
        for (final Subject subject : subjects) {
            TabFragment.addRow(list, v -> listener.onSubjectSelected(subject), subject.getName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rows, container, false);
        list = view.findViewById(R.id.listContainer);
        render();
        return view;
    }
}
