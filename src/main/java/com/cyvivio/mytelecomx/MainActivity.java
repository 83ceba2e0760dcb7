/*
 * Builds a two-page screen: a pager whose adapter supplies the recharge fragment and the packages
 * fragment, with tabs that take their titles from that same adapter. The options menu holds one
 * item, and selecting it starts AboutActivity.
 */
package com.cyvivio.mytelecomx;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The launcher: the Recharge and Packages pages side by side, About from the options menu.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 gives the recharge page and position 1, the only other position
                // allowed by getCount, gives the packages page. FragmentPagerAdapter calls this
                // only when it has no fragment for the position yet.
                return position == 0 ? RechargeFragment.newInstance() : PackagesFragment.newInstance();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // setupWithViewPager reads these titles to label the tabs.
                return getString(position == 0 ? R.string.recharge : R.string.packages);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Added without an id; the handler below does not look at which item was chosen.
        menu.add(R.string.about);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item that reaches this method opens About, because the item is not checked.
        startActivity(new Intent(this, AboutActivity.class));
        return true;
    }
}
