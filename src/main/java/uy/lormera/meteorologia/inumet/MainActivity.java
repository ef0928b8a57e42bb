/*
 * Hosts the navigation drawer and mirrors its selection in the action bar title. The drawer
 * fragment calls back with a position, which the activity stores and then shows as the matching
 * entry of R.array.menu_options.
 */
package uy.lormera.meteorologia.inumet;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;

public class MainActivity extends ActionBarActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks {
    private NavigationDrawerFragment drawerFragment;
    private int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);
        // drawerFragment is used later in onCreateOptionsMenu, so it must be found and set up
        // here, before the menu is built.
        drawerFragment.setUp(R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));
    }

    /**
     * Stores the position without refreshing the title; the next showTitle uses it.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    private void showTitle() {
        // selectedPosition must be a valid index into menu_options, or the array lookup throws.
        getSupportActionBar().setTitle(
                getResources().getStringArray(R.array.menu_options)[selectedPosition]);
    }

    @Override
    public void onNavigationDrawerItemSelected(int position, boolean user) {
        selectedPosition = position;
        showTitle();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // While the drawer is open its fragment shows the app's name; closed, the option's.
        if (!drawerFragment.isDrawerOpen())
            showTitle();
        return super.onCreateOptionsMenu(menu);
    }
}
