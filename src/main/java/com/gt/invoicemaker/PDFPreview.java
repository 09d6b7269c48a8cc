package com.gt.invoicemaker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gt.invoicemaker.api.RetrofitFactory;
import com.gt.invoicemaker.interfaces.ApiService;
import com.gt.invoicemaker.utils.Constants;
import com.gt.invoicemaker.utils.UIToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Downloads the PDF of the link in the extra "pdf" as the file "outFile", opens it in the system's PDF viewer and shares it. */
public class PDFPreview extends AppCompatActivity {

    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_preview);
        Home.setTitleView(this, "Preview");
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        findViewById(R.id.pdf_btnOpen).setOnClickListener(v -> openPdf());
        findViewById(R.id.pdf_btnShare).setOnClickListener(v -> startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND)
                .setType("application/pdf")
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)), "Share")));
        download(getIntent().getStringExtra("pdf"), getIntent().getStringExtra("outFile"));
    }

    private void download(String link, final String outFile) {
        RetrofitFactory.getServiceInstance(ApiService.class)
                .downloadFileWithDynamicUrlAsync(Constants.PDF_PREFIX + link).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    UIToast.show(PDFPreview.this, "The PDF could not be downloaded.");
                    return;
                }
                File directory = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                        ? new File(Environment.getExternalStorageDirectory(), "InvoiceMaker")
                        : new File(getFilesDir(), "InvoiceMaker");
                directory.mkdirs();
                file = new File(directory, outFile);
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[4096];
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, read);
                    }
                } catch (Exception e) {
                    UIToast.show(PDFPreview.this, "The PDF could not be saved.");
                    return;
                }
                ((TextView) findViewById(R.id.pdf_tvFile)).setText(file.getAbsolutePath());
                findViewById(R.id.pdf_btnOpen).setEnabled(true);
                findViewById(R.id.pdf_btnShare).setEnabled(true);
                openPdf();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                UIToast.show(PDFPreview.this, "Something went wrong! Please try again.");
            }
        });
    }

    private void openPdf() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/pdf")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        } catch (ActivityNotFoundException e) {
            UIToast.show(this, "No PDF viewer is installed.");
        }
    }
}
