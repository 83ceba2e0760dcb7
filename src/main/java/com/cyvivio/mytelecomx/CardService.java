/*
 * On a Firebase instance ID token refresh, fetches the current token, logs it and passes it to
 * sendTokenToServer.
 */
package com.cyvivio.mytelecomx;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class CardService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("Ethio Recharge", "Refreshed token: " + refreshedToken);

        sendTokenToServer(refreshedToken);
    }

    private void sendTokenToServer(String token) {
    }

}
