/*
 * Hosts the app's screens and runs a Wi-Fi scan once a second. onCreate records the screen size,
 * builds one instance of each fragment, stores the current connection details in static fields,
 * starts the scan timer, loads three sounds and shows the initial fragment. Each timer tick copies
 * up to 100 scan results into three parallel static arrays and asks the graph and meter views to
 * redraw. Button handlers swap fragments, flip static flags here and on MeterView, and open store
 * pages. The timer is cancelled and the sound pool released in onDestroy, or the whole process
 * ends through exitApp.
 */
package biz.zalrilin.networkniknak;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import static android.content.ContentValues.TAG;

@SuppressWarnings("ALL")
public class MainActivity extends Activity {

    /**
     * Runs ScanWiFiTask on the timer's own background thread, not the UI thread; it is cancelled
     * in both exitApp and onDestroy.
     */
    Timer scanWiFiTimer = new Timer();
    Handler scanWiFiHandler = new Handler();

    /**
     * These defaults hold until getWiFiInfo overwrites them once in onCreate; scan ticks never
     * refresh them.
     */
    public static String myIPaddress = "127.0.0.1";
    public static String mySSID = "NOT SET";
    public static String myBSSID = "NOT SET";
    public static String myFrequency = "NOT SET";
    public static int myChannel = 0;

    /**
     * Caps how many scan results are kept per tick. The three arrays are parallel, so index i in
     * each describes the same network.
     */
    public static int arraySize = 100;
    public static int[] wiFiLevels = new int[arraySize];
    public static int[] wiFiChannels = new int[arraySize];
    public static String[] wiFiNames = new String[arraySize];

    /**
     * The position of each frequency in MHz is its 2.4 GHz channel number; the leading 0 fills
     * index 0 so that 2412 sits at index 1, channel 1.
     */
    private static final ArrayList<Integer> channelsFrequency = new ArrayList<>(Arrays.asList(0, 2412, 2417, 2422, 2427, 2432, 2437, 2442, 2447, 2452, 2457, 2462, 2467, 2472, 2484));
    /**
     * Set once in onCreate from the display metrics, in pixels.
     */
    public static int screenHeight, screenWidth;

    /**
     * Flipped by the toggle handlers at the end of the class; resetWiFi and playScanSound are read
     * on every scan tick, so a change takes effect within a second.
     */
    public static boolean showSSID = false;
    public static boolean resetWiFi = false;
    public static boolean playScanSound = false;

    /**
     * Holds the fragment currently placed in fragment_place; it starts as InitialFragment and
     * selectFragment reassigns it.
     */
    public Fragment fr;
    public Fragment myDetailsFragment;
    public Fragment wifiListFragment;
    public Fragment wifiGraphFragment;
    public Fragment meterFragment;
    public Fragment aboutFragment;

    public Fragment fragment6;
    public Fragment fragment7;
    public Fragment fragment8;

    public static WifiManager wifiManager;
    /**
     * The scan tick fills the arrays only while this is false.
     */
    public boolean mobileData = false;

    public static NetworkInfo Info;
    public static ConnectivityManager cm;

    /**
     * The int fields below hold the sample IDs that load returns, which play needs later.
     */
    public static SoundPool mySoundPool;
    public static int pingOKsound;
    public static int pingNotOKsound;
    public static int clickSound;
    boolean loaded = false;

    /**
     * Uses indexOf on the table above, so 2437 gives 6 and 2484 gives 14. A frequency not in the
     * table, such as any 5 GHz one, gives -1, and 0 gives 0.
     */
    public static int getChannelFromFrequency(int frequency) {
        return channelsFrequency.indexOf(frequency);
    }

