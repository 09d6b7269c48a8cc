/*
 * Collects string keys and fixed values used across the app, the server address with URLs built
 * from it, intent action names, date patterns, and a helper that hides the soft keyboard.
 */
package com.gt.invoicemaker.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class Constants {

    /**
     * KEY_EMAIL, KEY_ID, KEY_NAME, KEY_COMPANY, KEY_TAX_NUMBER and the status keys double as
     * preference keys in ApplicationPrefs, where "email" and "name" are also written by its own
     * setters.
     */
    public static final String KEY_IS_LOGIN = "isLogin";
    public static final String KEY_STATUS = "status";
    public static final String KEY_USER_STATUS = "user_status";
    public static final String KEY_USER_PLAN = "user_plan";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_ID = "id";
    /**
     * Matches the map entry saveLoginInfo reads the id from, although the id is stored under
     * KEY_ID.
     */
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_TAX_NUMBER = "tax_no";
    public static final String KEY_COMPANY = "company";
    public static final String KEY_NAME = "name";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_RESEND = "resend";
    public static final String KEY_VERSION = "version";
    public static final String KEY_DEVICE_TYPE = "device_type";
    public static final String KEY_DEVICE_TOKEN = "device_token";
    public static final String KEY_DATE_FORMATE = "date_format";
    public static final String KEY_CURRENCY = "currency";
    public static final String KEY_PAYMENT_DETAILS = "payment_details";
    public static final String KEY_LAST_LOGIN_DEVICE = "last_login_device";
    public static final String KEY_FEEDBACK = "feedback";
    public static final String KEY_COUNTRY = "country";
    public static final String KEY_OLD_PASS = "old_password";
    public static final String KEY_NEW_PASS = "new_password";
    public static final String KEY_SEQUENCE_TYPE = "sequence_type";
    public static final String KEY_START_WITH = "start_with";
    public static final String KEY_PREFIX = "prefix";
    public static final String KEY_DISCLAIMER = "desclaimer";

    public static final String DEVICE_TYPE = "android";
    public static final String VALUE_VERSION = "android_6.0.6";
    // the back end; the system property invoicemaker.domain points the app at another one (the stand-in server)
    public static String DOMAIN_URL = System.getProperty("invoicemaker.domain", "https://billing.example/");


    /**
     * Static fields initialise in textual order, so DOMAIN_URL and API must stay above the URLs
     * built from them. Those URLs are computed once, and changing either field later does not
     * rebuild them.
     */
    public static String API = "";
    public static String WEB_URL1 = DOMAIN_URL + "webpanel/";

    public static String WEB_URL = DOMAIN_URL + "webpanel/" + API + "/";
    public static String PRIVACY_URL = "";
    public static String WEB_URL_NEW = "https://devstudio.example/api/qim/";
    public static String IMAGE_PREFIX_PATH = DOMAIN_URL + "webpanel/uploads/";
    public static String CHAT_IMAGE_PREFIX_PATH = DOMAIN_URL + "support/";
    /**
     * Copies WEB_URL1 at class initialisation.
     */
    public static String PDF_PREFIX = WEB_URL1;
    public static String IS_COMING_SOON = "";
    public static String IS_LINK_URL = "";
    public static String ACTION_MESSAGE_RECEIVE = "action_message_receive";
    public static String ACTION_REQUEST_RECEIVE = "action_request_receive";
    public static String ACTION_REQUEST_SEND = "action_request_send";
    public static String DATE_FORAMTE_SELECTED = "dd-MM-yyyy";
    public static String DATE_TIME_FORAMTE_SELECTED = "dd-MM-yyyy HH:mm:ss";
    public static final String TAX_VALUE = "tax_value";
    public static final String TAX_NO = "tax_no";
    public static final String TAX_TYPE = "tax_type";
    public static final String TAX_PERCENTAGE = "percentage";
    public static final String TAX_AMOUNT = "amount";
    public static final String TAX_NAME = "tax_name";
    /**
     * Rate-prompt keys read by ApplicationPrefs.canShowRateUs. A REMIND_DATE value must be in the
     * "dd-MM-yyyy hh:mm:ss" pattern it parses.
     */
    public static final String REMIND_DATE = "remind_date";
    public static final String NEVER_ASK = "never_ask";
    public static final String IS_RATE = "is_rate";

    /**
     * Hides the soft keyboard only when some view in the activity has focus, using that view's
     * window token. Otherwise it does nothing.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(activity
                    .getCurrentFocus().getWindowToken(), 0);
        }
    }

}
