/*
 * Application subclass that, at process start, stores itself in a static slot and then starts each
 * library the app relies on. These are the Facebook SDK with app-event logging, the Freezer
 * database layer, Crashlytics through Fabric, a default font, shared preferences, a Glide-backed
 * loader for navigation drawer images, and the networking client. Other code reaches the instance
 * through getInstance and can ask it for a Billing object whose configuration reads its key from
 * resources.
 */
package com.renraro.wally.application;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.androidnetworking.AndroidNetworking;
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.renraro.wally.R;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerUIUtils;
import com.pixplicity.easyprefs.library.Prefs;

import fr.lanvelor.android.freezer.Freezer;

import io.fabric.sdk.android.Fabric;

import org.solovyev.android.checkout.Billing;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class BaseApplication extends Application {
    private static BaseApplication mInstance;

    public static final String TAG = BaseApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the init steps, so getInstance returns this object from here on; until
        // onCreate runs, the static field is null.
        mInstance = this;
        initFaceBook();
        // Hands the application to Freezer; the entity managers in this app reach their database
        // through Freezer.getInstance().
        Freezer.onCreate(this);
        initFabric();
        initFont();
        setupPreferences();
        initDrawerImageLoader();
        initNetwork();
    }

    private void initFaceBook() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
    }

    private void initFabric() {
        Fabric.with(this, new Crashlytics());
    }

    private void initNetwork() {
        AndroidNetworking.initialize(getApplicationContext());
    }

    private void initDrawerImageLoader() {
        // Drawer images load through Glide, and the same placeholder shows while loading and on
        // error. Cancel clears any pending Glide request for that view.
        DrawerImageLoader.init(new AbstractDrawerImageLoader() {
            @Override
            public void set(ImageView imageView, Uri uri, Drawable placeholder) {
                Glide.with(imageView.getContext()).load(uri).placeholder(placeholder).error(placeholder).into(imageView);
            }

            @Override
            public void cancel(ImageView imageView) {
                Glide.clear(imageView);
            }

            @Override
            public Drawable placeholder(Context ctx, String tag) {
                //define different placeholders for different imageView targets
                //default tags are accessible via the DrawerImageLoader.Tags
                if (DrawerImageLoader.Tags.PROFILE.name().equals(tag)) {
                    return DrawerUIUtils.getPlaceHolder(ctx);
                } else if (DrawerImageLoader.Tags.ACCOUNT_HEADER.name().equals(tag)) {
                    // A blank icon text over a solid background gives a plain 56dp square in the
                    // primary color; the customUrlItem branch below does the same in the accent
                    // color.
                    return new IconicsDrawable(ctx).iconText(" ").backgroundColorRes(R.color.primary).sizeDp(56);
                } else if ("customUrlItem".equals(tag)) {
                    return new IconicsDrawable(ctx).iconText(" ").backgroundColorRes(R.color.colorAccent).sizeDp(56);
                }

                //any other tag falls back to the default placeholder
                return super.placeholder(ctx, tag);
            }
        });
    }

    /**
     * Each call builds a new Billing object rather than reusing one, and its configuration reads
     * the key from a string resource when asked.
     */
    public Billing getBilling() {
        return new Billing(this, new Billing.DefaultConfiguration() {
            @Override
            public String getPublicKey() {
                return getResources().getString(R.string.in_app_base);
            }
        });
    }

    /**
     * Setup Preference Library
     */
    private void setupPreferences() {

        // Private mode and the package name as the file name; setUseDefaultSharedPreference(true)
        // asks Prefs to use the default shared preferences.
        new Prefs.Builder()
                .setContext(this)
                .setMode(Context.MODE_PRIVATE)
                .setPrefsName(getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();
    }

    /**
     * Configure app to set the default font
     */
    private void initFont() {
        // Calligraphy uses the font path held in a string resource as the default, and reads
        // per-view overrides from the fontPath attribute.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getResources().getString(R.string.light))
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

    /**
     * Only the read is synchronized; in the code shown, the field is set only in onCreate.
     */
    public static synchronized BaseApplication getInstance() {
        return mInstance;
    }
}
