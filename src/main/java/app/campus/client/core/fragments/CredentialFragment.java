/*
 * Shows the credential code in one text view. The code may arrive before or after onCreateView.
 * Both setCredential and onCreateView call render, so whichever runs last puts the code on screen.
 */
package app.campus.client.core.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ar.edu.elterex.webcampus2.R;

/**
 * Shows the student's credential code in large type.
 */
public class CredentialFragment extends Fragment {

    private String credential;
    private TextView codeView;

    public void setCredential(String credential) {
        this.credential = credential;
        render();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_credential, container, false);
        codeView = view.findViewById(R.id.txtCredentialCode);
        render();
        return view;
    }

    private void render() {
        // codeView is null until the layout is inflated, so an early credential is only kept here.
        if (codeView != null) {
            codeView.setText(credential);
        }
    }
}
