/*
 * Builds intro slide fragments that each inflate one layout resource. The layout id is kept in the
 * fragment arguments rather than in a field, so a slide the framework re-creates from its
 * arguments still knows which layout to show.
 */
package app.campus.client.core.helpers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Intro slides made of a plain layout.
 */
public class SlideLayouts {

    public static Fragment create(int layout) {
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        Fragment fragment = new SlideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** Shows the layout named by its "layout" argument. */
    public static class SlideFragment extends Fragment {

        /**
         * The framework uses this empty public constructor to re-create the fragment.
         */
        public SlideFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(getArguments().getInt("layout"), container, false);
        }
    }
}
