/*
 * Base activity that wraps a subclass layout inside a navigation drawer. setContentView inflates
 * the drawer layout, places the given layout in its content area, binds views, and then builds the
 * drawer. The drawer is assembled from the item lists and an account header for the Firebase user,
 * with this activity listening for item clicks, navigation clicks, profile changes and the
 * notification switch. Item clicks are routed by the numeric identifiers declared at the top, and
 * the theme and notification choices are stored in Prefs under "theme" and "notify".
 */
package com.renraro.wally.ui.activities;

import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.renraro.wally.R;
import com.renraro.wally.application.utility.Utils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.interfaces.OnCheckedChangeListener;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.SwitchDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.List;

public class BaseDrawerActivity extends BaseActivity implements
        Drawer.OnDrawerItemClickListener,
        Drawer.OnDrawerNavigationListener,
        AccountHeader.OnAccountHeaderListener,
        OnCheckedChangeListener {
    /**
     * These identifiers are attached to items in getItems and getStickyItems and matched in
     * onItemClick. They must stay distinct for each click to reach the right branch. The 500px
     * item is given none of them.
     */
    public static final long WALLY_ID = 1290L;
    public static final long SUBSCRIPTIONS_ID = 1280L;
    public static final long UN_SPLASH_ID = 1320L;
    public static final long THEME_ID = 9020L;
    public static final long LOGOUT_ID = 2019L;
    public static final long SETTINGS_ID = 9063L;
    public static final long PROFILE_ID = 2015L;
    public static final long USER_ID = 1020L;
    private Drawer drawer;
    /**
     * Read once when the activity object is created. getAccount and getProfile call methods on it
     * directly, so this activity expects a signed-in user.
     */
    private FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();//get user from firebase


    @Override
    public void setContentView(int layoutResID) {
        super.setContentViewWithoutBinding(R.layout.activity_drawer);//set layout of drawer
        ViewGroup viewGroup = findViewById(R.id.content_layout);//inflate the given layout into the content layout
        LayoutInflater.from(this).inflate(layoutResID, viewGroup, true);
        bindViews();//bind views
        initDrawer();//set drawer
    }

    private void initDrawer() {
        // Item labels and switch states are read from Prefs here, at build time. When getAccount
        // returns null, a null header is passed.
        drawer = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(getToolbar())
                .withAccountHeader(getAccount())
                .withOnDrawerItemClickListener(this)
                .withShowDrawerOnFirstLaunch(true)
                .withCloseOnClick(true)
                .withActionBarDrawerToggleAnimated(true)
                .withOnDrawerNavigationListener(this)
                .withDrawerItems(getItems())
                .withStickyDrawerItems(getStickyItems())
                .build();
    }

    public AccountHeader getAccount() {
        // A header is built only when the user has a non-empty email; a null or empty email yields
        // null. The name and email typefaces load from asset paths held in the light and bold
        // string resources.
        return user.getEmail() != null && !user.getEmail().isEmpty() ? new AccountHeaderBuilder()
                .withCompactStyle(true)
                .withActivity(this)
                .withDividerBelowHeader(true)
                .withCompactStyle(true)
                .withNameTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.light)))
                .withEmailTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.bold)))
                .withTextColor(ContextCompat.getColor(this, R.color.colorTextPrimary2))
                .withHeaderBackground(R.drawable.cover)
                .withOnAccountHeaderListener(this)
                .withProfiles(getProfiles())
                .build() : null;
    }

    @Override
    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
        // Identifiers that match none of the constants fall through all branches, and the method
        // still returns true.
        long identifier = drawerItem.getIdentifier();
        if (identifier == UN_SPLASH_ID) {
            startActivity(HomeActivity.class);
        } else if (identifier == WALLY_ID) {
            startActivity(WallyActivity.class);
        } else if (identifier == LOGOUT_ID) {
            // Sign-out happens before the splash screen starts, and finish removes this screen so
            // back navigation does not return to it.
            FirebaseAuth.getInstance().signOut();
            startActivity(SplashScreen.class);
            finish();
        } else if (identifier == SUBSCRIPTIONS_ID) {
            startActivity(TipsActivity.class);
        } else if (identifier == THEME_ID) {
            // The preference is flipped before HomeActivity starts, so that activity and its new
            // drawer read the updated value.
            changeTheme();
            startActivity(HomeActivity.class);
        } else if (identifier == SETTINGS_ID) {
            startActivity(SettingsActivity.class);

        }
        return true;
    }

    private void changeTheme() {
        // A missing value counts as 1. The first toggle stores 0, and the next one reads 0 and
        // stores 1 again.
        if (Prefs.getInt("theme", 1) == 1) {
            Prefs.putInt("theme", 0);
        } else {
            Prefs.putInt("theme", 1);
        }
    }

    @Override
    public boolean onNavigationClickListener(View clickedView) {
        // A click on the toolbar navigation icon while it shows a back arrow acts as the back
        // button.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onProfileChanged(View view, IProfile profile, boolean current) {
        // Selecting any profile opens ProfileActivity; getProfiles supplies exactly one profile.
        startActivity(ProfileActivity.class);
        return true;
    }

    public IProfile getProfile() {
        // Takes the email, photo URL and display name from the cached user field.
        return new ProfileDrawerItem()
                .withEmail(user.getEmail())
                .withIcon(user.getPhotoUrl())
                .withName(user.getDisplayName())
                .withIdentifier(PROFILE_ID)
                .withIdentifier(USER_ID);
    }

    public List<IProfile> getProfiles() {
        List<IProfile> profs = new ArrayList<>();
        profs.add(getProfile());
        return profs;
    }

    /**
     * Lists the drawer items top to bottom, with two section headers. Only the 500px item gets no
     * identifier.
     */
    public List<IDrawerItem> getItems() {
        List<IDrawerItem> items = new ArrayList<>();
        items.add(new PrimaryDrawerItem().withIcon(R.drawable.ic_layers).withName(R.string.app_name).withIdentifier(WALLY_ID));
        items.add(new PrimaryDrawerItem().withIcon(R.drawable.ic_credit_card).withName(R.string.action_subscriptions).withIdentifier(SUBSCRIPTIONS_ID));
        items.add(new SectionDrawerItem().withName("Photos").withTextColor(Utils.getColorByAttr(this, R.attr.colorTextPrimary)));
        items.add(new PrimaryDrawerItem().withIcon(R.drawable.ic_photo_camera).withName(R.string.action_un_splash).withIdentifier(UN_SPLASH_ID));
        items.add(new PrimaryDrawerItem().withIcon(R.drawable.ic_500px_monogram).withName(R.string.action_500_px));
        items.add(new SectionDrawerItem().withName("Functions").withTextColor(Utils.getColorByAttr(this, R.attr.colorTextPrimary)));
        // The switch starts from "notify", which defaults to true. Its changes go to
        // onCheckedChanged.
        items.add(new SwitchDrawerItem().withName(R.string.action_notifications).withIcon(R.drawable.ic_ring).withSelectable(false).withChecked(Prefs.getBoolean("notify", true)).withOnCheckedChangeListener(this));
        // A stored theme of 1, or no stored value, shows action_light_theme; any other value shows
        // action_dark_them. The item is not selectable, so it is not left highlighted after a
        // click.
        items.add(new PrimaryDrawerItem().withName(Prefs.getInt("theme", 1) == 1 ? R.string.action_light_theme : R.string.action_dark_them).withIcon(R.drawable.ic_pantone).withSelectable(false).withIdentifier(THEME_ID));
        return items;
    }

    public List<IDrawerItem> getStickyItems() {
        List<IDrawerItem> stickyItems = new ArrayList<>();
        // Sticky items are pinned below the scrolling list. Both are unselectable actions.
        stickyItems.add(new PrimaryDrawerItem().withName(R.string.action_settings).withIcon(R.drawable.ic_settings).withIdentifier(SETTINGS_ID).withSelectable(false));
        stickyItems.add(new PrimaryDrawerItem().withIcon(R.drawable.ic_logout).withName(R.string.action_logout).withSelectable(false).withIdentifier(LOGOUT_ID));
        return stickyItems;
    }

    @Override
    public boolean showBack(boolean isBack) {
        // When isBack is true, the drawer indicator is turned off so that the toolbar's navigation
        // click goes to onNavigationClickListener. This needs the drawer already built by
        // setContentView.
        getDrawer().getActionBarDrawerToggle().setDrawerIndicatorEnabled(!isBack);//draw back
        return super.showBack(isBack);
    }

    public Drawer getDrawer() {
        return drawer;
    }

    public FirebaseUser getCurrentUser() {
        return user;
    }

    @Override
    public void onCheckedChanged(IDrawerItem drawerItem, CompoundButton buttonView, boolean isChecked) {
        // The notification switch is the only item that uses this listener, so every check change
        // is written to "notify".
        Prefs.putBoolean("notify", isChecked);

    }
}
