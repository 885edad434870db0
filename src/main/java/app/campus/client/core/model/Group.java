package app.campus.client.core.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Work group of a course and its members.
 */
public class Group implements Serializable {

    private String name = "";
    /**
     * This may be null, and TabFragment.setData then shows only the group name.
     */
    private List<Map<String, String>> members;

    public String getName() {
        return name;
    }

    public List<Map<String, String>> getMembers() {
        return members;
    }
}
