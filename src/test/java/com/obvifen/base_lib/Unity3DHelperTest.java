/*
 * Checks Unity3DHelper against Robolectric's shadows. Each test starts the main activity, arranges
 * device state through a shadow (screen qualifiers, memory, storage, locale, connectivity,
 * permissions or the main looper) and asserts what the helper reports. The tests cover device
 * facts, the shared unique code, the order of the language lookup, reading and exporting assets,
 * network classification with and without the phone-state permission, and the progress, update and
 * restart flows that touch the UI thread and the activity stack.
 */
package com.obvifen.base_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.obvifen.x3dgame.AppTestBase;
import com.obvifen.x3dgame.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

public class Unity3DHelperTest extends AppTestBase {
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void deviceFactsComeFromTheDevice() throws Exception {
        MainActivity activity = startMainActivity();
        assertTrue(Unity3DHelper.getNativeHeapAllocateSize() > 0);
        // The expected core count is the number of cpuN entries in the host's sysfs cpu directory,
        // so the check holds on whichever machine runs the test.
        assertEquals(new File("/sys/devices/system/cpu").list((dir, name) -> name.matches("cpu\\d+")).length,
                Unity3DHelper.getNumberOfCPUCores());
        // The frequency has to be positive only when the host exposes a max-frequency file or a
        // cpu MHz line in /proc/cpuinfo; otherwise zero is expected.
        boolean frequencyKnown = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq").exists()
                || new String(Files.readAllBytes(Paths.get("/proc/cpuinfo"))).contains("cpu MHz");
        assertEquals(frequencyKnown, Unity3DHelper.getCPUMaxFreqKHz() > 0);

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 123456789L;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // The helper must return the shadowed MemoryInfo's availMem unchanged.
        assertEquals(123456789L, Unity3DHelper.getVailMemory());

        // The qualifiers give a 360 by 640 dp screen at xxhdpi, which is density 3 and 480 dpi, so
        // the pixel size is 1080 by 1920.
        assertEquals(1080f, Unity3DHelper.getScreenWidth(), 0f);
        assertEquals(1920f, Unity3DHelper.getScreenHeight(), 0f);
        assertEquals(480, Unity3DHelper.getDPI());
        // The metric sizes are pixels over dpi: 1080/480 = 2.25 and 1920/480 = 4 inches.
        assertEquals(2.25f, Unity3DHelper.getScreenMetricsWidth(), 0.001f);
        assertEquals(4f, Unity3DHelper.getScreenMetricsHeight(), 0.001f);
        // The diagonal is sqrt(2.25² + 4²) = sqrt(21.0625) ≈ 4.589 inches.
        assertEquals(4.589f, Unity3DHelper.getScreenInches(), 0.001f);
        assertEquals(Build.VERSION.RELEASE, Unity3DHelper.getAndroidVersion());
        // The SDK level is compared as the string "35", so this assertion depends on the SDK level
        // Robolectric runs the test under.
        assertEquals("35", Unity3DHelper.getSdkVersion());

        // The model comes back upper-cased with the manufacturer in front. The second case shows
        // that the manufacturer is not added twice when the model already starts with it.
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("Rocket 3");
        assertEquals("ACME ROCKET 3", Unity3DHelper.getDeviceModelWithManu());
        ShadowBuild.setModel("Acme Rocket 3");
        assertEquals("ACME ROCKET 3", Unity3DHelper.getDeviceModelWithManu());

        Unity3DHelper.setLevel(57);
        assertEquals(57, Unity3DHelper.getLevel());

        // registerStats takes the total, free and available block counts. The expected 10 blocks
        // shows that the helper reports available blocks, not free ones.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 20, 10);
        assertEquals(10L * ShadowStatFs.BLOCK_SIZE, Unity3DHelper.getSDCardAvailaleSize());
        // Only a writable mount counts as usable; read-only storage is rejected.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(Unity3DHelper.checkSDCardUsable());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        assertFalse(Unity3DHelper.checkSDCardUsable());
    }

