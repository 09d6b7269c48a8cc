package com.gt.invoicemaker.fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import com.gt.invoicemaker.R;
import com.gt.invoicemaker.adapter.ItemAutoCompleteAdapter;
import com.gt.invoicemaker.interfaces.onDialogCallback;
import com.gt.invoicemaker.model.Item;
import com.gt.invoicemaker.model.ItemSearchResponse;
import com.gt.invoicemaker.model.TaxResponse;
import com.gt.invoicemaker.utils.AppUtils;
import com.gt.invoicemaker.utils.Constants;
import com.gt.invoicemaker.widget.DelayAutoCompleteTextView;
import java.util.List;

public class FragmentInvoiceCreate extends Fragment implements onDialogCallback {

    View rootView;
    AppCompatEditText editTvSubtotal, editTvTotal, editTvTaxValue, editTvPrice,
            editTvQty;
    DelayAutoCompleteTextView editItemName;
    AppCompatEditText editItemDesc;

    private ItemSearchResponse itemSearchResponse;
    private List<TaxResponse> taxList;

    private void setupItemView(final View itemView, Item item) {

        editItemName = itemView.findViewById(R.id.item_editName);
        AppCompatTextView tvItemTax = itemView.findViewById(R.id.item_tvTax);
        editTvPrice = itemView.findViewById(R.id.item_editItemPrice);
        editItemDesc = itemView.findViewById(R.id.item_editItemDesc);
        editTvQty = itemView.findViewById(R.id.item_editItemQty);
        editTvSubtotal = itemView.findViewById(R.id.item_editSubtotal);
        editTvTotal = itemView.findViewById(R.id.item_editTotal);
        AppCompatRadioButton radioButtonGoods = itemView.findViewById(R.id.rBtnGoods);
        AppCompatRadioButton radioButtonServices = itemView.findViewById(R.id.rBtnServices);
        AppCompatTextView tvItemTaxId = itemView.findViewById(R.id.tvItemTaxId);
        AppCompatTextView tvItemType = itemView.findViewById(R.id.tvItemType);
        editTvTaxValue = itemView.findViewById(R.id.item_tax_value);

        //setup item Type
        if (TextUtils.isEmpty(item.getItem_type())) {
            radioButtonGoods.setChecked(true);
            tvItemType.setText("Goods");
        } else {
            if (item.getItem_type().equalsIgnoreCase("Goods")) {
                radioButtonGoods.setChecked(true);
                tvItemType.setText("Goods");
            } else {
                radioButtonServices.setChecked(true);
                tvItemType.setText("Services");
            }
        }

        editItemName.setThreshold(1);
        editItemName.setAdapter(new ItemAutoCompleteAdapter(getActivity()));
        editItemName.setLoadingIndicator((ProgressBar) itemView.findViewById(R.id.pb_loading_indicator));

        editItemName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                itemSearchResponse = (ItemSearchResponse) adapterView.getItemAtPosition(i);
                editItemName.setText(itemSearchResponse.getItemName());
                editItemDesc.setText(itemSearchResponse.getItemDesc());
                editTvPrice.setText(itemSearchResponse.getPrice());
            }
        });
        editItemName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                editItemDesc.setText("");
                editTvPrice.setText("");
                editTvTaxValue.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        tvItemTax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.hideKeyboard(getActivity());
                openTaxDialog(itemView);
            }
        });

        tvItemTax.setText(item.getTaxName());
        tvItemTaxId.setText(item.getTaxId());

        radioButtonGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvItemType.setText("Goods");
                radioButtonGoods.setChecked(true);
                radioButtonServices.setChecked(false);
            }
        });

        radioButtonServices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvItemType.setText("Services");
                radioButtonGoods.setChecked(false);
                radioButtonServices.setChecked(true);
            }
        });

        editItemName.setText(item.getItemName());
        editItemDesc.setText(item.getItemDesc());
        editTvPrice.setText(item.getPrice());
        editTvQty.setText(item.getQuantity());
        editTvSubtotal.setText(item.getSubtotal());
        editTvTotal.setText(item.getTotal());

        Double subtotal = Double.parseDouble(item.getSubtotal());
        Double total = Double.parseDouble(item.getTotal());
        editTvTaxValue.setText(AppUtils.formatNumber(String.valueOf(total - subtotal)));

        TaxResponse finalTaxResponse = null;
        if (!item.getTaxId().equals("0")) {

            for (int i = 0; i < taxList.size(); i++) {
                if (taxList.get(i).getTaxId().equals(item.getTaxId())) {
                    finalTaxResponse = taxList.get(i);
                    break;
                }
            }
            if (finalTaxResponse != null) {
                tvItemTax.setTag(finalTaxResponse);
                tvItemTax.setText(finalTaxResponse.getTaxName());
            }
        } else {
            tvItemTax.setTag(null);
        }

        editTvPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                TaxResponse taxResponse = (TaxResponse) tvItemTax.getTag();
                if (charSequence.length() == 1 && (charSequence.toString().contains(".") || charSequence.toString().contains(","))) {
                    editTvPrice.setText("");
                } else {
                    double subtotal = 0, total = 0;
                    if (charSequence.length() > 0) {
                        double price = Double.parseDouble(charSequence.toString());
                        double qty = editTvQty.length() > 0 ? Integer.parseInt(editTvQty.getText().toString()) : 0;
                        subtotal = price * qty;
                        if (taxResponse != null) {
                            if (taxResponse.getTaxType().equals("percentage")) {
                                if (taxResponse.getTaxValue() != null && taxResponse.getTaxValue().length() > 0) {
                                    double taxAmount;
                                    taxAmount = Double.parseDouble(taxResponse.getTaxValue());
                                    price = price + (price * taxAmount / 100);
                                }
                            } else if (taxResponse.getTaxType().equals("amount")) {
                                if (taxResponse.getTaxValue() != null && taxResponse.getTaxValue().length() > 0) {
                                    double taxAmount;
                                    taxAmount = Double.parseDouble(taxResponse.getTaxValue());
                                    price = price + taxAmount;
                                }
                            }
                            total = qty * price;
                        } else {
                            total = subtotal;
                        }
                        editTvSubtotal.setText(AppUtils.formatNumber(subtotal + ""));
                        editTvTotal.setText(AppUtils.formatNumber(total + ""));
                        editTvTaxValue.setText(AppUtils.formatNumber((total - subtotal) + ""));
                    } else {
                        subtotal = 0 * 0;
                        total = subtotal;
                        editTvSubtotal.setText(AppUtils.formatNumber(subtotal + ""));
                        editTvTotal.setText(AppUtils.formatNumber(total + ""));
                        editTvTaxValue.setText(AppUtils.formatNumber((subtotal - total) + ""));
                    }
                    updateInvoiceAmount();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        editTvQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                TaxResponse taxResponse = (TaxResponse) tvItemTax.getTag();
                double subtotal = 0, total = 0;
                if (charSequence.length() > 0) {
                    double qty = Integer.parseInt(charSequence.toString());
                    double price = editTvPrice.length() > 0 ? Double.parseDouble(editTvPrice.getText().toString()) : 0;
                    subtotal = price * qty;
                    if (taxResponse != null) {
                        if (taxResponse.getTaxType().equals("percentage")) {
                            if (taxResponse.getTaxValue() != null && taxResponse.getTaxValue().length() > 0) {
                                double taxAmount;
                                taxAmount = Double.parseDouble(taxResponse.getTaxValue());
                                price = price + (price * taxAmount / 100);
                            }
                        } else if (taxResponse.getTaxType().equals("amount")) {
                            if (taxResponse.getTaxValue() != null && taxResponse.getTaxValue().length() > 0) {
                                double taxAmount;
                                taxAmount = Double.parseDouble(taxResponse.getTaxValue());
                                price = price + taxAmount;
                            }
                        }
                        total = qty * price;
                    } else {
                        total = subtotal;
                    }
                    editTvSubtotal.setText(AppUtils.formatNumber(subtotal + ""));
                    editTvTotal.setText(AppUtils.formatNumber(total + ""));
                    editTvTaxValue.setText(AppUtils.formatNumber((total - subtotal) + ""));
                } else {
                    subtotal = 0 * 0;
                    total = subtotal;
                    editTvSubtotal.setText(AppUtils.formatNumber(subtotal + ""));
                    editTvTotal.setText(AppUtils.formatNumber(total + ""));
                    editTvTaxValue.setText(AppUtils.formatNumber((subtotal - total) + ""));
                }
                updateInvoiceAmount();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    // Sets up a new, empty item row; its views are kept local to the row
    private void setupItemView(final View itemView) {

        DelayAutoCompleteTextView tvItemName = itemView.findViewById(R.id.item_editName);
        AppCompatTextView tvItemTax = itemView.findViewById(R.id.item_tvTax);
        AppCompatEditText editTvPrice = itemView.findViewById(R.id.item_editItemPrice);
        AppCompatEditText ediDescription = itemView.findViewById(R.id.item_editItemDesc);
        AppCompatEditText editTvQty = itemView.findViewById(R.id.item_editItemQty);
        AppCompatEditText editTvSubtotal = itemView.findViewById(R.id.item_editSubtotal);
        AppCompatEditText editTvTotal = itemView.findViewById(R.id.item_editTotal);
        AppCompatRadioButton radioButtonGoods = itemView.findViewById(R.id.rBtnGoods);
        AppCompatRadioButton radioButtonServices = itemView.findViewById(R.id.rBtnServices);
        AppCompatTextView tvItemType = itemView.findViewById(R.id.tvItemType);
        AppCompatEditText tvItemTaxValue = itemView.findViewById(R.id.item_tax_value);

        radioButtonGoods.setChecked(true);
        tvItemType.setText("Goods");

        tvItemName.setThreshold(1);
        tvItemName.setAdapter(new ItemAutoCompleteAdapter(getActivity()));
        tvItemName.setLoadingIndicator((ProgressBar) rootView.findViewById(R.id.pb_loading_indicator));

        tvItemName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                itemSearchResponse = (ItemSearchResponse) adapterView.getItemAtPosition(i);
                tvItemName.setText(itemSearchResponse.getItemName());
                ediDescription.setText(itemSearchResponse.getItemDesc());
                editTvPrice.setText(itemSearchResponse.getPrice());
            }
        });
        tvItemName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                ediDescription.setText("");
                editTvPrice.setText("");
                tvItemTaxValue.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        tvItemTax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.hideKeyboard(getActivity());
                openTaxDialog(itemView);
            }
        });

        radioButtonGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvItemType.setText("Goods");
                radioButtonGoods.setChecked(true);
                radioButtonServices.setChecked(false);
            }
        });

        radioButtonServices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvItemType.setText("Services");
                radioButtonGoods.setChecked(false);
                radioButtonServices.setChecked(true);
            }
        });

        editTvPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                TaxResponse taxResponse = (TaxResponse) tvItemTax.getTag();
                if (charSequence.length() == 1 && (charSequence.toString().contains(".") || charSequence.toString().contains(","))) {
                    editTvPrice.setText("");
                    return;
                }
                double subtotal = 0, total = 0;
                if (charSequence.length() > 0) {
                    double price = Double.parseDouble(charSequence.toString());
                    double qty = editTvQty.length() > 0 ? Integer.parseInt(editTvQty.getText().toString()) : 0;
                    subtotal = price * qty;
                    if (taxResponse != null) {
                        if (taxResponse.getTaxType().equals("percentage")) {
                            if (taxResponse.getTaxValue() != null && taxResponse.getTaxValue().length() > 0) {
                                double taxAmount;
                                taxAmount = Double.parseDouble(taxResponse.getTaxValue());
                                price = price + (price * taxAmount / 100);
                            }
                        } else if (taxResponse.getTaxType().equals("amount")) {
                            if (taxResponse.getTaxValue() != null && taxResponse.getTaxValue().length() > 0) {
                                double taxAmount;
                                taxAmount = Double.parseDouble(taxResponse.getTaxValue());
                                price = price + taxAmount;
                            }
                        }
                        total = qty * price;
                    } else {
                        total = subtotal;
                    }
                    editTvSubtotal.setText(AppUtils.formatNumber(subtotal + ""));
                    editTvTotal.setText(AppUtils.formatNumber(total + ""));
                    tvItemTaxValue.setText(AppUtils.formatNumber((total - subtotal) + ""));
                } else {
                    subtotal = 0 * 0;
                    total = subtotal;
                    editTvSubtotal.setText(AppUtils.formatNumber(subtotal + ""));
                    editTvTotal.setText(AppUtils.formatNumber(total + ""));
                    tvItemTaxValue.setText(AppUtils.formatNumber((subtotal - total) + ""));
                }
                updateInvoiceAmount();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        editTvQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                TaxResponse taxResponse = (TaxResponse) tvItemTax.getTag();
                double subtotal = 0, total = 0;
                if (charSequence.length() > 0) {
                    double qty = Integer.parseInt(charSequence.toString());
                    double price = editTvPrice.length() > 0 ? Double.parseDouble(editTvPrice.getText().toString()) : 0;
                    subtotal = price * qty;
                    if (taxResponse != null) {
                        if (taxResponse.getTaxType().equals("percentage")) {
                            double taxAmount;
                            taxAmount = Double.parseDouble(taxResponse.getTaxValue());
                            price = price + (price * taxAmount / 100);
                        } else if (taxResponse.getTaxType().equals("amount")) {
                            double taxAmount;
                            taxAmount = Double.parseDouble(taxResponse.getTaxValue());
                            price = price + taxAmount;
                        }
                        total = qty * price;
                    } else {
                        total = subtotal;
                    }
                    editTvSubtotal.setText(AppUtils.formatNumber(subtotal + ""));
                    editTvTotal.setText(AppUtils.formatNumber(total + ""));
                    tvItemTaxValue.setText(AppUtils.formatNumber((total - subtotal) + ""));
                } else {
                    subtotal = 0 * 0;
                    total = subtotal;
                    editTvSubtotal.setText(AppUtils.formatNumber(subtotal + ""));
                    editTvTotal.setText(AppUtils.formatNumber(total + ""));
                    tvItemTaxValue.setText(AppUtils.formatNumber((subtotal - total) + ""));
                }
                updateInvoiceAmount();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

}
