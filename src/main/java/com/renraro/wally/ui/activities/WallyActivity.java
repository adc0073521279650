/*
 * Hosts a three-page ViewPager of Categories, Home and Downloaded fragments, driven by a bottom
 * navigation bar, and keeps the two in step by page index. onCreate binds the views, builds the
 * pager and the bar, logs whether a messaging token exists, and shows a support dialog until OK is
 * pressed. Tab taps move the pager and page swipes move the bar, so both must list their pages in
 * the same order. The options menu toggles a stored theme flag and relaunches this activity, or
 * opens the tips or search screen.
 */
package com.renraro.wally.ui.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.renraro.wally.R;
import com.renraro.wally.ui.adapter.BasePagerAdapter;
import com.renraro.wally.ui.fragmnets.CategoriesFragment;
import com.renraro.wally.ui.fragmnets.DownloadedFragment;
import com.renraro.wally.ui.fragmnets.HomeFragment;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.ionicons_typeface_library.Ionicons;
import com.pixplicity.easyprefs.library.Prefs;

public class WallyActivity extends BaseActivity implements AHBottomNavigation.OnTabSelectedListener, ViewPager.OnPageChangeListener {

    public static final String TAG = WallyActivity.class.getSimpleName();
    @BindView(R.id.bottom_navigation)
    AHBottomNavigation bottomNavigation;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wally);
        // Binding must happen before any setup below, because bottomNavigation and viewpager are
        // null until ButterKnife assigns them.
        ButterKnife.bind(this);
        // setItems runs before setBottomBarStyle because the style step selects item 1, which
        // exists only after the three items have been added.
        setupPager();
        setItems();
        setBottomBarStyle();
        String token = FirebaseInstanceId.getInstance().getToken();
        // Only whether the token exists is logged, never its value.
        Log.d(TAG, "onCreate: token " + (token != null ? "available" : "missing"));
        // The stored flag stays 0 until OK is pressed, so the dialog shows on every creation of
        // this activity, including the relaunch after a theme switch, until the user accepts it.
        if (Prefs.getInt("alertDialog", 0) == 0) {
            MaterialStyledDialog builder = new MaterialStyledDialog(this);

            Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_birthday_cake, getTheme());
            builder.setIcon(drawable);
            builder.setStyle(Style.HEADER_WITH_TITLE);
            builder.setTitle("To satisfy our customers");
            builder.setDescription("We have to remove ads from the application" +
                    " so please support us by going into support wally tab in settings or press ok");
            builder.setPositive("ok", new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // Storing 1 here is what stops the dialog from showing again; the tips screen
                    // opens right after.
                    Prefs.putInt("alertDialog", 1);
                    startActivity(new Intent(WallyActivity.this, TipsActivity.class));
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });
            builder.withDialogAnimation(true);
            builder.show();
        }
    }

    /**
     * The fragment order fixes the page indices as 0 Categories, 1 Home and 2 Downloaded. These
     * must match the item order in setItems, because both listeners pass the index straight
     * across.
     */
    private void setupPager() {
        BasePagerAdapter pagerAdapter = new BasePagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragment(new CategoriesFragment(), "Categories");
        pagerAdapter.setFragment(new HomeFragment(), "Home");
        pagerAdapter.setFragment(new DownloadedFragment(), "Downloaded");
        viewpager.setAdapter(pagerAdapter);
        viewpager.addOnPageChangeListener(this);
        // The pager starts on Home, and setBottomBarStyle selects the same index on the bar.
        viewpager.setCurrentItem(1);
    }

    private void setBottomBarStyle() {
        TypedValue typedValue = new TypedValue();

        Resources.Theme theme = getTheme();
        // One TypedValue is reused, so each color is copied out of data right after its resolve
        // call, before the next call overwrites it.
        theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
        @ColorInt int backgroundColor = typedValue.data;
        theme.resolveAttribute(R.attr.colorIcon, typedValue, true);
        @ColorInt int titleTextColor = typedValue.data;
        bottomNavigation.setDefaultBackgroundColor(backgroundColor);
        // The accent comes from a fixed color resource, while the background and inactive colors
        // follow the current theme.
        bottomNavigation.setAccentColor(getResources().getColor(R.color.colorAccent));
        bottomNavigation.setInactiveColor(titleTextColor);
        bottomNavigation.setForceTint(true);
        bottomNavigation.setForceTitlesDisplay(false);
        bottomNavigation.setCurrentItem(1);
        bottomNavigation.setOnTabSelectedListener(this);
        bottomNavigation.setTitleTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.helvitica)));
    }

    /**
     * The three items, each with a 24dp icon, must stay in the same order as the pages in
     * setupPager; for example, tapping item 2 shows DownloadedFragment.
     */
    private void setItems() {
        // Create items
        AHBottomNavigationItem item1 = new AHBottomNavigationItem("Categories", new IconicsDrawable(getApplicationContext())
                .icon(Ionicons.Icon.ion_ios_list_outline).sizeDp(24), getResources().getColor(android.R.color.white));
        AHBottomNavigationItem item2 = new AHBottomNavigationItem("Home", new IconicsDrawable(getApplicationContext())
                .icon(Ionicons.Icon.ion_ios_home_outline).sizeDp(24), getResources().getColor(android.R.color.white));
        AHBottomNavigationItem item3 = new AHBottomNavigationItem("Download", new IconicsDrawable(getApplicationContext())
                .icon(Ionicons.Icon.ion_ios_download_outline).sizeDp(24), getResources().getColor(android.R.color.white));


        // Add items
        bottomNavigation.addItem(item1);
        bottomNavigation.addItem(item2);
        bottomNavigation.addItem(item3);
    }


    @Override
    public boolean onTabSelected(int position, boolean wasSelected) {
        // Returning true accepts the selection, and the page change that follows runs
        // onPageSelected, which sets the bar to the same index.
        viewpager.setCurrentItem(position);
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The false flag asks the bar not to fire its tab listener, so a swipe does not call back
        // into onTabSelected.
        bottomNavigation.setCurrentItem(position, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        MenuItem actionSettings = menu.findItem(R.id.action_settings);
        // With the default value 1 the item reads Light Theme, and once the flag is 0 it reads
        // Dark Theme.
        actionSettings.setTitle((Prefs.getInt("theme", 1) == 1) ? "Light Theme" : "Dark Theme");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:
                // The flag flips between 1 and 0. A missing value counts as 1, so the first tap
                // stores 0.
                if (Prefs.getInt("theme", 1) == 1) {
                    Prefs.putInt("theme", 0);
                } else {
                    Prefs.putInt("theme", 1);
                }
                // CLEAR_TOP finishes any existing WallyActivity in the task, along with everything
                // above it, and starts a new one, so onCreate runs again after the flag has
                // changed.
                Intent i = new Intent(this, WallyActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.action_watch_add:
                startActivity(new Intent(this, TipsActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.action_search:
                startActivity(new Intent(this, SearchActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            default:
                break;
        }
        // Every branch falls through to the superclass call, so its return value is what the menu
        // system receives.
        return super.onOptionsItemSelected(item);
    }

}
