/*
 * Runs the home screen. On creation it starts API requests for items and notices, shows the
 * notices already stored, and sends a screen opened from a push straight to a message view. Each
 * API callback parses the JSON through a store singleton into this activity's fields, then passes
 * those fields to the home fragment. updateNotices and updateItems use homeFragment, which
 * setupHomeFragment assigns later in onCreate. Selecting a notice adds a message fragment over the
 * hidden home fragment in the same container. The bottom navigation is wired on every resume.
 */
package ar.edu.elterex.webcampus2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.TextView;

import ar.edu.elterex.webcampus2.R;

import app.campus.client.core.storage.ItemStore;
import app.campus.client.core.storage.NoticeStore;
import app.campus.client.core.model.Item;
import app.campus.client.core.model.Notice;
import app.campus.client.core.exceptions.ApiException;
import app.campus.client.core.exceptions.ConfigException;
import app.campus.client.core.exceptions.ConnectionException;
import app.campus.client.core.exceptions.NetworkException;
import app.campus.client.core.exceptions.NetworkException2;
import app.campus.client.core.exceptions.SessionExpiredException;
import app.campus.client.core.fragments.HomeFragment;
import app.campus.client.core.fragments.MessageFragment;
import app.campus.client.core.listeners.NoticeSelectionListener;
import app.campus.client.core.helpers.Navigator;
import app.campus.client.core.network.ApiCallback;
import app.campus.client.core.network.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements NoticeSelectionListener {

    /**
     * Notice parsed from a single-notice response; showDetailText reads its body.
     */
    private Notice selectedNotice;
    private TextView detailText;
    /**
     * Holds the stored notices after setupHomeFragment, and is replaced by the parsed list when
     * the notices request succeeds.
     */
    private Notice[] notices;
    private Item[] items;
    private HomeFragment homeFragment;
    private MessageFragment messageFragment;
    /**
     * Same object as this, set first in onCreate; the navigation listener passes it to Navigator
     * because inside that anonymous class this is the listener.
     */
    private HomeActivity activity;
    /**
     * True while a screen opened from a push is being set up; showMessageFragment then skips the
     * stored-notice lookup, because that path requests the notice from the API instead.
     */
    private Boolean fromPush;

    private void setNotices(JSONArray data) {
        try {
            this.notices = NoticeStore
                    .getInstance(getApplicationContext())
                    .parseNotices(data);
        } catch (Exception e) {
            // Rethrowing passes the failure to the caller's catch, which in onSuccess turns it
            // into a connection error message.
            throw e;
        }
    }

    private void setSelectedNotice(JSONObject data) {
        try {
            this.selectedNotice = NoticeStore
                    .getInstance(getApplicationContext())
                    .parseNotice(data);
        } catch (Exception e) {
            throw e;
        }
    }

    private void setItems(JSONArray data) {
        try {
            this.items = ItemStore
                    .getInstance(getApplicationContext())
                    .parseItems(data);
        } catch(Exception e) {
            throw e;
        }
    }
    /**
     * Requests one notice by id; on success it is parsed into selectedNotice and its body is
     * written straight to the detail text view.
     */
    private void loadNoticeById(String noticeId) {

        ApiClient apiClient = ApiClient.getInstance(getApplicationContext());
        try {

            apiClient.getNotice(noticeId, new ApiCallback<JSONObject>() {

                @Override
                public void onStart() {
                    // do not update anything
                }

                @Override
                public void onError(Exception e) {
                    try {
                        // Rethrowing the delivered exception lets the catch clauses below dispatch
                        // on its type: an expired session, a network failure, or an API error
                        // whose message is shown. Anything else is dropped.
                        throw e;
                    }
                    catch(SessionExpiredException se) {
                        onSessionExpired();
                    }
                    catch(NetworkException | NetworkException2 ne) {
                        onNetworkError();
                    }
                    catch(ApiException ae) {
                        showError(ae.getMessage());
                    }
                    catch(Exception ex) {
                        // other errors are ignored.
                    }
                }

                @Override
                public void onSuccess(JSONObject data) {

                    try {
                        setSelectedNotice(data);
                        showDetailText();
                    }
                    catch(Exception e) {
                        showConnectionError(new ConnectionException(getApplicationContext()).getMessage());
                    }
                }
            });
        } catch(Exception ex) {
            // A failure to start the request is read as a ConfigException: code 1 shows the
            // configuration message, and any other code shows a connection error.
            if(((ConfigException)ex).getCode() == 1) {
                showError(new ConfigException(this).getMessage());
            }
            else {
                showConnectionError(new ConnectionException(this).getMessage());
            }
        }
    }

    /**
     * Requests the notice list; on success it replaces notices with the parsed array and hands
     * that array to the home fragment.
     */
    private void loadNotices() {

        ApiClient apiClient = ApiClient.getInstance(getApplicationContext());
        try {

            apiClient.getNotices(new ApiCallback<JSONArray>() {

                @Override
                public void onStart() {
                    // do not update anything
                }

                @Override
                public void onError(Exception e) {
                    try {
                        // Same type dispatch as in loadNoticeById.
                        throw e;
                    }
                    catch(SessionExpiredException se) {
                        onSessionExpired();
                    }
                    catch(NetworkException | NetworkException2 ne) {
                        onNetworkError();
                    }
                    catch(ApiException ae) {
                        showError(ae.getMessage());
                    }
                    catch(Exception ex) {
                        // other errors are ignored.
                    }
                }

                @Override
                public void onSuccess(JSONArray data) {

                    try {
                        HomeActivity.this.setNotices(data);
                        updateNotices();
                    }
                    catch(Exception e) {
                        showConnectionError(new ConnectionException(getApplicationContext()).getMessage());
                    }
                }
            });
        } catch(Exception ex) {
            if(((ConfigException)ex).getCode() == 1) {
                showError(new ConfigException(this).getMessage());
            }
            else {
                showConnectionError(new ConnectionException(this).getMessage());
            }
        }
    }

    /**
     * Fetch items from apiClient and process them.
     */
    private void loadItems() {

        ApiClient apiClient = ApiClient.getInstance(getApplicationContext());

        try {

            apiClient.getItems(new ApiCallback<JSONArray>() {

                @Override
                public void onStart() {
                    // do not update anything on start.
                }

                @Override
                public void onError(Exception e) {
                    try {
                        throw e;
                    }
                    catch(SessionExpiredException se) {
                        onSessionExpired();
                    }
                    catch(NetworkException | NetworkException2 ne) {
                        onNetworkError();
                    }
                    catch(ConfigException | ApiException ae) {
                        showError(ae.getMessage());
                    }
                    catch(Exception ex) {
                        // other errors are ignored.
                    }
                }

                @Override
                public void onSuccess(JSONArray data) {

                    try {
                        // update the items array
                        HomeActivity.this.setItems(data);
                        updateItems();
                    }
                    catch(Exception e) {
                        showConnectionError(new ConnectionException(getApplicationContext()).getMessage());
                    }
                }
            });
        } catch(Exception ex) {
            if(((ConfigException)ex).getCode() == 1) {
                showError(new ConfigException(this).getMessage());
            }
            else {
                showConnectionError(new ConnectionException(this).getMessage());
            }
        }
    }

    /**
     * Sets up the bottom navigation.
     */
    private void setupBottomNavigation() {
        try {
            BottomNavigationView bottomNav = findViewById(R.id.bottom_navigation_menu);
            // Because this runs on every resume, returning to this screen checks the home tab
            // again, whatever was tapped before.
            bottomNav.setSelectedItemId(R.id.menu_home_item);
            bottomNav.getMenu().getItem(0).setChecked(true);
            bottomNav.bringToFront();
            bottomNav.setOnNavigationItemSelectedListener(
                    new BottomNavigationView.OnNavigationItemSelectedListener() {
                        @Override
                        public boolean onNavigationItemSelected(MenuItem item) {
                            // Home does nothing, and the subject and profile items open their
                            // screens through Navigator. Every case returns false, so the tap
                            // itself does not change which item is marked selected.
                            switch (item.getItemId()) {
                                case R.id.menu_home_item:
                                    break;
                                case R.id.menu_materia_item:
                                    Navigator.navigate(activity, MainActivity.class, false);
                                    break;
                                case R.id.menu_perfil_item:
                                    Navigator.navigate(activity, ProfileActivity.class, false);
                                    break;
                                default:
                                    return false;
                            }
                            return false;
                        }
                    }
            );
        } catch(Exception e) {
            throw e;
        }
    }

    private void setupHomeFragment() {
        try {

            // A re-created screen keeps its restored fragment, which only needs the notices again.
            HomeFragment _homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("Home");
            ActionBar supportActionBar = getSupportActionBar();
            supportActionBar.setDisplayHomeAsUpEnabled(false);
            supportActionBar.setTitle(R.string.title_home);

            // Only a first creation adds a new fragment under the tag "Home", the tag that
            // onNoticeSelected checks.
            if (_homeFragment == null) {
                _homeFragment = new HomeFragment();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(R.id.frmHomeMensajeDC, _homeFragment,"Home");
                ft.commit();
            }
            // Stored notices are shown at once; loadNotices replaces them when its response
            // arrives.
            this.notices = NoticeStore.getInstance(this).getAllNotices();
            this.homeFragment = _homeFragment;
            this.homeFragment.setNotices(this.notices);
            this.homeFragment.setListener(this);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Looks up the detail view on each call and fills it with the selected notice's body.
     */
    private void showDetailText() {
        try {
            this.detailText = findViewById(R.id.textViewDetalle);
            this.detailText.setText(this.selectedNotice.getBody());
        } catch (Exception e) {
            throw e;
        }
    }

    private void updateNotices() {
        try {
            this.homeFragment.setNotices(this.notices);
        } catch (Exception e) {
            throw e;
        }
    }

    private void updateItems() {
        try {
            this.homeFragment.setItems(this.items);
        } catch (Exception e) {
            throw e;
        }
    }


    @Override
    public void onNoticeSelected(String noticeId) {
        // Acts only when the fragment found in the container has the "Home" tag and the id is not
        // empty.
        String currentFragment = getSupportFragmentManager().findFragmentById(R.id.frmHomeMensajeDC).getTag();
        if(currentFragment.equals("Home") && !"".equals(noticeId)) {
            showMessageFragment(noticeId);
        }
    }

    public void showMessageFragment(String noticeId) {
        try {

            MessageFragment msgFragment = new MessageFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.frmHomeMensajeDC, msgFragment,"HomeMsgDC");
            // Putting the transaction on the back stack lets Back remove the message fragment and
            // show the hidden home fragment again.
            ft.addToBackStack(null);
            ft.hide(this.homeFragment);
            ft.commit();
            this.messageFragment = msgFragment;
            this.messageFragment.setListener(this);

            if(!this.fromPush) { // If click from home
                showMessageDetail(noticeId);
            }

        } catch (Exception e) {
            throw e;
        }
    }

    private void showMessageDetail(String noticeId) {
        try {
            // Looks the notice up by id in the local store and hands it to the message fragment;
            // no request is made.
            Notice notice = NoticeStore.getInstance(this).findNotice(noticeId);
            this.messageFragment.showNotice(notice);
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        try {

            activity = this;

            // Both requests start before the fragment exists; their success paths use
            // homeFragment, which setupHomeFragment assigns just below.
            this.loadItems();
            this.loadNotices();
            this.setupHomeFragment();

            Intent myIntent = activity.getIntent();
            // fromPush must be set before any showMessageFragment call, since that method reads
            // it. A re-created screen already holds the restored message, so it stays false then.
            this.fromPush = savedInstanceState == null && myIntent.getBooleanExtra("FirebaseMessaging", Boolean.FALSE);

            if(this.fromPush) {
                String newNoticeId = myIntent.getStringExtra("id");
                // An empty id skips the request, but the message fragment is still shown, without
                // a notice.
                if (!"".equals(newNoticeId)) {
                    this.loadNoticeById(newNoticeId);
                }
                showMessageFragment(newNoticeId);
                // Reset once the push message is open, so later selections from the list load
                // their detail from the store.
                this.fromPush = false;
            }

        }
        catch (Exception e) {
            // Any setup failure is only printed, and the screen keeps whatever was built before
            // it.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up restores the home title and hides the Up arrow before Back removes the stacked
            // message fragment.
            ActionBar supportActionBar = getSupportActionBar();
            supportActionBar.setDisplayHomeAsUpEnabled(false);
            supportActionBar.setTitle(R.string.title_home);
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Navigation is wired here rather than in onCreate, so the home tab is selected again
            // each time the screen returns.
            setupBottomNavigation();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

}
