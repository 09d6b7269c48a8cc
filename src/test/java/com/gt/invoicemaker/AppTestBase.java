package com.gt.invoicemaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.gt.invoicemaker.api.RetrofitFactory;
import com.gt.invoicemaker.interfaces.ApiService;
import com.gt.invoicemaker.model.RegisterResponse;
import com.gt.invoicemaker.server.StubServer;
import com.gt.invoicemaker.utils.ApplicationPrefs;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.time.Duration;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Starts the back-end stand-in once and points the app at it before the app's Constants load. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final StubServer SERVER = StubServer.start(0);

    static {
        System.setProperty("invoicemaker.domain", SERVER.domainUrl());
    }

    @Before
    public void forgetPrefsOfEarlierTests() throws Exception {
        Field prefs = ApplicationPrefs.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
        // ButterKnife's click debouncer re-enables clicks through a main-looper post, which a looper reset between tests drops
        Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    protected interface Condition {
        boolean holds() throws Exception;
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), for at most 10 s. */
    protected static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Lets the answers still on their way arrive before the next test, while their screens still exist. */
    @After
    public void letLateAnswersArrive() throws Exception {
        awaitAnswers();
        answerRequestsAsBefore();
        // the next test starts a new application, whose onCreate gives Picasso its singleton again
        Field picasso = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
    }

    /** Runs the main looper until no call is on its way and every answer has been handed to its screen. */
    protected static void awaitAnswers() throws Exception {
        Field field = RetrofitFactory.class.getDeclaredField("retrofit");
        field.setAccessible(true);
        retrofit2.Retrofit retrofit = (retrofit2.Retrofit) field.get(null);
        if (retrofit != null) {
            okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) retrofit.callFactory()).dispatcher();
            int[] quietRounds = {0};
            waitFor(() -> (calls.runningCallsCount() == 0 ? ++quietRounds[0] : (quietRounds[0] = 0)) >= 3);
        }
    }

    /**
     * Runs the main looper's tasks one at a time, waiting for answers, until the condition holds; unlike
     * waitFor, no task after the one that made it hold has run.
     */
    protected static void runTasksUntil(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    /** The requests made while the app's calls go through answerRequests, by the last part of their path. */
    protected final List<String> requested = Collections.synchronizedList(new ArrayList<>());
    private Retrofit unchanged;

    /** From now on the app's requests to this path (its last part) are answered by this step instead. */
    protected void answerRequests(String path, Interceptor answer) throws Exception {
        Field field = RetrofitFactory.class.getDeclaredField("retrofit");
        field.setAccessible(true);
        RetrofitFactory.getServiceInstance(ApiService.class);
        Retrofit retrofit = (Retrofit) field.get(null);
        if (unchanged == null) unchanged = retrofit;
        OkHttpClient client = ((OkHttpClient) retrofit.callFactory()).newBuilder().addInterceptor(chain -> {
            List<String> segments = chain.request().url().pathSegments();
            requested.add(segments.get(segments.size() - 1));
            return segments.get(segments.size() - 1).equals(path) ? answer.intercept(chain) : chain.proceed(chain.request());
        }).build();
        field.set(null, retrofit.newBuilder().client(client).build());
    }

    /** From now on the app's requests to this path fail: with no network (status 0) or with this HTTP status. */
    protected void failRequests(String path, int status) throws Exception {
        answerRequests(path, chain -> {
            if (status == 0) throw new IOException("no network");
            return new okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(status)
                    .message("Server Error").body(ResponseBody.create(null, "")).build();
        });
    }

    /** The app's requests go to the back end again as they did before answerRequests. */
    private void answerRequestsAsBefore() throws Exception {
        if (unchanged == null) return;
        Field field = RetrofitFactory.class.getDeclaredField("retrofit");
        field.setAccessible(true);
        field.set(null, unchanged);
    }

    /** Lets the main looper run what is due now. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start another one and returns its intent. */
    protected static Intent waitForNextActivity(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for a toast with this text, among all the toasts shown since the test began. */
    protected static void waitForToast(String text) throws Exception {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Every view of the type below the root, in layout order (for dialogs whose views have no ids). */
    protected static <T extends View> java.util.List<T> findAll(View root, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(findAll(group.getChildAt(i), type));
            }
        }
        return found;
    }

    /** Every text the dialog shows (title, message, buttons), one a line. */
    protected static String text(android.app.Dialog dialog) {
        StringBuilder text = new StringBuilder();
        for (TextView view : findAll(dialog.getWindow().getDecorView(), TextView.class)) {
            text.append(view.getText()).append('\n');
        }
        return text.toString();
    }

    /** Starts Home for the saved login and waits for its first screen, the invoice list. */
    protected static Home openHome() throws Exception {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        waitForInvoiceList(home);
        return home;
    }

    /** The invoice list's start-up check keeps the user's plan, which the add buttons ask for; then the list loads. */
    protected static void waitForInvoiceList(Home home) throws Exception {
        waitFor(() -> !ApplicationPrefs.getInstance(home).getUserPlan().isEmpty()
                && ((android.widget.TextView) home.findViewById(R.id.btn_paidAll)).getText().toString().contains("("));
    }

    /** The estimate list, opened from the menu, once its first answer (with the counts) is in. */
    protected static void waitForEstimateList(Home home) throws Exception {
        waitFor(() -> home.findViewById(R.id.btn_estimateAll) != null
                && ((android.widget.TextView) home.findViewById(R.id.btn_estimateAll)).getText().toString().contains("("));
    }

    /** A small PNG picture on the device's storage, where the picker looks. */
    protected static java.io.File pictureOnDevice(String name) throws Exception {
        java.io.File picture = new java.io.File(android.os.Environment.getExternalStorageDirectory(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    /** Picks the picture in the picker the activity (or its fragment) just started, and hands the result back. */
    protected static void pickPicture(Activity host, java.io.File picture) {
        Intent pickIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        if (pickIntent.equals(shadowOf(host).peekNextStartedActivity())) {
            shadowOf(host).getNextStartedActivity();
        }
        Activity picker = Robolectric.buildActivity(com.nileshp.multiphotopicker.photopicker.activity.PickImageActivity.class, pickIntent).setup().get();
        android.widget.ListView images = findAll(picker.getWindow().getDecorView(), android.widget.ListView.class).get(0);
        for (int i = 0; i < images.getCount(); i++) {
            images.setItemChecked(i, picture.getAbsolutePath().equals(images.getItemAtPosition(i)));
        }
        findAll(picker.getWindow().getDecorView(), android.widget.Button.class).get(0).performClick();
        shadowOf(host).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** Home's menu "Support" → "+": the ticket form with a category, this title and a description. */
    protected static void openNewTicketForm(Home home, String title) throws Exception {
        selectMenu(home, "Support");
        click(home, R.id.fabAdd);
        android.widget.Spinner categories = home.findViewById(R.id.spinner_supportCategory);
        waitFor(() -> categories.getCount() > 1);
        categories.setSelection(1);
        idle();
        type(home, R.id.customer_editName, title);
        type(home, R.id.edt_description, "The total is wrong");
    }

    /** Types the e-mail and password into a new Login screen and taps its button; returns the screen. */
    protected static Login logInOnScreen(String email, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.login_editEmail, email);
        type(login, R.id.login_editPass, password);
        click(login, R.id.login_btnLogin);
        return login;
    }

    /** Picks an entry of Home's menu, as the user does. */
    protected static void selectMenu(Home home, String title) {
        selectMenuAtOnce(home, title);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an entry of Home's menu and shows its screen before the main looper hands on any answer still on its way. */
    protected static void selectMenuAtOnce(Home home, String title) {
        org.robolectric.fakes.RoboMenuItem item = new org.robolectric.fakes.RoboMenuItem(0);
        item.setTitle(title);
        home.onOptionsItemSelected(item);
        home.getSupportFragmentManager().executePendingTransactions();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String newEmail() {
        return "user-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    protected static RegisterResponse registerUser(String email, String password, boolean verified) throws Exception {
        return registerUser(email, password, verified, "India");
    }

    /** Registers an account in the country ("" for none) through the app's ApiService and, if asked, verifies it with the mailed code. */
    protected static RegisterResponse registerUser(String email, String password, boolean verified, String country) throws Exception {
        ApiService api = RetrofitFactory.getServiceInstance(ApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("name", "Ann Smith");
        params.put("email", email);
        params.put("password", password);
        params.put("company", "Ann Ltd");
        params.put("device_token", "test");
        params.put("device_type", "android");
        params.put("version", "android_6.0.6");
        params.put("country", country);
        params.put("last_login_device", "android");
        RegisterResponse user = api.register(params).execute().body().getData();
        if (verified) {
            Map<String, String> otp = new HashMap<>();
            otp.put("user_id", user.getId());
            otp.put("version", "android_6.0.6");
            api.sendOtpCode(otp).execute();
            otp.put("code", mailedCode(email));
            api.getOtpCode(otp).execute();
        }
        return user;
    }

    /** The code at the end of the last mail the server sent to this address. */
    protected static String mailedCode(String email) {
        return SERVER.lastMailTo(email).replaceAll("^.* (\\d{6})$", "$1");
    }

    /** Makes the back end's operator post a form to the stand-in's /operator/NAME (fields and values alternate). */
    protected static void operatorPost(String name, String... fieldsAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fieldsAndValues[i]).append('=')
                    .append(java.net.URLEncoder.encode(fieldsAndValues[i + 1], "UTF-8"));
        }
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(SERVER.domainUrl() + "operator/" + name).openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        post.getOutputStream().write(form.toString().getBytes("UTF-8"));
        String answer = new String(post.getInputStream().readAllBytes(), "UTF-8");
        if (!answer.contains("\"success\":true")) {
            throw new AssertionError(answer);
        }
    }

    /** Saves a logged-in user in the app's prefs, as Login does. */
    protected static void saveLogin(Context context, RegisterResponse user) {
        ApplicationPrefs prefs = ApplicationPrefs.getInstance(context);
        prefs.saveLoginData(user);
        prefs.saveLogin(true);
        prefs.saveStatus(true);
    }
}
