/*
 * Three display strings for a procedure row, each starting empty. TrackingFragment puts the status
 * and date together on the row's second line.
 */
package app.campus.client.core.model;

/**
 * Procedure of the student, current or past.
 */
public class TrackingItem {

    private String title = "";
    private String status = "";
    private String date = "";

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }
}
