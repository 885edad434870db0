/*
 * One course as the course screen receives it: its id and name, the row lists for the grades,
 * attendance, files and members tabs, the news list, and a group. TabFragment.fields reads the map
 * rows by key. Writing a Subject also requires every contained list, map, NewsItem and Group to be
 * serializable.
 */
package app.campus.client.core.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One course of the student, with its tabs' rows and, when it has one, its group.
 */
public class Subject implements Serializable {

    private int id;
    private String name = "";
    /**
     * The list fields have no default value and stay null unless set.
     */
    private List<Map<String, String>> grades;
    private List<Map<String, String>> attendance;
    private List<Map<String, String>> files;
    private List<Map<String, String>> members;
    private List<NewsItem> news;
    private Group group;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Map<String, String>> getGrades() {
        return grades;
    }

    public List<Map<String, String>> getAttendance() {
        return attendance;
    }

    public List<Map<String, String>> getFiles() {
        return files;
    }

    public List<Map<String, String>> getMembers() {
        return members;
    }

    public List<NewsItem> getNews() {
        return news;
    }

    public Group getGroup() {
        return group;
    }
}
