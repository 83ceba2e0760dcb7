/*
 * Shows the about screen, with a collapsing toolbar whose title appears only when the bar is fully
 * collapsed, and a back arrow that closes the activity. A floating button offers any app able to
 * send the contact email. One zoom animation grows each view from nothing to full size around its
 * center over 500 ms, after a 200 ms delay, and is started first on the button and then on the
 * logo.
 */
package com.cyvivio.mytelecomx;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.Toast;

public class AboutActivity extends android.support.v7.app.AppCompatActivity {
    private void applyTypeface() {
        // The Roboto asset is loaded on each call and applied to both the collapsed and expanded
        // titles, so the font stays the same while the toolbar animates.
        Typeface roboto = Typeface.createFromAsset(getApplicationContext().getAssets(), "Roboto-Regular.ttf");
        CollapsingToolbarLayout cl = findViewById(R.id.collapsingToolbar);
        cl.setCollapsedTitleTypeface(roboto);
        cl.setExpandedTitleTypeface(roboto);
    }

    // show or hide the title of the toolbar depending on the state of the collapsing toolbar
    private void setupCollapsingTitle() {
        final CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsingToolbar);
        collapsingToolbar.setTitle(" ");

        final AppBarLayout appbar = findViewById(R.id.appBar);
        appbar.setExpanded(true);

        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean collapsed = false;
            // -1 marks the range as not yet read; it is read on the first callback and reused
            // after that.
            int totalScrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBar, int offset) {
                if (totalScrollRange == -1) totalScrollRange = appBar.getTotalScrollRange();
                // The offset runs from 0 when expanded down to minus the range, so with a range of
                // 300 an offset of -300 sums to 0 and shows the title.
                if (totalScrollRange + offset == 0) {
                    collapsingToolbar.setTitle("About Ethio ReCharge");
                    collapsed = true;
                } else if (collapsed) {
                    collapsingToolbar.setTitle(" ");
                    collapsed = false;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ScaleAnimation zoom = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, ScaleAnimation.RELATIVE_TO_SELF, 0.5F, ScaleAnimation.RELATIVE_TO_SELF, 0.5F);
        zoom.setDuration(500L);
        zoom.setStartOffset(200L);

        final FloatingActionButton fab = findViewById(R.id.fab);
        fab.startAnimation(zoom);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("text/html");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.contact_email_address)});
                email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.contact_email_subject));

                try {
                    startActivity(Intent.createChooser(email, getResources().getString(R.string.contact_title)));
                } catch (ActivityNotFoundException ex) {
                    // If no app can handle the send, starting the chooser throws and a short toast
                    // is shown instead.
                    Toast.makeText(AboutActivity.this, getResources().getString(R.string.no_email_apps), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // setSupportActionBar above must run first, or no action bar is available to show the up
        // arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        applyTypeface();
        setupCollapsingTitle();

        ImageView logo = findViewById(R.id.logo);
        logo.startAnimation(zoom);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow arrives as android.R.id.home and closes this screen; other items go to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
