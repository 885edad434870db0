/*
 * A news entry whose values are set once through the constructor and only read afterwards. It is
 * serializable, so TabFragment can save lists of it in a Bundle.
 */
package app.campus.client.core.model;

import java.io.Serializable;

/**
 * News entry; its text may hold HTML.
 */
public class NewsItem implements Serializable {

    private String date = "";
    private String title = "";
    private String text = "";

    public NewsItem(String date, String title, String text) {
        this.date = date;
        this.title = title;
        this.text = text;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
