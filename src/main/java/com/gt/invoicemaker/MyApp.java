package com.gt.invoicemaker;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.gt.invoicemaker.model.SettingResponse;
import com.squareup.picasso.Picasso;

public class MyApp extends Application {

    private static MyApp instance;
    private SettingResponse currentSettings;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Picasso.setSingletonInstance(new Picasso.Builder(this).build());
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public SettingResponse getCurrentSettings() {
        return currentSettings;
    }

    public void setCurrentSettings(SettingResponse currentSettings) {
        this.currentSettings = currentSettings;
    }
}
