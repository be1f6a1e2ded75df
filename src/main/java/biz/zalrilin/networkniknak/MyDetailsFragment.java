/*
 * Shows the device's own connection details: IP address, MAC address, SSID, frequency and channel.
 * Each time the fragment starts, it reads them from MainActivity statics, so they are only as
 * current as those statics were at that moment.
 */
package biz.zalrilin.networkniknak;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MyDetailsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_details_fragment, container, false);
    }

    /**
     * Creates the fragment with no argument bundle, since every value it shows comes from
     * MainActivity.
     */
    public static MyDetailsFragment newInstance() {
        MyDetailsFragment fragment = new MyDetailsFragment();

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        super.onStart();

        TextView tv = getActivity().findViewById(R.id.myIPaddress);
        tv.setText(MainActivity.myIPaddress);
        TextView tv2 = getActivity().findViewById(R.id.myMACaddress);
        tv2.setText(MainActivity.getMacAddress());
        TextView tv3 = getActivity().findViewById(R.id.mySSID);
        tv3.setText(MainActivity.mySSID);
        TextView tv4 = getActivity().findViewById(R.id.myFrequency);
        tv4.setText(MainActivity.myFrequency+" MHz");
        TextView tv5 = getActivity().findViewById(R.id.myChannel);
        // Converted to a string because TextView.setText(int) would treat the number as a string
        // resource id.
        tv5.setText(Integer.toString(MainActivity.myChannel));
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
