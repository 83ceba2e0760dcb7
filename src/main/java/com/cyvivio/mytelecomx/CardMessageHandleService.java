/*
 * Handles incoming Firebase Cloud Messaging messages: when a message carries a data payload, it
 * logs the payload and reads the value stored under card_number.
 */
package com.cyvivio.mytelecomx;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class CardMessageHandleService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        if (message.getData().size() > 0) {
            Log.d("ContentValues", "Message data payload: " + message.getData());
            String cardNumber = message.getData().get("card_number");
        }
    }

}
