/*
 * Initializes the default FirebaseApp at run time with only an application id, and does nothing
 * when the context is null or the id is null or empty.
 */
package com.dorrolin.androidClient.fcm.push;

import android.content.Context;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

public class FcmPush {
    private static final String TAG = "FcmPush";

    public static void init(Context context,String mobilesdk_app_id){
        if (context != null && mobilesdk_app_id!=null && !"".equals(mobilesdk_app_id)) {
            try {
                FirebaseOptions options =
                        new FirebaseOptions.Builder()
                                .setApplicationId(mobilesdk_app_id)
                                .build();

                // Only the first call creates the app, so repeated init calls do not try to set up
                // a second default app; the completion log runs either way.
                if (FirebaseApp.getApps(context).isEmpty()) {
                    FirebaseApp.initializeApp(context, options);
                    Log.i(TAG,"FirebaseAPP开始");
                }
                Log.i(TAG,"FirebaseAPP初始化完成");
            } catch (Exception e) {
                Log.w(TAG,"FirebaseAPP初始化错误"+e.toString());
            }
        }
    }

}
