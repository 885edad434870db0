package app.campus.client.core.model;

/**
 * Subject of the study plan with its status and grade.
 */
public class PlanItem {

    private String subject = "";
    private String status = "";
    /**
     * An empty grade hides the grade part of the PlansFragment row.
     */
    private String grade = "";

    public String getSubject() {
        return subject;
    }

    public String getStatus() {
        return status;
    }

    public String getGrade() {
        return grade;
    }
}
