/*
 * Shows nearby WiFi access points in a fragment, one multi-line text entry per scan result.
 * onStart binds an ArrayAdapter to wifi_list and checks the active network. It then lists the
 * latest scan results, shows a WiFi-off message, or appends a mobile-data hint. For WiFi, each
 * result's channel, level and SSID are also copied into static arrays in MainActivity, up to its
 * arraySize, so that class can read them. getBarGraph turns a signal level in dBm into the text
 * bar shown in each entry.
 */
package biz.zalrilin.networkniknak;

import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WiFiListFragment extends Fragment {
	
	/**
	 * Seeds the list with a single heading entry, which stays visible until onStart clears the
	 * list or adds to it.
	 */
	String[] wifiPoints = new String[] {"WiFi Access points"};
	/**
	 * Backing list of the adapter; entries are added here directly and the adapter is then told to
	 * refresh.
	 */
	final List <String> wifi_list = new ArrayList<String>(Arrays.asList(wifiPoints));
	/**
	 * Static, so the manager and network info from the last started instance stay visible to other
	 * classes.
	 */
	public static WifiManager wifiManager;
	public static ConnectivityManager cm2;
	public static NetworkInfo Info2;	
	boolean mobileData=false;
	
    /**
     * The checks are not chained with else, so the last threshold that matches wins, and each 10
     * dB step down shortens the bar by two characters. For example, -65 passes every test down to
     * -60 but not -70, giving a ten-character bar. Anything above -20 gets the longest bar.
     */
    public static String getBarGraph(int level){
    	String xdBm = "";

    	  if (level > -20)  {xdBm  = "\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0";}
    	  if (level <= -20) {xdBm  = "\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0";}
    	  if (level <= -30) {xdBm  = "\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0";} 
    	  if (level <= -40) {xdBm  = "\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0";}
    	  if (level <= -50) {xdBm  = "\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0";}
    	  if (level <= -60) {xdBm  = "\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0";}
    	  if (level <= -70) {xdBm  = "\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0";}
    	  if (level <= -80) {xdBm  = "\u25A0\u25A0\u25A0\u25A0\u25A0\u25A0";}
    	  if (level <= -90) {xdBm  = "\u25A0\u25A0\u25A0\u25A0";}
    	  if (level <= -100) {xdBm = "\u25A0\u25A0";}

    	    return xdBm;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.wifi_list, container, false);
	}
	
	@Override
	public void onStart() {
		
		super.onStart();

			// A new adapter is built on each start over the same wifi_list, so entries carry over
			// between starts unless a branch below clears them.
			ArrayAdapter<String> wifiArrayAdapter = new ArrayAdapter<String>(
					getActivity(), R.layout.mytextview, wifi_list);
			
			ListView listView = getActivity().findViewById(R.id.wifiListView);

			listView.setAdapter(wifiArrayAdapter);

			cm2 = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			
			Info2 = cm2.getActiveNetworkInfo();
			// A missing active network, or one that is not connected or connecting, is treated as
			// WiFi being off.
			if (Info2 == null || !Info2.isConnectedOrConnecting()) {
			    Log.d("WiFi Info", "No connection");
			    // Clearing the adapter also empties wifi_list, because the adapter wraps that
			    // list.
			    wifiArrayAdapter.clear();
			  	wifi_list.add("WiFi off");
			      wifiArrayAdapter.notifyDataSetChanged();
				        
			} else {
			    int netType = Info2.getType();
				if (netType == ConnectivityManager.TYPE_WIFI) {
			        
			    	
					wifiManager = (WifiManager)getActivity().getApplication().getSystemService(Context.WIFI_SERVICE);
					
					// Reads the results of the most recent scan; no new scan is started here.
					List<ScanResult> scanResults = wifiManager.getScanResults();
			       
			        wifiArrayAdapter.clear();
			        for (int i = 0; i < scanResults.size(); i++) {
			        	
			        	wifi_list.add(scanResults.get(i).SSID +"\n"
			        					+ getBarGraph(scanResults.get(i).level) + "\n"
			        					+ "Channel " + MainActivity.getChannelFromFrequency(scanResults.get(i).frequency) + " ["+ scanResults.get(i).frequency + "MHz]"
			        					+ "\nLevel " + scanResults.get(i).level + "dBm" 
			        					+ "\nMAC " + scanResults.get(i).BSSID 
			        					+"\n" + scanResults.get(i).capabilities);
			        	
			        	// The shared arrays are filled in the same order as scanResults, so index
			        	// i matches the i-th list entry; results beyond arraySize are not stored.
			        	if (i < MainActivity.arraySize) {
			        		MainActivity.wiFiChannels[i] = MainActivity.getChannelFromFrequency(scanResults.get(i).frequency);
			        		MainActivity.wiFiLevels[i] = scanResults.get(i).level;
			        		MainActivity.wiFiNames[i] = scanResults.get(i).SSID;
			        	}
			        	
			        	wifiArrayAdapter.notifyDataSetChanged();
			        }
			        
			    } else if (netType == ConnectivityManager.TYPE_MOBILE) {
			    	// The list is not cleared here, so this message is appended once below whatever
			    	// entries are already there.
			    	if (!wifi_list.contains("Mobile data connection found.\nIs WiFi enabled?"))
			    		wifi_list.add("Mobile data connection found.\nIs WiFi enabled?");
			    	// Runs even when the hint was already present and nothing was added.
			    	wifiArrayAdapter.notifyDataSetChanged();
			    }
			}
		}

	}
