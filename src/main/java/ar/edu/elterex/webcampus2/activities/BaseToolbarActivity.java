package ar.edu.elterex.webcampus2.activities;

import ar.edu.elterex.webcampus2.R;

/**
 * Base of the screens whose layout holds its own toolbar (id toolbar) as the action bar.
 */
public class BaseToolbarActivity extends BaseActivity {

    @Override
    public void setContentView(int layoutResID) {
        // The toolbar exists only once the layout is inflated, so it is looked up after super.
        // Only this overload sets the action bar.
        super.setContentView(layoutResID);
        setSupportActionBar(findViewById(R.id.toolbar));
    }
}
