/*
 * Hands out API service proxies that share one lazily built Retrofit client, pointed at
 * Constants.WEB_URL and using Gson conversion.
 */
package com.gt.invoicemaker.api;

import android.os.Handler;
import android.os.Looper;

import com.gt.invoicemaker.utils.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitFactory {

    private static Retrofit retrofit;

    private RetrofitFactory() {
    }

    /**
     * Synchronized so that concurrent first calls build only one client; each call still creates a
     * fresh proxy for the requested interface.
     */
    public static synchronized <T> T getServiceInstance(Class<T> service) {
        if (retrofit == null) {
            // Callbacks are posted to the main looper, which is why callers can touch views
            // directly inside onResponse and onFailure.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.WEB_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build();
        }
        return retrofit.create(service);
    }
}
