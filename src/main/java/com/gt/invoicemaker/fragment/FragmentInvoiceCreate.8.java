package com.gt.invoicemaker.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import com.gt.invoicemaker.PDFPreview;
import com.gt.invoicemaker.R;
import com.gt.invoicemaker.api.RetrofitFactory;
import com.gt.invoicemaker.interfaces.ApiService;
import com.gt.invoicemaker.interfaces.onDialogCallback;
import com.gt.invoicemaker.model.CurrencyModel;
import com.gt.invoicemaker.model.PdfPreviewModel;
import com.gt.invoicemaker.model.PdfPreviewResponse;
import com.gt.invoicemaker.utils.AppUtils;
import com.gt.invoicemaker.utils.ApplicationPrefs;
import com.gt.invoicemaker.utils.Constants;
import com.gt.invoicemaker.utils.UIToast;
import com.gt.invoicemaker.widget.DelayAutoCompleteTextView;
import com.gt.invoicemaker.widget.MyProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentInvoiceCreate extends Fragment implements onDialogCallback {


    @BindView(R.id.layItemRoot)
    LinearLayout layItemRoot;

    @BindView(R.id.invoice_editInvoiceNo)
    AppCompatEditText invoiceEditInvoiceNo;

    @BindView(R.id.customer_editName)
    DelayAutoCompleteTextView customerEditName;

    @BindView(R.id.customer_editEmail)
    AppCompatEditText customerEditEmail;

    @BindView(R.id.customer_editCompanyName)
    AppCompatEditText customerEditCompanyName;

    @BindView(R.id.customer_editBusinessNumber)
    AppCompatEditText customerEditBusinessNumber;

    @BindView(R.id.invoice_business_number)
    AppCompatEditText invoiceBusinessNumber;

    @BindView(R.id.invoice_editInvoiceCreateDate)
    AppCompatTextView invoiceEditInvoiceCreateDate;

    @BindView(R.id.invoice_editInvoiceDueDate)
    AppCompatTextView invoiceEditInvoiceDueDate;

    @BindView(R.id.invoice_editInvoiceCurrency)
    AppCompatTextView invoiceEditInvoiceCurrency;

    @BindView(R.id.invoice_editInvoiceDiscountAmount)
    AppCompatEditText invoiceEditInvoiceDiscountAmount;

    @BindView(R.id.invoice_editInvoicePaid)
    AppCompatTextView invoiceEditInvoicePaid;

    @BindView(R.id.invoice_chkAddCustomer)
    CheckBox invoiceChkAddCustomer;

    @BindView(R.id.invoice_chkUpdateCustomer)
    CheckBox invoiceChkUpdateCustomer;

    @BindView(R.id.invoice_chkAddDisclaimer)
    CheckBox invoiceChkAddDisclaimer;

    @BindView(R.id.invoice_editInvoiceDisclaimer)
    EditText invoiceEditInvoiceDisclaimer;

    @BindView(R.id.invoice_editInvoicePaymentDate)
    AppCompatTextView invoiceEditInvoicePaymentDate;

    private MyProgressDialog dialog;

    private String invoiceId;

    private ApplicationPrefs prefs;

    private boolean isPreview;

    private String discountType = "Percentage";

    private double totalAmount = 0;
    private double discountAmount = 0;
    private double amountPaid = 0;
    private double dueAmount = 0;
    private double amountPayNow = 0;

    private CurrencyModel selectedCurrency = null;

    //Item Variable
    private ArrayList<String> arrItemNames = new ArrayList<>();
    private ArrayList<String> arrItemDesc = new ArrayList<>();
    private ArrayList<String> arrItemPrice = new ArrayList<>();
    private ArrayList<String> arrItemQty = new ArrayList<>();
    private ArrayList<String> arrItemTotal = new ArrayList<>();
    private ArrayList<String> arrItemTaxID = new ArrayList<>();
    private ArrayList<String> arrItemSubtotal = new ArrayList<>();
    private ArrayList<String> arrItemType = new ArrayList<>();

    private boolean isEdit = false;

    private String paidStatus = "unpaid";

    private String invoiceType = "";

    private String customer_id = "";

    String strPattern = "[a-zA-Z0-9 ]+";


    /*Create PDF Here*/
    private void sharePDF() {
        arrItemNames = new ArrayList<>();
        arrItemDesc = new ArrayList<>();
        arrItemPrice = new ArrayList<>();
        arrItemQty = new ArrayList<>();
        arrItemTotal = new ArrayList<>();
        arrItemTaxID = new ArrayList<>();
        arrItemSubtotal = new ArrayList<>();
        arrItemType = new ArrayList<>();

        Map<String, String> map = new HashMap<>();

        if(invoiceType.equalsIgnoreCase("")) {
            UIToast.show(getActivity(), "Please select Invoice type.");
            return;
        }

        //Validation For customer details

        if (customerEditName.length() == 0) {
            UIToast.show(getActivity(), "Please enter customer name.");
            return;
        } else if (customerEditName.getText().toString().length() > 0 && !customerEditName.getText().toString().matches(strPattern)) {
            UIToast.show(getActivity(), "Customer name can have characters or numbers only");
            return;
        }
        else if (customerEditEmail.length() == 0) {
            UIToast.show(getActivity(), "Please enter customer email.");
            return;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(customerEditEmail.getText().toString()).matches()) {
            UIToast.show(getActivity(), "Please enter valid email address.");
            return;
        }

        else if (customerEditCompanyName.getText().toString().length() > 0 && !customerEditCompanyName.getText().toString().matches(strPattern)) {
            UIToast.show(getActivity(), "Company name can have characters or numbers only");
            return;
        }
        else if (customerEditBusinessNumber.getText().toString().length() > 0 && !customerEditBusinessNumber.getText().toString().matches(strPattern)) {
            UIToast.show(getActivity(), "Tax no. can have characters or numbers only");
            return;
        }

        if(invoiceType.equalsIgnoreCase("Tax Invoice")) {
            map.put("customer_business_number", customerEditBusinessNumber.getText().toString().trim());
            map.put("business_number", invoiceBusinessNumber.getText().toString().trim());
        }else if(invoiceType.equalsIgnoreCase("Retail Invoice")) {
            map.put("customer_business_number", "");
            map.put("business_number", "");
        }


        //Validation For Items
        if (layItemRoot.getChildCount() == 0) {
            UIToast.show(getActivity(), "Please add minimum one item into invoice.");
            return;
        } else {
            for (int i = 0; i < layItemRoot.getChildCount(); i++) {
                View itemView = layItemRoot.getChildAt(i);
                DelayAutoCompleteTextView item_editName = itemView.findViewById(R.id.item_editName);
                AppCompatEditText item_editItemDesc = itemView.findViewById(R.id.item_editItemDesc);
                AppCompatTextView item_tvTax = itemView.findViewById(R.id.item_tvTax);
                AppCompatTextView tvItemTaxId = itemView.findViewById(R.id.tvItemTaxId);
                AppCompatEditText item_editItemPrice = itemView.findViewById(R.id.item_editItemPrice);
                AppCompatEditText item_editItemQty = itemView.findViewById(R.id.item_editItemQty);
                AppCompatEditText item_editSubtotal = itemView.findViewById(R.id.item_editSubtotal);
                AppCompatEditText item_editTotal = itemView.findViewById(R.id.item_editTotal);

                AppCompatRadioButton rBtnGoods = itemView.findViewById(R.id.rBtnGoods);
                AppCompatRadioButton rBtnServices = itemView.findViewById(R.id.rBtnServices);
                AppCompatTextView tvItemType = itemView.findViewById(R.id.tvItemType);

                if (item_editName.length() == 0) {
                    UIToast.show(getActivity(), "Please enter item name.");
                    return;
                } else if (item_editItemPrice.length() == 0) {
                    UIToast.show(getActivity(), "Please enter item price.");
                    return;
                } else if (item_editItemQty.length() == 0) {
                    UIToast.show(getActivity(), "Please enter item quantity.");
                    return;
                } else {
                    if(tvItemTaxId.getText().toString() != null && tvItemTaxId.getText().toString().length() > 0) {
                        arrItemTaxID.add(tvItemTaxId.getText().toString());
                    } else{
                        arrItemTaxID.add("");
                    }
                    arrItemNames.add(item_editName.getText().toString());
                    arrItemDesc.add(item_editItemDesc.getText().toString());
                    arrItemPrice.add(item_editItemPrice.getText().toString());
                    arrItemQty.add(item_editItemQty.getText().toString());
                    arrItemSubtotal.add(item_editSubtotal.getText().toString());
                    arrItemTotal.add(item_editTotal.getText().toString());
                    arrItemType.add(tvItemType.getText().toString());
                }
            }

            if (invoiceEditInvoiceNo.length() == 0) {
                UIToast.show(getActivity(), "Please enter Invoice No.");
                return;
            } else if (invoiceEditInvoiceNo.getText().toString().length() > 0 && invoiceEditInvoiceNo.getText().toString().contains("\\n")) {
                UIToast.show(getActivity(), "Invoice no. cannot contains \\n");
                return;
            }
            else if (invoiceEditInvoiceCreateDate.getText().toString().length() == 0) {
                UIToast.show(getActivity(), "Please select created date.");
                return;
            } else if (invoiceEditInvoiceDueDate.getText().toString().length() == 0) {
                UIToast.show(getActivity(), "Please select due date.");
                return;
            } else if (selectedCurrency == null) {
                UIToast.show(getActivity(), "Please select currency.");
                return;
            }else if (invoiceEditInvoiceCurrency == null) {
                UIToast.show(getActivity(), "Please select currency.");
                return;
            }
            else {

                if(invoiceEditInvoiceDiscountAmount.getText().toString() != null && invoiceEditInvoiceDiscountAmount.getText().toString().length() > 0){
                    double discountValEntered = Double.parseDouble(invoiceEditInvoiceDiscountAmount.getText().toString());
                    if(discountType.equalsIgnoreCase("amount") && (totalAmount - discountValEntered) < 0.0){
                        UIToast.show(getActivity(), "Discount value cannot be greater or equal to Total amount.");
                        return;
                    }else if(discountType.equalsIgnoreCase("percentage") && discountValEntered >= 100.0){
                        UIToast.show(getActivity(), "Discount value cannot be greater or equal to Total amount.");
                        return;
                    }
                }

                if (invoiceEditInvoicePaid.getText().toString().length() == 0) {
                    UIToast.show(getActivity(), "Please enter paid amount.");
                    return;
                }else if(amountPaid > (totalAmount - discountAmount)) {
                    UIToast.show(getActivity(), "Total Paid Amount & Payment Paid Cannot Be More than Total amount.");
                    return;
                }

                map.put("user_id", prefs.getUserId());

                map.put("invoice_number", invoiceEditInvoiceNo.getText().toString());
                map.put("amount", totalAmount + "");

                if (selectedCurrency.getCode() == null || selectedCurrency.getCode().length() <= 0) {
                    UIToast.show(getActivity(), "Please select currency.");
                    return;
                } else {
                    map.put("currency", selectedCurrency.getCode());
                }

                if (selectedCurrency.getSymbol() == null || selectedCurrency.getSymbol().length() <= 0) {
                    UIToast.show(getActivity(), "Please select currency.");
                    return;
                } else {
                    map.put("currency_symbol", selectedCurrency.getSymbol());
                }

                map.put("total", AppUtils.formatNumber(((totalAmount - discountAmount) + "")));
                map.put("name", customerEditName.getText().toString());
                map.put("email", customerEditEmail.getText().toString());
                map.put("company", customerEditCompanyName.getText().toString());

                map.put("date_created", invoiceEditInvoiceCreateDate.getText().toString());
                map.put("due_date", invoiceEditInvoiceDueDate.getText().toString());
                map.put("paid_amount", AppUtils.formatNumber(amountPaid + ""));
                map.put("due_amount", AppUtils.formatNumber(dueAmount + ""));

                map.put("discount_type", discountType.toLowerCase());
                if (invoiceEditInvoiceDiscountAmount.getText().toString().length() == 0) {
                    map.put("discount_amount", "0.0");
                    map.put("discount_total", "0.0");
                } else {
                    map.put("discount_amount", AppUtils.formatNumber(invoiceEditInvoiceDiscountAmount.getText().toString() + ""));
                    map.put("discount_total", AppUtils.formatNumber(discountAmount + ""));
                }

                map.put("version", "android_6.0.6");
                map.put("paid_status", paidStatus);
                map.put("disclaimer", invoiceEditInvoiceDisclaimer.getText().toString());
                map.put("invoice_type_title", invoiceType);

                if (invoiceChkAddCustomer.isEnabled()) {
                    map.put("customer_add", invoiceChkAddCustomer.isChecked() ? "1" : "0");
                }
                if (invoiceChkUpdateCustomer.isEnabled()) {
                    if(!invoiceChkAddCustomer.isChecked() && invoiceChkUpdateCustomer.isChecked()){
                        map.put("customer_id", customer_id);
                    }
                    map.put("customer_edit", invoiceChkUpdateCustomer.isChecked() ? "1" : "0");
                }


                if (isEdit) {
                    map.put("invoice_id", invoiceId);
                    map.put("paid_amount", AppUtils.formatNumber(amountPaid + ""));
                    map.put("pay_now", AppUtils.formatNumber(amountPayNow + ""));
                    map.put("paid_date", invoiceEditInvoicePaymentDate.getText().toString());
                } else {
                    map.put("paid_amount", AppUtils.formatNumber(amountPayNow + ""));
                    map.put("pay_now", "0.0");
                    map.put("paid_date", invoiceEditInvoicePaymentDate.getText().toString());
                }

                if(invoiceChkAddDisclaimer.isChecked()) {
                    map.put("show_bank_details", "1");
                } else{
                    map.put("show_bank_details", "0");
                }
                dialog.show();
                RetrofitFactory.getServiceInstance(ApiService.class)
                        .generatePDFPreview(map, arrItemNames, arrItemDesc, arrItemPrice, arrItemQty, arrItemTotal, arrItemTaxID, arrItemSubtotal, arrItemType)
                        .enqueue(new Callback<PdfPreviewResponse>() {
                            @Override
                            public void onResponse(Call<PdfPreviewResponse> call, Response<PdfPreviewResponse> response) {
                                dialog.dismiss();
                                if (response.isSuccessful()) {
                                    if (response.body().getSuccess()) {
                                        PdfPreviewModel responseModel = response.body().getData();

                                        if (isPreview) {
                                            Intent intent = new Intent(getActivity(), PDFPreview.class);
                                            intent.putExtra("pdf", responseModel.getLink());
                                            intent.putExtra("outFile", "Invoice-" + invoiceEditInvoiceNo.getText().toString() + ".pdf");
                                            startActivity(intent);
                                        } else {
                                            downloadPDFApi(responseModel.getLink(), "Invoice-" + invoiceEditInvoiceNo.getText().toString() + ".pdf");
                                        }
                                    } else {
                                        new AlertDialog.Builder(getActivity())
                                                .setTitle("Failure")
                                                .setMessage(response.body().getMessage())
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .create()
                                                .show();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<PdfPreviewResponse> call, Throwable t) {
                                dialog.dismiss();
                            }
                        });

            }
        }


    }

    private void downloadPDFApi(String link, final String filename) {
        dialog.show();
        RetrofitFactory.getServiceInstance(ApiService.class)
                .downloadFileWithDynamicUrlAsync(Constants.PDF_PREFIX + link).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {

                    InputStream inputStream = null;
                    OutputStream outputStream = null;
                    String externalStorageState = Environment.getExternalStorageState();

                    /*Path*/
                    String fileDirectory;
                    if(Boolean.valueOf(externalStorageState.equals(Environment.MEDIA_MOUNTED)).booleanValue()){
                        fileDirectory = Environment.getExternalStorageDirectory().getAbsolutePath()+"/InvoiceMaker";
                    }else{
                        fileDirectory = getActivity().getFilesDir().getAbsolutePath()+"/InvoiceMaker";
                    }
                    File rootDirectory = new File(fileDirectory);
                    rootDirectory.mkdirs();

                    File file = null;
                    try {
                        file = new File(rootDirectory, filename);
                        if(file.exists())
                            file.delete();

                        file.createNewFile();

                        byte[] fileReader = new byte[4096];

                        long fileSize = response.body().contentLength();
                        long fileSizeDownloaded = 0;

                        inputStream = response.body().byteStream();
                        outputStream = new FileOutputStream(file);

                        while (true) {
                            int read = inputStream.read(fileReader);

                            if (read == -1) {
                                break;
                            }

                            outputStream.write(fileReader, 0, read);

                            fileSizeDownloaded += read;

                            Log.d("tag", "file download: " + fileSizeDownloaded + " of " + fileSize);
                        }

                        outputStream.flush();

                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (outputStream != null) {
                                outputStream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    Uri imageUri = Uri.fromFile(file); //Convert to URI

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("application/pdf");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Quick Invoice Maker app, Your invoice generated. Please check pdf file attachement.");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    startActivity(sendIntent);
                } else {
                    Log.d("tag", "server contact failed");
                }

                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }

}
