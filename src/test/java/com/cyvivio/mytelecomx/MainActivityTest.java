/*
 * Robolectric test of the launcher. It checks that the manifest's launch intent names
 * MainActivity, and that the pager has created both fragments in adapter order with their key
 * views present. It also checks that the action bar menu's single item opens About.
 */
package com.cyvivio.mytelecomx;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherShowsRechargeAndPackagesAndOpensAboutFromItsMenu() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // This proves that the manifest, not the test, picks MainActivity as the launcher.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // The pager creates the current page and its neighbour, so both fragments exist right
        // after setup, in the adapter's position order.
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof RechargeFragment);
        assertTrue(main.getSupportFragmentManager().getFragments().get(1) instanceof PackagesFragment);
        assertNotNull(main.findViewById(R.id.input_card_number));
        assertNotNull(main.findViewById(R.id.mstb_multi_id));

        // AppCompat uses the toolbar with this id as its action bar, so its menu holds the item
        // added in onCreateOptionsMenu.
        Menu menu = ((Toolbar) main.findViewById(R.id.action_bar)).getMenu();
        assertEquals("About", menu.getItem(0).getTitle().toString());
        // Called directly rather than by a click, because the handler ignores which item it gets.
        main.onOptionsItemSelected(menu.getItem(0));
        assertEquals(AboutActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
