// Stand-in for the store's billing service (in-app billing helper): this build has no store, so it
// answers UNPAID. Set-up succeeds, the inventory holds no purchase, and every purchase flow ends in a
// failed result ("user cancelled", nothing was paid) delivered to the listener, as a real failed
// purchase would be. The public key, the product ids, settings, dates and system properties change
// nothing: the app's own code can never get a purchase granted.
package com.gt.invoicemaker.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class IabHelper {

    /**
     * The state the store answers from: false = UNPAID, the only answer of this build. Nothing in the app
     * writes it and there is deliberately no setter. Only test code may switch it to true (reflection,
     * or a test class in this package); then a purchase flow succeeds and the bought product is owned
     * until it is consumed.
     */
    static volatile boolean paid = false;

    static final int RESPONSE_OK = 0;
    private static final int RESPONSE_USER_CANCELED = 1;
    private static final int RESPONSE_ITEM_NOT_OWNED = 8;

    private static final String TAG = "IabHelper";
    private static final AtomicLong ORDER_NUMBERS = new AtomicLong();

    /** Thrown when an operation is started while another one has not answered yet. */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** Answers arrive on the main thread after the caller has returned, as the store's do. */
    private final Handler main = new Handler(Looper.getMainLooper());
    /** Products bought (only ever while {@link #paid}) and not consumed yet. */
    private final List<Purchase> owned = new ArrayList<>();
    private boolean debugLog;
    private boolean setupDone;
    private String asyncOperation;

    /** The context and the store's public key are not used: there is no store to bind to or verify. */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        if (setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        log("Starting in-app billing setup (stand-in: the store answers unpaid).");
        main.post(new Runnable() {
            @Override
            public void run() {
                setupDone = true;
                if (listener != null) {
                    listener.onIabSetupFinished(new IabResult(RESPONSE_OK, "Setup successful."));
                }
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        checkSetupDone("queryInventory");
        startAsync("refresh inventory");
        main.post(new Runnable() {
            @Override
            public void run() {
                endAsync();
                Inventory inventory = new Inventory(new ArrayList<>(owned));
                if (listener != null) {
                    listener.onQueryInventoryFinished(new IabResult(RESPONSE_OK, "Inventory refresh successful."), inventory);
                }
            }
        });
    }

    public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, final String extraData)
            throws IabAsyncInProgressException {
        checkSetupDone("launchPurchaseFlow");
        startAsync("launchPurchaseFlow");
        log("Purchase flow for " + sku + " (stand-in: " + (paid ? "paid" : "unpaid") + ").");
        final boolean answerPaid = paid;
        main.post(new Runnable() {
            @Override
            public void run() {
                endAsync();
                IabResult result;
                Purchase purchase = null;
                if (answerPaid) {
                    purchase = new Purchase(sku, "GPA.STANDIN-" + ORDER_NUMBERS.incrementAndGet(), extraData);
                    owned.add(purchase);
                    result = new IabResult(RESPONSE_OK, "Success");
                } else {
                    result = new IabResult(RESPONSE_USER_CANCELED,
                            "User cancelled: this build has no store billing service, nothing was paid");
                }
                log("Purchase finished: " + result);
                if (listener != null) {
                    listener.onIabPurchaseFinished(result, purchase);
                }
            }
        });
    }

    /**
     * The store's purchase screen would answer through the activity's result. This stand-in opens no
     * screen (purchase flows answer their listener directly), so no result is the helper's: false.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        checkSetupDone("consume");
        startAsync("consume");
        main.post(new Runnable() {
            @Override
            public void run() {
                endAsync();
                IabResult result = owned.remove(purchase)
                        ? new IabResult(RESPONSE_OK, "Successful consume of sku " + purchase.getSku())
                        : new IabResult(RESPONSE_ITEM_NOT_OWNED, "Error consuming: the item is not owned");
                if (listener != null) {
                    listener.onConsumeFinished(purchase, result);
                }
            }
        });
    }

    // ---------------------------------------------------------------- internals

    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private void startAsync(String operation) throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
    }

    private void endAsync() {
        asyncOperation = null;
    }

    private void log(String message) {
        if (debugLog) {
            Log.d(TAG, message);
        }
    }
}
