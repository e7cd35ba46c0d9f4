/*
 * Only inflates the fragment_pin_info layout; it keeps no state and has no behaviour beyond that.
 */
package br.com.selnoro.carsharing.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import br.com.selnoro.carsharing.R;

/**
 * Legend over the maps: what each station pin colour means. Takes no arguments.
 */
public class PinInfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pin_info, container, false);
    }
}
