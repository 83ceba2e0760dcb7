/*
 * Robolectric tests of the About screen: the entrance scale animations on the logo and the button,
 * the toolbar title that shows only while the app bar is collapsed, the send button that wraps a
 * mail intent in a chooser, and the home item that finishes the activity. A second test makes
 * activity resolution strict, so that a device with no mail app can be simulated.
 */
package com.cyvivio.mytelecomx;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.animation.ScaleAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void aboutZoomsInTitlesWhenCollapsedMailsAndGoesUp() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(shadowOf((android.view.View) about.findViewById(R.id.logo)).getAnimations().get(0) instanceof ScaleAnimation);
        assertTrue(shadowOf((android.view.View) about.findViewById(R.id.fab)).getAnimations().get(0) instanceof ScaleAnimation);

        CollapsingToolbarLayout toolbar = about.findViewById(R.id.collapsingToolbar);
        AppBarLayout appBar = about.findViewById(R.id.appBar);
        // While the bar is expanded, the title is a single space, so no title text shows over the
        // header.
        assertEquals(" ", toolbar.getTitle().toString());
        appBar.setExpanded(false, false);
        // Runs the main looper for 100 ms, so the app bar's offset change reaches the title before
        // the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("About Ethio ReCharge", toolbar.getTitle().toString());
        appBar.setExpanded(true, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(" ", toolbar.getTitle().toString());

        about.findViewById(R.id.fab).performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent under EXTRA_INTENT; the test unwraps it to
        // check the action and the recipient list.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }

    @Test
    public void withNoMailAppAToastSaysSo() {
        // With activity checks on, Robolectric throws ActivityNotFoundException for an intent that
        // no activity resolves. The button's click therefore fails as it would with no mail app,
        // and the test expects a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.fab).performClick();
        assertEquals("No app can send mail.", ShadowToast.getTextOfLatestToast());
    }
}
