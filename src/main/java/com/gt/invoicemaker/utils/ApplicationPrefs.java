/*
 * Stores the app's settings, login details and rate-prompt state as key/value pairs in one private
 * SharedPreferences file named "Screen Lock", reached through a single process-wide instance from
 * getInstance. Each getter reads its key with a fixed fallback that applies until the key has been
 * written, and each setter opens a fresh editor and commits at once. Several keys come from
 * Constants and are shared between methods: login data written by saveLoginData or saveLoginInfo
 * is read back by getEmail, getUserId and similar getters, and logout clears part of it.
 * canShowRateUs combines the never-ask flag with a stored remind date to decide whether a rating
 * prompt may appear.
 */
package com.gt.invoicemaker.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.gt.invoicemaker.model.RegisterResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class ApplicationPrefs {
    /**
     * Parses the REMIND_DATE text in canShowRateUs, so any remind date stored must match this
     * exact pattern or the parse fails. Being a field of the singleton, this one formatter is
     * reused by every call.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
    protected Context context;
    /**
     * Preference key for the currency-synced flag, written by setCurrenySave and read by
     * isCurrencySynced.
     */
    private static final String IS_CURRENCY_SYNCED = "isCurrencySynced";

    /**
     * Null until the first getInstance call, then holds the only instance for the life of the
     * process.
     */
    private static ApplicationPrefs prefs = null;

    /**
     * The first call creates the instance and keeps that call's context for every later read and
     * write. Context arguments passed on later calls are ignored.
     */
    public static ApplicationPrefs getInstance(Context context) {

        if (prefs == null) {
            prefs = new ApplicationPrefs(context);
        }


        return prefs;

    }

    /**
     * Works without the singleton. It removes the key from the same "Screen Lock" file and
     * commits, and it does nothing when the context is null.
     */
    public static void removeFromSharedPreferences(Context context, String key) {
        if (null != context) {
            SharedPreferences myPrefs = context.getSharedPreferences(
                    "Screen Lock", Context.MODE_PRIVATE);

            if (null != myPrefs)
                myPrefs.edit().remove(key).commit();
        }

    }

    /**
     * Private so that instances come only from getInstance.
     */
    private ApplicationPrefs(Context context) {
        this.context = context;
    }

    /**
     * Looks the file up on every call, so each accessor sees the latest committed values.
     */
    protected SharedPreferences getPrefs() {

        return context.getSharedPreferences("Screen Lock",
                Context.MODE_PRIVATE);

    }

    /**
     * Each call returns a new editor, and changes on it are written only when that editor is
     * committed. logout therefore commits after every single change.
     */
    protected SharedPreferences.Editor getPrefsEditor() {

        return getPrefs().edit();

    }


    /**
     * Falls back to 1 until setAuto stores a value; getCheckId does the same for "checkid".
     */
    public int getAuto() {
        return getPrefs().getInt("auto", 1);
    }

    public int getCheckId() {
        return getPrefs().getInt("checkid", 1);
    }

    public String getCompanyName() {
        return getPrefs().getString("companyname", "Jordan");
    }

    public int getCustId() {
        return getPrefs().getInt("custid", 0);
    }

    /**
     * Reads the same "custid" key as getCustId, so both return whatever setCustId or setCustUpdate
     * wrote last, and 0 before either has run.
     */
    public int getCustUpdate() {
        return getPrefs().getInt("custid", 0);
    }

    public String getDisEvalue() {
        return getPrefs().getString("disevalue", "0");
    }

    public int getDisIn() {
        return getPrefs().getInt("discountin", 0);
    }

    public String getDisNvalue() {
        return getPrefs().getString("disnvalue", "0");
    }


    /**
     * Returns null when never set, unlike most string getters here, which fall back to a non-null
     * text.
     */
    public String getEmailForgot() {
        return getPrefs().getString("emailforgot", null);
    }

    public String getFile() {
        return getPrefs().getString("file", "Jordan");
    }

    /**
     * Reads true until setFirstState(false) has been stored, so a fresh install reports true.
     */
    public boolean getFirstState() {
        return getPrefs().getBoolean("state", true);
    }

    public String getInputvalue() {
        return getPrefs().getString("inputvalue", "Jordan");
    }

    /**
     * "name" is the same key as Constants.KEY_NAME, so saveLoginData and saveLoginInfo overwrite
     * this value. After logout removes it, this getter returns "Jordan" again.
     */
    public String getName() {
        return getPrefs().getString("name", "Jordan");
    }



    public String getNameForPDF() {
        return getPrefs().getString("namepdf", "Jordan");
    }


    public String getNameForgot() {
        return getPrefs().getString("nameforgot", "Invoice");
    }

    /**
     * Returns null when no password has been stored.
     */
    public String getPass() {
        return getPrefs().getString("password", null);
    }

    public String getPassForgot() {
        return getPrefs().getString("passwordforgot", null);
    }

    public String getPrefix() {
        return getPrefs().getString("prefix", null);
    }

    public String getStartwith() {
        return getPrefs().getString("startwith", null);
    }

    public String getStore() {
        return getPrefs().getString("storevalue", null);
    }

    /**
     * Reads "email", the key also written by setEmail, setStoreEmail and the login-saving methods
     * through Constants.KEY_EMAIL. It returns null when unset, while getEmail reads the same key
     * but falls back to "".
     */
    public String getStoreEmail() {
        return getPrefs().getString("email", null);
    }

    public String getStoreName() {
        return getPrefs().getString("storename", "Jor");
    }

    public String getStorePass() {
        return getPrefs().getString("storepass", "0");
    }

    public String getStorePassConform() {
        return getPrefs().getString("storepassconform", "Jor");
    }

    public String getStoreUsername() {
        return getPrefs().getString("storeusername", "Jor");
    }

    public int getStoreid() {
        return getPrefs().getInt("storeid", 0);
    }

    public String getStoreimage() {
        return getPrefs().getString("storeimage", "Jor");
    }

    /**
     * Falls back to the rupee sign until setSymbol stores another symbol.
     */
    public String getSymbol() {
        return getPrefs().getString("symbol", "₹");
    }

    public int getSymbolPos() {
        return getPrefs().getInt("symbolpos", 0);
    }

    public int getTax() {
        return getPrefs().getInt("tax", 0);
    }

    public String getTaxEvalue() {
        return getPrefs().getString("taxevalue", "0");
    }

    public String getTaxNvalue() {
        return getPrefs().getString("taxnvalue", "0");
    }

    /**
     * commit writes synchronously on the calling thread. Its boolean result is not checked here or
     * in the other setters.
     */
    public void setAuto(int auto) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putInt("auto", auto);
        editor.commit();

    }

    /**
     * Writes the same "email" key as setStoreEmail and Constants.KEY_EMAIL, so the last writer
     * among them wins.
     */
    public void setEmail(String value) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString("email", value);
        editor.commit();

    }

    /**
     * logout stores "1" here, and getInstructionAlert returns "0" until a value has been stored.
     */
    public void setInstructionAlert(String value) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString("isInstruction", value);
        editor.commit();

    }

    public String getInstructionAlert() {
        return getPrefs().getString("isInstruction", "0");
    }

    public void setSubAlert(String value) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString("isFirstSubscription", value);
        editor.commit();

    }

    public String getSubAlert() {
        return getPrefs().getString("isFirstSubscription", "0");
    }


    public void setCheckId(int checkId) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putInt("checkid", checkId);
        editor.commit();

    }

    public void setCompanyName(String value) {

        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString("companyname", value);
        editor.commit();

    }

    public void setCustId(int custId) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putInt("custid", custId);
        editor.commit();

    }

    /**
     * Writes "custid", the same key as setCustId.
     */
    public void setCustUpdate(int custId) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putInt("custid", custId);
        editor.commit();

    }

    public void setDisEvalue(String Evalue) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString("disevalue", Evalue);
        editor.commit();

    }

    public void setDisIn(int disin) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putInt("discountin", disin);
        editor.commit();

    }

    public void setDisNvalue(String Nvalue) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString("disnvalue", Nvalue);
        editor.commit();

    }


    public void setEmailForgot(String email) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString("emailforgot", email);
        editor.commit();

    }

    public void setFile(String file) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString("file", file);
        editor.commit();

    }

    public void setFirstState(boolean state) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putBoolean("state", state);
        editor.commit();

    }

    public void setInputvalue(String inputvalue) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString("inputvalue", inputvalue);
        editor.commit();

    }

    public void setName(String name) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString("name", name);
        editor.commit();
    }

    public void setNameForPDF(String namePDF) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString("namepdf", namePDF);
        editor.commit();

    }

    public void setNameForgot(String name) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString("nameforgot", name);
        editor.commit();

    }

    public void setPass(String pass) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString("password", pass);
        editor.commit();

    }

    public void setPassForgot(String pass) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString("passwordforgot", pass);
        editor.commit();

    }

    public void setPrefix(String value) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString("prefix", value);
        editor.commit();

    }

    public void setStartwith(String value) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString("startwith", value);
        editor.commit();

    }

    public void setStore(String value) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString("storevalue", value);
        editor.commit();

    }

    public void setStoreEmail(String value) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString("email", value);
        editor.commit();

    }

    public void setStoreName(String name) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString("storename", name);
        editor.commit();

    }

    public void setStorePass(String pass) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString("storepass", pass);
        editor.commit();

    }

    public void setStorePassConform(String pass) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString("storepassconform", pass);
        editor.commit();

    }

    public void setStoreUsername(String username) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString("storeusername", username);
        editor.commit();

    }

    public void setStoreid(int id) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putInt("storeid", id);
        editor.commit();

    }

    public void setStoreimage(String img) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString("storeimage", img);
        editor.commit();

    }

    public void setSymbol(String symbol) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString("symbol", symbol);
        editor.commit();

    }

    public void setSymbolPos(int pos) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putInt("symbolpos", pos);
        editor.commit();

    }

    public void setTax(int tax) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putInt("tax", tax);
        editor.commit();

    }

    public void setTaxEvalue(String Evalue) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString("taxevalue", Evalue);
        editor.commit();

    }

    public void setTaxNvalue(String Nvalue) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString("taxnvalue", Nvalue);
        editor.commit();

    }

    /**
     * Stores the flag that isCurrencySynced reads. It reads false until true has been written.
     */
    public void setCurrenySave(boolean value) {

        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putBoolean(IS_CURRENCY_SYNCED, value);
        editor.commit();

    }

    public boolean isCurrencySynced() {

        return getPrefs().getBoolean(IS_CURRENCY_SYNCED, false);
    }

    /**
     * Writes the five profile fields through one editor and commits them together. A null field
     * removes its key, as Android's putString does with null, so the matching getter then returns
     * "".
     */
    public void saveLoginData(RegisterResponse login) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString(Constants.KEY_EMAIL, login.getEmail());
        editor.putString(Constants.KEY_ID, login.getId());
        editor.putString(Constants.KEY_NAME, login.getName());
        editor.putString(Constants.KEY_COMPANY, login.getCompany());
        editor.putString(Constants.KEY_TAX_NUMBER, login.getTaxNo());

        editor.commit();

    }

    /**
     * Fills the same five keys as saveLoginData from a map. The id, name and tax number come from
     * the entries "user_id", "username" and "tax_no", and a missing entry yields null, which
     * removes the stored key.
     */
    public void saveLoginInfo(Map<String, String> map) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString(Constants.KEY_EMAIL, map.get(Constants.KEY_EMAIL));
        editor.putString(Constants.KEY_ID, map.get("user_id"));
        editor.putString(Constants.KEY_NAME, map.get("username"));
        editor.putString(Constants.KEY_COMPANY, map.get("company"));
        editor.putString(Constants.KEY_TAX_NUMBER, map.get("tax_no"));

        editor.commit();

    }

    /**
     * These profile getters fall back to "", which is what email, id and name return after logout
     * removes them.
     */
    public String getEmail() {
        return getPrefs().getString(Constants.KEY_EMAIL, "");
    }

    public String getTaxNo() {
        return getPrefs().getString(Constants.KEY_TAX_NUMBER, "");
    }

    public String getUserId() {
        return getPrefs().getString(Constants.KEY_ID, "");
    }

    public String getCompanyname() {
        return getPrefs().getString(Constants.KEY_COMPANY, "");
    }

    public String getUsername() {
        return getPrefs().getString(Constants.KEY_NAME, "");
    }

    /**
     * Stores the flag getLogin reads; logout resets it to false.
     */
    public void saveLogin(boolean isLogin) {

        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putBoolean(Constants.KEY_IS_LOGIN, isLogin);
        editor.commit();

    }

    public void saveStatus(boolean status) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putBoolean(Constants.KEY_STATUS, status);
        editor.commit();

    }

    public void saveUserStatus(String userStatus) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString(Constants.KEY_USER_STATUS, userStatus);
        editor.commit();

    }

    public void saveUserPlan(String isLogin) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString(Constants.KEY_USER_PLAN, isLogin);
        editor.commit();

    }

    public void SetComingSoon(String comingSoon) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString("comingsoon", comingSoon);
        editor.commit();

    }

    /**
     * Returns the value stored by SetComingSoon, or "" before it has run.
     */
    public String getCommingSoon() {

        return getPrefs().getString("comingsoon", "");

    }


    public String getUserStatus() {

        return getPrefs().getString(Constants.KEY_USER_STATUS, "");

    }

    public String getUserPlan() {

        return getPrefs().getString(Constants.KEY_USER_PLAN, "");

    }

    /**
     * Reads false until saveStatus(true) is stored; logout resets it to false.
     */
    public boolean getStatus() {

        return getPrefs().getBoolean(Constants.KEY_STATUS, false);

    }

    public boolean getLogin() {

        return getPrefs().getBoolean(Constants.KEY_IS_LOGIN, false);

    }

    /**
     * Clears the login flag and status, sets the instruction alert to "1", and removes email, id
     * and name. Company, tax number, user status, user plan and the rate-prompt keys stay as they
     * were.
     */
    public void logout() {
        setBoolean(Constants.KEY_IS_LOGIN, false);
        setInstructionAlert("1");
        getPrefsEditor().putBoolean(Constants.KEY_IS_LOGIN, false).commit();
        getPrefsEditor().putBoolean(Constants.KEY_STATUS, false).commit();
        getPrefsEditor().remove(Constants.KEY_EMAIL).commit();
        getPrefsEditor().remove(Constants.KEY_ID).commit();
        getPrefsEditor().remove(Constants.KEY_NAME).commit();

    }

    /**
     * Generic writers for any key in the same file, each committed on a fresh editor.
     */
    public void setBoolean(String key, boolean value) {

        getPrefsEditor().putBoolean(key, value).commit();

    }

    public void setString(String key,String value) {

        getPrefsEditor().putString(key, value).commit();

    }

    public boolean isNeverAsk() {
        return getPrefs().getBoolean(Constants.NEVER_ASK, false);
    }

    /**
     * IS_RATE is not consulted by canShowRateUs, which checks only NEVER_ASK and REMIND_DATE.
     */
    public boolean isRate() {
        return getPrefs().getBoolean(Constants.IS_RATE, false);
    }

    /**
     * Returns true when neither flag nor remind date is stored. It returns false whenever
     * never-ask is set. Otherwise it returns true once at least 7 whole days have passed since the
     * remind date.
     */
    public boolean canShowRateUs() {

        boolean neverAsk = getPrefs().getBoolean(Constants.NEVER_ASK, false);
        String remindDate = getPrefs().getString(Constants.REMIND_DATE, null);

        // With no never-ask flag and no remind date, control skips to the final return true.
        if (neverAsk || remindDate != null) {
            long diff = 0;

            if (remindDate != null) {
                Date date = new Date();
                Date remindOn = null;
                try {
                    remindOn = sdf.parse(remindDate);
                    // Milliseconds divided by one day truncate to whole days. For example, 6 days
                    // and 23 hours gives 6, so the prompt stays hidden, while 7 days gives 7.
                    diff = (date.getTime() - remindOn.getTime()) / (1000 * 60 * 60 * 24);
                } catch (ParseException e) {
                    // A remind date that fails to parse leaves diff at 0, so the prompt stays
                    // hidden.
                    e.printStackTrace();
                }
            }

            // Never-ask wins over any elapsed time.
            return !neverAsk && diff >= 7;
        }

        return true;
    }
}
