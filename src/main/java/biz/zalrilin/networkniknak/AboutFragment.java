package biz.zalrilin.networkniknak;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates about_fragment without attaching it, since the fragment manager adds the returned view
 * to the container itself.
 */
public class AboutFragment extends Fragment {
    /**
     * Passing the container lets the layout root's LayoutParams resolve against it, though nothing
     * is attached yet.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.about_fragment, container, false);
    }
}
