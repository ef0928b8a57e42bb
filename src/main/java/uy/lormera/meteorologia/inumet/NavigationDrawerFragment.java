/*
 * Navigation drawer fragment that lists the menu options from a string array and reports each
 * selection to the host activity. The host must implement NavigationDrawerCallbacks, be a
 * MainActivity and an ActionBarActivity, and call setUp after this fragment's view exists. The
 * chosen position is kept across recreation through the saved state. A shared preference records
 * that the user has opened the drawer, so it opens by itself only until that first time. While the
 * drawer is open, the fragment swaps in the global menu and the app-name action bar.
 */
package uy.lormera.meteorologia.inumet;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import common.util.UpdateUtils;

import uy.lormera.meteorologia.inumet.util.WidgetUpdater;

public class NavigationDrawerFragment extends Fragment {

    /**
     * The host activity, set in onAttach and cleared in onDetach, so selections made while
     * detached are not reported.
     */
    private NavigationDrawerCallbacks callbacks;

    private ActionBarDrawerToggle drawerToggle;

    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private View drawerView;

    /**
     * Mirrors the "navigation_drawer_learned" preference; it starts false and becomes true the
     * first time the drawer is opened.
     */
    private boolean learnedDrawer;
    /**
     * True when the fragment was rebuilt from saved state, which stops setUp from opening the
     * drawer again.
     */
    private boolean restored;

    private int selectedPosition = 0;

    public NavigationDrawerFragment() {
    }

    /**
     * Every view and callback step is skipped when its target is still null. This lets onCreate
     * call it before the list, the layout or the drawer exist, and only the position is recorded
     * then.
     */
    private void selectItem(int position, boolean user) {
        selectedPosition = position;

        if (drawerList != null)
            drawerList.setItemChecked(position, true);

        if (drawerLayout != null)
            drawerLayout.closeDrawer(drawerView);

        if (callbacks != null)
            callbacks.onNavigationDrawerItemSelected(position, user);
    }

    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle(R.string.app_name);
    }

    private ActionBar getActionBar() {
        // Casts the host to ActionBarActivity; any other host throws ClassCastException here.
        return ((ActionBarActivity) getActivity()).getSupportActionBar();
    }

    /**
     * fragmentId must name a view already in the activity's layout, because drawerView is looked
     * up from the activity. The toggle is made here, so onConfigurationChanged and
     * onOptionsItemSelected need this call to have happened.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        drawerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        drawerToggle = new ActionBarDrawerToggle(
                getActivity(),
                this.drawerLayout,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Drawer events can arrive after the fragment is detached. The early return avoids
                // using a null activity.
                if (!isAdded()) {
                    return;
                }

                getActivity().supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }

                // The preference is written only on the first opening; later openings see
                // learnedDrawer as true and skip the write.
                if (!learnedDrawer) {
                    learnedDrawer = true;
                    SharedPreferences sp = PreferenceManager
                            .getDefaultSharedPreferences(getActivity());
                    sp.edit().putBoolean("navigation_drawer_learned", true).apply();
                }

                getActivity().supportInvalidateOptionsMenu();
            }
        };

        if (!learnedDrawer && !restored)
            this.drawerLayout.openDrawer(drawerView);

        // syncState is posted to run after the current layout pass, so it reads the drawer's
        // settled state.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });

        this.drawerLayout.addDrawerListener(drawerToggle);
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callbacks = (NavigationDrawerCallbacks) activity;
            ((MainActivity) activity).setSelectedPosition(selectedPosition);
        } catch (ClassCastException e) {
            // Any failed cast, including the MainActivity one, is rethrown with this message.
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        learnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean("navigation_drawer_learned", false);

        // The saved position is read under the same key onSaveInstanceState writes.
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
            restored = true;
        }

        // The second argument is true only when the fragment is restored from saved state. A
        // clicked item passes false.
        selectItem(selectedPosition, savedInstanceState != null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The global menu and app title appear only while the drawer is open. Otherwise the
        // activity's own menu is left as it is.
        if (drawerLayout != null && isDrawerOpen()) {
            inflater.inflate(R.menu.global, menu);
            setupActionBar();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_navigation_drawer,
                container, false);

        View drawer = view.findViewById(R.id.navigation_drawer);
        // The list needs the action bar for its themed context, so the host's support action bar
        // must exist before this view is created.
        drawerList = drawer.findViewById(R.id.lista_menu);

        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position, false);
            }
        });

        Resources res = getResources();
        drawerList.setAdapter(new MenuAdapter(
                getActionBar().getThemedContext(),
                R.layout.main_menu_list_view_items,
                res.getStringArray(R.array.menu_options)));
        drawerList.setItemChecked(selectedPosition, true);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the drawer toggle, first starts the widget updater when the
        // update job is not scheduled.
        if(! UpdateUtils.isScheduled(getActivity().getApplicationContext())) {
            WidgetUpdater.start(getActivity().getApplicationContext());
        }

        // The toggle consumes the home button press to open or close the drawer. Other items go on
        // to the default handling.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_navigation_drawer_position", selectedPosition);
    }

    /**
     * The user flag passed along is the same value selectItem receives.
     */
    public static interface NavigationDrawerCallbacks {

        void onNavigationDrawerItemSelected(int position, boolean user);
    }
}
