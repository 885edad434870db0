package app.campus.client.core.model;

/**
 * Notice sent to the student; the body is shown in the message screen.
 */
public class Notice {

    /**
     * HomeFragment hands this id to the listener when the notice is tapped.
     */
    private String id = "";
    private String title = "";
    private String date = "";
    private String body = "";

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getBody() {
        return body;
    }
}