    @Test
    public void uniqueCodeIsMadeOnceAndServesEveryDeviceId() {
        MainActivity activity = startMainActivity();
        // The first call makes a 32-digit lowercase hex code. Every device-id getter below, a
        // repeated call included, must return that same code.
        String code = Unity3DHelper.getUniqueCode();
        assertTrue(code.matches("[0-9a-f]{32}"));
        for (String id : new String[]{Unity3DHelper.getUniqueCode(), Unity3DHelper.getDeviceId(), Unity3DHelper.getMac(),
                Unity3DHelper.getMacAddress(), Unity3DHelper.getSDKMACAddress(), Unity3DHelper.GetSingalDeviceid(),
                Unity3DHelper.getSDKLocalMacAddress(activity)}) {
            assertEquals(code, id);
        }
    }

    @Test
    public void languageFollowsSavedThenAssetThenSystemLocale() {
        MainActivity activity = startMainActivity();
        // The test assets hold platform/gamelanguage.json with GameLanguage csp.
        assertEquals("csp", Unity3DHelper.getLocalLanguage());
        // A saved locale tag decides first: "zh_CN" is cut down to its language part, "zh".
        Unity3DHelper.setLanguage("zh_CN");
        assertEquals("zh", Unity3DHelper.getLocalLanguage());
        // A three-part tag leaves the saved "zh" in place rather than giving "en".
        Unity3DHelper.setLanguage("en_Latn_US");
        assertEquals("zh", Unity3DHelper.getLocalLanguage());
        // An unsupported language makes the lookup answer the default.
        Unity3DHelper.setLanguage("fr");
        assertEquals(MultiLanguage.defaultLanguage, Unity3DHelper.getLocalLanguage());

        // A game without the asset, and nothing saved: the system locale decides.
        activity.getSharedPreferences("language", Context.MODE_PRIVATE).edit().clear().commit();
        // The wrapper's assets are the system's, so the game's language file is gone. The cleared
        // "language" preferences remove the saved choice, which leaves only the default locale to
        // decide.
        Unity3DHelper.init(new ContextWrapper(activity) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        });
        Locale before = Locale.getDefault();
        // Each row is a language, a country and the expected answer. Chinese in Taiwan or Hong
        // Kong gives csp, Chinese in China gives zh, and any other locale falls back to en.
        String[][] expected = {{"zh", "TW", "csp"}, {"zh", "HK", "csp"}, {"zh", "CN", "zh"}, {"en", "GB", "en"}, {"de", "DE", "en"}};
        try {
            for (String[] locale : expected) {
                Locale.setDefault(new Locale(locale[0], locale[1]));
                assertEquals(locale[2], Unity3DHelper.getLocalLanguage());
            }
        } finally {
            // The JVM-wide default locale is restored even when an assertion fails, so later tests
            // see the original one.
            Locale.setDefault(before);
        }
    }

    /**
     * Reads a file back through the helper's own loader.
     */
    private static String read(String path) throws Exception {
        return Unity3DHelper.loadFileAsString(path);
    }

    @Test
    public void assetsAreReadAndExported() throws Exception {
        startMainActivity();
        // The whole-file reader and the 4K-chunked reader must return the same bytes. A missing
        // asset gives null and cannot be exported.
        assertEquals("alpha", new String(Unity3DHelper.readBytesFromAssets("data/a.txt")));
        assertEquals("alpha", new String(Unity3DHelper.readBytesFromAssets4K("data/a.txt")));
        assertNull(Unity3DHelper.readBytesFromAssets("missing.txt"));
        assertFalse(Unity3DHelper.exportResourceFile("missing.txt", false));

        // The export root ends with a slash, so asset paths are appended to it directly.
        String root = Unity3DHelper.getSdcardRootPath();
        assertTrue(root.endsWith("/"));
        assertTrue(Unity3DHelper.exportResourceFile("data/a.txt", false));
        assertEquals("alpha", read(root + "data/a.txt"));
        try (FileWriter writer = new FileWriter(root + "data/a.txt")) {
            writer.write("edited");
        }
        // With overwrite false, an existing file keeps its edited content; with true, the asset
        // replaces it again.
        assertTrue(Unity3DHelper.exportResourceFile("data/a.txt", false));
        assertEquals("edited", read(root + "data/a.txt"));
        assertTrue(Unity3DHelper.exportResourceFile("data/a.txt", true));
        assertEquals("alpha", read(root + "data/a.txt"));

        // The source path's leading slash is accepted. The relative target lands in the files
        // directory next to the export root, reached here as root plus ../files.
        assertTrue(Unity3DHelper.exportResourceFile2OtherPath("/data/sub/b.txt", "copy/b.txt", false));
        assertEquals("beta", read(root + "../files/copy/b.txt"));

        // A directory export copies nested entries too, so data/sub/b.txt appears under the root.
        assertTrue(Unity3DHelper.exportResourceDirectory("data/", true));
        assertEquals("beta", read(root + "data/sub/b.txt"));
        // A file that can't be written fails the whole directory export.
        new File(root + "data/sub/b.txt").delete();
        new File(root + "data/sub/b.txt").mkdir();
        assertFalse(Unity3DHelper.exportResourceDirectory("data/", true));
    }

    /**
     * Builds an available NetworkInfo of the given type and subtype whose detailed and simple
     * states both match the connected flag.
     */
    private static NetworkInfo network(int type, int subtype, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, subtype, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    @Test
    public void networkStateFollowsTheConnection() {
        MainActivity activity = startMainActivity();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // There is no active network and the Wi-Fi entry is disconnected, while telephony reports
        // LTE. The two groups of checks below differ only by the permission.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, 0, false));
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);

        // Without READ_PHONE_STATE every check answers its fallback.
        assertTrue(Unity3DHelper.isWifiConnected());
        assertTrue(Unity3DHelper.isInternetConnected());
        assertFalse(Unity3DHelper.is4GConnected());
        assertEquals("WIFI", Unity3DHelper.GetNetWorkType());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With the permission the real state is read. Nothing is active, so there is no Wi-Fi, no
        // internet and the type is "null", while the 4G check follows telephony's LTE type.
        assertFalse(Unity3DHelper.isWifiConnected());
        assertFalse(Unity3DHelper.isInternetConnected());
        assertEquals("null", Unity3DHelper.GetNetWorkType());
        assertTrue(Unity3DHelper.is4GConnected());
        // UMTS counts as 3G only, and EDGE as 2G only.
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_UMTS);
        assertTrue(Unity3DHelper.is3GConnected() && !Unity3DHelper.is4GConnected() && !Unity3DHelper.is2GConnected());
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
        assertTrue(Unity3DHelper.is2GConnected() && !Unity3DHelper.is3GConnected());

        NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, 0, true);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // Setting connected Wi-Fi as both the Wi-Fi entry and the active network turns all three
        // checks to Wi-Fi.
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        assertTrue(Unity3DHelper.isWifiConnected());
        assertTrue(Unity3DHelper.isInternetConnected());
        assertEquals("WIFI", Unity3DHelper.GetNetWorkType());

        // For an active mobile network the subtype picks the label: GPRS gives 2G, HSPA 3G and LTE
        // 4G, and NR, which the helper does not classify, gives "unknown".
        int[] subtypes = {TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_LTE,
                TelephonyManager.NETWORK_TYPE_NR};
        String[] names = {"2G", "3G", "4G", "unknown"};
        for (int i = 0; i < subtypes.length; i++) {
            shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, subtypes[i], true));
            assertEquals(names[i], Unity3DHelper.GetNetWorkType());
        }
    }

    @Test
    public void dialogsLinksAndRestart() throws Exception {
        MainActivity activity = startMainActivity();
        // Called from the game's thread, a close right after the show still closes it.
        Thread game = new Thread(() -> {
            Unity3DHelper.showProgress("loading");
            Unity3DHelper.closeProgress();
        });
        game.start();
        game.join();
        // Idling the main looper runs the posted show and close in order, so the dialog ends up
        // closed rather than left open.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // From the main thread the show and the close take effect at once, without idling the
        // looper.
        Unity3DHelper.showProgress("loading");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Unity3DHelper.closeProgress();
        assertFalse(progress.isShowing());

        Unity3DHelper.popUpdateAlertView("Update", "A new version is out", "Update", "Later", "https://example.com/app");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A new version is out", shadowOf(alert).getMessage().toString());
        // The negative button only closes the dialog; no activity is started.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        Unity3DHelper.popUpdateAlertView("Update", "A new version is out", "Update", "Later", "https://example.com/app");
        // The positive button opens the link with an ACTION_VIEW intent that carries the given
        // URL.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/app", link.getDataString());

        // A restart relaunches the main activity in a new task and kills the current process.
        Unity3DHelper.restartApp();
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
