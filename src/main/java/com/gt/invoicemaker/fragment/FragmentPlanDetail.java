/*
 * Shows one subscription plan and lets the user buy it through Google Play in-app billing, then
 * reports the order to the app's server. The plan and the user's current plan info arrive as
 * fragment arguments; initView reads them and works out the days left before expiry and whether
 * renewal is open. getPlanDetailApi then fetches the plan from the server and uses those values to
 * label, enable or disable the submit button. Meanwhile the IabHelper is set up, owned purchases
 * are queried and consumed, and a tap on the button launches a purchase whose result returns
 * through onActivityResult to mPurchaseFinishedListener, which consumes it and calls
 * CallPaymentApi.
 */
package com.gt.invoicemaker.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.gt.invoicemaker.Home;
import com.gt.invoicemaker.R;
import com.gt.invoicemaker.api.RetrofitFactory;
import com.gt.invoicemaker.interfaces.ApiService;
import com.gt.invoicemaker.model.GetPaymentResponse;
import com.gt.invoicemaker.model.GetPlanDetailResonse;
import com.gt.invoicemaker.model.PlanModel;
import com.gt.invoicemaker.util.IabBroadcastReceiver;
import com.gt.invoicemaker.util.IabHelper;
import com.gt.invoicemaker.util.IabResult;
import com.gt.invoicemaker.util.Inventory;
import com.gt.invoicemaker.util.Purchase;
import com.gt.invoicemaker.utils.ApplicationPrefs;
import com.gt.invoicemaker.utils.UIToast;
import com.gt.invoicemaker.widget.MyProgressDialog;
import com.loopj.android.http.AsyncHttpClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens for IabBroadcastReceiver purchase-update broadcasts, and expects its host activity to be
 * Home, whose toolbar it sets.
 */
public class FragmentPlanDetail extends Fragment implements IabBroadcastReceiver.IabBroadcastListener {

    @BindView(R.id.tvPlanNameLabel)
    TextView tvPlanNameLabel;
    @BindView(R.id.tvPlanValidityLabel)
    TextView tvPlanValidityLabel;
    @BindView(R.id.tvPlanDescriptionLabel)
    TextView tvPlanDescriptionLabel;
    @BindView(R.id.tvPlanDiscountLabel)
    TextView tvPlanDiscountLabel;
    @BindView(R.id.tvPlanNetPayableLabel)
    TextView tvPlanNetPayableLabel;
    @BindView(R.id.tvPlanRegularPriceLabel)
    TextView tvPlanRegularPriceLabel;
    /**
     * Inflated in onCreateView and returned as the fragment's view; ButterKnife binds the fields
     * above against it.
     */
    View rootView;
    @BindView(R.id.btnSubmit)
    AppCompatButton btnSubmit;
    @BindView(R.id.layDiscount)
    RelativeLayout layDiscount;
    @BindView(R.id.layRegularPrice)
    RelativeLayout layRegularPrice;
    @BindView(R.id.layNetPayable)
    RelativeLayout layNetPayable;
    @BindView(R.id.tvPlanPrice)
    TextView tvPlanPrice;

    @BindView(R.id.tvLabelTime)
    TextView tvLabelTime;

    @BindView(R.id.tvLabel)
    TextView tvLabel;


    /**
     * Holds the ButterKnife binding so onDestroyView can release the bound views; after that the
     * view fields are no longer usable.
     */
    Unbinder unbinder;
    private Home activity;
    /**
     * Read from the "planModel" argument in initView; if it stays null, the detail request is
     * skipped but the button listener still dereferences it on tap.
     */
    PlanModel planModel;
    ApplicationPrefs prefs;
    /**
     * Whole days from the current date to the expiry date, negative once the plan has expired;
     * stays 0 when there is no expiry date or the dates fail to parse.
     */
    long days = 0;

    /**
     * Filled from the "planInfo" argument map under the keys userSelectedPlan, currentDate,
     * ExpireDate, userPlanType and FutureExpireDate.
     */
    String userPlan, cdate, edate, userPlanType, futureDate;

    HashMap<String, String> hashMap = new HashMap<>();

    MyProgressDialog dialog;

