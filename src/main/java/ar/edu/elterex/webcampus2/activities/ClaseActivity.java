package ar.edu.elterex.webcampus2.activities;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import ar.edu.elterex.webcampus2.R;

import app.campus.client.core.storage.SubjectStore;
import app.campus.client.core.model.Group;
import app.campus.client.core.model.Subject;
import app.campus.client.core.exceptions.ApiException;
import app.campus.client.core.exceptions.ConnectionException;
import app.campus.client.core.exceptions.NetworkException;
import app.campus.client.core.exceptions.NetworkException2;
import app.campus.client.core.exceptions.SessionExpiredException;
import app.campus.client.core.fragments.AttendanceFragment;
import app.campus.client.core.fragments.FilesFragment;
import app.campus.client.core.fragments.GradesFragment;
import app.campus.client.core.fragments.GroupFragment;
import app.campus.client.core.fragments.MembersFragment;
import app.campus.client.core.fragments.NewsFragment;
import app.campus.client.core.fragments.TabFragment;
import app.campus.client.core.network.ApiCallback;
import app.campus.client.core.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Shows one course as tabs: grades, attendance, news, files, members, and a group tab only when
 * the course has a group.
 */
public class ClaseActivity extends BaseToolbarActivity {

    Toolbar toolbar;
    Subject course;
    CoursePagerAdapter pagerAdapter;
    int courseId;

    /**
     * Sets the tab pager to display the fragment data.
     * @param viewPager view pager from the interface.
     */
    private void setupPager(ViewPager viewPager) {
        try {
            this.pagerAdapter = new CoursePagerAdapter(getSupportFragmentManager());
            // Page order sets the indexes 0 to 5 that updatePages relies on; reordering here
            // requires the same change there.
            this.pagerAdapter.addPage(new GradesFragment(), "Notas", course.getGrades(), R.string.text_empty_notas, R.drawable.empty_notas);
            this.pagerAdapter.addPage(new AttendanceFragment(), "Asistencia", course.getAttendance(), R.string.text_empty_asistencia, R.drawable.empty_asistencia);
            this.pagerAdapter.addPage(new NewsFragment(), "Novedades", course.getNews(), R.string.text_empty_novedades, R.drawable.empty_news);
            this.pagerAdapter.addPage(new FilesFragment(), "Archivos", course.getFiles(), R.string.text_empty_archivos, R.drawable.empty_file);
            this.pagerAdapter.addPage(new MembersFragment(), "Integrantes", course.getMembers(), R.string.text_empty_integrantes, R.drawable.empty_integrantes);
            // The group page is optional and always last, so it is index 5 when present.
            if( this.course.getGroup() != null) {
                this.pagerAdapter.addPage(new GroupFragment(), "Grupo", course.getGroup(), R.string.text_empty_grupo, R.drawable.empty_grupos);
            }
            viewPager.setAdapter(this.pagerAdapter);
        } catch (Exception e) {
            // Rethrown so onCreate's catch shows a connection error instead of an incomplete
            // screen.
            throw e;
        }
    }

    private void parseCourse(JSONObject data) {
        try {
            this.course = SubjectStore
                    .getInstance(getApplicationContext())
                    .parseSubject(data);
        } catch (Exception e) {
            throw e;
        }
    }

