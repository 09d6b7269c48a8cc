/*
 * Shows the available subscription plans as cards and marks the user's current plan. For that plan
 * it decides whether to show days left, an expiry date or a renew button. The shared state comes
 * from hmp, a string map holding userSelectedPlan, currentDate, ExpireDate, FutureExpireDate and
 * expirePlan. Every row reads it, and it is handed back unchanged, with the tapped plan and
 * position, through PlanCallBack. Days left are whole days from currentDate to ExpireDate. Renew
 * needs ExpireDate to equal FutureExpireDate and the days to fall from 0 to 7 for monthly plans or
 * 0 to 30 for yearly ones. When userSelectedPlan is 0, the plan matching expirePlan gets the
 * expired badge.
 */
package com.gt.invoicemaker.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.gt.invoicemaker.R;
import com.gt.invoicemaker.model.PlanModel;
import com.gt.invoicemaker.utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PlanListAdapter extends BaseAdapter {
    Context context;
    List<PlanModel> planList;
    PlanCallBack planCallBack;
    LayoutInflater mInflater;
    /**
     * Keys read in getView are userSelectedPlan, currentDate, ExpireDate, FutureExpireDate and
     * expirePlan; the dates use the yyyy-MM-dd format.
     */
    HashMap<String, String> hmp;

    public interface PlanCallBack {
        void onClickSetPlan(PlanModel pPlanModel, int pos, HashMap<String, String> hmp);
    }

    /**
     * hmp is stored by reference. Later changes by the caller show up on the next bind and are
     * what onClickSetPlan receives.
     */
    public PlanListAdapter(Context context, List<PlanModel> planList, HashMap<String, String> hmp, PlanCallBack planCallBack) {
        this.context = context;
        this.planList = planList;
        this.planCallBack = planCallBack;
        this.hmp=hmp;
        this.mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return this.planList.size();
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(final int position, View view, ViewGroup viewGroup) {
        InvoiceHolder InvoiceHolder;
        View rowView;
        if (view == null) {
            InvoiceHolder = new InvoiceHolder();
            rowView = this.mInflater.inflate(R.layout.lay_single_plan_list_item, null);
            InvoiceHolder.card_view =  rowView.findViewById(R.id.card_view);
            InvoiceHolder.tvPlanPrice = rowView.findViewById(R.id.tvPlanPrice);
            InvoiceHolder.tvPlanDescription = rowView.findViewById(R.id.tvPlanDescription);
            InvoiceHolder.tvPlanPayablePrice = rowView.findViewById(R.id.tvPlanPayablePrice);
            InvoiceHolder.tvPlanPrice_without = rowView.findViewById(R.id.tvPlanPrice_without);
            InvoiceHolder.tvPlanDescriptionWithout = rowView.findViewById(R.id.tvPlanDescriptionWithout);
            InvoiceHolder.layWithDiscount = rowView.findViewById(R.id.layWithDiscount);
            InvoiceHolder.layWithoutDiscount = rowView.findViewById(R.id.layWithoutDiscount);
            InvoiceHolder.tvPlanDaysRemaining = rowView.findViewById(R.id.tvPlanDaysRemaining);
            InvoiceHolder.layBtnRenew = rowView.findViewById(R.id.layBtnRenew);
            InvoiceHolder.btnArrow = rowView.findViewById(R.id.btnArrow);
            InvoiceHolder.imageActive = rowView.findViewById(R.id.imageActive);
            InvoiceHolder.imageExpire = rowView.findViewById(R.id.imageExpire);
            rowView.setTag(InvoiceHolder);
        } else {
            InvoiceHolder = (InvoiceHolder) view.getTag();
            rowView = view;
        }
        final PlanModel planModel = this.planList.get(position);

        // Free plans show the word Free instead of a price in the no-discount layout.
        if (planModel.getPlanType().equalsIgnoreCase("Free")){
            InvoiceHolder.tvPlanPrice_without.setText("Free");
        }else{
            InvoiceHolder.tvPlanPrice_without.setText("$" + planModel.getPlanPrice());
        }

        double price = Double.parseDouble(planModel.getPlanPrice());
        InvoiceHolder.tvPlanPrice.setText("$" + planModel.getPlanPrice());
        String userSelectedPlan = this.hmp.get("userSelectedPlan");
        String currentDate =  this.hmp.get("currentDate");
        String ExpireDate =  this.hmp.get("ExpireDate");
        String FutureExpireDate =  this.hmp.get("FutureExpireDate");
        String expirePlan =  this.hmp.get("expirePlan");

        // When ExpireDate is empty, diff stays 0 and erollFlag stays false. A selected monthly or
        // yearly plan then hides both the days text and the renew button.
        long diff = 0;
        boolean erollFlag = false;
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");

        try {
            // erollFlag is true only when both dates are present and equal ignoring case; it gates
            // the renew button below.
            if(!TextUtils.isEmpty(ExpireDate)){
                if(!TextUtils.isEmpty(FutureExpireDate)){
                    if(ExpireDate.equalsIgnoreCase(FutureExpireDate)){
                        erollFlag=true;
                    }else{
                        erollFlag=false;
                    }
                }
                // If either date fails to parse, the failure is logged and diff keeps its value of
                // 0.
                Date dt1 = simpleDate.parse(currentDate);
                Date dt2 = simpleDate.parse(ExpireDate);
                diff  = dt2.getTime() - dt1.getTime();
                // Whole days, truncated. If currentDate is one day before ExpireDate, the
                // difference is 86,400,000 ms, so diff is 1. An expiry that has already passed
                // gives a negative diff.
                diff = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
            }else{
                erollFlag=false;
            }
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        // Only the plan whose id matches userSelectedPlan, ignoring case, gets the highlighted
        // card, the active badge and the expiry logic.
        if(userSelectedPlan!=null && userSelectedPlan.equalsIgnoreCase(planModel.getPlanId())) {
            InvoiceHolder.card_view.setBackgroundResource(R.drawable.order_list_border_hover);
            InvoiceHolder.btnArrow.setBackgroundResource(R.drawable.plan_right_arrow);
            InvoiceHolder.imageActive.setVisibility(View.VISIBLE);
            InvoiceHolder.imageExpire.setVisibility(View.GONE);
            if (planModel.getPlanType().equalsIgnoreCase("Free")){
                // Free plans never offer renew. They show days left for 1 to 7 days, and otherwise
                // the formatted expiry date, including when diff is 0 or negative.
                InvoiceHolder.layBtnRenew.setVisibility(View.INVISIBLE);
                if(diff<=7 && diff>0){
                    InvoiceHolder.tvPlanDaysRemaining.setVisibility(View.VISIBLE);
                    // Singular for exactly one day, 1 DAY LEFT; otherwise, for example, 5 DAYS
                    // LEFT.
                    if(diff==1){
                        InvoiceHolder.tvPlanDaysRemaining.setText(diff+" DAY LEFT");
                    }else {
                        InvoiceHolder.tvPlanDaysRemaining.setText(diff+" DAYS LEFT");
                    }
                }else{
                    InvoiceHolder.tvPlanDaysRemaining.setVisibility(View.VISIBLE);
                    try {
                        Date date = simpleDate.parse(ExpireDate);
                        SimpleDateFormat simpleDateFormat=new SimpleDateFormat(Constants.DATE_FORAMTE_SELECTED);
                        String expiresOnDate =simpleDateFormat.format(date);
                        InvoiceHolder.tvPlanDaysRemaining.setText("Expires on: "+expiresOnDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }else {
                // A selected plan whose type is none of Free, monthly or yearly gets no days or
                // renew update here.
                if (planModel.getPlanType().equalsIgnoreCase("monthly")) {
                    // Monthly window of 7 days: a diff of 1 to 7 shows the count.
                    if (diff <= 7 && diff > 0) {
                        InvoiceHolder.tvPlanDaysRemaining.setVisibility(View.VISIBLE);

                        if (diff == 1) {
                            InvoiceHolder.tvPlanDaysRemaining.setText(diff + " DAY LEFT");
                        } else {
                            InvoiceHolder.tvPlanDaysRemaining.setText(diff + " DAYS LEFT");
                        }

                    } else if (diff == 0) {
                        // Expiry falls on currentDate: the count is hidden and renew is shown for
                        // now, but the check below has the final say.
                        InvoiceHolder.layBtnRenew.setVisibility(View.VISIBLE);
                        InvoiceHolder.tvPlanDaysRemaining.setVisibility(View.INVISIBLE);
                    } else {
                        // More than 7 days left, or already expired: the formatted expiry date is
                        // shown instead.
                        InvoiceHolder.layBtnRenew.setVisibility(View.INVISIBLE);
                        InvoiceHolder.tvPlanDaysRemaining.setVisibility(View.VISIBLE);
                        try {
                            Date date = simpleDate.parse(ExpireDate);
                            SimpleDateFormat simpleDateFormat=new SimpleDateFormat(Constants.DATE_FORAMTE_SELECTED);
                            String expiresOnDate =simpleDateFormat.format(date);
                            InvoiceHolder.tvPlanDaysRemaining.setText("Expires on: "+expiresOnDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // Final renew decision, overriding the branch above. Renew is visible only
                    // when erollFlag holds and diff is 0 to 7; for example, a diff of 3 with
                    // unequal dates hides it.
                    if (erollFlag && diff <= 7 && diff > 0) {
                        InvoiceHolder.layBtnRenew.setVisibility(View.VISIBLE);
                    } else if (diff == 0 && erollFlag){
                        InvoiceHolder.layBtnRenew.setVisibility(View.VISIBLE);
                    }else {
                        InvoiceHolder.layBtnRenew.setVisibility(View.INVISIBLE);
                    }

                } else if (planModel.getPlanType().equalsIgnoreCase("yearly")) {
                    // Yearly plans follow the same rules with a 30-day window instead of 7.
                    if (diff <= 30 && diff > 0) {
                        InvoiceHolder.tvPlanDaysRemaining.setVisibility(View.VISIBLE);
                        if (diff == 1) {
                            InvoiceHolder.tvPlanDaysRemaining.setText(diff + " DAY LEFT");
                        } else {
                            InvoiceHolder.tvPlanDaysRemaining.setText(diff + " DAYS LEFT");
                        }
                    } else if (diff == 0) {
                        InvoiceHolder.layBtnRenew.setVisibility(View.VISIBLE);
                        InvoiceHolder.tvPlanDaysRemaining.setVisibility(View.INVISIBLE);
                    } else {
                        InvoiceHolder.layBtnRenew.setVisibility(View.INVISIBLE);
                        InvoiceHolder.tvPlanDaysRemaining.setVisibility(View.VISIBLE);
                        try {
                            Date date = simpleDate.parse(ExpireDate);
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Constants.DATE_FORAMTE_SELECTED);
                            String expiresOnDate = simpleDateFormat.format(date);
                            InvoiceHolder.tvPlanDaysRemaining.setText("Expires on: " + expiresOnDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // Same renew decision as for monthly plans, over 0 to 30 days.
                    if (erollFlag && diff <= 30 && diff > 0) {
                        InvoiceHolder.layBtnRenew.setVisibility(View.VISIBLE);
                    } else if (diff == 0 && erollFlag) {
                        InvoiceHolder.layBtnRenew.setVisibility(View.VISIBLE);
                    } else {
                        InvoiceHolder.layBtnRenew.setVisibility(View.INVISIBLE);
                    }
                }
            }

        }else{
            // Unselected plans get the plain border and arrow, with the renew button, days text
            // and active badge hidden.
            InvoiceHolder.card_view.setBackgroundResource(R.drawable.order_list_border);
            InvoiceHolder.layBtnRenew.setVisibility(View.INVISIBLE);
            InvoiceHolder.tvPlanDaysRemaining.setVisibility(View.INVISIBLE);
            InvoiceHolder.btnArrow.setBackgroundResource(R.drawable.plan_right_arrow_default);
            InvoiceHolder.imageActive.setVisibility(View.INVISIBLE);
        }
        InvoiceHolder.tvPlanDescription.setText(planModel.getPlanName());
        InvoiceHolder.tvPlanDescriptionWithout.setText(planModel.getPlanName());

        // A userSelectedPlan of 0 means no current plan. The plan whose id equals expirePlan then
        // swaps the active badge for the expired one.
        if (userSelectedPlan.equalsIgnoreCase("0")){
            if (expirePlan.equalsIgnoreCase(planModel.getPlanId())){
                InvoiceHolder.imageActive.setVisibility(View.GONE);
                InvoiceHolder.imageExpire.setVisibility(View.VISIBLE);
            }
        }
        // Reports the tapped plan, its position and the shared hmp map to the callback.
        InvoiceHolder.card_view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PlanListAdapter.this.planCallBack.onClickSetPlan(planModel,  position, hmp);
            }

        });
        return rowView;
    }

    /**
     * Cached child views of one plan card, kept in the row's tag.
     */
    class InvoiceHolder {
        TextView btnArrow;
        public CardView card_view;
        Button imgDiscount;
        LinearLayout layBtnRenew,layWithDiscount,layWithoutDiscount;
        TextView tvPlanDaysRemaining;
        TextView tvPlanDescription;
        TextView tvPlanPayablePrice;
        TextView tvPlanDescriptionWithout;
        TextView tvPlanPrice;
        TextView tvPlanPrice_without;
        ImageView imageActive,imageExpire;

        InvoiceHolder() {
        }
    }
}
