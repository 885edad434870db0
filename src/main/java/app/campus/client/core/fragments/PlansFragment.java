package app.campus.client.core.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ar.edu.elterex.webcampus2.R;

import app.campus.client.core.model.PlanItem;

/**
 * Academic history: one row per subject of the plan with its status and grade.
 */
public class PlansFragment extends Fragment {

    private PlanItem[] plans;
    private LinearLayout list;

    public void setPlans(PlanItem[] plans) {
        this.plans = plans;
        render();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_list, container, false);
        list = view.findViewById(R.id.listProfile);
        render();
        return view;
    }

    private void render() {
        if (list == null || plans == null) {
            return;
        }
        list.removeAllViews();
        String gradeLabel = list.getContext().getString(R.string.label_grade);
        for (PlanItem plan : plans) {
            String grade = plan.getGrade().isEmpty() ? "" : " · " + gradeLabel + " " + plan.getGrade();
            addRow(plan.getSubject() + "\n" + plan.getStatus() + grade);
        }
        if (plans.length == 0) {
            addRow(list.getContext().getString(R.string.text_empty_profile));
        }
    }

    private void addRow(String text) {
        TextView row = (TextView) LayoutInflater.from(list.getContext()).inflate(R.layout.row_profile, list, false);
        row.setText(text);
        list.addView(row);
    }
}
