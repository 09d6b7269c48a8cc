package com.gt.invoicemaker.utils;

import android.content.Context;
import android.provider.Settings;

import com.gt.invoicemaker.model.CurrencyModel;
import com.gt.invoicemaker.widget.CurrencyPicker;

import java.util.Locale;

public class AppUtils {

    /**
     * The amount with two decimals, no grouping and '.' as the point, whatever the locale, so that Double.parseDouble
     * reads it back. Callers also pass the text of amount fields, where empty means none: 0.00.
     */
    public static String formatNumber(String number) {
        return String.format(Locale.US, "%.2f", number.trim().isEmpty() ? 0 : Double.parseDouble(number));
    }

    /** The currency of CurrencyPicker's list with this code, or null. */
    public static CurrencyModel getCurrencyByCode(String code) {
        for (CurrencyModel model : CurrencyPicker.getCountries()) {
            if (model.getCode().equalsIgnoreCase(code)) {
                return model;
            }
        }
        return null;
    }

    public static String getDeviceUniqueID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
