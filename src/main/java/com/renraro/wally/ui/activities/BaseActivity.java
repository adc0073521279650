/*
 * Screen base for the app's activities. onCreate applies the theme first. A subclass's later
 * setContentView call inflates the layout and binds the views, and binding also installs the
 * toolbar as the action bar, so getToolbar and showBack only give results after that. A subclass
 * that must add views before binding calls setContentViewWithoutBinding and then bindViews itself.
 * Back navigation from the up arrow is handled here for every screen.
 */
package com.renraro.wally.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pixplicity.easyprefs.library.Prefs;
import com.renraro.wally.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base of every screen: applies the stored theme and the default font, binds the views once the
 * layout is set, and makes the layout's toolbar (if it has one) the action bar.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Optional: screens whose layout has no R.id.toolbar (splash, sign-in) run without an action
     * bar. The drawer attaches its toggle to this toolbar.
     */
    @Nullable
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The drawer and WallyActivity toggle "theme"; 1 (also when unset) is dark, 0 is light.
        // It must be set before super.onCreate so the window is built with it.
        setTheme(Prefs.getInt("theme", 1) == 1 ? R.style.AppTheme_Dark : R.style.AppTheme_Light);
        super.onCreate(savedInstanceState);
    }

    /**
     * Lets Calligraphy apply the default font to every inflated text view.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding must follow inflation because ButterKnife looks views up in the content view
        // just set; a required id missing from the layout throws here.
        bindViews();
    }

    /**
     * Sets the layout without binding, for a subclass that adds views first and then calls
     * bindViews itself.
     */
    protected void setContentViewWithoutBinding(int layoutResID) {
        // Skips bindViews, so the toolbar field stays null and no action bar is taken from it
        // until the subclass binds.
        super.setContentView(layoutResID);
    }

    /**
     * Binds this screen's views and clicks through its generated *_ViewBinding, then puts the
     * toolbar in place of the action bar.
     */
    protected void bindViews() {
        // Binds through the binding generated for the runtime class, so a subclass's own fields
        // and clicks are bound together with the toolbar.
        ButterKnife.bind(this);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Shows or hides the up arrow. Returns false when the screen has no action bar.
     */
    public boolean showBack(boolean isBack) {
        // Null before a toolbar has been bound as the action bar, and on screens whose layout has
        // none.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return false;
        }
        actionBar.setDisplayHomeAsUpEnabled(isBack);
        return true;
    }

    public void startActivity(Class<?> activity) {
        // Builds an explicit intent to another screen of this app, with no extras or flags.
        startActivity(new Intent(this, activity));
    }

    /**
     * The up arrow goes back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the id the up arrow reports; returning true ends handling of the
        // item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