    private void fetchCourse(int subjectId) {

        ApiClient apiClient = ApiClient.getInstance(getApplicationContext());
        try {

            // The request runs asynchronously; onCreate goes on to build the tabs from the locally
            // held course, and onSuccess later replaces their data.
            apiClient.getCourse(subjectId, new ApiCallback<JSONObject>() {
                @Override
                public void onStart() {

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
                        // Parsing replaces the course before updatePages reads it, so the pages
                        // show the fetched data.
                        ClaseActivity.this.parseCourse(data);
                        getSupportActionBar().setTitle(course.getName());
                        updatePages();
                    }
                    catch(Exception e) {
                        showConnectionError(new ConnectionException(getApplicationContext()).getMessage());
                    }
                }
            });
        } catch(Exception ex) {
            showConnectionError(new ConnectionException(this).getMessage());
        }
    }

    /**
     * Replaces the course passed in the intent with the stored copy when one exists; a missing
     * copy or any failure keeps the intent's version.
     */
    private void refreshCourse() {

        try {
            Subject currentCourse = SubjectStore
                        .getInstance(this)
                        .findSubject(this.course.getId());

            if(currentCourse != null)
                this.course = currentCourse;
        }
        catch(Exception e) {
            // do not do anything here.
        }
    }

    private void collapseAppBar() {
        try {
            CollapsingToolbarLayout toolbarLayout;
            AppBarLayout appBarLayout;
            toolbarLayout = findViewById(R.id.collapse_toolbar);
            toolbarLayout.setTitleEnabled(false);
            appBarLayout = findViewById(R.id.appbarlayout);
            appBarLayout.setExpanded(false);
        } catch (Exception e) {
            throw e;
        }
    }

    private void setupToolbar() {
        try {
            this.toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(this.toolbar);
            // Needs course to be set before this runs, which is why onCreate fills course before
            // setting up the toolbar.
            getSupportActionBar().setTitle(this.course.getName());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            throw e;
        }
    }

    private void setupTabLayout() {
        try {
            ViewPager viewPager = findViewById(R.id.viewpager);
            setupPager(viewPager);
            TabLayout tabLayout = findViewById(R.id.tabs);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Indexes 0 to 4 match the fixed order in setupPager; a missing page throws from the list
     * lookup and is reported by fetchCourse as a connection error.
     */
    private void updatePages() {
        this.pagerAdapter.updatePage(0, course.getGrades(), R.string.text_empty_notas, R.drawable.empty_notas);
        this.pagerAdapter.updatePage(1, course.getAttendance(), R.string.text_empty_asistencia, R.drawable.empty_asistencia);
        this.pagerAdapter.updatePage(2, course.getNews(), R.string.text_empty_novedades, R.drawable.empty_news);
        this.pagerAdapter.updatePage(3, course.getFiles(), R.string.text_empty_archivos, R.drawable.empty_file);
        this.pagerAdapter.updatePage(4, course.getMembers(), R.string.text_empty_integrantes, R.drawable.empty_integrantes);

        if (this.course.getGroup() != null) {
            // the group tab is only added when the course has a group
            if(this.pagerAdapter.fragments.size() <= 5) {
                this.pagerAdapter.addPage(new GroupFragment(), "Grupo", course.getGroup(), R.string.text_empty_grupo, R.drawable.empty_grupos);
            }
            else {
                this.pagerAdapter.updatePage(5, course.getGroup(), R.string.text_empty_grupo, R.drawable.empty_grupos);
            }
        }

        // Together with getItemPosition returning POSITION_NONE, this makes the pager rebuild its
        // pages, including a newly added group tab.
        this.pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_clase);
            int subjectId;
            // With no "id" extra the activity needs a serialized "clase" extra; with one, the
            // course is looked up in the repository by the parsed integer id. A null extras bundle
            // or a non-numeric id lands in the catch below.
            if(getIntent().getExtras().get("id") == null) {
                this.course = (Subject)getIntent().getExtras().getSerializable("clase");
                this.refreshCourse();
                subjectId = this.course.getId();
            } else {
                courseId = Integer.parseInt(getIntent().getExtras().get("id").toString());
                this.course = SubjectStore.getInstance(getApplicationContext()).findSubject(courseId);
                if (this.course == null) {
                    // Not stored yet: the tabs start empty and the fetch below fills them.
                    this.course = new Subject();
                }
                subjectId = courseId;
            }
            // The fetch starts before the views are built; its callback uses pagerAdapter, which
            // setupTabLayout fills in the meantime.
            this.fetchCourse(subjectId);
            this.setupToolbar();
            this.setupTabLayout();
            this.collapseAppBar();

        } catch (Exception e) {
            showConnectionError(new ConnectionException(this).getMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if ( id == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Class that handles the page tabs data.
     */
    static class CoursePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();


        public CoursePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Updates the page content with group data and refreshes it.
         * @param page page identifier to update.
         * @param group group data fetched from the server.
         * @param emptyTextId resource identifier for empty view text value.
         * @param emptyResourceId resource identifier for empty view image drawable.
         */
        public void updatePage(int page, Group group, int emptyTextId, int emptyResourceId) {
            try {
                TabFragment tabFragment = (TabFragment) this.getItem(page);
                tabFragment.setData(group, emptyTextId, emptyResourceId);
                tabFragment.refresh();
            }
            catch(Exception e) {
                throw e;
            }
        }

        /**
         * Updates the page content with a list of data and refreshes it.
         * @param page page identifier to update.
         * @param rawData raw data fetched from the server.
         * @param emptyTextId resource identifier for empty view text value.
         * @param emptyResourceId resource identifier for empty view image drawable.
         */
        public void updatePage(int page, List rawData, int emptyTextId, int emptyResourceId) {
            try {
                TabFragment tabFragment = (TabFragment) this.getItem(page);
                tabFragment.setData(rawData, emptyTextId, emptyResourceId);
                tabFragment.refresh();
            }
            catch(Exception e) {
                throw e;
            }
        }

        /**
         * Adds a page with group data to the tabs.
         * @param fragment page fragment.
         * @param title page title.
         * @param group group data fetched from the server.
         * @param emptyTextId resource identifier for empty view text value.
         * @param emptyResourceId resource identifier for empty view image drawable.
         */
        public void addPage(TabFragment fragment, String title, Group group, int emptyTextId, int emptyResourceId) {
            titles.add(title);
            fragment.setData(group, emptyTextId, emptyResourceId);
            fragments.add(fragment);
        }

        /**
         * Adds a page with a list of data to the tabs.
         * @param fragment page fragment.
         * @param title page title.
         * @param rawData raw data fetched from the server.
         * @param emptyTextId resource identifier for empty view text value.
         * @param emptyResourceId resource identifier for empty view image drawable.
         */
        public void addPage(TabFragment fragment, String title, List rawData, int emptyTextId, int emptyResourceId) {
            titles.add(title);
            fragment.setData(rawData, emptyTextId, emptyResourceId);
            fragments.add(fragment);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every page as changed on
            // notifyDataSetChanged, so updated data and new pages show.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

}
