/*
 * Drives the recharge screen of MainActivity under Robolectric and checks its form formatting,
 * input validation, USSD dialling, call permission handling, SIM choice, ad container and card
 * scanner. Each test builds a fresh activity through start or startGranted, after the application
 * has been granted the permissions it lists. A test then types and taps through the small view
 * helpers. nextCall and dialled read the ACTION_CALL intents that the activity started. A
 * permission request stays pending until answerPermission feeds back a result, so tests can check
 * what runs before and after the grant.
 */
package com.cyvivio.mytelecomx;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RechargeFragmentTest {

    /**
     * The same application the activity runs in, so preferences and the telephony service read
     * here are the ones the activity used.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Kept so that tests can pause and resume the running activity after setup.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Clears the static DeviceIdentity instance before every test, so getInstance builds it again
     * from this test's telephony setup instead of returning one left from an earlier test;
     * set(null, null) works only because the field is static.
     */
    @Before
    public void resetDeviceIdentity() throws Exception {
        Field instance = DeviceIdentity.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Permissions are granted before setup() creates and resumes the activity, so checks made
     * while it starts already see them; with no arguments nothing is granted, which startRevoked
     * relies on.
     */
    private void start(String... granted) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void startGranted() {
        start(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    private void type(int id, String text) {
        field(id).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    // the next call intent started, passing over the permission requests
    private Intent nextCall() {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (Intent.ACTION_CALL.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Fails the test when no call was started, otherwise returns the decoded part of the call URI
     * after its scheme, which is compared with the dial string.
     */
    private String dialled() {
        Intent call = nextCall();
        assertNotNull("nothing was dialled", call);
        return call.getData().getSchemeSpecificPart();
    }

    /**
     * This drains the rest of the started-activity queue, so nothing read before it can be read
     * again afterwards.
     */
    private void assertNothingDialled() {
        assertNull(nextCall());
    }

    /**
     * Works for the EditText fields as well, since EditText is a TextView.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * 14 digits come out grouped 3, 3, 4, 4 with spaces, "12345678901234" to "123 456 7890 1234".
     * The counter counts digits only, 14 of the 17 characters, and the dial string carries the
     * digits without spaces.
     */
    @Test
    public void topUpFormatsCountsValidatesAndDialsTheCard() {
        startGranted();
        type(R.id.input_card_number, "12345678901234");
        assertEquals("123 456 7890 1234", text(R.id.input_card_number));
        assertEquals("14/14", text(R.id.character_counter_card_number));
        click(R.id.top_up_button);
        assertEquals("*805*12345678901234#", dialled());

        // Seven digits are too short, so the tap sets the length error on the field and starts no
        // call.
        type(R.id.input_card_number, "1234567");
        click(R.id.top_up_button);
        assertEquals("Enter a number of length 14", field(R.id.input_card_number).getError().toString());
        assertNothingDialled();
    }

    /**
     * Short input is grouped as far as it goes: 4 digits give "123 4" and 8 give "123 456 78".
     */
    @Test
    public void cardFieldFormatsShortNumbersAndLeavesDeletionsAlone() {
        startGranted();
        type(R.id.input_card_number, "1234");
        assertEquals("123 4", text(R.id.input_card_number));
        type(R.id.input_card_number, "12345678");
        assertEquals("123 456 78", text(R.id.input_card_number));
        // Index 9 of "123 456 78" is the final '8'; the text left after the deletion is not
        // grouped again, and the counter drops to 7.
        field(R.id.input_card_number).getText().delete(9, 10);
        assertEquals("123 456 7", text(R.id.input_card_number));
        assertEquals("7/14", text(R.id.character_counter_card_number));
    }

    /**
     * An empty card field fails the length check. "09112233a4" is 10 characters, so the length-10
     * error comes from the letter and not from a short length.
     */
    @Test
    public void validationRejectsEmptyAndNonDigitInput() {
        startGranted();
        click(R.id.top_up_button);
        assertEquals("Enter a number of length 14", field(R.id.input_card_number).getError().toString());
        type(R.id.input_call_me_back, "09112233a4");
        click(R.id.button_call_me_back);
        assertEquals("Enter a number of length 10", field(R.id.input_call_me_back).getError().toString());
        assertNothingDialled();
    }

    @Test
    public void checkBalanceDials804() {
        startGranted();
        click(R.id.check_balance_button);
        assertEquals("*804#", dialled());
    }

    /**
     * The call-me-back section starts hidden; its add button shows it together with the perforated
     * divider, and tapping the top container hides it again.
     */
    @Test
    public void callMeBackOpensClosesCountsAndDials() {
        startGranted();
        View section = activity.findViewById(R.id.contents_container);
        assertEquals(View.GONE, section.getVisibility());
        click(R.id.call_back_add_button);
        assertEquals(View.VISIBLE, section.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.perforated_call_back).getVisibility());
        click(R.id.top_container_call_back);
        assertEquals(View.GONE, section.getVisibility());

        // The field is typed and the button clicked while the section is hidden again. Spaced
        // input still counts 10 digits and is dialled as digits only.
        type(R.id.input_call_me_back, "091 122 3344");
        assertEquals("10/10", text(R.id.character_counter_call_me_back));
        click(R.id.button_call_me_back);
        assertEquals("*807*0911223344#", dialled());
    }

    /**
     * An empty amount and an amount of 3 are both rejected, and each rejection puts 5 into the
     * amount field; the third tap therefore sends 5 and dials.
     */
    @Test
    public void transferResetsAmountsUnderFiveAndDials() {
        startGranted();
        click(R.id.transfer_add_button);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.transfer_contents_container).getVisibility());
        type(R.id.input_transfer, "091 122 3344");
        click(R.id.button_transfer);
        assertEquals("The amount must be at least 5", field(R.id.input_transfer_amount).getError().toString());
        assertEquals("5", text(R.id.input_transfer_amount));
        assertNothingDialled();

        type(R.id.input_transfer_amount, "3");
        click(R.id.button_transfer);
        assertEquals("5", text(R.id.input_transfer_amount));
        assertNothingDialled();

        click(R.id.button_transfer);
        assertEquals("*806*0911223344*5#", dialled());
    }

    /**
     * "5.5" and "ten" both get the length-3 message rather than the minimum-amount one, and
     * neither dials.
     */
    @Test
    public void transferRejectsAmountsThatAreNotWholeNumbers() {
        startGranted();
        type(R.id.input_transfer, "0911223344");
        type(R.id.input_transfer_amount, "5.5");
        click(R.id.button_transfer);
        assertEquals("Enter a number of length 3", field(R.id.input_transfer_amount).getError().toString());
        type(R.id.input_transfer_amount, "ten");
        click(R.id.button_transfer);
        assertEquals("Enter a number of length 3", field(R.id.input_transfer_amount).getError().toString());
        assertNothingDialled();
    }

    /**
     * FakeContacts is registered under the contacts authority, so the picked URI is looked up
     * there. ENTRY fills the field with "0911223344" and SHORT_ENTRY gives "994". A later pick
     * replaces what an earlier pick put into the same field.
     */
    @Test
    public void contactButtonsFillTheirFieldWithTheLocalNumber() {
        startGranted();
        Robolectric.setupContentProvider(FakeContacts.class, "com.android.contacts");
        click(R.id.button_contacts_transfer);
        pickContact(FakeContacts.ENTRY);
        assertEquals("0911223344", text(R.id.input_transfer));
        click(R.id.button_contacts_call_me_back);
        pickContact(FakeContacts.ENTRY);
        assertEquals("0911223344", text(R.id.input_call_me_back));
        click(R.id.button_contacts_call_me_back);
        pickContact(FakeContacts.SHORT_ENTRY);
        assertEquals("994", text(R.id.input_call_me_back));
    }

    /**
     * Takes the next activity started for a result, checks that it is a pick, and answers
     * RESULT_OK with the entry URI as data.
     */
    private void pickContact(android.net.Uri entry) {
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(entry));
    }

    // the permission asked for at start is granted, later taken back
    private void startRevoked() {
        // Nothing is granted at start, so the CALL_PHONE request made during startup is answered
        // here; CALL_PHONE is then denied again, so later taps must ask anew.
        start();
        answerPermission(PackageManager.PERMISSION_GRANTED);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
    }

    private void answerPermission(int answer) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        Intent result = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{answer});
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                request.requestCode, Activity.RESULT_OK, result);
    }

    /**
     * A tap made without permission dials nothing until the grant arrives. The waiting action then
     * runs with the inputs it had, *804# for the balance check and the number and amount 20 for
     * the transfer.
     */
    @Test
    public void withoutCallPermissionTheWaitingActionRunsAfterTheGrant() {
        startRevoked();
        click(R.id.check_balance_button);
        assertNothingDialled();
        answerPermission(PackageManager.PERMISSION_GRANTED);
        assertEquals("*804#", dialled());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        type(R.id.input_transfer, "0911223344");
        type(R.id.input_transfer_amount, "20");
        click(R.id.button_transfer);
        answerPermission(PackageManager.PERMISSION_GRANTED);
        assertEquals("*806*0911223344*20#", dialled());
    }

    /**
     * Tapping call-me-back without permission saves 2 under INDEX_CALLER in the preferences. After
     * a denial nothing dials and no new request is made; the next tap asks again and, once
     * granted, dials.
     */
    @Test
    public void aDeniedPermissionIsNotAskedAgainUntilTheNextTap() {
        startRevoked();
        type(R.id.input_call_me_back, "0911223344");
        click(R.id.button_call_me_back);
        assertEquals(2, prefs().getInt("INDEX_CALLER", -1));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        answerPermission(PackageManager.PERMISSION_DENIED);
        assertNothingDialled();
        // assertSame shows that answering with a denial started no further request.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());

        click(R.id.button_call_me_back);
        answerPermission(PackageManager.PERMISSION_GRANTED);
        assertEquals("*807*0911223344#", dialled());
    }

    /**
     * Opens the preferences file named "ReCharge" from the same application as the activity.
     */
    private android.content.SharedPreferences prefs() {
        return app.getSharedPreferences("ReCharge", Context.MODE_PRIVATE);
    }

    /**
     * The slot is kept zero-based, so "SIM 2" is stored as activeSim 1. The getInt defaults are
     * the opposite of the expected values, so a missing key fails the assertion.
     */
    @Test
    public void simToggleSavesTheSlotAndEveryDialCarriesIt() {
        startGranted();
        assertEquals("SIM 1", text(R.id.toggle_button));
        click(R.id.toggle_button);
        assertEquals("SIM 2", text(R.id.toggle_button));
        assertEquals(1, prefs().getInt("activeSim", 0));
        click(R.id.check_balance_button);
        Intent call = nextCall();
        // The balance call must carry slot 1 under each of these 16 extra names.
        for (String key : new String[]{"extra_asus_dial_use_dualsim", "com.android.phone.extra.slot", "slot",
                "simslot", "sim_slot", "subscription", "Subscription", "phone", "com.android.phone.DialingMode",
                "simSlot", "slot_id", "simId", "simnum", "phone_type", "slotId", "slotIdx"}) {
            // The key is the failure message, so a failing assertion names the missing extra; -1
            // stands for an absent extra.
            assertEquals(key, 1, call.getIntExtra(key, -1));
        }
        click(R.id.toggle_button);
        assertEquals("SIM 1", text(R.id.toggle_button));
        assertEquals(0, prefs().getInt("activeSim", 1));
    }

    /**
     * The shadow telephony state is set before startGranted so the activity sees it on creation.
     * With slot 1 absent the toggle is hidden. DeviceIdentity still reports a second device, so
     * that answer follows the second device id and not the SIM state.
     */
    @Test
    public void simToggleHidesOnADualSlotDeviceUnlessBothSimsAreReady() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId(0, "first");
        shadowOf(telephony).setDeviceId(1, "second");
        shadowOf(telephony).setSimState(0, TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimState(1, TelephonyManager.SIM_STATE_ABSENT);
        startGranted();
        assertEquals(View.GONE, activity.findViewById(R.id.toggle_button).getVisibility());

        DeviceIdentity identity = DeviceIdentity.getInstance(app);
        assertEquals("first", identity.getDeviceId());
        assertEquals(true, identity.hasSecondDevice());
    }

    /**
     * The ad view is a stub that reports onAdLoaded from a posted runnable; the assertions expect
     * the container to be visible with a ScaleAnimation as its first animation.
     */
    @Test
    public void adContainerScalesUpWhenTheAdLoads() {
        startGranted();
        View container = activity.findViewById(R.id.adContainer);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertTrue(shadowOf(container).getAnimations().get(0) instanceof ScaleAnimation);
    }

    @Test
    public void cameraIconOpensTheScannerWhoseCardSurvivesTheResumeAndIsClearedOnPause() {
        startGranted();
        EditText card = field(R.id.input_card_number);
        long now = SystemClock.uptimeMillis();
        // Arguments are down time, event time, action, x, y and meta state: a touch released one
        // pixel inside the field's right edge, 10 pixels from the top.
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, card.getRight() - 1, 10, 0);
        card.dispatchTouchEvent(up);
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        // The result is delivered while paused, as when the scanner covers the activity. The first
        // resume shows the scanned number, and a second pause clears it.
        controller.pause();
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("cardNumber", "123 456 7890 1234"));
        controller.resume();
        assertEquals("123 456 7890 1234", text(R.id.input_card_number));

        controller.pause().resume();
        assertEquals("", text(R.id.input_card_number));
    }
}
