/*
 * Runs the app's main screen. onCreate wires the toolbar, the drawer toggle and the navigation
 * listener. On a fresh start it shows HomeFragment, seeds the cart counter from the local database
 * and starts OrderNotification for a logged-in user. The drawer menu drives the rest: some items
 * swap fragments in content_frame, and others open activities or dialogs that write settings
 * through SessionManager. onResume and logout both call updateMenu, so the Login and Logout items
 * follow the session.
 */
package ixtato.customer.com;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import ixtato.customer.com.Editing.cartSize;

/**
 * The start screen: a toolbar, the drawer and content_frame, which shows HomeFragment first.
 * The restaurant extras Cart sends are not read.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    DrawerLayout drawer;
    NavigationView navigationView;
    SessionManager userSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // One SessionManager is kept for the activity's life, and every login check and settings
        // change below goes through it.
        userSession = new SessionManager(MainActivity.this);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState draws the toggle icon for the drawer's current open or closed state.
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Also published through the static field constants.navigationView, shared state that
        // other classes can read.
        constants.navigationView = navigationView;

        // On recreation, for example after a rotation, the fragment manager restores the shown
        // fragment itself, so replacing it again here would discard the restored screen.
        if (savedInstanceState == null) {
            showHome();
        }
        // The cart's rows outlive the process; its count starts from them.
        cartSize.setTotalCartSize((int) new DatabaseHandler(MainActivity.this).getCartCount());

        // For a logged-out user, no notification service is started here.
        if (userSession.isLoggedIn()) {
            startService(new Intent(MainActivity.this, OrderNotification.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs after returning from LoginActivity, so the menu reflects a login made
        // there.
        updateMenu();
    }

    // Login shows while logged out, Logout while logged in.
    private void updateMenu() {
        Menu menu = navigationView.getMenu();
        menu.findItem(R.id.nav_login).setVisible(!userSession.isLoggedIn());
        menu.findItem(R.id.nav_logout).setVisible(userSession.isLoggedIn());
    }

    private void showHome() {
        // The whole back stack is emptied first, so Back from Home leaves the activity instead of
        // replaying earlier screens.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new HomeFragment()).commit();
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // With the drawer closed, Back pops the fragment back stack or finishes the activity.
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            // Popping the back stack brings back the first HomeFragment, which reloads its addresses;
            // a new one in its place would leave the first one loading without a screen.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else if (id == R.id.nav_orders) {
            if (userSession.isLoggedIn()) {
                // The transaction is added to the back stack, so Back or the Home item returns to
                // HomeFragment.
                getSupportFragmentManager().beginTransaction().addToBackStack(null)
                        .replace(R.id.content_frame, new OrdersFragment()).commit();
            } else {
                // When logged out, the screen stays as it is and the choice is left to
                // SessionManager.checkLogin.
                userSession.checkLogin();
            }
        } else if (id == R.id.nav_address_book) {
            if (userSession.isLoggedIn()) {
                startActivity(new Intent(MainActivity.this, AddressBook.class));
            } else {
                userSession.checkLogin();
            }
        } else if (id == R.id.nav_about_us) {
            startActivity(new Intent(MainActivity.this, AboutUs.class));
        } else if (id == R.id.nav_language) {
            // Index 1 is Arabic in the list below, so any other stored language, for example "en",
            // preselects English.
            int checked = userSession.getLanguage().equals("ar") ? 1 : 0;
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle("Language")
                    .setSingleChoiceItems(new String[]{"English", "Arabic"}, checked, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Choice 0 stores "en" and choice 1 stores "ar". The dialog closes on
                            // the first tap and has no OK button.
                            userSession.changeLanguage(which == 0 ? "en" : "ar");
                            dialog.dismiss();
                        }
                    }).show();
        } else if (id == R.id.nav_notifications) {
            // Item 0 is On, so an enabled status preselects On and a disabled one preselects Off.
            int checked = userSession.checkNotifcationStatus() ? 0 : 1;
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle("Notifications")
                    .setSingleChoiceItems(new String[]{"On", "Off"}, checked, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which == 0 means On, so the value is true to enable and false to
                            // disable.
                            userSession.changeNotification(which == 0);
                            dialog.dismiss();
                        }
                    }).show();
        } else if (id == R.id.nav_login) {
            startActivity(new Intent(MainActivity.this, LoginActivity.class));
        } else if (id == R.id.nav_logout) {
            // onResume won't run here, so the menu is refreshed at once. The back stack is also
            // cleared, so a logged-in screen such as OrdersFragment is not left showing.
            userSession.logoutUser();
            updateMenu();
            showHome();
        }

        // Every item closes the drawer, and returning true marks the item as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
