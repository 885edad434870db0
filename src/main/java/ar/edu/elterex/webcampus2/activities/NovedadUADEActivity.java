/*
 * Shows a news list in a NewsFragment, filled with a fixed set of items built in code, plus a
 * bottom navigation bar to the other main screens. onCreate sets the toolbar, adds or reuses the
 * fragment and fills it. onResume registers the navigation listener again each time the screen
 * returns.
 */
package ar.edu.elterex.webcampus2.activities;

import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import ar.edu.elterex.webcampus2.R;

import app.campus.client.core.model.NewsItem;
import app.campus.client.core.fragments.NewsFragment;
import app.campus.client.core.helpers.Navigator;

public class NovedadUADEActivity extends BaseActivity {

    /**
     * Reference used inside the navigation listener, where this names the listener.
     */
    private NovedadUADEActivity self;
    private NewsFragment newsFragment;

    /**
     * The five items are created here rather than loaded, so the list is the same on every start;
     * each takes three strings, and some bodies contain HTML tags.
     */
    private void loadNews(NewsFragment f) {
        NewsItem[] news = new NewsItem[]{
                new NewsItem("26/11/2018", "Titulo 5con texto larguisimo a ver si funciona bien", "Texto de <b>prueba con negrita</b>"),
                new NewsItem("15/11/2018", "Titulo 4 de Prueba", "Texto de prueba con link <a href=\"https://www.google.com.ar\">Google</a>"),
                new NewsItem("13/11/2018", "Titulo 3", "Texto de prueba"),
                new NewsItem("30/10/2018", "Titulo 2 de Prueba", "Texto de prueba"),
                new NewsItem("27/10/2018", "Titulo 1 de Prueba", "Texto de prueba")
        };

        f.setItems(news);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novedad);

        try {
            self = this;
            setupNewsList();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void goToMain(){
        try {
            Navigator.navigate(self, MainActivity.class, false);
        } catch (Exception ex){
            throw ex;
        }
    }

    private void setupNavigation() {
        try {
            final BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation_menu);
            // Index 1 is marked as the current entry. Unlike MainActivity, each known item returns
            // true, so the tapped item becomes selected as it navigates.
            bottomNavigationView.getMenu().getItem(1).setChecked(true);
            bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.menu_home_item:
                            Navigator.navigate(self, HomeActivity.class, false);
                            return true;
                        case R.id.menu_materia_item:
                            goToMain();
                            return true;
                        case R.id.menu_perfil_item:
                            Navigator.navigate(self, ProfileActivity.class, false);
                            return true;
                    }
                    return false;
                }
            });
        } catch (Exception ex) {
            throw ex;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Registered on every resume, replacing the previous listener.
            setupNavigation();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like Back and closes this screen.
        super.onBackPressed();
        return true;
    }

    private void setupNewsList() {
        try {
            // Configuro el toolbar
            android.support.v7.app.ActionBar actionBar = getSupportActionBar();
            // Hides the Up arrow. Without an action bar these calls throw, and onCreate's catch
            // only prints the error, so no news is loaded.
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setTitle(R.string.title_novedades_uade);

            // Cargo fragment de novedades
            // A re-created screen keeps its restored fragment, which only needs the news again.
            // The fragment stays off the back stack, so Back and Up close the screen.
            NewsFragment fragment = (NewsFragment) getSupportFragmentManager().findFragmentById(R.id.frmListadoNovedades);
            if (fragment == null) {
                fragment = new NewsFragment();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(R.id.frmListadoNovedades, fragment);
                ft.commit();
            }

            newsFragment = fragment;

            // Load news...
            loadNews(newsFragment);
        } catch (Exception ex) {
            throw ex;
        }
    }

}
