package com.gt.invoicemaker.server;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

/** One item row of an invoice or an estimate, as posted in the eight item arrays. */
final class LineItem {
    String name = "";
    String desc = "";
    double price;
    /** Whole-number string. */
    String quantity = "1";
    /** price × quantity. */
    double subtotal;
    /** Row total with tax (posted as item_total[]). */
    double total;
    /** "0" = no tax. */
    String taxId = "0";
    /** Copied from the tax when saved, so it outlives the tax. */
    String taxName = "";
    /** "Goods" or "Services". */
    String type = "Goods";
    String userId = "";

    /** Item (invoice_detail). */
    JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("item_name", name);
        o.addProperty("item_desc", desc);
        o.addProperty("price", Amounts.money(price));
        o.addProperty("quantity", quantity);
        o.addProperty("subtotal", Amounts.money(subtotal));
        o.addProperty("total", Amounts.money(total));
        o.addProperty("tax_id", taxId);
        o.addProperty("tax_name", taxName);
        o.addProperty("item_type", type);
        o.addProperty("user_id", userId);
        return o;
    }

    /** The rows posted in the item arrays; a tax deleted since the document was saved keeps its copied name from the old rows. */
    static List<LineItem> posted(Request r, Store store, String userId, List<LineItem> oldItems) {
        List<LineItem> items = new ArrayList<>();
        List<String> names = r.all("item_name[]");
        for (int i = 0; i < names.size(); i++) {
            LineItem item = new LineItem();
            item.name = names.get(i).trim();
            item.desc = at(r, "item_desc[]", i);
            item.price = Amounts.parse(at(r, "price[]", i));
            item.quantity = Amounts.whole(at(r, "quantity[]", i));
            String subtotal = at(r, "subtotal[]", i), total = at(r, "item_total[]", i);
            item.subtotal = subtotal.isEmpty() ? item.price * Long.parseLong(item.quantity) : Amounts.parse(subtotal);
            item.total = total.isEmpty() ? item.subtotal : Amounts.parse(total);
            item.taxId = at(r, "tax_id[]", i).isEmpty() ? "0" : at(r, "tax_id[]", i);
            Tax tax = store.tax(item.taxId);
            item.taxName = tax != null && tax.userId.equals(userId) ? tax.name : oldTaxName(oldItems, item.taxId);
            item.type = at(r, "item_type[]", i).isEmpty() ? "Goods" : at(r, "item_type[]", i);
            item.userId = userId;
            items.add(item);
        }
        return items;
    }

    private static String at(Request r, String key, int i) {
        List<String> values = r.all(key);
        return i < values.size() ? values.get(i).trim() : "";
    }

    private static String oldTaxName(List<LineItem> oldItems, String taxId) {
        for (LineItem item : oldItems) if (item.taxId.equals(taxId)) return item.taxName;
        return "";
    }
}
