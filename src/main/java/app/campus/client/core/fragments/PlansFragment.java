/*
 * Lists the study plan with one row per subject: the subject name, then its status and, when
 * present, its grade. An empty array shows a single placeholder row instead.
 */
package app.campus.client.core.fragments;

import ar.edu.elterex.webcampus2.R;

import app.campus.client.core.model.PlanItem;

/**
 * Academic history: one row per subject of the plan with its status and grade.
 */
public class PlansFragment extends ProfileListFragment {

    private PlanItem[] plans;

    public void setPlans(PlanItem[] plans) {
        this.plans = plans;
        render();
    }

    @Override
    protected boolean hasData() {
        return plans != null;
    }

    @Override
    protected void addRows() {
        String gradeLabel = text(R.string.label_grade);
        for (PlanItem plan : plans) {
            // An empty grade adds nothing. A grade "8" gives the status, then " · ", then the
            // grade label, then " 8".
            String grade = plan.getGrade().isEmpty() ? "" : " · " + gradeLabel + " " + plan.getGrade();
            addRow(R.layout.row_profile, plan.getSubject() + "\n" + plan.getStatus() + grade);
        }
        // This check follows the loop and is true only when the loop added no rows.
        if (plans.length == 0) {
            addRow(R.layout.row_profile, text(R.string.text_empty_profile));
        }
    }
}
