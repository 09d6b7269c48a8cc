package com.gt.invoicemaker.server;

import static com.gt.invoicemaker.server.Envelope.fail;
import static com.gt.invoicemaker.server.Envelope.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Subscription plans: plans, plan_details, plan_purchase, user_plan_history. Three plans: "1" the
 * one-month free trial every new account gets at registration, "2" monthly, "3" yearly. A user's plan is User.currentPlan until User.planEnd (which notes answers);
 * the orders behind it are PlanOrders in the Store. The free trial is recorded as an order (payment
 * status "free") the first time a plan endpoint meets the user, dated from the trial's end.
 */
final class Plans {
    /** One plan of the catalogue; months = how long one purchase runs. */
    static final class Plan {
        final String id;
        final String name;
        final String type;
        final String price;
        final String description;
        final int months;

        Plan(String id, String name, String type, String price, String description, int months) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.price = price;
            this.description = description;
            this.months = months;
        }

        /** PlanModel. */
        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("plan_id", id);
            o.addProperty("plan_name", name);
            o.addProperty("plan_type", type);
            o.addProperty("plan_price", price);
            o.addProperty("plan_description", description);
            return o;
        }
    }

    static final String FREE_TRIAL = "1";

    static final List<Plan> PLANS = Arrays.asList(
            new Plan(FREE_TRIAL, "Free trial", "Free", "0",
                    "Every feature free for one month: unlimited invoices and estimates, customers, taxes and PDF sharing.", 1),
            new Plan("2", "Monthly", "monthly", "4.99",
                    "Unlimited invoices and estimates, customers, taxes and PDF sharing, paid month by month.", 1),
            new Plan("3", "Yearly", "yearly", "49.99",
                    "Unlimited invoices and estimates, customers, taxes and PDF sharing for a whole year: two months free compared with monthly.", 12));

    private final Store store;

    private Plans(StubServer server) {
        this.store = server.store();
    }

    static void register(StubServer server, Map<String, Handler> routes) {
        Plans p = new Plans(server);
        routes.put("plans", p::plans);
        routes.put("plan_details", p::planDetails);
        routes.put("plan_purchase", p::purchase);
        routes.put("user_plan_history", p::history);
    }

    static Plan plan(String id) {
        for (Plan p : PLANS) if (p.id.equals(id == null ? "" : id.trim())) return p;
        return null;
    }

    /**
     * user_id, version → GetPlanListResponse. user_selected_plan = the plan in force ("0" when it
     * has ended; then last_expired_plan = the plan that ended), expire_on = end of the period running
     * today, feture_expire_date = end of the last period bought (equal when nothing is bought ahead,
     * which is when the app offers renewal); both "" when no plan is in force.
     */
    private JsonObject plans(Request r) {
        User u = store.user(r.get("user_id"));
        if (u == null) return fail("User not found");
        List<PlanOrder> orders = orders(u);
        LocalDate today = LocalDate.now();
        String inForce = u.planInForce();
        String expireOn = "";
        String futureEnd = "";
        if (!inForce.equals("0")) {
            LocalDate running = null;
            for (PlanOrder o : orders) {
                boolean covers = !o.startDate.isAfter(today) && !o.endDate.isBefore(today);
                if (covers && (running == null || o.endDate.isBefore(running))) running = o.endDate;
            }
            expireOn = (running != null ? running : u.planEnd).toString();
            futureEnd = u.planEnd.toString();
        }
        JsonArray data = new JsonArray();
        for (Plan p : PLANS) data.add(p.toJson());
        JsonObject o = new JsonObject();
        o.addProperty("is_update", false);
        o.addProperty("success", true);
        o.addProperty("message", "");
        o.addProperty("currunt_plans", inForce);
        o.addProperty("user_selected_plan", inForce);
        o.addProperty("last_expired_plan", inForce.equals("0") && plan(u.currentPlan) != null ? u.currentPlan : "0");
        o.addProperty("currunt_date", today.toString());
        o.addProperty("expire_on", expireOn);
        o.addProperty("feture_expire_date", futureEnd);
        o.add("data", data);
        return o;
    }

    /** user_id, version, plan_id → GetPlanDetailResonse (currunt_plans: is it the user's plan in force). */
    private JsonObject planDetails(Request r) {
        User u = store.user(r.get("user_id"));
        if (u == null) return fail("User not found");
        Plan p = plan(r.get("plan_id"));
        if (p == null) return fail("Plan not found");
        JsonObject o = ok("", p.toJson());
        o.addProperty("currunt_plans", p.id.equals(u.planInForce()));
        return o;
    }

    /**
     * amount, user_discount_amount, version, user_id, plan_id, transaction_id (the store's order id).
     * Records the order and makes the plan the user's: it runs from today, or from the end of the plan
     * in force (a renewal), for one month (monthly) or one year (yearly).
     */
    private JsonObject purchase(Request r) {
        User u = store.user(r.get("user_id"));
        if (u == null) return fail("User not found");
        Plan p = plan(r.get("plan_id"));
        if (p == null) return fail("Plan not found");
        if (p.id.equals(FREE_TRIAL)) return fail("The free trial cannot be purchased.");
        String transactionId = r.get("transaction_id");
        if (transactionId.isEmpty()) return fail("The purchase has no transaction id.");
        double discount = Amounts.parse(r.get("user_discount_amount"));
        double due = Amounts.parse(p.price) - discount;
        orders(u); // records the free trial first, when this is the user's first visit here
        LocalDate today = LocalDate.now();
        boolean renewal = !u.planInForce().equals("0");
        PlanOrder o = new PlanOrder();
        o.userId = u.id;
        o.planId = p.id;
        o.planType = p.type;
        o.amount = Amounts.money(Math.max(0, due));
        o.transactionId = transactionId;
        o.paymentStatus = "paid";
        o.purchaseDate = today;
        o.startDate = renewal ? u.planEnd : today;
        o.endDate = o.startDate.plusMonths(p.months);
        store.putPlanOrder(o);
        u.currentPlan = p.id;
        u.planEnd = o.endDate;
        return ok("Thank you! Your " + p.name + " plan is active until " + o.endDate + ".", null);
    }

    /** user_id, version → GetOrderListResponse: the user's orders, newest first ([] when none). */
    private JsonObject history(Request r) {
        User u = store.user(r.get("user_id"));
        if (u == null) return fail("User not found");
        JsonArray data = new JsonArray();
        List<PlanOrder> orders = orders(u);
        for (int i = orders.size() - 1; i >= 0; i--) data.add(orders.get(i).toJson());
        return ok(data.size() == 0 ? "No orders found" : "", data);
    }

    /**
     * The user's orders, oldest first. A user still on the free trial given at registration and with no
     * order yet gets the trial recorded now: one month ending on User.planEnd.
     */
    private List<PlanOrder> orders(User u) {
        List<PlanOrder> orders = store.planOrdersOf(u.id);
        if (orders.isEmpty() && u.currentPlan.equals(FREE_TRIAL) && u.planEnd != null) {
            Plan trial = plan(FREE_TRIAL);
            PlanOrder o = new PlanOrder();
            o.userId = u.id;
            o.planId = trial.id;
            o.planType = trial.type;
            o.amount = "0";
            o.transactionId = "-";
            o.paymentStatus = "free";
            o.endDate = u.planEnd;
            o.startDate = u.planEnd.minusMonths(trial.months);
            o.purchaseDate = o.startDate;
            store.putPlanOrder(o);
            orders = store.planOrdersOf(u.id);
        }
        return orders;
    }
}
