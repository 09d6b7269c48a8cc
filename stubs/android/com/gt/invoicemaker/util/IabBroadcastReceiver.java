// Stand-in for the store's billing service (in-app billing helper): this build has no store, so nothing
// ever sends the "purchases updated" broadcast this receiver listens for; it passes one on if it comes.
package com.gt.invoicemaker.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {

    /** Told when the store says the user's purchases changed. */
    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener listener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.receivedBroadcast();
        }
    }
}
