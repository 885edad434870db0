/*
 * Shows the student's account as four rows, each a label over its value. setAccount may run before
 * or after the view is built: the inherited render draws only once both exist, and redraws on
 * every later call.
 */
package app.campus.client.core.fragments;

import ar.edu.elterex.webcampus2.R;

import app.campus.client.core.model.AccountData;

/**
 * Student account: name, email, career and balance, one labelled row each.
 */
public class AccountFragment extends ProfileListFragment {

    private AccountData account;

    public void setAccount(AccountData account) {
        this.account = account;
        render();
    }

    @Override
    protected boolean hasData() {
        return account != null;
    }

    @Override
    protected void addRows() {
        addField(R.string.label_name, account.getName());
        addField(R.string.label_email, account.getEmail());
        addField(R.string.label_career, account.getCareer());
        addField(R.string.label_balance, account.getBalance());
    }

    private void addField(int label, String value) {
        // The label and the value share one TextView, split by a newline.
        addRow(R.layout.row_profile, text(label) + "\n" + value);
    }
}
