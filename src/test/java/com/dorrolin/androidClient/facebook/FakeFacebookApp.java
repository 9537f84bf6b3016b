/*
 * Makes a Facebook or Messenger package that the Facebook SDK on the Robolectric device will
 * accept and start. install registers the package, an activity that answers the platform intent,
 * and a provider that reports protocol versions. answer builds the result Intent that such an app
 * would return. resetSdk must run before each test, because the SDK keeps its initialisation and
 * the apps' versions in static fields that outlive one test's device.
 */
package com.dorrolin.androidClient.facebook;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.internal.NativeProtocol;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/**
 * A fake Messenger ("com.facebook.orca") or Facebook app ("com.facebook.katana") on the
 * Robolectric device, which the SDK's dialogs start and whose answer a test makes.
 */
public class FakeFacebookApp {
    /** Forgets what the SDK learnt in an earlier test: its context and the apps' versions. */
    static void resetSdk() {
        // Marks the SDK uninitialised, so it initialises again against this test's application.
        ReflectionHelpers.setStaticField(FacebookSdk.class, "sdkInitialized", false);
        Map<String, List<?>> apps = ReflectionHelpers.getStaticField(NativeProtocol.class, "actionToAppInfoMap");
        for (List<?> list : apps.values()) {
            for (Object app : list) {
                // Clearing availableVersions makes the next dialog query the installed apps'
                // providers again instead of reusing an earlier test's answer.
                ReflectionHelpers.setField(app, "availableVersions", null);
            }
        }
    }

    static void install(String packageName) {
        // A generic brand on a debuggable app lets the SDK skip its signature check of the
        // Facebook app; this fake package has no real signature.
        ShadowBuild.setBrand("generic");
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        var packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(info);
        // The SDK starts the app through an activity that handles the platform action in the
        // default category; without this filter, the intent resolves to nothing.
        ComponentName activity = new ComponentName(packageName, packageName + ".PlatformActivity");
        IntentFilter filter = new IntentFilter("com.facebook.platform.PLATFORM_ACTIVITY");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addActivityIfNotPresent(activity);
        packages.addIntentFilterForActivity(activity, filter);
        ProviderInfo provider = new ProviderInfo();
        // The SDK asks this authority for versions, and buildContentProvider(...).create(provider)
        // registers Versions under it.
        provider.authority = packageName + ".provider.PlatformProvider";
        provider.packageName = packageName;
        provider.name = Versions.class.getName();
        packages.addOrUpdateProvider(provider);
        Robolectric.buildContentProvider(Versions.class).create(provider);
    }

    /** The app's answer to a dialog's request: "post" completes it, "cancel" cancels it. */
    static Intent answer(Intent request, String completionGesture) {
        Bundle bridgeArgs = new Bundle();
        // The action id is copied from the request because the SDK pairs a result with its pending
        // call by that id; the protocol version is copied for the same reason.
        bridgeArgs.putString(NativeProtocol.BRIDGE_ARG_ACTION_ID_STRING, request
                .getBundleExtra(NativeProtocol.EXTRA_PROTOCOL_BRIDGE_ARGS)
                .getString(NativeProtocol.BRIDGE_ARG_ACTION_ID_STRING));
        Bundle results = new Bundle();
        // The completion gesture decides the outcome: ShareAndInviteTest sees RESULT_OK with
        // cancel still end cancelled.
        results.putString(NativeProtocol.RESULT_ARGS_DIALOG_COMPLETION_GESTURE_KEY, completionGesture);
        return new Intent()
                .putExtra(NativeProtocol.EXTRA_PROTOCOL_VERSION, NativeProtocol.getProtocolVersionFromIntent(request))
                .putExtra(NativeProtocol.EXTRA_PROTOCOL_BRIDGE_ARGS, bridgeArgs)
                .putExtra(NativeProtocol.EXTRA_PROTOCOL_METHOD_RESULTS, results);
    }

    /** Answers the SDK's "versions" query with the protocol versions the app speaks. */
    public static class Versions extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor versions = new MatrixCursor(new String[]{"version"});
            // Each row is one protocol version the fake app claims; the SDK checks these against
            // the versions it needs.
            versions.addRow(new Object[]{NativeProtocol.PROTOCOL_VERSION_20140204});
            versions.addRow(new Object[]{NativeProtocol.PROTOCOL_VERSION_20140701});
            versions.addRow(new Object[]{NativeProtocol.PROTOCOL_VERSION_20170417});
            return versions;
        }

        @Override
        public String getType(Uri uri) {
            // Only query is used; the other provider methods report nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
