package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Small replacement for the Firebase client's app, which no registry here serves: it keeps the
 * apps it made.
 */
public class FirebaseApp {
    private static final List<FirebaseApp> apps = new ArrayList<>();
    private final FirebaseOptions options;

    private FirebaseApp(FirebaseOptions options) {
        this.options = options;
    }

    public static List<FirebaseApp> getApps(Context context) {
        return apps;
    }

    public static FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        FirebaseApp app = new FirebaseApp(options);
        // Every call adds another app, while the real client throws on a second default app.
        apps.add(app);
        return app;
    }
}
