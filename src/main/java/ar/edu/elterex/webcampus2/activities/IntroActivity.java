/*
 * Shows a first-run intro built on the AppIntro library: a title slide with a logo and the primary
 * colour, then two slides inflated from layouts. The skip and done labels come from string
 * resources. Done only closes the intro. Skip shows a short toast and opens MainActivity with a
 * true "lastLogin" extra before finishing.
 */
package ar.edu.elterex.webcampus2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import ar.edu.elterex.webcampus2.R;

import app.campus.client.core.helpers.SlideLayouts;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;

public class IntroActivity extends AppIntro {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setSkipText(getResources().getString(R.string.app_intro_skip));
        setDoneText(getResources().getString(R.string.app_intro_done));

        addSlide(AppIntroFragment.newInstance("Bienvenidos a WebCampus",
                "Esta es una demo para localizar algunas carecterísticas",
                R.drawable.app_intro_logo_uade,
                getResources().getColor(R.color.colorPrimary)));
        addSlide(SlideLayouts.create(R.layout.layout_app_intro1));
        addSlide(SlideLayouts.create(R.layout.layout_app_intro2));

        // Hides the action bar, so only the slides and the skip and done controls are shown.
        getSupportActionBar().hide();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        finish();
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);

        Toast.makeText(getApplicationContext(), getString(R.string.app_intro_skip), Toast.LENGTH_SHORT).show();

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("lastLogin", true);
        startActivity(intent);
        finish();
    }
}
