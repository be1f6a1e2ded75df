/*
 * Drives MainActivity under Robolectric and checks what each screen shows or draws after taps and
 * scans. startApp resets the static options, the MeterView channel flags and the result arrays,
 * primes the shadow Wi-Fi connection, builds the activity and cancels its scan timer, so results
 * change only when a test calls scan. Tests tap views through tap, which idles the main looper so
 * fragment changes finish before the asserts. scan runs ScanWiFiTask directly on the test thread,
 * and drawingOf records the lines, texts and arcs a view draws so tests can compare them to
 * computed coordinates.
 */
package biz.zalrilin.networkniknak;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.net.InetAddress;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * Runs the app as Robolectric starts it, tapping its buttons the way a user does; Robolectric's
 * WifiManager and ConnectivityManager shadows stand in for the phone's Wi-Fi and network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.DisconnectCountingWifiManager.class)
public class MainActivityTest {

    /** Robolectric's WifiManager shadow, which also counts disconnect calls. */
    @Implements(WifiManager.class)
    public static class DisconnectCountingWifiManager extends ShadowWifiManager {
        int disconnects;

        /**
         * Replaces WifiManager.disconnect so the call is counted and reports success instead of
         * running the stock shadow.
         */
        @Implementation
        protected boolean disconnect() {
            disconnects++;
            return true;
        }
    }

    private MainActivity activity;
    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;

    /**
     * The options and channel flags are static fields, so they are reset before each test;
     * otherwise taps in one test could carry into the next.
     */
    @Before
    public void startApp() throws Exception {
        MainActivity.showSSID = false;
        MainActivity.resetWiFi = false;
        MainActivity.playScanSound = false;
        // The fields channel1 to channel14 are public static booleans, so setBoolean takes null as
        // the target; a missing field throws NoSuchFieldException.
        for (int channel = 1; channel <= 14; channel++) {
            MeterView.class.getField("channel" + channel).setBoolean(null, false);
        }
        MainActivity.clearArrays();
        Context context = RuntimeEnvironment.getApplication();
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // the scan timer may fire while the activity starts, and a null list would kill it
        shadowOf(wifiManager).setScanResults(new ArrayList<>());
        WifiInfo connection = ShadowWifiInfo.newInstance();
        shadowOf(connection).setSSID("HomeNet");
        shadowOf(connection).setBSSID("aa:bb:cc:dd:ee:ff");
        shadowOf(connection).setFrequency(2437);
        shadowOf(connection).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf(wifiManager).setConnectionInfo(connection);
        // Built only after the shadows are primed, since setup runs the activity's create, start
        // and resume steps.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the timer stopped, only scan changes the results, so a timer tick cannot overwrite
        // the arrays in the middle of an assert.
        activity.scanWiFiTimer.cancel();
    }

