/*
 * Builds the home screen from two ViewPagers, the banner pages and three menu tabs bound to a
 * TabLayout, and opens a screen for each options-menu item. Logout is the only item that talks to
 * the server. Its reply is handled the same way whether it succeeds or fails: the stored user row
 * is deleted, DataHandler's user is cleared and LoginActivity replaces this screen. A session user
 * must be set before logout, since onSuccess reads its id.
 */
package com.tr.dalbedor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.tr.dalbedor.R;
import com.tr.dalbedor.adapter.HomePagerAdapter;
import com.tr.dalbedor.adapter.ViewPagerAdapterTab;
import com.tr.dalbedor.dbhelper.UserDB;
import com.tr.dalbedor.network.RetriveData;
import com.tr.dalbedor.network.RetriveHandler;
import com.tr.dalbedor.util.DataHandler;
import com.tr.dalbedor.util.UrlConfig;

/**
 * The home (AppConstants.WELCOME_ACTIVITY): banner pages, the menu tabs, and the way to every
 * other screen.
 */
public class WelcomeActivity extends AppCompatActivity implements RetriveHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Making the toolbar the action bar is what lets onCreateOptionsMenu place welcome_menu in
        // it.
        setSupportActionBar(toolbar);
        ((ViewPager) findViewById(R.id.bannerPager)).setAdapter(new HomePagerAdapter(this,
                new int[]{R.drawable.banner1, R.drawable.banner2, R.drawable.banner3}));
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // setupWithViewPager builds one tab per adapter page, labelled by the adapter's page
        // titles.
        pager.setAdapter(new ViewPagerAdapterTab(getSupportFragmentManager(),
                new CharSequence[]{"Veg", "Non Veg", "Other"}, 3));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.welcome_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_order:
                startActivity(new Intent(this, OrderActivity.class));
                return true;
            case R.id.action_my_orders:
                startActivity(new Intent(this, MyOrderActivity.class));
                return true;
            case R.id.action_payment:
                startActivity(new Intent(this, PaymentActivity.class));
                return true;
            case R.id.action_profile:
                startActivity(new Intent(this, ProfileActivity.class));
                return true;
            case R.id.action_change_pass:
                startActivity(new Intent(this, ChangePassActivity.class));
                return true;
            case R.id.action_feedback:
                startActivity(new Intent(this, FeedBackActivity.class));
                return true;
            case R.id.action_logout:
                // REQUEST_TYPE has no logout of its own; METHOD_TYPE.LOGOUT picks the request
                new RetriveData(this, this, null, "Please wait ...", REQUEST_TYPE.LOGIN, METHOD_TYPE.LOGOUT)
                        .execute(UrlConfig.LOGOUT_REQUEST_URL);
                // The server's answer arrives in onSuccess or onError below, and both of them end
                // the local session.
                return true;
        }
        // Items not matched above go to the default handling, which returns false unless it
        // consumes them.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSuccess(String response, REQUEST_TYPE requestType) {
        // The row is deleted by the id of the user still in DataHandler, so this must run before
        // setUser(null). In the reverse order getUser() would be null here.
        UserDB.getInstance().delete(UserDB.COLUMN_USER_ID + "=?",
                new String[]{String.valueOf(DataHandler.getInstance().getUser().getUserId())});
        DataHandler.getInstance().setUser(null);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void onError(String message, REQUEST_TYPE requestType) {
        // A failed logout still counts as done. For example, a "Session Expired, Please login
        // again!" reply still forgets the user and opens the login screen.
        onSuccess(message, requestType);
    }
}
