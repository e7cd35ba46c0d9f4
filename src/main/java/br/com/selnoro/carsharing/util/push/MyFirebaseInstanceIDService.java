/*
 * When the Firebase instance token is refreshed, fetches the new token, saves it in the app's
 * shared preferences and sets a flag marking that the stored token needs updating.
 */
package br.com.selnoro.carsharing.util.push;

import br.com.selnoro.carsharing.util.AppSession;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        AppSession.sharedPreferencesApp.setTokenFireBase(refreshedToken);
        AppSession.sharedPreferencesApp.setUpdateTokenFirebase(true);
    }
}
