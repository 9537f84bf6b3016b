/*
 * Checks the device facts that AndroidSystemInfo reports, with the answers set through Robolectric
 * shadows of the system services. setUp creates a GameApp first because those facts are read
 * through the running activity.
 */
package com.melmemex.icefire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AndroidSystemInfoTest {
    private GameApp app;

    @Before
    public void setUp() {
        app = Robolectric.buildActivity(GameApp.class).setup().get();
    }

    @Test
    public void appSrcIsThePlatformAndTheUpdateSize() {
        // The platform name android from JniProxy followed by big.
        assertEquals("androidbig", AndroidSystemInfo.getAppSrc());
    }

    @Test
    public void networkTypeFollowsTheActiveNetwork() {
        // Wi-Fi gives WIFI, and mobile subtypes map by generation: EDGE to 2G, HSPA and TD-SCDMA
        // to 3G, LTE to 4G, and NR, which falls in none of these, to WWAN.
        assertEquals("WIFI", networkType(ConnectivityManager.TYPE_WIFI, "WIFI", 0, ""));
        assertEquals("2G", networkType(ConnectivityManager.TYPE_MOBILE, "MOBILE",
                TelephonyManager.NETWORK_TYPE_EDGE, "EDGE"));
        assertEquals("3G", networkType(ConnectivityManager.TYPE_MOBILE, "MOBILE",
                TelephonyManager.NETWORK_TYPE_HSPA, "HSPA"));
        assertEquals("3G", networkType(ConnectivityManager.TYPE_MOBILE, "MOBILE",
                TelephonyManager.NETWORK_TYPE_TD_SCDMA, "TD-SCDMA"));
        assertEquals("4G", networkType(ConnectivityManager.TYPE_MOBILE, "MOBILE",
                TelephonyManager.NETWORK_TYPE_LTE, "LTE"));
        assertEquals("WWAN", networkType(ConnectivityManager.TYPE_MOBILE, "MOBILE",
                TelephonyManager.NETWORK_TYPE_NR, "NR"));
        // With no active network, the type is the empty string.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("", AndroidSystemInfo.getCurNetWorkType());
    }

    private String networkType(int type, String typeName, int subtype, String subtypeName) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED);
        // The shadow's factory sets no type or subtype names, so they are written into the fields
        // by reflection.
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        ReflectionHelpers.setField(info, "mSubtypeName", subtypeName);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(info);
        // Registered both as the active network and as the mobile network, so either lookup finds
        // it.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info);
        return AndroidSystemInfo.getCurNetWorkType();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void deviceFactsComeFromTheDevice() {
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperatorName("Carrier");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 512 MB in bytes, so getFreeMemSize's division gives back 512.
        memory.availMem = 512L * 1024 * 1024;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);

        assertEquals("Carrier", AndroidSystemInfo.GetCarrierName());
        assertEquals(512, AndroidSystemInfo.getFreeMemSize());
        assertEquals("720x1280", AndroidSystemInfo.getScreenResolution());
        assertEquals("720", AndroidSystemInfo.GetScreenWidth());
        assertEquals("1280", AndroidSystemInfo.GetScreenHeight());
        // The CPU name must be a name, not a bare number.
        assertFalse(AndroidSystemInfo.getCpuName().matches("\\d+"));
    }

    @Test
    public void languageRules() {
        Locale saved = Locale.getDefault();
        try {
            // Simplified Chinese reports cn and Traditional Chinese reports zh; the default locale
            // is restored in finally, so later tests keep their own.
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            assertEquals("cn", AndroidSystemInfo.getLanguage());
            Locale.setDefault(Locale.TRADITIONAL_CHINESE);
            assertEquals("zh", AndroidSystemInfo.getLanguage());
        } finally {
            Locale.setDefault(saved);
        }
        // The global language is a plain stored value: what is set is read back.
        AndroidSystemInfo.setGlobalLanguage("fr");
        assertEquals("fr", AndroidSystemInfo.getGlobalLanguage());
    }

    @Test
    public void brightnessReachesTheWindow() {
        // 0.5 is checked exactly, with no tolerance, on the activity window's attributes.
        AndroidSystemInfo.SetScreenBrightness(0.5f);
        assertEquals(0.5f, app.getWindow().getAttributes().screenBrightness, 0f);
    }
}
