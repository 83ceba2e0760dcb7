/*
 * Checks both messaging services against the manifest. The event helper asserts that each action
 * resolves to the expected service in this package. Each test then starts that service with the
 * intent and reads what it logged under its tag.
 */
package com.cyvivio.mytelecomx;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Fails at once if the manifest maps the action to another service, before the service is ever
     * started.
     */
    private Intent event(String action, Class<?> expectedService) {
        Intent event = new Intent(action).setPackage(app.getPackageName());
        assertEquals(expectedService.getName(), app.getPackageManager().resolveService(event, 0).serviceInfo.name);
        return event;
    }

    @Test
    public void pushMessageDataIsLogged() {
        Intent message = event("com.google.firebase.MESSAGING_EVENT", CardMessageHandleService.class)
                .putExtra("card_number", "12345678901234");
        // Create is followed by startCommand, with flags 0 and start id 1, which delivers the
        // intent as a real start would.
        Robolectric.buildService(CardMessageHandleService.class, message).create().startCommand(0, 1);
        assertEquals("Message data payload: {card_number=12345678901234}",
                ShadowLog.getLogsForTag("ContentValues").get(0).msg);
    }

    @Test
    public void tokenRefreshLogsTheToken() {
        Intent refresh = event("com.google.firebase.INSTANCE_ID_EVENT", CardService.class);
        Robolectric.buildService(CardService.class, refresh).create().startCommand(0, 1);
        // The expected text is built from the same instance-id token, so the test does not depend
        // on any particular token value.
        assertEquals("Refreshed token: " + FirebaseInstanceId.getInstance().getToken(),
                ShadowLog.getLogsForTag("Ethio Recharge").get(0).msg);
    }
}
