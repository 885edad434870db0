/*
 * Builds the profile menu from the ENTRIES string ids, one row_profile TextView per entry inside
 * listProfile. Each row reports its one-based position to the listener, so the order of ENTRIES
 * fixes the option numbers: credential 1, account 2, procedures 3, academic history 4, sign out 5.
 * Reordering or inserting entries changes the numbers the listener receives.
 */
package app.campus.client.core.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ar.edu.elterex.webcampus2.R;

import app.campus.client.core.listeners.OnMenuItemListener;

/**
 * Profile menu: credential, account, procedures, academic history and sign out; a tap hands the
 * entry's position + 1 to the listener.
 */
public class MenuFragment extends Fragment {

    private static final int[] ENTRIES = {R.string.title_credencial, R.string.title_cuenta,
            R.string.title_tramites, R.string.title_historial, R.string.label_logout};

    private OnMenuItemListener listener;

    public void setListener(OnMenuItemListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_list, container, false);
        LinearLayout list = view.findViewById(R.id.listProfile);
        for (int i = 0; i < ENTRIES.length; i++) {
            // A final copy for each iteration lets the click listener capture the number: i = 0
            // gives option 1 and i = 4 gives option 5.
            final int option = i + 1;
            TextView row = (TextView) inflater.inflate(R.layout.row_profile, list, false);
            row.setText(ENTRIES[i]);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so setListener only has to run
                    // before the first tap.
                    listener.onMenuItemSelected(option);
                }
            });
            list.addView(row);
        }
        return view;
    }
}
