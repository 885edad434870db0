package app.campus.client.core.model;

/**
 * Entry listed below the notices on the home screen.
 */
public class Item {

    /**
     * The defaults give blank lines rather than null ones.
     */
    private String title = "";
    private String detail = "";

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }
}
