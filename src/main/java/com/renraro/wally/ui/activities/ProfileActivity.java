/*
 * Shows the signed-in user's name, email and photo above three tabbed pages, and changes the
 * card's corner radius as the app bar scrolls. onCreate binds the views before the init methods
 * that use them. initPager links the ViewPager and the TabLayout both ways, and onOffsetChanged
 * recomputes the radius on each app bar offset change.
 */
package com.renraro.wally.ui.activities;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.renraro.wally.R;
import com.renraro.wally.ui.adapter.BasePagerAdapter;
import com.renraro.wally.ui.fragmnets.GridFragment;

public class ProfileActivity extends BaseDrawerActivity implements AppBarLayout.OnOffsetChangedListener {
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.card)
    CardView card;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.email)
    TextView email;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.title)
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Binding must come before the init calls, which all use bound views.
        ButterKnife.bind(this);
        showBack(true);
        initPager();
        initAppBar();
        initUser();
    }

    /**
     * getCurrentUser() must return a signed-in user here; each line dereferences it.
     */
    private void initUser() {
        name.setText(getCurrentUser().getDisplayName());
        email.setText(getCurrentUser().getEmail());
        Glide.with(this).load(getCurrentUser().getPhotoUrl()).into(image);
    }

    private void initAppBar() {
        // Registers this activity so onOffsetChanged runs whenever the app bar moves.
        appBar.addOnOffsetChangedListener(this);
    }

    private void initPager() {
        BasePagerAdapter basePagerAdapter = new BasePagerAdapter(getSupportFragmentManager());
        // Three pages of the same GridFragment class, built with no arguments and a null second
        // argument.
        basePagerAdapter.setFragment(new GridFragment(),null);
        basePagerAdapter.setFragment(new GridFragment(),null);
        basePagerAdapter.setFragment(new GridFragment(),null);
        pager.setAdapter(basePagerAdapter);
        // Two listeners keep the pager and tabs in step: swiping selects the tab, and tapping a
        // tab moves the pager.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager));
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 with the app bar fully expanded and negative as it collapses, and
        // the cast truncates toward zero: 0 gives 50, -205 gives -20 + 50 = 30, and -500 gives 0.
        int radius = (int) (verticalOffset * .1) + 50;
        card.setRadius(radius);

    }
}
