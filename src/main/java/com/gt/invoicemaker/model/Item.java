/*
 * Holds one invoice line item read from JSON: name, description, price, quantity, subtotal, total,
 * tax id and name, item type and user id, each kept as a String. Nothing here multiplies price by
 * quantity or applies tax, so subtotal and total are only as consistent as the JSON that filled
 * them.
 */
package com.gt.invoicemaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Being Serializable lets the items list of InvoiceDetailResponse be written with Java
 * serialization. With no declared serialVersionUID, changing members changes the derived id.
 */
public class Item implements Serializable {
    @SerializedName("item_name")
    @Expose
    private String itemName;
    @SerializedName("item_desc")
    @Expose
    private String itemDesc;
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("quantity")
    @Expose
    private String quantity;
    @SerializedName("subtotal")
    @Expose
    private String subtotal;
    @SerializedName("total")
    @Expose
    private String total;
    @SerializedName("tax_id")
    @Expose
    private String taxId;
    @SerializedName("tax_name")
    @Expose
    private String taxName;
    /**
     * The snake_case name carries into the accessors getItem_type and setItem_type, while
     * ItemEstimate uses itemType for the same key.
     */
    @SerializedName("item_type")
    @Expose
    private String item_type;
    @SerializedName("user_id")
    @Expose
    private String userId;

    /**
     * An explicit no-argument constructor, which Gson uses when creating instances. Code can also
     * build an empty item and fill it with the setters.
     */
    public Item() {
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTaxId() {
        return taxId;
    }

    public void setTaxId(String taxId) {
        this.taxId = taxId;
    }

    public String getTaxName() {
        return taxName;
    }

    public void setTaxName(String taxName) {
        this.taxName = taxName;
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
