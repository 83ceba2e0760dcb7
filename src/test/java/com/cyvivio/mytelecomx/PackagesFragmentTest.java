/*
 * Robolectric tests of the packages page, reached by building MainActivity and switching its pager
 * to page 1. The start helper grants the permissions named and idles the looper. The row helper
 * idles again before it looks up a view holder, so bindings changed by a click are visible. A
 * controller is kept so that one test can recreate the activity while a contact pick is pending.
 * The tests cover the voice, SMS and data toggle, dialling with and without the call permission,
 * row expansion and number entry, contact picks, the panel hiding while the list scrolls, and the
 * saved language.
 */
package com.cyvivio.mytelecomx;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A 1000dp-tall screen makes the list lay out enough rows for the positions that the tests read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PackagesFragmentTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RecyclerView list;

    private void start(String... granted) {
        // With no arguments, no permission is granted; the test for a missing call permission
        // relies on this.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1, false);
        list = activity.findViewById(R.id.recyclerView);
        settle(100);
    }

    private void settle(long millis) {
        // Advances the main looper's clock by the given time, running layout, posted work and
        // animations due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private PackageViewHolder row(int position) {
        settle(100);
        // Returns null when the position is not laid out; the caller then fails with a
        // NullPointerException.
        return (PackageViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private String title(int position) {
        return ((android.widget.TextView) row(position).itemView.findViewById(R.id.package_title)).getText().toString();
    }

    /**
     * Takes the next started activity off the queue. The scheme-specific part of the call intent's
     * data is the dialled string.
     */
    private String dialled() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        return intent.getData().getSchemeSpecificPart();
    }

    @Test
    public void toggleSwitchesBetweenVoiceSmsAndDataPackages() {
        start(Manifest.permission.CALL_PHONE);
        assertEquals(4, list.getAdapter().getItemCount());
        // Row 0 is a different kind of row that has no phone input.
        assertNull(row(0).phoneInput);
        assertEquals("5 Birr", title(1));
        assertEquals("100 Birr", title(3));

        Button sms = activity.findViewById(R.id.sms_button);
        sms.performClick();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("3 Birr", title(1));
        // The selected toggle's text takes one colour and the unselected ones take the primary
        // colour, so both buttons are checked.
        assertEquals(ContextCompat.getColor(app, R.color.light_blue), sms.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(app, R.color.colorPrimary),
                ((Button) activity.findViewById(R.id.voice_button)).getCurrentTextColor());

        activity.findViewById(R.id.data_button).performClick();
        assertEquals("10 Birr", title(1));
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void addIconDialsThePackage() {
        start(Manifest.permission.CALL_PHONE);
        row(2).addIcon.performClick();
        assertEquals("*999*1*1*1*2*25#", dialled());
    }

    @Test
    public void withoutCallPermissionAPackageIsNotDialled() {
        start();
        // Clears any activity started during setup, so the later assertNull sees only what the
        // click started.
        shadowOf(activity).getNextStartedActivity();
        row(1).addIcon.performClick();
        // startsWith is used because the toast may carry more text after this phrase.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Grant call permission first."));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void openArrowExpandsOneRowAndSendsThePackageToANumber() {
        start(Manifest.permission.CALL_PHONE);
        // Row 1's extended view is kept so the end of the test can check it again after the rows
        // have been rebound.
        View extendedOne = row(1).itemView.findViewById(R.id.extended_view);
        row(1).openIcon.performClick();
        assertEquals(View.VISIBLE, row(1).itemView.findViewById(R.id.extended_view).getVisibility());
        row(2).openIcon.performClick();
        assertEquals(View.GONE, row(1).itemView.findViewById(R.id.extended_view).getVisibility());
        assertEquals(View.VISIBLE, row(2).itemView.findViewById(R.id.extended_view).getVisibility());

        PackageViewHolder second = row(2);
        second.phoneInput.setText("12345");
        second.sendButton.performClick();
        // Five digits are refused, the field shows an error and nothing is dialled.
        assertEquals("Enter a number of length10", second.phoneInput.getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A ten-digit number written with spaces counts as 10 of 10, and it is dialled without the
        // spaces.
        second.phoneInput.setText("091 122 3344");
        assertEquals("10/10", second.lengthView.getText().toString());
        second.sendButton.performClick();
        assertEquals("*999*1*2*1*2*25*0911223344#", dialled());

        // Closing the open row leaves no row expanded.
        second.openIcon.performClick();
        assertEquals(View.GONE, row(2).itemView.findViewById(R.id.extended_view).getVisibility());
        assertEquals(View.GONE, extendedOne.getVisibility());
    }

    @Test
    public void pickButtonFillsTheRowWithTheContactsLocalNumber() {
        start(Manifest.permission.CALL_PHONE);
        // The fake is installed under the contacts authority, so the fragment's lookup of the
        // picked entry reaches it.
        Robolectric.setupContentProvider(FakeContacts.class, "com.android.contacts");
        row(1).openIcon.performClick();
        pickContact(FakeContacts.ENTRY);
        // The international number comes back as a ten-digit local number; the short number then
        // replaces it as it is.
        assertEquals("0911223344", row(1).phoneInput.getText().toString());
        pickContact(FakeContacts.SHORT_ENTRY);
        assertEquals("994", row(1).phoneInput.getText().toString());
    }

    private void pickContact(android.net.Uri entry) {
        row(1).pickButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // receiveResult matches the pending request by its intent and delivers the result through
        // the activity.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(entry));
    }

    @Test
    public void aContactPickedWhileTheScreenIsRecreatedLeavesTheNewRowsAlone() {
        start(Manifest.permission.CALL_PHONE);
        Robolectric.setupContentProvider(FakeContacts.class, "com.android.contacts");
        row(1).openIcon.performClick();
        row(1).pickButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The activity is recreated while the pick is still open. The old request code is then
        // delivered to the new activity, whose row 1 must stay empty.
        activity = controller.recreate().get();
        list = activity.findViewById(R.id.recyclerView);
        shadowOf(activity).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(FakeContacts.ENTRY));
        assertEquals("", row(1).phoneInput.getText().toString());
    }

    @Test
    public void togglePanelHidesWhileDraggingAndShowsWhenIdle() {
        start(Manifest.permission.CALL_PHONE);
        View panel = activity.findViewById(R.id.button_holder);
        long now = SystemClock.uptimeMillis();
        // A press, then a move 100 px up, drags the list and so scrolls its content downward.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 200, 0));
        settle(1000);
        assertEquals(RecyclerView.SCROLL_STATE_DRAGGING, list.getScrollState());
        // While dragging, the panel sits 400 px up, out of the way.
        assertEquals(-400f, panel.getTranslationY(), 0.1f);

        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 100, 200, 0));
        // Three seconds after the finger lifts, the list is idle and the panel has come back to 0.
        settle(3000);
        assertEquals(RecyclerView.SCROLL_STATE_IDLE, list.getScrollState());
        assertEquals(0f, panel.getTranslationY(), 0.1f);
    }

    @Test
    public void savedLanguageIsAppliedBeforeThePackagesAreRead() {
        start(Manifest.permission.CALL_PHONE);
        // Nothing has been saved yet, so the language is Amharic.
        assertEquals("am", activity.getResources().getConfiguration().locale.getLanguage());

        // commit writes synchronously, so the second start, which builds a new activity, reads
        // index 1 and switches to English.
        app.getSharedPreferences("ReCharge", Context.MODE_PRIVATE).edit().putInt("languageIndex", 1).commit();
        start(Manifest.permission.CALL_PHONE);
        assertEquals("en", activity.getResources().getConfiguration().locale.getLanguage());
    }
}