    /**
     * Idling runs the work the click posted, such as the fragment transaction, before the caller
     * checks the screen.
     */
    private void tap(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks up ids and colours built from names, such as toggleButtonC6; an unknown name gives 0.
     */
    private int resource(String type, String name) {
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    /**
     * Without this, the default active network makes the Wi-Fi list show the mobile data message
     * instead of networks.
     */
    private void onWiFi() {
        shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /**
     * The list is copied into an ArrayList so the shadow holds its own list; the task runs
     * synchronously, then the looper runs what it posted.
     */
    private void scan(ScanResult... results) {
        shadowOf(wifiManager).setScanResults(new ArrayList<>(Arrays.asList(results)));
        activity.new ScanWiFiTask().run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The BSSID ends with the level, so -45 gives "00:11:22:33:44:-45", which is the MAC line the
     * list must show; networks with equal levels share a BSSID.
     */
    private static ScanResult network(String ssid, int frequency, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = "00:11:22:33:44:" + level;
        result.frequency = frequency;
        result.level = level;
        result.capabilities = "[WPA2-PSK-CCMP][ESS]";
        return result;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private List<String> listEntries() {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.wifiListView)).getAdapter();
        List<String> entries = new ArrayList<>();
        // Assumes every adapter item is a String; another item type throws ClassCastException.
        for (int i = 0; i < adapter.getCount(); i++) entries.add((String) adapter.getItem(i));
        return entries;
    }

    private int background(int id) {
        // Works only for views whose background is a ColorDrawable, as the meter toggle buttons
        // are.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    /** Writes down the lines, texts and arcs a view draws. */
    private static List<String> drawingOf(View view) {
        List<String> drawn = new ArrayList<>();
        // Only these three overrides record anything; other drawing calls reach the bitmap and are
        // not listed, and coordinates are truncated to int.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                drawn.add("line " + (int) startX + "," + (int) startY + " " + (int) stopX + "," + (int) stopY);
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add("text " + text + " " + (int) x + "," + (int) y);
            }

            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                // The colour is written as hex so needles can be told apart by channel colour,
                // matching how the meter test builds its expected strings.
                drawn.add("arc " + (int) startAngle + " " + (int) sweepAngle + " " + Integer.toHexString(paint.getColor()));
            }
        };
        view.draw(canvas);
        return drawn;
    }

    @Test
    public void startShowsTheOptions() {
        assertTrue(activity.fr instanceof InitialFragment);
        assertSame(activity.fr, activity.getFragmentManager().findFragmentById(R.id.fragment_place));
        View place = activity.findViewById(R.id.fragment_place);
        assertEquals("Show SSID", ((CheckBox) place.findViewById(R.id.showSSIDOption)).getText().toString());
        assertEquals("Wi-Fi reset", ((CheckBox) place.findViewById(R.id.wiFiResetOption)).getText().toString());
        assertEquals("Scan sound", ((CheckBox) place.findViewById(R.id.scanSoundOption)).getText().toString());
        // Only the request code is compared with the one the activity passed; the permissions it
        // asked for are not checked.
        assertEquals(74565, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void myDetailsShowTheConnectionReadAtStart() {
        tap(R.id.myDetailsButton);
        assertEquals("192.168.1.23", text(R.id.myIPaddress));
        // The MAC address is not set in startApp, so only its form is checked: six upper-case hex
        // pairs joined by colons.
        assertTrue(text(R.id.myMACaddress).matches("([0-9A-F]{2}:){5}[0-9A-F]{2}"));
        // The SSID is expected with quotes around it.
        assertEquals("\"HomeNet\"", text(R.id.mySSID));
        assertEquals("2437 MHz", text(R.id.myFrequency));
        assertEquals("6", text(R.id.myChannel));
    }

    @Test
    public void wiFiListShowsEachScanResult() {
        onWiFi();
        shadowOf(wifiManager).setScanResults(new ArrayList<>(Arrays.asList(
                network("HomeNet", 2437, -45), network("Cafe", 2462, -70), network("Office", 5180, -60))));
        tap(R.id.wifiListButton);
        List<String> entries = listEntries();
        assertEquals(3, entries.size());
        // The bar for -45 dBm has 14 squares: 20 above -20 dBm, then 2 fewer for each ten dB, so
        // -20 to -29 give 18, -30 to -39 give 16 and -40 to -49 give 14.
        assertEquals("HomeNet\n" + "\u25A0".repeat(14) + "\nChannel 6 [2437MHz]\nLevel -45dBm"
                + "\nMAC 00:11:22:33:44:-45\n[WPA2-PSK-CCMP][ESS]", entries.get(0));
        assertTrue(entries.get(1).startsWith("Cafe\n"));
        // 5180 MHz is not in the 2.4 GHz table, so the channel shows as -1.
        assertTrue(entries.get(2).contains("Channel -1 [5180MHz]"));
        // more results than the shared arrays hold are all listed
        List<ScanResult> crowd = new ArrayList<>();
        // One result more than arraySize, so listing must not be limited to the shared arrays'
        // size.
        for (int i = 0; i <= MainActivity.arraySize; i++) crowd.add(network("Net" + i, 2412, -50));
        shadowOf(wifiManager).setScanResults(crowd);
        // Switching away and back rebuilds the list from the new scan results.
        tap(R.id.myDetailsButton);
        tap(R.id.wifiListButton);
        assertEquals(MainActivity.arraySize + 1, listEntries().size());
    }

    @Test
    public void wiFiListShowsTheMobileMessageOnMobileDataAndWiFiOffWithNoNetwork() {
        // With the default network and no onWiFi call, a header line and the mobile data message
        // are the only entries.
        tap(R.id.wifiListButton);
        assertEquals(Arrays.asList("WiFi Access points", "Mobile data connection found.\nIs WiFi enabled?"),
                listEntries());
        // With no active network at all, the list holds the single "WiFi off" entry.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        tap(R.id.myDetailsButton);
        tap(R.id.wifiListButton);
        assertEquals(Arrays.asList("WiFi off"), listEntries());
    }

    @Test
    public void graphDrawsATrianglePerNetworkAndItsNameWhenShowSSIDIsOn() {
        // The option is ticked before the graph opens; the later direct write shows the flag is
        // read at draw time, with no new scan.
        tap(R.id.showSSIDOption);
        onWiFi();
        tap(R.id.wifiGraphFragmentButton);
        scan(network("HomeNet", 2437, -45), network("Cafe", 2462, -70));
        // 320 pixels make 20 pixel cells: channel 6 peaks at x 120, -45 dBm at y 90
        List<String> drawn = drawingOf(activity.findViewById(R.id.wifiView));
        // The y values follow y = -2 × level: -45 gives 90 and -70 gives 140; each triangle rises
        // from y 240, 10 pixels either side of the peak, and the name is written at the peak.
        assertTrue(drawn.containsAll(Arrays.asList("line 110,240 120,90", "line 130,240 120,90",
                "line 210,240 220,140", "line 230,240 220,140", "text HomeNet 120,90", "text Cafe 220,140")));
        MainActivity.showSSID = false;
        assertFalse(drawingOf(activity.findViewById(R.id.wifiView)).contains("text HomeNet 120,90"));
    }

    @Test
    public void meterTogglesEachChannelAndDrawsNeedlesOnlyForChannelsThatAreOn() throws Exception {
        onWiFi();
        tap(R.id.meterFragmentButton);
        // Each toggle starts grey, takes its channel colour when on and returns to grey on a
        // second tap, leaving all channels off after the loop.
        for (int channel = 1; channel <= 14; channel++) {
            int button = resource("id", "toggleButtonC" + channel);
            assertEquals(Color.GRAY, background(button));
            tap(button);
            assertTrue(MeterView.class.getField("channel" + channel).getBoolean(null));
            assertEquals(activity.getColor(resource("color", "channel" + channel + "Colour")), background(button));
            tap(button);
            assertFalse(MeterView.class.getField("channel" + channel).getBoolean(null));
            assertEquals(Color.GRAY, background(button));
        }
        // Only channel 6 is on for the needle check.
        tap(R.id.toggleButtonC6);
        scan(network("HomeNet", 2437, -45), network("Cafe", 2462, -70));
        // a needle is a one degree arc at level * 4 + 160
        String needle6 = "arc -20 1 " + Integer.toHexString(activity.getColor(R.color.channel6Colour));
        List<String> drawn = drawingOf(activity.findViewById(R.id.meterView));
        assertTrue(drawn.contains(needle6));
        // Cafe's needle would be at -70 × 4 + 160 = -120, while HomeNet's is at -45 × 4 + 160 =
        // -20; channel 11 is off, so no -120 arc is drawn.
        assertFalse(drawn.contains("arc -120 1 " + Integer.toHexString(activity.getColor(R.color.channel11Colour))));
    }

    @Test
    public void allReversesEveryChannelSoAMixStaysMixed() {
        tap(R.id.meterFragmentButton);
        tap(R.id.toggleButtonC1);
        // All flips each flag on its own: channel 1 goes from on to off while the other 13 go from
        // off to on.
        tap(R.id.toggleButtonAll);
        assertFalse(MeterView.channel1);
        assertTrue(MeterView.channel2 && MeterView.channel7 && MeterView.channel14);
        assertEquals(Color.GRAY, background(R.id.toggleButtonC1));
        assertEquals(activity.getColor(R.color.channel14Colour), background(R.id.toggleButtonC14));
    }

    @Test
    public void channelsComeFromTheTwoPointFourGigahertzTable() {
        // 2412 and 2484 MHz are the two ends of the table; 5180 lies outside it and gives -1.
        assertEquals(1, MainActivity.getChannelFromFrequency(2412));
        assertEquals(14, MainActivity.getChannelFromFrequency(2484));
        assertEquals(-1, MainActivity.getChannelFromFrequency(5180));
    }

    @Test
    public void barGraphDropsTwoSquaresEachTenDecibelsBetweenMinusTwentyAndMinusOneHundred() {
        // Checks the edges of the steps: -19 is above -20 and gets the full 20, while -100 is left
        // with the last 2 squares.
        assertEquals(20, WiFiListFragment.getBarGraph(-19).length());
        assertEquals(18, WiFiListFragment.getBarGraph(-20).length());
        assertEquals(4, WiFiListFragment.getBarGraph(-99).length());
        assertEquals(2, WiFiListFragment.getBarGraph(-100).length());
    }

    @Test
    public void aViewThatMatchesNoButtonKeepsTheScreenShown() {
        tap(R.id.wifiListButton);
        // A bare View has no id, so it matches no button and the list screen stays in place.
        activity.selectFragment(new View(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(activity.wifiListFragment, activity.getFragmentManager().findFragmentById(R.id.fragment_place));
    }

    @Test
    public void scanCopiesTheResultsAndRedrawsTheGraph() {
        onWiFi();
        tap(R.id.wifiGraphFragmentButton);
        scan(network("HomeNet", 2437, -45), network("Cafe", 2462, -70), network("Office", 5180, -60));
        View graph = activity.findViewById(R.id.wifiView);
        // Cleared after the first scan so the check below sees only the redraw caused by the
        // second scan.
        shadowOf(graph).clearWasInvalidated();
        scan(network("Cafe", 2462, -71));
        assertTrue(shadowOf(graph).wasInvalidated());
        // The second scan has one result, so slots 1 to 3 must return to 0 and "EMPTY" rather than
        // keep the first scan's Cafe and Office entries.
        assertArrayEquals(new int[] {11, 0, 0, 0}, Arrays.copyOf(MainActivity.wiFiChannels, 4));
        assertArrayEquals(new int[] {-71, 0, 0, 0}, Arrays.copyOf(MainActivity.wiFiLevels, 4));
        assertArrayEquals(new String[] {"Cafe", "EMPTY", "EMPTY", "EMPTY"}, Arrays.copyOf(MainActivity.wiFiNames, 4));
    }

    @Test
    public void scanWithNoNetworkLeavesTheResultsAsTheyWere() {
        onWiFi();
        scan(network("HomeNet", 2437, -45));
        // With no active network the second scan must leave HomeNet and channel 6 in slot 0.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        scan(network("Cafe", 2462, -70));
        assertEquals("HomeNet", MainActivity.wiFiNames[0]);
        assertEquals(6, MainActivity.wiFiChannels[0]);
    }

    @Test
    public void optionsTurnTheResetAndTheClickOnAndOff() {
        // This cast works only because the test class installs DisconnectCountingWifiManager as
        // the WifiManager shadow.
        DisconnectCountingWifiManager wifi = (DisconnectCountingWifiManager) shadowOf(wifiManager);
        onWiFi();
        tap(R.id.showSSIDOption);
        tap(R.id.wiFiResetOption);
        tap(R.id.scanSoundOption);
        assertTrue(MainActivity.showSSID && MainActivity.resetWiFi && MainActivity.playScanSound);
        assertTrue(((CheckBox) activity.findViewById(R.id.wiFiResetOption)).isChecked());
        scan(network("HomeNet", 2437, -45));
        // One scan with the reset option on gives exactly one disconnect, and the click sound
        // plays from the static sound pool.
        assertEquals(1, wifi.disconnects);
        assertTrue(shadowOf(MainActivity.mySoundPool).wasResourcePlayed(R.raw.click));

        tap(R.id.wiFiResetOption);
        tap(R.id.scanSoundOption);
        assertFalse(((CheckBox) activity.findViewById(R.id.scanSoundOption)).isChecked());
        // Cleared so the check after the next scan sees only what that scan played.
        shadowOf(MainActivity.mySoundPool).clearPlayed();
        scan(network("HomeNet", 2437, -45));
        // Still 1: with the reset option off, the second scan does not disconnect.
        assertEquals(1, wifi.disconnects);
        assertFalse(shadowOf(MainActivity.mySoundPool).wasResourcePlayed(R.raw.click));
    }

    @Test
    public void aboutButtonsOpenTheStore() {
        tap(R.id.aboutFragmentButton);
        tap(R.id.moreAppsButton);
        // The store search and the app's store page are read from the intents the two buttons
        // start, in tap order.
        assertEquals("market://search?q=pub:Primitive Android",
                shadowOf(activity).getNextStartedActivity().getDataString());
        tap(R.id.rateAppButton);
        assertEquals("https://play.google.com/store/apps/details?id=biz.zalrilin.networkniknak",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    private String toastAfterTapping(int id) {
        // Resetting first keeps a toast from an earlier tap from passing the check; with no new
        // toast the text is null.
        ShadowToast.reset();
        tap(id);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void storeLinksSayWhenNoStoreOrNoInternetIsThere() {
        tap(R.id.aboutFragmentButton);
        // With activity checking on, starting an intent no activity can handle fails, which is the
        // store-missing case.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals("Google Play Store Not Available", toastAfterTapping(R.id.moreAppsButton));
        assertEquals("Google Play Store Not Available", toastAfterTapping(R.id.rateAppButton));
        // Activity checking is still on, yet the internet message is shown, so with no active
        // network the network toast wins over the store toast.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        assertEquals("Internet Not Available", toastAfterTapping(R.id.moreAppsButton));
        assertEquals("Internet Not Available", toastAfterTapping(R.id.rateAppButton));
    }

    @Test
    public void exitStopsTheScanFinishesAndEndsTheProcess() {
        // A fresh timer replaces the one startApp cancelled, so the last assert can show that exit
        // cancels it.
        activity.scanWiFiTimer = new Timer();
        // The security manager turns System.exit into a SecurityException carrying the status;
        // checkPermission allows everything, including removing the manager again.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        Throwable thrown;
        try {
            // The exit's SecurityException may arrive wrapped in another RuntimeException, so the
            // loop below walks the causes until it finds it.
            thrown = assertThrows(RuntimeException.class, () -> activity.findViewById(R.id.exitButton).performClick());
        } finally {
            // Removed in finally so later tests are not stopped by the exit check.
            System.setSecurityManager(null);
        }
        while (!(thrown instanceof SecurityException)) thrown = thrown.getCause();
        assertEquals("exit 0", thrown.getMessage());
        assertTrue(activity.isFinishing());
        // Scheduling on a cancelled Timer throws IllegalStateException, which proves exit
        // cancelled the scan timer.
        assertThrows(IllegalStateException.class, () -> activity.scanWiFiTimer.schedule(activity.new ScanWiFiTask(), 1000));
    }
}
