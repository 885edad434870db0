package app.campus.client.core.fragments;

/**
 * Course tab with the course files: name, then url.
 */
public class FilesFragment extends TabFragment {

    @Override
    protected CharSequence[] lines(Object row) {
        // The url is a plain string line, so no link handling is set for it.
        return fields(row, "name", "url");
    }
}
