/*
 * Hosts the main screen: a three-page pager (categories, home, downloads) kept in step with a
 * bottom navigation bar, plus a floating button shown only on the downloads page. Picking a tab
 * moves the pager, and swiping the pager updates the selected tab. Both mappings must therefore
 * follow the page order set in setupPager. The screen starts on the home page.
 */
package com.renraro.wally.ui.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.renraro.wally.R;
import com.renraro.wally.application.services.WallyAutoWallpaperSetterScheduler;
import com.renraro.wally.ui.adapter.BasePagerAdapter;
import com.renraro.wally.ui.fragmnets.CategoriesFragment;
import com.renraro.wally.ui.fragmnets.DownloadedFragment;
import com.renraro.wally.ui.fragmnets.HomeFragment;
import com.google.firebase.iid.FirebaseInstanceId;

public class HomeActivity extends BaseDrawerActivity implements ViewPager.OnPageChangeListener {
    public static final String TAG = HomeActivity.class.getSimpleName();

    @BindView(R.id.navigation)
    BottomNavigationView navigationView;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    @BindView(R.id.fab_auto_setter)
    FloatingActionButton fabAuto;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        getDrawer().setSelection(UN_SPLASH_ID, false);
        setupPager();
        initBottomNav();

        // The returned token is not kept; the call only asks Firebase for the instance ID token.
        FirebaseInstanceId.getInstance().getToken();

    }

    private void initBottomNav() {
        // Home is selected first to match the pager's starting page, index 1.
        navigationView.setSelectedItemId(R.id.action_home);
        navigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Tab ids map to pager indexes in setupPager's order: categories 0, home 1,
                // downloads 2.
                switch (item.getItemId()) {
                    case R.id.action_categories:
                        viewpager.setCurrentItem(0);
                        break;
                    case R.id.action_home:
                        viewpager.setCurrentItem(1);
                        break;
                    case R.id.action_download:
                        viewpager.setCurrentItem(2);
                        break;
                }
                return true;
            }
        });
    }

    private void setupPager() {
        BasePagerAdapter pagerAdapter = new BasePagerAdapter(getSupportFragmentManager());
        // Fragments are added in page order, so these three lines fix the indexes used by both
        // navigation mappings.
        pagerAdapter.setFragment(new CategoriesFragment(), null);
        pagerAdapter.setFragment(new HomeFragment(), null);
        pagerAdapter.setFragment(new DownloadedFragment(), null);
        viewpager.setAdapter(pagerAdapter);
        viewpager.addOnPageChangeListener(this);
        viewpager.setCurrentItem(1);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Copies the pager position back onto the bottom bar, using the same index mapping as
        // initBottomNav.
        switch (position) {
            case 0:
                navigationView.setSelectedItemId(R.id.action_categories);
                break;
            case 1:
                navigationView.setSelectedItemId(R.id.action_home);
                break;
            case 2:
                navigationView.setSelectedItemId(R.id.action_download);
                break;
        }
        // The auto-setter button appears only on the downloads page, index 2, and is removed from
        // layout on the others.
        fabAuto.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @OnClick(R.id.fab_auto_setter)
    public void auto(View view) {
        Toast.makeText(this, "auto set will come soon ", Toast.LENGTH_SHORT).show();
        // Starts the daily check; it reschedules itself while a time is stored in settings.
        WallyAutoWallpaperSetterScheduler.scheduleRtcWakeup(this, 0);
    }
}
