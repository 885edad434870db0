package app.campus.client.core.listeners;

/**
 * Told the option (1 to 5) the user picked in the profile menu.
 */
public interface OnMenuItemListener {

    /**
     * The option is the MenuFragment entry index plus one.
     */
    void onMenuItemSelected(int option);
}
