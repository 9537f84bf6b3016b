/*
 * On each token refresh it asks Firebase for the current instance id token, and the returned value
 * is not kept.
 */
package com.dorrolin.androidClient.fcm.push;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyIDService extends FirebaseInstanceIdService {

	private static final String TAG = "MyIDService";
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onTokenRefresh() {
		// Get updated InstanceID token.
		FirebaseInstanceId.getInstance().getToken();
	}


}
