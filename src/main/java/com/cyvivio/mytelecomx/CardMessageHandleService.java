package com.cyvivio.mytelecomx;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

public class CardMessageHandleService extends com.google.firebase.messaging.FirebaseMessagingService {

    @Override
    public void a(com.google.firebase.messaging.a message) {
        // Only a non-empty data map is handled; the card number is read under the key
        // "card_number".
        if (message.a().size() > 0) {
            Log.d("ContentValues", "Message data payload: " + message.a());
            String cardNumber = message.a().get("card_number");
        }
    }

}
