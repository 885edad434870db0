package app.campus.client.core.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ar.edu.elterex.webcampus2.R;

import app.campus.client.core.model.AccountData;

/**
 * Student account: name, email, career and balance, one labelled row each.
 */
public class AccountFragment extends Fragment {

    private AccountData account;
    private LinearLayout list;

    public void setAccount(AccountData account) {
        this.account = account;
        render();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_list, container, false);
        list = view.findViewById(R.id.listProfile);
        render();
        return view;
    }

    private void render() {
        if (list == null || account == null) {
            return;
        }
        list.removeAllViews();
        addRow(R.string.label_name, account.getName());
        addRow(R.string.label_email, account.getEmail());
        addRow(R.string.label_career, account.getCareer());
        addRow(R.string.label_balance, account.getBalance());
    }

    private void addRow(int label, String value) {
        TextView row = (TextView) LayoutInflater.from(list.getContext()).inflate(R.layout.row_profile, list, false);
        row.setText(list.getContext().getString(label) + "\n" + value);
        list.addView(row);
    }
}
