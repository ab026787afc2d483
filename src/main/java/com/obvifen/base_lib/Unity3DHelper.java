/*
 * Gathers device, network, memory, screen and storage information for a host app and performs a
 * few platform actions for it, all through static methods that share one Context set by init. Most
 * methods read that context, so init must run before them, and those touching windows or the UI
 * thread cast it to Activity. CPU figures come from sysfs and /proc files parsed byte by byte,
 * with DEVICEINFO_UNKNOWN as the fallback, while memory, network and screen values come from
 * system services. One persisted MD5-based code is returned by every MAC and device-id getter.
 * Assets are copied into the app's cache and files areas, and the UI language is resolved from
 * preferences, then an asset JSON, then the system locale.
 */
package com.obvifen.base_lib;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.LocaleList;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; every member is static, so the fields act as process-wide settings
 * shared by all callers.
 */
public class Unity3DHelper
{
    /**
     * Sentinel returned by the hardware probes when a value can't be read; -1 cannot be a real
     * core count, frequency or dpi.
     */
    public final static int DEVICEINFO_UNKNOWN = -1;
    private static String TAG = "[Base]Unity3DHelper";

    /**
     * Holds only what setLevel pushes in; nothing here reads it from the device, so getLevel
     * returns 0 until setLevel has run.
     */
    private static int batteryLevel;

    public static void setLevel(int x) {

        batteryLevel = x;
    }

    public static int getLevel()
    {
        return batteryLevel;
    }

    /**
     * Shared context used by nearly every method below. It stays null until init runs, and the
     * screen, dpi and progress methods need an Activity here, not an application context.
     */
    private static Context sContext;

    /**
     * Replaces the shared reference, so a later call redirects every method that reads sContext.
     */
    public static void init(Context context) {
        sContext = context;
    }

