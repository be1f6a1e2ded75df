/*
 * Shows the meter layout and, each time the fragment starts, paints the row of per-channel toggle
 * buttons to mirror MeterView's static channel flags. A button whose flag is on gets that
 * channel's colour resource, and one whose flag is off gets gray, so the buttons match the needles
 * MeterView draws. The flags are only read here, and only in onStart, so the button colours
 * reflect the flags as they stood when the fragment last started.
 */
package biz.zalrilin.networkniknak;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MeterFragment extends Fragment {

    /**
     * Inflates meter_fragment with attachToRoot false, because the fragment manager adds the
     * returned view to the container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.meter_fragment, container, false);
    }

    /**
     * Runs after the fragment's view is in the activity's hierarchy, so the buttons can be found
     * through the activity. Each lookup assumes the id exists in the current layout; otherwise
     * findViewById returns null and the colour call throws.
     */
    @Override
    public void onStart() {
        super.onStart();
        // The all-channels button has no colour of its own, so it is always gray here whatever the
        // flags hold.
        getActivity().findViewById(R.id.toggleButtonAll).setBackgroundColor(Color.GRAY);

        // Each of the fourteen blocks follows one pattern: flag true gives the matching
        // channelNColour resource, and false gives gray. Adding a channel means adding a flag in
        // MeterView, a button id, a colour resource and one more block here.
        if (MeterView.channel1) {
            getActivity().findViewById(R.id.toggleButtonC1).setBackgroundColor(getResources().getColor(R.color.channel1Colour));
        } else {
            getActivity().findViewById(R.id.toggleButtonC1).setBackgroundColor(Color.GRAY);
        }
        if (MeterView.channel2) {
            getActivity().findViewById(R.id.toggleButtonC2).setBackgroundColor(getResources().getColor(R.color.channel2Colour));
        } else {
            getActivity().findViewById(R.id.toggleButtonC2).setBackgroundColor(Color.GRAY);
        }
        if (MeterView.channel3) {
            getActivity().findViewById(R.id.toggleButtonC3).setBackgroundColor(getResources().getColor(R.color.channel3Colour));
        } else {
            getActivity().findViewById(R.id.toggleButtonC3).setBackgroundColor(Color.GRAY);
        }
        if (MeterView.channel4) {
            getActivity().findViewById(R.id.toggleButtonC4).setBackgroundColor(getResources().getColor(R.color.channel4Colour));
        } else {
            getActivity().findViewById(R.id.toggleButtonC4).setBackgroundColor(Color.GRAY);
        }
        if (MeterView.channel5) {
            getActivity().findViewById(R.id.toggleButtonC5).setBackgroundColor(getResources().getColor(R.color.channel5Colour));
        } else {
            getActivity().findViewById(R.id.toggleButtonC5).setBackgroundColor(Color.GRAY);
        }
        if (MeterView.channel6) {
            getActivity().findViewById(R.id.toggleButtonC6).setBackgroundColor(getResources().getColor(R.color.channel6Colour));
        } else {
            getActivity().findViewById(R.id.toggleButtonC6).setBackgroundColor(Color.GRAY);
        }
        if (MeterView.channel7) {
            getActivity().findViewById(R.id.toggleButtonC7).setBackgroundColor(getResources().getColor(R.color.channel7Colour));
        } else {
            getActivity().findViewById(R.id.toggleButtonC7).setBackgroundColor(Color.GRAY);
        }
        if (MeterView.channel8) {
            getActivity().findViewById(R.id.toggleButtonC8).setBackgroundColor(getResources().getColor(R.color.channel8Colour));
        } else {
            getActivity().findViewById(R.id.toggleButtonC8).setBackgroundColor(Color.GRAY);
        }
        if (MeterView.channel9) {
            getActivity().findViewById(R.id.toggleButtonC9).setBackgroundColor(getResources().getColor(R.color.channel9Colour));
        } else {
            getActivity().findViewById(R.id.toggleButtonC9).setBackgroundColor(Color.GRAY);
        }
        if (MeterView.channel10) {
            getActivity().findViewById(R.id.toggleButtonC10).setBackgroundColor(getResources().getColor(R.color.channel10Colour));
        } else {
            getActivity().findViewById(R.id.toggleButtonC10).setBackgroundColor(Color.GRAY);
        }
        if (MeterView.channel11) {
            getActivity().findViewById(R.id.toggleButtonC11).setBackgroundColor(getResources().getColor(R.color.channel11Colour));
        } else {
            getActivity().findViewById(R.id.toggleButtonC11).setBackgroundColor(Color.GRAY);
        }
        if (MeterView.channel12) {
            getActivity().findViewById(R.id.toggleButtonC12).setBackgroundColor(getResources().getColor(R.color.channel12Colour));
        } else {
            getActivity().findViewById(R.id.toggleButtonC12).setBackgroundColor(Color.GRAY);
        }
        if (MeterView.channel13) {
            getActivity().findViewById(R.id.toggleButtonC13).setBackgroundColor(getResources().getColor(R.color.channel13Colour));
        } else {
            getActivity().findViewById(R.id.toggleButtonC13).setBackgroundColor(Color.GRAY);
        }
        if (MeterView.channel14) {
            getActivity().findViewById(R.id.toggleButtonC14).setBackgroundColor(getResources().getColor(R.color.channel14Colour));
        } else {
            getActivity().findViewById(R.id.toggleButtonC14).setBackgroundColor(Color.GRAY);
        }
    }

}