    /**
     * Resets every slot, not only the used ones, so a shorter scan leaves no stale entries. For
     * example, after 12 results and then 8, slots 8 to 11 go back to 0, 0 and "EMPTY".
     */
    public static void clearArrays() {
        for (int x = 0; x < arraySize; x++) {
            wiFiLevels[x] = 0;
            wiFiChannels[x] = 0;
            wiFiNames[x] = "EMPTY";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //  SDK version 23 and above needs to ask for user permissions
        if (Build.VERSION.SDK_INT >= 23) {
            // The request is asynchronous, so onCreate carries on and the first scans may run
            // before the user answers; 74565 only identifies this request in the result callback.
            if (checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 74565);
            }
        }
        //  find out how big the screen is
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // getMetrics fills displaymetrics in place.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;
        //  create a new set of fragments
        fr = new InitialFragment();
        myDetailsFragment = new MyDetailsFragment();
        wifiListFragment = new WiFiListFragment();
        wifiGraphFragment = new WiFiGraphFragment();
        meterFragment = new MeterFragment();
        aboutFragment = new AboutFragment();
        //  spare fragments
        fragment6 = new Fragment6();
        fragment7 = new Fragment7();
        fragment8 = new Fragment8();
        // Runs before the timer starts, so the static connection fields are set before any scan
        // tick.
        getWiFiInfo();
        //  start scanning for wifi
        ScanWiFiTask scanWiFiTask = new ScanWiFiTask();
        // The first run comes after a 1000 ms delay, then one every 1000 ms.
        scanWiFiTimer.schedule(scanWiFiTask, 1000, 1000);
        //  create the handler
        scanWiFiHandler = new Handler();
        //  set the sounds for various on off *BING*
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Up to two samples can play at once, on the music stream that the volume keys were just
        // pointed at.
        mySoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);
        mySoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Set when any one of the three loads completes; the status argument is not
                // checked.
                loaded = true;
            }
        });
        pingOKsound = mySoundPool.load(this, R.raw.pingok, 1);
        pingNotOKsound = mySoundPool.load(this, R.raw.pingnotok, 1);
        clickSound = mySoundPool.load(this, R.raw.click, 1);
        //  show the first screen
        selectFragment(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("WiFi", "MainActivity onStop Called");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("WiFi", "MainActivity onPause Called");
    }

    public void exitApp(View target) {
        Log.d("WiFi", "MainActivity exitApp Called");
        // Cancelling first stops further ticks from being scheduled, then System.exit(0) ends the
        // whole process, including the timer thread.
        scanWiFiTimer.cancel();
        finish();
        System.exit(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("WiFi", "MainActivity onResume Called");
    }

    @Override
    public void onDestroy() {
        Log.d("WiFi", "MainActivity onDestroy Called");
        super.onDestroy();
        // A second cancel after exitApp has no effect. Cancelling before release means no tick
        // that has not yet started will play on the released pool.
        scanWiFiTimer.cancel();
        mySoundPool.release();
    }

    /**
     * Compares the pressed view by identity with each button. Any other view, or null as passed
     * from onCreate, leaves fr unchanged, so the current fragment is placed again. This holds
     * while every button is found in the layout, because a lookup that returned null would equal a
     * null target.
     */
    public void selectFragment(View target) {
        //	pick the fragment matching the pressed button
        if (target == findViewById(R.id.myDetailsButton))
            fr = myDetailsFragment;
        if (target == findViewById(R.id.wifiListButton))
            fr = wifiListFragment;
        if (target == findViewById(R.id.wifiGraphFragmentButton))
            fr = wifiGraphFragment;
        if (target == findViewById(R.id.meterFragmentButton))
            fr = meterFragment;
        if (target == findViewById(R.id.aboutFragmentButton))
            fr = aboutFragment;
        // replace removes whatever fragment is in fragment_place and adds fr; commit schedules the
        // change rather than running it immediately.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_place, fr);
        fragmentTransaction.commit();
    }

    /**
     * Runs on the timer thread each second. It reads the active network, refills the shared arrays
     * from the latest scan results, then asks any visible graph or meter view to redraw. Because
     * views cannot be drawn from this thread, it uses postInvalidate.
     */
    public class ScanWiFiTask extends TimerTask {
        @Override
        public void run() {
            Log.d("WiFi", "ScanWiFiTask Called");
            cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            Info = cm.getActiveNetworkInfo();
            // Nothing is updated unless some network is connected or connecting; otherwise the
            // arrays keep the last tick's values.
            if (Info != null && Info.isConnectedOrConnecting()) {
                if (!mobileData) {
                    // Cleared before filling, so slots past this tick's result count read as 0, 0
                    // and "EMPTY".
                    clearArrays();
                    wifiManager = (WifiManager) getApplication().getSystemService(Context.WIFI_SERVICE);
                    List<ScanResult> scanResult = wifiManager.getScanResults();
                    // Both bounds apply, so results past the 100th are dropped and a shorter list
                    // stops the loop early.
                    for (int i = 0; i < scanResult.size() && i < arraySize; i++) {
                        // Gets -1 for a result on a frequency missing from the channel table.
                        wiFiChannels[i] = getChannelFromFrequency(scanResult.get(i).frequency);
                        wiFiLevels[i] = scanResult.get(i).level;
                        wiFiNames[i] = scanResult.get(i).SSID;
                    }

                    // findViewById returns null when the fragment holding that view is not shown,
                    // so only the visible view is redrawn.
                    View myupdateWiFiGraph = findViewById(R.id.wifiView);
                    if (myupdateWiFiGraph != null)
                        myupdateWiFiGraph.postInvalidate();

                    View myupdateMeter = findViewById(R.id.meterView);
                    if (myupdateMeter != null)
                        myupdateMeter.postInvalidate();

                    scanResult.clear();

                    // While the flag stays set, this disconnects on every tick.
                    if (resetWiFi) wifiManager.disconnect();
                    // Plays the click at half volume on both sides, with priority 1, no loop and
                    // normal rate.
                    if (playScanSound)
                        mySoundPool.play(clickSound, 0.5f, 0.5f, 1, 0, 1f);
                }
            }
        }
    }

    /**
     * Reads the current connection once and stores the SSID, BSSID, frequency as a decimal string
     * (for example "2437"), IP and channel in the static fields. The channel is -1 when the
     * frequency is not in the 2.4 GHz table.
     */
    public void getWiFiInfo() {
        final WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        final WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        mySSID = wifiInfo.getSSID();
        myBSSID = wifiInfo.getBSSID();
        myFrequency = Integer.toString(wifiInfo.getFrequency());
        myIPaddress = getIP();
        myChannel = getChannelFromFrequency(wifiInfo.getFrequency());
    }

    /**
     * Makes a fresh lookup on each call and leaves mySSID untouched.
     */
    public String getSSID() {
        final WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getSSID();
    }

    public String getIP() {
        String ip = null;
        try {
            WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            ip = String.format(Locale.getDefault(), "%d.%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return ip;
    }

    /**
     * Walks every interface and its addresses in enumeration order and returns the first that is
     * not loopback, which may be IPv6. It returns null when none is found or a SocketException is
     * thrown.
     */
    public String getMobileIP() {  // get the IP address of the device
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) return inetAddress.getHostAddress();
                }
            }
        } catch (SocketException ex) {
            Log.e(TAG, "Exception in Get IP Address: " + ex.toString());
        }
        return null;
    }

    /**
     * Looks only at the interface named wlan0, ignoring case. It returns "" when that interface
     * has no hardware address, and returns the fixed default string when no such interface exists
     * or any exception is thrown.
     */
    public static String getMacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X prints a byte as two unsigned uppercase hex digits, so (byte) 0xAB
                    // gives "AB:".
                    res1.append(String.format("%02X:", b));
                }
                // Removes the trailing colon; an empty byte array skips this and returns "".
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {
            // fall back to the default address
        }
        return "02:00:00:00:00:00";
    }

    /**
     * Flips the channel's flag on MeterView and then paints the button with that channel's colour
     * when on, or gray when off. The handlers for channels 2 to 14 repeat this with their own flag
     * and colour.
     */
    public void channel1TogglePressed(View channel1Toggle) {
        MeterView.channel1 = !MeterView.channel1;
        if (MeterView.channel1) {
            channel1Toggle.setBackgroundColor(getResources().getColor(R.color.channel1Colour));
        } else {
            channel1Toggle.setBackgroundColor(Color.GRAY);
        }
    }

    public void channel2TogglePressed(View channel2Toggle) {
        MeterView.channel2 = !MeterView.channel2;
        if (MeterView.channel2) {
            channel2Toggle.setBackgroundColor(getResources().getColor(R.color.channel2Colour));
        } else {
            channel2Toggle.setBackgroundColor(Color.GRAY);
        }
    }

    public void channel3TogglePressed(View channel3Toggle) {
        MeterView.channel3 = !MeterView.channel3;
        if (MeterView.channel3) {
            channel3Toggle.setBackgroundColor(getResources().getColor(R.color.channel3Colour));
        } else {
            channel3Toggle.setBackgroundColor(Color.GRAY);
        }
    }

    public void channel4TogglePressed(View channel4Toggle) {
        MeterView.channel4 = !MeterView.channel4;
        if (MeterView.channel4) {
            channel4Toggle.setBackgroundColor(getResources().getColor(R.color.channel4Colour));
        } else {
            channel4Toggle.setBackgroundColor(Color.GRAY);
        }
    }

    public void channel5TogglePressed(View channel5Toggle) {
        MeterView.channel5 = !MeterView.channel5;
        if (MeterView.channel5) {
            channel5Toggle.setBackgroundColor(getResources().getColor(R.color.channel5Colour));
        } else {
            channel5Toggle.setBackgroundColor(Color.GRAY);
        }
    }

    public void channel6TogglePressed(View channel6Toggle) {
        MeterView.channel6 = !MeterView.channel6;
        if (MeterView.channel6) {
            channel6Toggle.setBackgroundColor(getResources().getColor(R.color.channel6Colour));
        } else {
            channel6Toggle.setBackgroundColor(Color.GRAY);
        }
    }

    public void channel7TogglePressed(View channel7Toggle) {
        MeterView.channel7 = !MeterView.channel7;
        if (MeterView.channel7) {
            channel7Toggle.setBackgroundColor(getResources().getColor(R.color.channel7Colour));
        } else {
            channel7Toggle.setBackgroundColor(Color.GRAY);
        }
    }

    public void channel8TogglePressed(View channel8Toggle) {
        MeterView.channel8 = !MeterView.channel8;
        if (MeterView.channel8) {
            channel8Toggle.setBackgroundColor(getResources().getColor(R.color.channel8Colour));
        } else {
            channel8Toggle.setBackgroundColor(Color.GRAY);
        }
    }

    public void channel9TogglePressed(View channel9Toggle) {
        MeterView.channel9 = !MeterView.channel9;
        if (MeterView.channel9) {
            channel9Toggle.setBackgroundColor(getResources().getColor(R.color.channel9Colour));
        } else {
            channel9Toggle.setBackgroundColor(Color.GRAY);
        }
    }

    public void channel10TogglePressed(View channel10Toggle) {
        MeterView.channel10 = !MeterView.channel10;
        if (MeterView.channel10) {
            channel10Toggle.setBackgroundColor(getResources().getColor(R.color.channel10Colour));
        } else {
            channel10Toggle.setBackgroundColor(Color.GRAY);
        }
    }

    public void channel11TogglePressed(View channel11Toggle) {
        MeterView.channel11 = !MeterView.channel11;
        if (MeterView.channel11) {
            channel11Toggle.setBackgroundColor(getResources().getColor(R.color.channel11Colour));
        } else {
            channel11Toggle.setBackgroundColor(Color.GRAY);
        }
    }

    public void channel12TogglePressed(View channel12Toggle) {
        MeterView.channel12 = !MeterView.channel12;
        if (MeterView.channel12) {
            channel12Toggle.setBackgroundColor(getResources().getColor(R.color.channel12Colour));
        } else {
            channel12Toggle.setBackgroundColor(Color.GRAY);
        }
    }

    public void channel13TogglePressed(View channel13Toggle) {
        MeterView.channel13 = !MeterView.channel13;
        if (MeterView.channel13) {
            channel13Toggle.setBackgroundColor(getResources().getColor(R.color.channel13Colour));
        } else {
            channel13Toggle.setBackgroundColor(Color.GRAY);
        }
    }

    public void channel14TogglePressed(View channel14Toggle) {
        MeterView.channel14 = !MeterView.channel14;
        if (MeterView.channel14) {
            channel14Toggle.setBackgroundColor(getResources().getColor(R.color.channel14Colour));
        } else {
            channel14Toggle.setBackgroundColor(Color.GRAY);
        }
    }

    // toggle all the channels at once
    public void toggleAllPressed(View toggleAllButton) {
        // Each channel is flipped on its own, not set to one shared state. If channel 1 is on and
        // channel 2 off, one press turns channel 1 off and channel 2 on.
        channel1TogglePressed(findViewById(R.id.toggleButtonC1));
        channel2TogglePressed(findViewById(R.id.toggleButtonC2));
        channel3TogglePressed(findViewById(R.id.toggleButtonC3));
        channel4TogglePressed(findViewById(R.id.toggleButtonC4));
        channel5TogglePressed(findViewById(R.id.toggleButtonC5));
        channel6TogglePressed(findViewById(R.id.toggleButtonC6));
        channel7TogglePressed(findViewById(R.id.toggleButtonC7));
        channel8TogglePressed(findViewById(R.id.toggleButtonC8));
        channel9TogglePressed(findViewById(R.id.toggleButtonC9));
        channel10TogglePressed(findViewById(R.id.toggleButtonC10));
        channel11TogglePressed(findViewById(R.id.toggleButtonC11));
        channel12TogglePressed(findViewById(R.id.toggleButtonC12));
        channel13TogglePressed(findViewById(R.id.toggleButtonC13));
        channel14TogglePressed(findViewById(R.id.toggleButtonC14));
    }

    public void moreApps(View myButton) {
        // Checks connectivity first and shows a toast instead when offline. If no installed app
        // can open the link, the ActivityNotFoundException is caught and a second toast is shown.
        // rateApp below follows the same steps.
        if (isNetworkAvailable()) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Primitive Android")));
            } catch (ActivityNotFoundException anfe) {
                Toast appToast = Toast.makeText(getBaseContext(), "Google Play Store Not Available", Toast.LENGTH_LONG);
                appToast.show();
            }
        } else {
            Toast appToast = Toast.makeText(getBaseContext(), "Internet Not Available", Toast.LENGTH_LONG);
            appToast.show();
        }
    }

    public void rateApp(View myButton) {
        if (isNetworkAvailable()) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=biz.zalrilin.networkniknak")));
            } catch (ActivityNotFoundException anfe) {
                Toast appToast = Toast.makeText(getBaseContext(), "Google Play Store Not Available", Toast.LENGTH_LONG);
                appToast.show();
            }
        } else {
            Toast appToast = Toast.makeText(getBaseContext(), "Internet Not Available", Toast.LENGTH_LONG);
            appToast.show();
        }
    }

    /**
     * Requires isConnected, which is stricter than the isConnectedOrConnecting test in
     * ScanWiFiTask, so a network that is still connecting counts as unavailable here.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Each of these three handlers only flips its static flag; the scan tick reads resetWiFi and
     * playScanSound.
     */
    public void toggleShowSSID(View myButton) {
        showSSID = !showSSID;
    }

    public void toggleWiFiReset(View myButton) {
        resetWiFi = !resetWiFi;
    }

    public void toggleScanSound(View myButton) {
        playScanSound = !playScanSound;
    }
}
