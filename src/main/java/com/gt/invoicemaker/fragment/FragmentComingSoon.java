/*
 * Shows a fixed placeholder layout titled "Coming soon" in the host's toolbar, with no state or
 * behaviour of its own.
 */
package com.gt.invoicemaker.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.gt.invoicemaker.Home;
import com.gt.invoicemaker.R;

public class FragmentComingSoon extends Fragment {

    private Home activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts the host activity, so this fragment must be attached to a Home.
        this.activity = (Home) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        activity.toolbar_title.setText("Coming soon");
        // Passes false to the host's up-button switch, where the ticket screen passes true.
        activity.showUpButton(false);
    }

    View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater,
            final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_coming_soon, container, false);
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