    /**
     * Set true only when FutureExpireDate equals ExpireDate (ignoring case); every
     * enabled-with-days branch of the button logic also requires it.
     */
    boolean isRenew = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts the host activity to Home, so this fragment only works inside Home; any other host
        // throws ClassCastException here.
        activity = (Home) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the title and up button are restored when returning to this
        // fragment from another screen.
        activity.toolbar_title.setText("Subscription Details");
        activity.showUpButton(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Binding must come first because initView, the click listener and the network callbacks
        // all use the bound views.
        rootView = inflater.inflate(R.layout.fragment_plan_detail, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Plan_Detail", null);
        // initView has to run before getPlanDetailApi, since it creates the progress dialog and
        // loads prefs and planModel that the request uses.
        initView();
        // Billing setup is asynchronous; a tap before it finishes reaches launchPurchaseFlow on a
        // helper that is not yet ready.
        initInAppPurchase();
        if (planModel != null) {
            getPlanDetailApi();
        }

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks the product id and request code from the plan type; a plan that is neither
                // "monthly" nor "yearly" (such as "Free", whose button is hidden) does nothing on
                // tap.
                if (planModel.getPlanType().equalsIgnoreCase("monthly")) {
                    isFirst = true;
                    isSecond = false;
                    showInappPurchase(SKU_PREMIUM_MONTH, RC_REQUEST_ONE);
                } else if (planModel.getPlanType().equalsIgnoreCase("yearly")) {
                    isFirst = false;
                    isSecond = true;

                    showInappPurchase(SKU_PREMIUM_YEAR, RC_REQUEST_TWO);
                }

            }
        });


        return rootView;
    }

    private void getPlanDetailApi() {
        // The dialog is dismissed at the top of both callbacks, so it closes whether the request
        // succeeds, fails or the view is gone.
        dialog.show();
        ApiService apiService = RetrofitFactory.getServiceInstance(ApiService.class);
        Map<String, String> map = new HashMap<>();
        // The request sends the user id from prefs and the plan id from planModel, and the server
        // answers with the plan's name, description and price.
        map.put("user_id", prefs.getUserId());
        map.put("version", "android_6.0.6");
        map.put("plan_id", planModel.getPlanId());
        apiService.getPlanDetailResponse(map).enqueue(new Callback<GetPlanDetailResonse>() {
            @Override
            public void onResponse(Call<GetPlanDetailResonse> call, final Response<GetPlanDetailResonse> response) {
                dialog.dismiss();
                // The callback can arrive after onDestroyView has unbound the views; returning
                // here keeps it from touching them.
                if (getView() == null) return;
                if (response.isSuccessful()) {
                    // A successful HTTP response with a false success flag updates nothing on
                    // screen.
                    if (response.body().getSuccess()) {


                        tvPlanDescriptionLabel.setText(response.body().getData().getPlanDescription());
                        tvPlanNameLabel.setText(response.body().getData().getPlanName());
                        // The plan type from planModel, not from the response, decides the labels;
                        // a free plan gets a one-month validity and no button.
                        if (planModel.getPlanType().equalsIgnoreCase("Free")) {
                            tvLabel.setText("For");
                            tvLabelTime.setText("1 Months");
                            tvPlanValidityLabel.setText("1 Months");
                            btnSubmit.setVisibility(View.GONE);
                        } else if (planModel.getPlanType().equalsIgnoreCase("monthly")) {
                            tvLabel.setText("Per");
                            tvLabelTime.setText("Month");
                            tvPlanValidityLabel.setText("1 Month");
                            // Case one: the shown plan is the user's current plan, so the button
                            // can only become an enabled "Renew", and only inside the renewal
                            // window.
                            if (userPlan.equalsIgnoreCase(planModel.getPlanId())) {
                                btnSubmit.setVisibility(View.VISIBLE);
                                // Monthly window is 0 to 7 days: with 5 days left and isRenew true
                                // the button reads "Renew" and is enabled; with 10 days left, or
                                // -1 after expiry, it is a disabled "Purchase".
                                if (days <= 7 && days >= 0 && (isRenew)) {
                                    btnSubmit.setText("Renew");
                                    btnSubmit.setEnabled(true);
                                    btnSubmit.setBackgroundResource(R.drawable.primary_round_bg);
                                } else {
                                    btnSubmit.setText("Purchase");
                                    btnSubmit.setEnabled(false);
                                    btnSubmit.setBackgroundResource(R.drawable.disable_button_background);
                                }

                            } else if (userPlan.equalsIgnoreCase("0")) {
                                // A userPlan of "0" enables "Purchase" with no check on days or
                                // renewal.
                                btnSubmit.setText("Purchase");
                                btnSubmit.setEnabled(true);
                                btnSubmit.setBackgroundResource(R.drawable.primary_round_bg);
                            } else {
                                // Case three, a different paid plan: a user on a monthly or free
                                // plan can switch within 7 days of expiry, a yearly user within 30
                                // days; e.g. a yearly user with 20 days left and isRenew true gets
                                // an enabled button.
                                if (days <= 7 && days >= 0 && (userPlanType.equalsIgnoreCase("monthly") || userPlanType.equalsIgnoreCase("Free")) && (isRenew)) {
                                    btnSubmit.setText("Purchase");
                                    btnSubmit.setEnabled(true);
                                    btnSubmit.setBackgroundResource(R.drawable.primary_round_bg);
                                } else if (days <= 30 && days >= 0 && userPlanType.equalsIgnoreCase("yearly") && (isRenew)) {
                                    btnSubmit.setText("Purchase");
                                    btnSubmit.setEnabled(true);
                                    btnSubmit.setBackgroundResource(R.drawable.primary_round_bg);
                                } else {
                                    btnSubmit.setText("Purchase");
                                    btnSubmit.setEnabled(false);
                                    btnSubmit.setBackgroundResource(R.drawable.disable_button_background);
                                }
                            }

                        } else if (planModel.getPlanType().equalsIgnoreCase("yearly")) {
                            tvLabel.setText("Per");
                            tvLabelTime.setText("Year");
                            tvPlanValidityLabel.setText("1 Year");
                            btnSubmit.setVisibility(View.VISIBLE);

                            // Same three cases as the monthly branch, except the user's own yearly
                            // plan opens for renewal within 30 days instead of 7.
                            if (userPlan.equalsIgnoreCase(planModel.getPlanId())) {
                                if (days <= 30 && days >= 0 && (isRenew)) {
                                    btnSubmit.setText("Renew");
                                    btnSubmit.setEnabled(true);
                                    btnSubmit.setBackgroundResource(R.drawable.primary_round_bg);
                                } else {
                                    btnSubmit.setText("Purchase");
                                    btnSubmit.setEnabled(false);
                                    btnSubmit.setBackgroundResource(R.drawable.disable_button_background);
                                }

                            } else if (userPlan.equalsIgnoreCase("0")) {
                                btnSubmit.setText("Purchase");
                                btnSubmit.setEnabled(true);
                                btnSubmit.setBackgroundResource(R.drawable.primary_round_bg);
                            } else {
                                // Switching rules match the monthly branch: they depend on the
                                // user's current plan type, not on the plan being shown.
                                if (days <= 7 && days >= 0 && (userPlanType.equalsIgnoreCase("monthly") || userPlanType.equalsIgnoreCase("Free")) && (isRenew)) {
                                    btnSubmit.setText("Purchase");
                                    btnSubmit.setEnabled(true);
                                    btnSubmit.setBackgroundResource(R.drawable.primary_round_bg);
                                } else if (days <= 30 && days >= 0 && userPlanType.equalsIgnoreCase("yearly") && (isRenew)) {
                                    btnSubmit.setText("Purchase");
                                    btnSubmit.setEnabled(true);
                                    btnSubmit.setBackgroundResource(R.drawable.primary_round_bg);
                                } else {
                                    btnSubmit.setText("Purchase");
                                    btnSubmit.setEnabled(false);
                                    btnSubmit.setBackgroundResource(R.drawable.disable_button_background);
                                }
                            }
                        }
                        // After all the visibility calls below, the discount, regular-price and
                        // net-payable rows all end up hidden and the price shows only in
                        // tvPlanPrice.
                        layDiscount.setVisibility(View.GONE);
                        layRegularPrice.setVisibility(View.VISIBLE);
                        layNetPayable.setVisibility(View.GONE);


                        // The server price is parsed as a double and shown with two decimals, e.g.
                        // "12.5" becomes "$12.50"; a non-numeric price throws
                        // NumberFormatException inside the callback.
                        double regularPrice = Double.parseDouble(response.body().getData().getPlanPrice());
                        tvPlanRegularPriceLabel.setText("$" + String.format("%.2f", regularPrice));


                        tvPlanPrice.setText("$" + String.format("%.2f", regularPrice));


                        // These rows are hidden again after the regular-price row was made visible
                        // above, so only tvPlanPrice stays on screen.
                        layDiscount.setVisibility(View.GONE);
                        layRegularPrice.setVisibility(View.GONE);

                        // The free check compares planModel's price string to "0" exactly, so
                        // "0.00" takes the paid branch.
                        if (planModel.getPlanPrice().equalsIgnoreCase("0")) {
                            layNetPayable.setVisibility(View.GONE);
                            tvPlanPrice.setText("Free");
                        } else {
                            layNetPayable.setVisibility(View.GONE);
                            // This overwrites the two-decimal text with Double.toString output, so
                            // "12.5" displays as "$12.5" and "10" as "$10.0".
                            tvPlanNetPayableLabel.setText("$" + Double.parseDouble(response.body().getData().getPlanPrice()));
                            tvPlanPrice.setText("$" + Double.parseDouble(response.body().getData().getPlanPrice()));
                        }

                    }
                } else {
                    // an unsuccessful response carries no parsed body
                    UIToast.show(getActivity(), response.message());
                }
            }

            @Override
            public void onFailure(Call<GetPlanDetailResonse> call, Throwable t) {
                // Network failure dismisses the dialog and, if the view still exists, shows an
                // alert whose OK leaves this screen.
                dialog.dismiss();
                if (getView() == null) return;
                new AlertDialog.Builder(getActivity()).setTitle("Alert").
                        setMessage("Something went wrong! Please try again.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Replaces this fragment with FragmentInvoiceList, so a failed detail load
                        // returns the user to the invoice list.
                        getFragmentManager().beginTransaction().replace(R.id.content_frame, new FragmentInvoiceList()).setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).commit();
                    }
                }).create().show();

            }
        });
    }

    private void initView() {
        dialog = new MyProgressDialog(getActivity());
        prefs = ApplicationPrefs.getInstance(getActivity());
        // Without arguments every plan field stays null and days stays 0.
        if (getArguments() != null) {
            planModel = (PlanModel) getArguments().getSerializable("planModel");
            hashMap = (HashMap<String, String>) getArguments().getSerializable("planInfo");
            userPlan = hashMap.get("userSelectedPlan");
            cdate = hashMap.get("currentDate");
            edate = hashMap.get("ExpireDate");
            userPlanType = hashMap.get("userPlanType");
            futureDate = hashMap.get("FutureExpireDate");
            // Dates are expected as yyyy-MM-dd; both parse to midnight, so their difference is a
            // whole number of days.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date d1 = null;
            Date d2 = null;
            try {
                // No expiry date means the user has no dated plan: isRenew keeps its false default
                // and days stays 0.
                if (!TextUtils.isEmpty(edate)) {
                    if (!TextUtils.isEmpty(futureDate)) {
                        if (futureDate.equalsIgnoreCase(edate)) {
                            isRenew = true;
                        } else {
                            isRenew = false;
                        }
                    }
                    // isRenew is already set before parsing, so it keeps its value even if parsing
                    // throws.
                    d1 = simpleDateFormat.parse(cdate);
                    d2 = simpleDateFormat.parse(edate);
                    long difference = d2.getTime() - d1.getTime();
                    // TimeUnit.DAYS.convert truncates toward zero: an expiry 5 days after the
                    // current date gives 432000000 ms and so days = 5, and 36 hours would give 1.
                    days = TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS);
                }
            } catch (ParseException e) {
                // On a malformed date the error is only printed and days keeps its previous value.
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings; callbacks arriving later must check getView before
        // touching any bound view.
        unbinder.unbind();
    }


    private static String PUB_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjVeFGRgkHXsF+6YCf7jTT/C15LqfaszKkBaFqOxDsDMUm6w9CIt77jwAiOAmAzsHeA2H3wh3ciihzhpfvY3xl6Jy0ylP5O61KAQl2fV6FYExhU0Q6plXa1wpGBf5DBRZzovu3YWrN1e3Rzsb7hP62/dYsOsAOw1OgeuwsGv+IxO4k/MyRDm6WqBdtEf/z6tpeu4DJiNU4k3IJvTXlV4rKDvcQvZC6khXrQcb0IkGL9l4Ua1f8fCVdGQwM9VtqFmyBOXbPUyQ4C0nh4gjuwA10RC/361rDEDDGKdA5z+5VgkwhsiblYFltNR+tPGZXk3eBzIOONw1a+0jZ08wyTfhswIDAQAB";
    static final String SKU_PREMIUM_MONTH = "monthly_subscription"; // product id of monthly plan
    static final String SKU_PREMIUM_YEAR = "yearly_subscription"; // product id of yearly plan


    static final int RC_REQUEST_ONE = 10001; // request code used to identify the monthly purchase result
    static final int RC_REQUEST_TWO = 10002; // request code used to identify the yearly purchase result
    String accessToken;
    private FirebaseAnalytics mFirebaseAnalytics;
    private int REQUEST_CODE = 1;
    private AsyncHttpClient client = new AsyncHttpClient();
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing results are offered to the helper first; other request codes pass to the default
        // handling, and nothing is forwarded while no helper exists.
        if (mHelper == null) return;
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }
    /**
     * Called by IabBroadcastReceiver when the Play Store reports changed purchases; it re-queries
     * the inventory so those purchases go through the same consume path.
     */
    @Override
    public void receivedBroadcast() {
        try {
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            complain("Error querying inventory. Another async operation in progress.");
        }
    }



    //consumes purchased item
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // A consume failure is reported to the user; a successful consume needs no further action
        // here.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (mHelper == null) return;

            if (!result.isSuccess()) {
                complain("Error while consuming: " + result);
            }

        }
    };

    //shows an error message to the user
    void complain(String message) {
        alert("Error: " + message);
    }

    /**
     * Shows a plain message dialog; the null listener on the neutral button just closes it.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    /**
     * Runs after each inventory query (at setup and after a purchase broadcast) and records which
     * subscription products the user currently owns.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            if (mHelper == null) return;

            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }


            // Do we have the premium upgrade?
            Purchase monthlyPlan = inventory.getPurchase(SKU_PREMIUM_MONTH);
            Purchase yearlyPlan = inventory.getPurchase(SKU_PREMIUM_YEAR);

            // A product counts as owned only if the inventory has a purchase for it and
            // verifyDeveloperPayload accepts it.
            mIsPremium1 = (monthlyPlan != null && verifyDeveloperPayload(monthlyPlan));
            mIsPremium2 = (yearlyPlan != null && verifyDeveloperPayload(yearlyPlan));
            IS_PURCHASED_MONTH = mIsPremium1;
            IS_PURCHASED_YEAR = mIsPremium2;


            // Consume your purchase
            if (monthlyPlan != null && verifyDeveloperPayload(monthlyPlan)) {
                // Each owned product is consumed, which lets the same product id be bought again;
                // a second consume started while one is still running is caught and only printed.
                try {
                    mHelper.consumeAsync(inventory.getPurchase(SKU_PREMIUM_MONTH),
                            mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }

            if (yearlyPlan != null && verifyDeveloperPayload(yearlyPlan)) {
                try {
                    mHelper.consumeAsync(inventory.getPurchase(SKU_PREMIUM_YEAR),
                            mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }


        }
    };

    /**
     * Reached from onActivityResult through the helper; on success it consumes the purchase and
     * reports the order id to the server.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result,
                                          Purchase purchase) {
            if (mHelper == null) return;

            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                return;
            }

            // Only the two known product ids are handled; any other SKU is ignored without calling
            // the payment API.
            if (purchase.getSku().equals(SKU_PREMIUM_MONTH)) {
                IS_PURCHASED_MONTH = true;
                try {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The payment API is called right after consume starts, without waiting for
                // consume to finish, and the Play order id becomes the server's transaction_id.
                CallPaymentApi(purchase.getOrderId());


            } else if (purchase.getSku().equals(SKU_PREMIUM_YEAR)) {
                IS_PURCHASED_YEAR = true;
                try {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                CallPaymentApi(purchase.getOrderId());

            }
        }
    };

    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();


        return true;
    }


    IabBroadcastReceiver mBroadcastReceiver;
    IabHelper mHelper;

    /**
     * Creates the billing helper and starts its asynchronous setup; once setup succeeds it
     * registers for purchase-update broadcasts and queries the current inventory.
     */
    private void initInAppPurchase() {

        String base64EncodedPublicKey = PUB_KEY;

        // Both checks throw before any billing setup, so if either matches, onCreateView fails
        // with a RuntimeException.
        if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) {
            throw new RuntimeException("Please put your app's public key in MainActivity.java. See README.");
        }
        if (getActivity().getPackageName().startsWith("com.example")) {
            throw new RuntimeException("Please change the sample's package name! See README.");
        }

        // Create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(getActivity(), base64EncodedPublicKey);

        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {

                // If setup fails the broadcast receiver is never registered and no inventory is
                // queried.
                if (!result.isSuccess()) {
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // Dynamically register for broadcast messages about updated purchases.
                mBroadcastReceiver = new IabBroadcastReceiver(FragmentPlanDetail.this);
                // The receiver is registered on the host activity, so purchase updates reach
                // receivedBroadcast while the activity is alive.
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                getActivity().registerReceiver(mBroadcastReceiver, broadcastFilter);
                // IAB is fully set up. Now, let's get an inventory of stuff we own.


                try {
                    // Only one helper operation can run at a time, so an operation already in
                    // progress makes this query fail with an error alert.
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    complain("Error querying inventory. Another async operation in progress.");
                }
            }
        });
    }

    // flag to see if we are subscribed for monthly
    private static boolean IS_PURCHASED_MONTH = false;

    // flag to see if we are subscribed for yearly
    private static boolean IS_PURCHASED_YEAR = false;
    /**
     * Instance copies of the ownership result from the last inventory query, set at the same time
     * as the static flags above.
     */
    boolean mIsPremium1 = false;
    boolean mIsPremium2 = false;


    /**
     * Starts the Play purchase screen for the given product id; the reqId must match one handled
     * by handleActivityResult for the result to reach mPurchaseFinishedListener.
     */
    private void showInappPurchase(String id, int reqId) {

        try {
            // An empty string is passed as the developer payload.
            mHelper.launchPurchaseFlow(getActivity(), id, reqId,
                    mPurchaseFinishedListener, "");
        } catch (IabHelper.IabAsyncInProgressException e) {
            complain("Error launching purchase flow. Another async operation in progress.");
        }
    }

    boolean isFirst = false;
    boolean isSecond = false;


    /**
     * Records a completed purchase on the server for the current user and plan, using the Play
     * order id as the transaction id.
     */
    public void CallPaymentApi(final String orderId) {
        dialog.show();
        Map<String, String> map = new HashMap<>();
        // The amount sent is planModel's price string as received, with a fixed zero discount.
        map.put("amount", planModel.getPlanPrice());
        map.put("user_discount_amount", "0");
        map.put("version", "android_6.0.6");
        map.put("user_id", prefs.getUserId());
        map.put("plan_id", planModel.getPlanId());
        map.put("transaction_id", orderId);

        RetrofitFactory.getServiceInstance(ApiService.class).getPaymentResponse(map).enqueue(new Callback<GetPaymentResponse>() {
            @Override
            public void onResponse(Call<GetPaymentResponse> call, final Response<GetPaymentResponse> response) {

                // The progress dialog is dismissed before the view check so it never stays on
                // screen after the fragment's view is gone.
                dialog.dismiss();
                if (getView() == null) return;
                if (response.isSuccessful()) {
                    if (response.body().getSuccess()) {
                        Bundle bundle = new Bundle();
                        // Logs the purchase to Firebase Analytics as a select-content event whose
                        // item id joins user id, plan id and order id.
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "user_id-" + prefs.getUserId() + " # plan_id-" + planModel.getPlanId() + " # transaction_id" + orderId);
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "subscription_purchased");
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "android");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                        new AlertDialog.Builder(getActivity()).setTitle("Success").
                                setMessage(response.body().getMessage()).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Adds FragmentMyOrderList on top of the current content rather
                                // than replacing it, so this fragment stays underneath.
                                getFragmentManager().beginTransaction().add(R.id.content_frame, new FragmentMyOrderList()).setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).commit();
                            }
                        }).create().show();

                    } else {
                        // Server rejected the payment record; the message from the response is
                        // shown and the user stays on this screen.
                        new AlertDialog.Builder(getActivity()).setTitle("Failure").
                                setMessage(response.body().getMessage()).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();

                    }

                }
            }

            @Override
            public void onFailure(Call<GetPaymentResponse> call, Throwable t) {
                dialog.dismiss();
                if (getView() == null) return;
                new AlertDialog.Builder(getActivity()).setTitle("Alert").
                        setMessage("Something went wrong! Please try again.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // On network failure the user is sent back to FragmentInvoiceList even
                        // though the Play purchase has already completed.
                        getFragmentManager().beginTransaction().replace(R.id.content_frame, new FragmentInvoiceList()).setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).commit();
                    }
                }).create().show();
            }
        });
    }
}
