package com.gt.invoicemaker.fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.google.android.material.textfield.TextInputLayout;
import com.gt.invoicemaker.R;
import com.gt.invoicemaker.api.RetrofitFactory;
import com.gt.invoicemaker.interfaces.ApiService;
import com.gt.invoicemaker.interfaces.onDialogCallback;
import com.gt.invoicemaker.model.CurrencyModel;
import com.gt.invoicemaker.model.EstimateDetailResponse;
import com.gt.invoicemaker.model.GetEstimateDetailResponse;
import com.gt.invoicemaker.model.Item;
import com.gt.invoicemaker.model.ItemEstimate;
import com.gt.invoicemaker.utils.AppUtils;
import com.gt.invoicemaker.utils.Constants;
import com.gt.invoicemaker.widget.DelayAutoCompleteTextView;
import com.gt.invoicemaker.widget.MyProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentInvoiceCreate extends Fragment implements onDialogCallback {
    @BindView(R.id.customer_editName)
    DelayAutoCompleteTextView customerEditName;
    @BindView(R.id.customer_editEmail)
    AppCompatEditText customerEditEmail;
    @BindView(R.id.customer_editCompanyName)
    AppCompatEditText customerEditCompanyName;
    @BindView(R.id.invoice_editInvoiceCreateDate)
    AppCompatTextView invoiceEditInvoiceCreateDate;
    @BindView(R.id.invoice_editInvoiceDueDate)
    AppCompatTextView invoiceEditInvoiceDueDate;
    @BindView(R.id.invoice_editInvoiceNo)
    AppCompatEditText invoiceEditInvoiceNo;
    @BindView(R.id.inoivce_paidstatus)
    Spinner inoivcePaidstatus;
    @BindView(R.id.invoice_editInvoiceCurrency)
    AppCompatTextView invoiceEditInvoiceCurrency;
    @BindView(R.id.layItemRoot)
    LinearLayout layItemRoot;
    @BindView(R.id.invoice_btnCreate)
    AppCompatButton invoiceBtnCreate;
    @BindView(R.id.invoice_editInvoicePayNow)
    AppCompatEditText invoiceEditInvoicePayNow;
    @BindView(R.id.invoice_tvTotal)
    TextView invoiceTvTotal;
    @BindView(R.id.invoice_editInvoicePaid)
    AppCompatTextView invoiceEditInvoicePaid;
    @BindView(R.id.invoice_editInvoiceAmount)
    AppCompatTextView invoiceEditInvoiceAmount;
    @BindView(R.id.invoice_editInvoiceDiscountAmount)
    AppCompatEditText invoiceEditInvoiceDiscountAmount;
    @BindView(R.id.invoice_editInvoiceDiscountType)
    AppCompatTextView invoiceEditInvoiceDiscountType;
    @BindView(R.id.invoice_editInvoiceDiscountTotal)
    AppCompatTextView invoiceEditInvoiceDiscountTotal;
    @BindView(R.id.invoice_editInvoiceDueAmount)
    AppCompatTextView invoiceEditInvoiceDueAmount;
    @BindView(R.id.invoice_editInvoiceDisclaimer)
    EditText invoiceEditInvoiceDisclaimer;
    @BindView(R.id.invoice_btnAddItem)
    ImageView invoiceBtnAddItem;
    @BindView(R.id.layInputInvoiceDiscountAmount)
    TextInputLayout layInputInvoiceDiscountAmount;

    private String createDate = null;
    private String dueDate = null;

    private MyProgressDialog dialog;

    private String f_item_name;
    private String discountType = "Percentage";
    private double totalAmount = 0.0;
    private double discountAmount = 0.0;
    private CurrencyModel selectedCurrency = null;
    private String estimateId = "";
    private EstimateDetailResponse estimateDetail;
    private boolean isDue = false;
    private String customer_id = "";


    // Downloads the PDF into external storage and then offers it through a share intent.
    private void downloadPDF(final String fileName, final String fileTitle) {
        AsyncTask task = new AsyncTask<String, String, Void>() {

            public File file;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog.show();
            }

            @Override
            protected Void doInBackground(String... f_url) {
                try {
                    String filePath = Environment.getExternalStorageDirectory().getPath() + "/InvoiceMaker";
                    final File myDir = new File(filePath);
                    myDir.mkdirs();

                    file = new File(myDir, fileTitle);

                    if (file.exists())
                        file.delete();

                    file.createNewFile();

                    FileOutputStream fos = new FileOutputStream(file);
                    URL url = new URL(Constants.PDF_PREFIX + fileName);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setDoOutput(true);
                    connection.connect();
                    InputStream is = connection.getInputStream();
                    byte[] buffer = new byte[1024];
                    int len1 = 0;
                    while ((len1 = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, len1);
                    }
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                dialog.dismiss();

                Uri uri = Uri.fromFile(file);

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("application/pdf");
                intent.putExtra(Intent.EXTRA_TEXT, "Quick Invoice Maker app, Your invoice generated. Please check pdf file attachement.");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(intent);
            }
        };

        task.execute();
    }

    private void allFieldDisable() {
        customerEditEmail.setEnabled(false);
        customerEditName.setEnabled(false);
        customerEditCompanyName.setEnabled(false);
        invoiceBtnAddItem.setEnabled(false);
        invoiceEditInvoiceCurrency.setEnabled(false);
        invoiceEditInvoicePaid.setEnabled(false);
        invoiceEditInvoicePayNow.setEnabled(false);
        invoiceBtnCreate.setEnabled(false);
        invoiceBtnCreate.setBackgroundResource(R.drawable.disable_button_background);
        invoiceEditInvoiceCreateDate.setEnabled(false);
        invoiceEditInvoiceDueDate.setEnabled(false);
        invoiceEditInvoiceDueAmount.setEnabled(false);
        invoiceEditInvoiceDiscountAmount.setEnabled(false);
        invoiceEditInvoiceDiscountAmount.setEnabled(false);
        invoiceEditInvoiceDiscountType.setEnabled(false);
        invoiceEditInvoiceNo.setEnabled(false);
        inoivcePaidstatus.setEnabled(false);

        new AlertDialog.Builder(getActivity())
                .setTitle("Quick Invoice Maker")
                .setMessage("This Invoice is fully paid, You will not be able to edit it.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create().show();
    }

    private void getEstimateDetail() {
        f_item_name = "invoice_converted";
        dialog.show();
        ApiService serviceInstance = RetrofitFactory.getServiceInstance(ApiService.class);
        serviceInstance.getEstimateDetailResponse(estimateId, "android_6.0.6").enqueue(new Callback<GetEstimateDetailResponse>() {
            @Override
            public void onResponse(Call<GetEstimateDetailResponse> call, Response<GetEstimateDetailResponse> response) {
                dialog.dismiss();
                if (response.isSuccessful() && response.body().getSuccess()) {
                    estimateDetail = response.body().getData();
                    customerEditName.setText(estimateDetail.getCustomerName());
                    customerEditEmail.setText(estimateDetail.getCustomerEmail());
                    customerEditCompanyName.setText(estimateDetail.getCustomerCompany());
                    customer_id = estimateDetail.getCustomerId();

                    Map<String, String> requestItem = new HashMap<>();
                    setCustomerAddOrNot("bindinformation", requestItem);

                    createDate = estimateDetail.getDateCreated();
                    dueDate = estimateDetail.getDueDate();
                    invoiceEditInvoiceDisclaimer.setText(estimateDetail.getDisclaimer());
                    try {
                        String fieldCreateDate =
                                createDate;

                        String fieldDueDate =
                                dueDate;

                        SimpleDateFormat sdf =
                                new SimpleDateFormat("yyyy-MM-dd");

                        Date createDate = sdf.parse(fieldCreateDate);
                        Date dueDate = sdf.parse(fieldDueDate);

                        SimpleDateFormat format =
                                new SimpleDateFormat(Constants.DATE_FORAMTE_SELECTED);
                        final String formatedCreateDate = format.format(createDate);
                        final String formatedDueDate = format.format(dueDate);
                        invoiceEditInvoiceCreateDate.setText(formatedCreateDate);
                        invoiceEditInvoiceDueDate.setText(formatedDueDate);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    if (estimateDetail.getAmount() != null && estimateDetail.getAmount().length() > 0) {
                        totalAmount = Double.parseDouble(estimateDetail.getAmount());
                    }

                    if (estimateDetail.getDiscountTotal() != null && estimateDetail.getDiscountTotal().length() > 0) {
                        discountAmount = Double.parseDouble(estimateDetail.getDiscountTotal());
                    }

                    layItemRoot.removeAllViews();
                    List<ItemEstimate> items = estimateDetail.getItems();
                    for (int i = 0; i < items.size(); i++) {
                        final ItemEstimate itemResponse = items.get(i);
                        Item item = new Item();
                        item.setItemName(itemResponse.getItemName());
                        item.setTaxName(itemResponse.getTaxName());
                        item.setTaxId(itemResponse.getTaxId());
                        item.setItem_type(itemResponse.getItemType());
                        item.setTotal(itemResponse.getTotal());
                        item.setSubtotal(itemResponse.getSubtotal());
                        item.setQuantity(itemResponse.getQuantity());
                        item.setItemDesc(itemResponse.getItemDesc());
                        item.setUserId(itemResponse.getUserId());
                        item.setPrice(itemResponse.getPrice());

                        View itemView = getActivity().getLayoutInflater().inflate(R.layout.lay_include_item_new, null);
                        setupItemView(itemView, item);
                        layItemRoot.addView(itemView);

                        final ImageButton btnRemove = itemView.findViewById(R.id.btnItemRemove);
                        btnRemove.setTag(i);
                        btnRemove.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                layItemRoot.removeViewAt((Integer) btnRemove.getTag());
                                layItemRoot.invalidate();
                                for (int i = 0; i < layItemRoot.getChildCount(); i++) {
                                    ImageButton btnremove = layItemRoot.getChildAt(i).findViewById(R.id.btnItemRemove);
                                    btnremove.setTag(i);
                                    updateInvoiceAmount();
                                }
                            }
                        });

                        if (layItemRoot.getChildCount() > 1) {
                            btnRemove.setVisibility(View.VISIBLE);
                        } else {
                            btnRemove.setVisibility(View.VISIBLE);
                        }
                    }

                    discountType = estimateDetail.getDiscountType();
                    invoiceEditInvoiceDiscountType.setText(discountType);
                    invoiceEditInvoiceDiscountAmount.setText(estimateDetail.getDiscountAmount());
                    invoiceEditInvoiceAmount.setText(estimateDetail.getAmount());
                    invoiceTvTotal.setText(AppUtils.formatNumber("" + (totalAmount - discountAmount)));
                    invoiceEditInvoiceDiscountTotal.setText(AppUtils.formatNumber("" + discountAmount));

                    invoiceEditInvoiceCurrency.setText(estimateDetail.getCurrency());
                    selectedCurrency = AppUtils.getCurrencyByCode(estimateDetail.getCurrency());
                }
            }

            @Override
            public void onFailure(Call<GetEstimateDetailResponse> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }

    // A negative due amount means the discount exceeds the total.
    private void calucalteDue() {
        if (invoiceEditInvoiceDueAmount.getText().toString().trim().length() > 0) {
            double dueAmount = Double.valueOf(Double.parseDouble(AppUtils.formatNumber(invoiceEditInvoiceDueAmount.getText().toString())));
            if (dueAmount < 0.0) {
                isDue = true;
                layInputInvoiceDiscountAmount.setErrorEnabled(true);
                layInputInvoiceDiscountAmount.setError("Discount value cannot be greater than total amount.");
                invoiceEditInvoiceDueAmount.setText("0.0");
            } else {
                isDue = false;
                layInputInvoiceDiscountAmount.setErrorEnabled(false);
                layInputInvoiceDiscountAmount.setError("");
            }
        }
    }

    private void setCustomerAddOrNot(String addOrNot, Map<String, String> requestItem) {
        findCustomers(customerEditName.getText().toString(), addOrNot, requestItem);
    }

}