    /**
     * Chooses the app's external cache directory when external storage is mounted, whether
     * writable or read-only, and the internal cache directory otherwise. If the lookup throws, for
     * example with a null sContext or a null external cache directory, the exception is printed
     * and the result is just "/".
     */
    public static String getSdcardRootPath() {
        String path = "";
        String status = Environment.getExternalStorageState();
        try {
            if (Environment.MEDIA_MOUNTED.equals(status)) {
                //创建一个目录存放，这个目录由APP创建
                File sdDir = sContext.getExternalCacheDir();
                path = sdDir.getAbsolutePath();
            } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(status)) {
                //创建一个目录存放，这个目录由APP创建
                File sdDir = sContext.getExternalCacheDir();
                path = sdDir.getAbsolutePath();
            } else {
                //创建一个目录存放，这个目录由APP创建
                File sdDir = sContext.getCacheDir();
                path = sdDir.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Guarantees a trailing separator so callers can append a file name directly, e.g.
        // ".../cache" becomes ".../cache/".
        if (!path.endsWith("/"))
            path += "/";
        return path;
    }
    /**
     * Returns exactly what getSdcardRootPath returns.
     */
    public static String getSdcardCachePath() {
        return getSdcardRootPath();
    }
    /**
     * Returns 1 on API 10 and below, otherwise the count of cpuN entries under
     * /sys/devices/system/cpu, or DEVICEINFO_UNKNOWN when that listing fails.
     */
    public static int getNumberOfCPUCores() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            // Treated as single-core on these API levels.
            return 1;
        }
        int cores = DEVICEINFO_UNKNOWN;
        try {
            // Counts the entries named cpu followed only by digits, such as cpu0..cpu7, which
            // gives 8. Denied access or a missing directory leaves DEVICEINFO_UNKNOWN.
            cores = new File("/sys/devices/system/cpu/").listFiles(CPU_FILTER).length;
        } catch (SecurityException e) {
        } catch (NullPointerException e) {
        }
        return cores;
    }
    private static final FileFilter CPU_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();
            // Matches "cpu" followed only by digits.
            if (path.startsWith("cpu")) {
                // With a bare "cpu" name this loop runs zero times, so that name is accepted too;
                // "cpufreq" is rejected at the 'f'.
                for (int i = 3; i < path.length(); i++) {
                    if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Re-evaluates getNumberOfCPUCores on each loop test, reads each core's cpuinfo_max_freq file
     * and keeps the largest value in kHz; cores whose file is missing are skipped. When the core
     * count is DEVICEINFO_UNKNOWN the loop body never runs and the /proc/cpuinfo fallback is used
     * directly. Any IOException makes the result DEVICEINFO_UNKNOWN.
     */
    public static int getCPUMaxFreqKHz() {
        int maxFreq = DEVICEINFO_UNKNOWN;
        try {
            for (int i = 0; i < getNumberOfCPUCores(); i++) {
                String filename =
                        "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
                File cpuInfoMaxFreqFile = new File(filename);
                if (cpuInfoMaxFreqFile.exists()) {
                    // The file holds one decimal number and a newline, which fits well within 128
                    // bytes.
                    byte[] buffer = new byte[128];
                    FileInputStream stream = new FileInputStream(cpuInfoMaxFreqFile);
                    try {
                        stream.read(buffer);
                        int endIndex = 0;
                        //Trim the first number out of the byte buffer.
                        while (Character.isDigit(buffer[endIndex]) && endIndex < buffer.length) {
                            endIndex++;
                        }
                        // Converts only the leading digits: bytes "2265600\n" give endIndex 7 and
                        // the string "2265600". An empty digit run gives "" and a
                        // NumberFormatException, which is caught so this core is ignored.
                        String str = new String(buffer, 0, endIndex);
                        int freqBound = Integer.parseInt(str);
                        if (freqBound > maxFreq) {
                            maxFreq = freqBound;
                        }
                    } catch (NumberFormatException e) {
                        //Fall through and use /proc/cpuinfo.
                    } finally {
                        // Closed in finally so a parse failure still releases the file handle.
                        stream.close();
                    }
                }
            }
            // Used only when no sysfs file gave a value. A DEVICEINFO_UNKNOWN (-1) result becomes
            // -1000 here, which is not greater than -1, so maxFreq stays unknown.
            if (maxFreq == DEVICEINFO_UNKNOWN) {
                FileInputStream stream = new FileInputStream("/proc/cpuinfo");
                try {
                    int freqBound = parseFileForValue("cpu MHz", stream);
                    freqBound *= 1000; // MHz -> kHz
                    if (freqBound > maxFreq) maxFreq = freqBound;
                } finally {
                    stream.close();
                }
            }
        } catch (IOException e) {
            maxFreq = DEVICEINFO_UNKNOWN; // Fall through and return unknown.
        }
        return maxFreq;
    }
    /**
     * Reads one block of at most 1024 bytes, so only the start of the file is searched. At the
     * first byte and after each newline it compares the following bytes with textToMatch; on a
     * full match it passes the buffer and the index of the match's last character to extractValue.
     * No match, a read failure or an empty stream (read returns -1) all give DEVICEINFO_UNKNOWN.
     */
    private static int parseFileForValue(String textToMatch, FileInputStream stream) {
        byte[] buffer = new byte[1024];
        try {
            int length = stream.read(buffer);
            for (int i = 0; i < length; i++) {
                if (buffer[i] == '\n' || i == 0) {
                    // Steps past the newline so the comparison starts at the first character of
                    // the next line; at i == 0 there is no newline to skip.
                    if (buffer[i] == '\n') i++;
                    for (int j = i; j < length; j++) {
                        int textIndex = j - i;
                        //Text doesn't match query at some point.
                        if (buffer[j] != textToMatch.charAt(textIndex)) {
                            break;
                        }
                        //Text matches query here.
                        if (textIndex == textToMatch.length() - 1) {
                            return extractValue(buffer, j);
                        }
                    }
                }
            }
        } catch (IOException e) {
            //Ignore any exceptions and fall through to return unknown value.
        } catch (NumberFormatException e) {
        }
        return DEVICEINFO_UNKNOWN;
    }
    /**
     * Scans forward from index to the end of the current line and parses the first run of digits.
     * With index on the final 'z' of "cpu MHz\t: 1500.000" it skips the tab, colon and space and
     * returns 1500, because the '.' ends the run. With no digit before the newline or the buffer
     * end it returns DEVICEINFO_UNKNOWN.
     */
    private static int extractValue(byte[] buffer, int index) {
        while (index < buffer.length && buffer[index] != '\n') {
            if (Character.isDigit(buffer[index])) {
                int start = index;
                index++;
                while (index < buffer.length && Character.isDigit(buffer[index])) {
                    index++;
                }
                // The String(byte[], hibyte, offset, count) form with hibyte 0 maps each ASCII
                // byte to the same char.
                String str = new String(buffer, 0, start, index - start);
                return Integer.parseInt(str);
            }
            index++;
        }
        return DEVICEINFO_UNKNOWN;
    }

    /**
     * Bytes of native heap currently allocated, read straight from android.os.Debug, as are the
     * two figures below.
     */
    public static long getNativeHeapAllocateSize()
    {
        return  Debug.getNativeHeapAllocatedSize();
    }

    public static long getNativeHeapSize()
    {
        return Debug.getNativeHeapSize();
    }

    public static long getNativeHeapFreeSize()
    {
        return Debug.getNativeHeapFreeSize();
    }

    /**
     * Returns the system's available memory in bytes from ActivityManager.MemoryInfo, or 0 without
     * a context or service. The log shifts availMem and threshold right by 20 to show whole
     * megabytes: 3221225472 bytes appears as 3072MB.
     */
    public static long getVailMemory()
    {
        if (sContext == null)
        {
            QLog.Log(TAG,"getVailMemory failed,sContext is null");
            return 0;
        }
        ActivityManager activityManager = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        if(activityManager != null)
        {
            activityManager.getMemoryInfo(outInfo);
            QLog.Log(TAG, "checkMemoryWarning: availMem: "
                    + (outInfo.availMem >> 20) + "MB"
                    + " threshold: " + (outInfo.threshold >> 20) + "MB"
                    + " lowMemory: " + outInfo.lowMemory);
            return outInfo.availMem;
        }
        else
        {
            QLog.Log(TAG, "checkMemoryWarning activityManager is null");
        }

        return  0;
    }

    static private byte[] InputStreamToByte(InputStream is) throws IOException
    {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        while ((ch = is.read()) != -1)
        {
            bytestream.write(ch);
        }
        byte imgdata[] = bytestream.toByteArray();
        bytestream.close();
        return imgdata;
    }

    /**
     * Reads a whole asset into memory one byte per read call and returns it, or null if the asset
     * can't be opened or read; the IOException is printed, not rethrown. A null sContext raises
     * NullPointerException, which this catch does not handle.
     */
    public static byte[] readBytesFromAssets(String fileName)
    {
        byte[] fileBytes=null;
        try {

            InputStream is  = sContext.getResources().getAssets().open(fileName);

            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            int ch;
            while ((ch = is.read()) != -1)
            {
                bytestream.write(ch);
            }
            fileBytes = bytestream.toByteArray();
            bytestream.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileBytes;
    }

    /**
     * Same result as readBytesFromAssets but copied in 4096-byte chunks; n is the count actually
     * read, so a short final read of 1000 bytes writes only those 1000.
     */
    public static byte[] readBytesFromAssets4K(String fileName)
    {
        byte[] fileBytes=null;
        try {

            InputStream is  = sContext.getResources().getAssets().open(fileName);
            byte[] buffer = new byte[4096];
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();

            int n;
            while ((n = is.read(buffer, 0, 4096)) != -1)
            {
                bytestream.write(buffer, 0, n);
            }
            fileBytes = bytestream.toByteArray();
            bytestream.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileBytes;
    }

    /**
     * 获取SD卡可用空间
     */
    public static long getSDCardAvailaleSize(){
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Free bytes are available blocks times block size, both held as long before multiplying:
        // 1,000,000 blocks of 4096 bytes give 4,096,000,000, which would not fit in an int.
        return availableBlocks * blockSize;
    }

    /**
     * 判断SDCard是否可用
     */
    public static boolean checkSDCardUsable() {
        //获取当前SDCard的状态
        String sdcardState = Environment.getExternalStorageState();
        // Usable only when mounted read-write and some free space is reported;
        // MEDIA_MOUNTED_READ_ONLY fails the first test.
        if (sdcardState.equals(Environment.MEDIA_MOUNTED)
                && getSDCardAvailaleSize() != 0) {
            return true;
        }
        return false;
    }

    /**
     * Derives dpi from the density scale rather than reading densityDpi: density 2.75 gives
     * (int)(160 * 2.75) = 440. Returns DEVICEINFO_UNKNOWN when there is no context, window manager
     * or display.
     */
    public static int getDPI() {
        int densityDpi = DEVICEINFO_UNKNOWN;
        if (sContext != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager manager = ((Activity) sContext).getWindowManager();
            if (manager != null) {
                Display display = manager.getDefaultDisplay();
                if (display != null) {
                    display.getMetrics(metrics);
                    densityDpi = (int) (160 * metrics.density);
                }
            }
        }
        return densityDpi;
    }

    /**
     * Pixel width of the default display from Display.getWidth, widened to float; 0 without a
     * context.
     */
    public  static float getScreenWidth()
    {
        if (sContext == null)
        {
            QLog.Log(TAG,"getScreenWidth failed,sContext is null");
            return 0;
        }
        return ((Activity) sContext).getWindowManager().getDefaultDisplay().getWidth();
    }

    /**
     * Pixel height of the default display from Display.getHeight; 0 without a context.
     */
    public static float getScreenHeight()
    {
        if (sContext == null)
        {
            QLog.Log(TAG,"getScreenHeight failed,sContext is null");
            return 0;
        }
        return ((Activity) sContext).getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * Physical width in inches, pixel width divided by horizontal dpi as float division: 1080 px
     * at 400 xdpi gives 2.7.
     */
    public static float getScreenMetricsWidth()
    {
        if (sContext == null)
        {
            QLog.Log(TAG,"getScreenMetricsWidth failed,sContext is null");
            return 0;
        }
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) sContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return (dm.widthPixels)/dm.xdpi;
    }

    /**
     * Physical height in inches: 2400 px at 400 ydpi gives 6.0.
     */
    public static float getScreenMetricsHeight()
    {
        if (sContext == null)
        {
            QLog.Log(TAG,"getScreenMetricsHeight failed,sContext is null");
            return 0;
        }
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) sContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return (dm.heightPixels)/dm.ydpi;
    }

    /**
     * Screen diagonal in inches by Pythagoras over the per-axis inch sizes: 2.7 and 6.0 give
     * sqrt(7.29 + 36) = sqrt(43.29), about 6.58.
     */
    public static float getScreenInches()
    {
        if (sContext == null)
        {
            QLog.Log(TAG,"getScreenInches failed,sContext is null");
            return 0;
        }
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) sContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        double x = Math.pow(dm.widthPixels/dm.xdpi,2);
        double y = Math.pow(dm.heightPixels/dm.ydpi,2);
        return (float)Math.sqrt(x+y);
    }

    /**
     * Walks the network interfaces but never returns an address.
     * @return always null
     */
    public static String getLocalIpAddress() {
        try {
            for (Iterator<NetworkInterface> en = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator(); en.hasNext();) {
                NetworkInterface networkInterface =  en.next();
                for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
                    String ipaddress = inetAddress.getHostAddress();
                    if (!inetAddress.isLoopbackAddress()) {
                        InetAddressUtils.isIPv4Address(ipaddress);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Hashes the default-charset bytes of src with MD5 and writes the 16-byte digest as 32
     * lowercase hex characters, high nibble first; returns null if the digest can't be created.
     */
    private final static String get32MD5(String src){
        char[] hexChar = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            byte[] bytes = src.getBytes();
            // create MessageDigest,声明为MD5
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 对源数据积极MD5运算。
            md.update(bytes);
            //获取运算后的结果
            bytes = md.digest();
            char[] md5Chars = new char[32];
            int k=0;
            for(int i=0;i<16;i++){
                byte b = bytes[i];
                // Because >>> binds tighter than &, this is (b >>> 4) & 0xf. The mask drops the
                // sign bits a negative byte brings when promoted to int: (byte)0xAB gives 0xA, so
                // 'a', and the next line gives 'b'.
                md5Chars[k++] = hexChar[ b >>> 4 & 0xf];// 高4位，8,421无符号右移
                md5Chars[k++] = hexChar[ b & 0xf];// 低4位
            }
            //返回可读的字符串
            return new String(md5Chars);
        } catch (Exception e) {
            return null ;
        }
    }

    //唯一码
    public static String getUniqueCode() {
        // Returns the code stored under "QdUniqueCode" in the package-named preferences when it is
        // neither empty nor "default"; otherwise it builds a new code and stores it, so later
        // calls return the same value until the preferences are cleared. Without a context it
        // returns "".
        if (sContext == null)
        {
            QLog.Log(TAG,"getUniqueCode failed,sContext is null");
            return "";
        }
        SharedPreferences preferences = sContext.getSharedPreferences(sContext.getPackageName(), Context.MODE_PRIVATE);
        if(preferences.contains("QdUniqueCode")){
            String storedCode = preferences.getString("QdUniqueCode", "");
            if(!storedCode.equals("default")&&!storedCode.equals("")){
                QLog.Log(TAG,"Get UniqueCode From SharedPreferences : "+storedCode);
                return storedCode;
            }
        }

        //时间戳前10位
        long timeLong = System.currentTimeMillis()/1000;
        String timestamp = String.valueOf(timeLong);
        //随机8位
        int random=(int)((Math.random()*9+1)*10000000);
        String information = String.valueOf(random);

        //设备信息
        String device = getDeviceModelWithManu();
        String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);

        // The hash input joins the seconds count, the random number, the upper-cased device name
        // and the SDK level as one string; only the 32-character hex digest is kept.
        String MD5_Str = get32MD5(timestamp+information+device+sdkVersion);

        SharedPreferences.Editor spEditor = preferences.edit();
        spEditor.putString("QdUniqueCode", MD5_Str);
        // apply writes to disk asynchronously, but the in-memory preferences already hold the new
        // code, so an immediate second call returns it.
        spEditor.apply();
        QLog.Log(TAG,"Save UniqueCode: "+MD5_Str);

        return MD5_Str;
    }

    /**
     * Returns the stored unique code, not a hardware address.
     */
    public static String getMacAddress(){
        return getUniqueCode();
    }

    /**
     * Returns the stored unique code, not a hardware address.
     */
    public static String getMac()
    {
        return getUniqueCode();
    }

    /**
     * Reads the whole file as text through loadReaderAsString, decoding with FileReader's default
     * charset; read errors propagate to the caller.
     */
    public static String loadFileAsString(String filepath) throws Exception
    {
        FileReader fileReader = new FileReader(filepath);
        String retstr = loadReaderAsString(fileReader);
        fileReader.close();
        return retstr;
    }

    /**
     * Appends 4096-char blocks until read returns -1; a read of 0 chars simply loops again. The
     * reader is left open for the caller.
     */
    public static String loadReaderAsString(Reader reader) throws Exception
    {
        StringBuilder str = new StringBuilder();
        char[] buffer = new char[4096];
        int readChars = reader.read(buffer);
        while (readChars >= 0) {
            str.append(buffer, 0, readChars);
            readChars = reader.read(buffer);
        }
        return str.toString();
    }

    /**
     * On API levels above Q, a missing READ_PHONE_STATE grant returns true before any connectivity
     * lookup. Otherwise the answer is whether the Wi-Fi NetworkInfo state is CONNECTED, so
     * CONNECTING counts as not connected.
     */
    public static boolean isWifiConnected() {
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
            if(sContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
                return true;
            }
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetworkInfo.getState() != NetworkInfo.State.CONNECTED) {
            // No wifi
            return false;
        }
        return true;
    }

    /**
     * Hands url to whichever activity handles ACTION_VIEW; a malformed url or missing handler is
     * caught and printed, so callers get no failure signal.
     */
    public static void openLink(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            sContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a two-button dialog on sContext, which must be able to host a window; the positive
     * button opens url through openLink and the negative one only logs. Both buttons also dismiss
     * the dialog through AlertDialog's default handling.
     */
    public static void popUpdateAlertView(String titleStr, String messageStr, String btnPosStr, String btnNegStr, String url) {
        if(sContext==null)
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(sContext);
        builder.setMessage(messageStr);
        builder.setTitle(titleStr);
        builder.setPositiveButton(btnPosStr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                QLog.Log(TAG,"clicked pos");
                openLink(url);
            }
        });

        builder.setNegativeButton(btnNegStr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                QLog.Log(TAG,"clicked neg");
            }
        });
        builder.create().show();
    }

    /**
     * True only for the listed 3G-class types from TelephonyManager.getNetworkType. Above API Q
     * without READ_PHONE_STATE, or on any exception such as a null context, it reports false.
     */
    public static boolean is3GConnected() {
        try {
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
                if(sContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
                    return false;
                }
            }
            TelephonyManager tManager = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
            switch (tManager.getNetworkType()) {

                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return true;
                default:
                    return false;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Same pattern as is3GConnected, with the 2G-class types GPRS, EDGE, CDMA, 1xRTT and iDEN.
     */
    public static boolean is2GConnected() {
        try {
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
                if(sContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
                    return false;
                }
            }
            TelephonyManager tManager = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
            switch (tManager.getNetworkType()) {

                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return true;
                default:
                    return false;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only NETWORK_TYPE_LTE counts; any other type, including newer ones, reports false.
     */
    public static boolean is4GConnected() {
        try {
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
                if(sContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
                    return false;
                }
            }
            TelephonyManager tManager = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);

            if (tManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE)
                return true;
            else
                return false;

        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Unlike the cellular checks, a missing READ_PHONE_STATE grant above API Q yields true here.
     * Otherwise it is true when an active network exists and is connected or connecting; a null
     * active network gives false.
     */
    public static boolean isInternetConnected() {
        try {
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
                if(sContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
                    return true;
                }
            }
            ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info==null||!info.isConnectedOrConnecting()) {
                return false;
            }
            return  true;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Maps the active network to "WIFI", "2G", "3G", "4G" or "unknown", grouping mobile subtypes
     * exactly as the is2G, is3G and is4G checks do. Returns the string "null" without a context or
     * without a connected or connecting network, and "WIFI" without a lookup above API Q when
     * READ_PHONE_STATE is not granted.
     */
    public static String GetNetWorkType() {
        if (sContext == null)
        {
            QLog.Log(TAG,"GetNetWorkType failed,sContext is null");
            return "null";
        }
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
            if(sContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
                return "WIFI";
            }
        }
        ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info!=null&&info.isConnectedOrConnecting())
        {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "2G";
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        return "3G";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4G";
                    default:
                        return "unknown";
                }
            }
            // A connected network that is neither Wi-Fi nor mobile, such as Ethernet, lands here.
            return "unknown";
        }

        return "null";
    }
    private static String byte2hex(byte[] b)  //二行制转字符串
    {
        StringBuffer sb = new StringBuffer(b.length);
        String sTemp;
        for (byte aB : b) {
            sTemp = Integer.toHexString(0xFF & aB);
            if (sTemp.length() == 1) {
                sb.append("0");
                sb.append(sTemp);
            } else {
                sb.append(sTemp);
            }
        }
        return String.valueOf(sb);
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * String form of the API level, e.g. "33", whereas getAndroidVersion gives the release name.
     */
    public static String getSdkVersion() {
        return "" + Build.VERSION.SDK_INT;
    }

    /**
     * Most recent dialog made by showProgress; in the code shown it is written and read only
     * inside runOnUiThread tasks, so both happen on the UI thread.
     */
    private static DialogView progressDialog = null;

    /**
     * Posts creation and display of the dialog to the UI thread; runOnUiThread runs the task at
     * once when already on that thread and queues it otherwise.
     */
    public static void showProgress(String hint){

        if (sContext == null)
        {
            QLog.Log(TAG,"showProgress failed,sContext is null");
            return;
        }

        QLog.Log(TAG,"showProgress");
        ((Activity)sContext).runOnUiThread(new Runnable() {
            public void run() {
                progressDialog = new DialogView((Activity) sContext);
                progressDialog.showWaitingDialog();
            }
        });
    }

    public static void closeProgress(){

        if (sContext == null)
        {
            QLog.Log(TAG,"closeProgress failed,sContext is null");
            return;
        }

        // Only the most recent dialog is tracked; a second showProgress replaces the reference,
        // and the earlier dialog can no longer be cancelled here. The reference is read on the UI
        // thread, after the dialog of a showProgress called just before has been made.
        QLog.Log(TAG,"closeProgress");
        ((Activity)sContext).runOnUiThread(new Runnable() {
           public void run() {
                if(progressDialog != null){
                    progressDialog.cancelDialog();
                }
            }
        });
    }

    /**
     * Returns the stored unique code; the argument plays no part in the result.
     */
    public static String getSDKLocalMacAddress(Context context){
        return getUniqueCode();
    }

    /**
     * Returns the stored unique code, not a hardware address.
     */
    public static String getSDKMACAddress()
    {
        return getUniqueCode();
    }

    /**
     * Device id here is the stored unique code from getUniqueCode.
     */
    public static String getDeviceId(){return getUniqueCode();}

    /**
     * Logs and returns getDeviceId's value, which is the stored unique code.
     */
    public static String GetSingalDeviceid()
    {
        String deviceId = getDeviceId();
        QLog.Log(TAG, "GetSignalDeviceID: " + deviceId);
        return deviceId;
    }

    /**
     * Upper-cases manufacturer plus model, dropping the manufacturer when the model already starts
     * with it (case-sensitive) so the name isn't doubled: maker "Foo" with model "Foo 5" gives
     * "FOO 5", with model "X5" gives "FOO X5".
     */
    public static String getDeviceModelWithManu() {
        String manu = Build.MANUFACTURER;
        String model = Build.MODEL;
        if(model.startsWith(manu)){
            return model.toUpperCase();
        }else{
            return (manu + " " + model).toUpperCase();
        }
    }

    /**
     * Removes a single leading '/', so "//a" becomes "/a"; AssetManager paths are relative to the
     * assets root.
     */
    private static String stripLeadingSlash(String fileStr)
    {
        if(fileStr.startsWith("/"))
        {
            fileStr = fileStr.substring(1);
        }
        return fileStr;
    }

    /**
     * Copies asset srcFileName to <cache dir>/../files/desFileName, a files directory beside the
     * cache directory. An existing target counts as success and is kept unless shoudDeleted is
     * true, in which case it is overwritten. Returns false when the asset can't be opened or the
     * copy throws.
     */
    public static boolean exportResourceFile2OtherPath(String srcFileName,String desFileName,boolean shoudDeleted) {

        srcFileName = stripLeadingSlash(srcFileName);
        desFileName = stripLeadingSlash(desFileName);
        String pathName = Unity3DHelper.getSdcardRootPath() +"../files/"+ desFileName;
        QLog.Log(TAG,"try exporting file: " + srcFileName + " desFileName " + pathName);

        File file = new File(pathName);
        if (file != null && file.exists() && !shoudDeleted) {
            return true;
        }

        try (InputStream myInput = sContext.getResources().getAssets().open(srcFileName)) {
            int size = myInput.available();
            int buffersize = 5 * 1024 * 1024;
            byte[] buffer = new byte[buffersize]; // buffer size是五兆
            try {
                // If the parent directory can't be created, the FileOutputStream constructor below
                // throws and the outer catch returns false.
                File outParent = new File(file.getParent());
                outParent.mkdirs();
            } catch (Exception e) {
                QLog.Log(TAG,"create file failed!");
                e.printStackTrace();
            }
            try (FileOutputStream outStream = new FileOutputStream(file)) {
                int read = 0;
                int offset = 0;
                // Copies until offset reaches the size estimated by available(), reading in chunks
                // of up to 5 * 1024 * 1024 = 5242880 bytes.
                while (offset < size)
                {
                    read = myInput.read(buffer);
                    outStream.write(buffer, 0, read);
                    offset += read;
                }
                outStream.flush();
            }
            return true;
        } catch (Exception e) {
            QLog.Log(TAG,"open asset file failed!" + e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same copy as exportResourceFile2OtherPath, but the asset name is also the target path under
     * the cache root: "data/a.bin" is written to <root>data/a.bin.
     */
    public static boolean exportResourceFile(String resFileName,boolean shoudDeleted) {

        QLog.Log(TAG,"try exporting file: " + resFileName);
        String pathName = Unity3DHelper.getSdcardRootPath() + resFileName;
        File file = new File(pathName);
        if (file != null && file.exists() && !shoudDeleted) {
            return true;
        }

        try (InputStream myInput = sContext.getResources().getAssets().open(resFileName)) {
            int size = myInput.available();
            int buffersize = 5 * 1024 * 1024;
            byte[] buffer = new byte[buffersize]; // buffer size是五兆
            try {
                File outParent = new File(file.getParent());
                outParent.mkdirs();
            } catch (Exception e) {
                QLog.Log(TAG,"create file failed!");
                e.printStackTrace();
            }
            try (FileOutputStream outStream = new FileOutputStream(file)) {
                int read = 0;
                int offset = 0;
                while (offset < size) {
                    read = myInput.read(buffer);
                    outStream.write(buffer, 0, read);
                    offset += read;
                }
                outStream.flush();
            }
            return true;
        } catch (Exception e) {
            QLog.Log(TAG,"open asset file failed!");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A path whose stripped asset form has a '.' after its first character is exported as a file;
     * otherwise it is listed as an asset directory and each child is handled recursively, stopping
     * at the first failure. A name with no dot and no listed children, such as an empty folder or
     * an extensionless file, is exported as a file.
     */
    private static boolean recursivelyExportAssetFiles(String abs_path,boolean shoudDeleted)
    {
        AssetManager assetManager = sContext.getResources().getAssets();
        try
        {
            // The stripped path is only used for the asset lookup; exports use abs_path as given.
            String asset_path = abs_path.replaceAll(getSdcardRootPath(), "");
            if(asset_path.lastIndexOf('.')>0) {
                return exportResourceFile(abs_path,shoudDeleted);
            }
            else {
                String[] list_files = assetManager.list(asset_path);
                if (list_files.length > 0) {
                    for (String f : list_files) {
                        String full_path = abs_path + "/" + f;
                        if (!recursivelyExportAssetFiles(full_path,shoudDeleted)) {
                            return false;
                        }
                    }
                }
                else {
                    return exportResourceFile(abs_path,shoudDeleted);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Drops one trailing '/' so child paths built as abs_path + "/" + name get no double slash:
     * "ui/" becomes "ui".
     */
    public static boolean exportResourceDirectory(String abs_path,boolean shoudDeleted) {
        if(abs_path.endsWith("/")) {
            abs_path = abs_path.substring(0, abs_path.lastIndexOf('/'));
        }
        return recursivelyExportAssetFiles(abs_path,shoudDeleted);
    }

    /**
     * Resolves the language in three steps, each run only when the previous one left "": the
     * "language" preference, then the GameLanguage key of platform/gamelanguage.json in assets,
     * then the system locale. The result is returned only if MultiLanguage.isSupportLanguage
     * accepts it, else MultiLanguage.defaultLanguage.
     */
    public static String getLocalLanguage() {
        String language = "";
        try{
            SharedPreferences sharedPreferences = sContext.getSharedPreferences("language", Context.MODE_PRIVATE);
            language = sharedPreferences.getString("language","");
        }catch (Exception e){
            e.printStackTrace();
        }
        if(language.equals("")){
            // 未找到设置在shared文件中的语言选项
            try (InputStream inputStream = sContext.getAssets().open("platform/gamelanguage.json")) {
                // Sizes the buffer from available() and decodes with the default charset. A
                // missing file, bad JSON or missing key is logged and leaves language empty, so
                // the system locale is used next.
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                String jsonStr = new String(buffer);
                JSONObject languageInJson = new JSONObject(jsonStr);
                language = languageInJson.getString("GameLanguage");
                Log.i(TAG, "The language in gamelanguage.json is " + language);
            } catch (IOException | JSONException e) {
                Log.i(TAG, "Not found 'gamelanguage.json' file and ignore it.");
            }
        }
        if(language.equals("")){
            // 未找到设置在json文件中的语言选项
            language = getSystemLanguage();
            // A Chinese locale other than zh_CN, such as zh_TW, becomes the name of
            // SupportedLanguage.csp; zh_CN falls through and becomes "zh" after the split.
            if(language.contains("zh_") && !language.contains("_CN")){
                // 同样是中文，繁体汉字返回繁体字符串
                language = MultiLanguage.SupportedLanguage.csp.name();
            }
            // Keeps only the language part: "en_US" gives "en", and a name with no '_' is kept
            // whole.
            String[] lgs = language.split("_");
            language = lgs[0];
        }
        if(MultiLanguage.isSupportLanguage(language)){
            return language;
        }

        // 当前的language不受支持，返回默认语言
        return MultiLanguage.defaultLanguage;
    }

    /**
     * Keeps the part before the first '_' when the tag has one or two parts and stores it with
     * saveLanguage; a tag with more parts, such as "zh_Hant_TW", is only logged. An empty tag
     * saves "", which getLocalLanguage treats as unset. The context is returned unchanged in every
     * case.
     */
    public static Context setLanguage(Context context, String language) {
        String[] languages = language.split("_");
        if (languages.length == 2) {
            language = languages[0];
        } else if (languages.length == 1) {
            language = languages[0];
        } else {
            QLog.Log(TAG, "传入的参数有误：" + language);
            return context;
        }

        saveLanguage(language);
        return context;
    }

    /**
     * Delegates with the shared context.
     */
    public static Context setLanguage(String language) {
        return setLanguage(sContext, language);
    }

    /**
     * Resolves the language with getLocalLanguage and saves it, so the preference then holds a
     * supported or default language.
     */
    public static Context setLanguage(Context context) {
        return setLanguage(getLocalLanguage());
    }

    /**
     * Writes to the "language" preferences file that getLocalLanguage checks first; apply makes
     * the new value visible to in-process reads at once.
     */
    public static void saveLanguage(String language) {
        QLog.Log(TAG,"saveLanguage: " +  language);

        SharedPreferences sharedPreferences = sContext.getSharedPreferences("language", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("language", language);
        editor.apply();
    }

    /**
     * Starts a fresh task running sContext's own class, which must be an Activity the system can
     * launch, then kills the current process. Nothing after the kill runs, so callers should save
     * state before calling.
     */
    public static void restartApp() {
        if (Unity3DHelper.sContext == null) {
            QLog.Log(TAG, "restartApp failed,sContext is null");
            return;
        }
        Intent intent = new Intent(sContext, sContext.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        sContext.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Builds "language_country" from the first locale of the default LocaleList on API 24 and
     * above, and from Locale.getDefault() below, e.g. "en_US"; a locale without a country gives
     * "en_".
     */
    public static String getSystemLanguage() {
        String language;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            language = LocaleList.getDefault().get(0).getLanguage() + "_" + LocaleList.getDefault().get(0).getCountry();
        } else {
            language = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
        }
        Log.i(TAG, "The language of system is " + language );
        return language;
    }
}
