/*
 * Debounces filtering of an AutoCompleteTextView through a Handler on the main looper. Each
 * keystroke removes the queued filter message and posts a fresh one, so the inherited filter runs
 * only once the text has stayed unchanged for the delay. An optional ProgressBar is shown from the
 * first keystroke until onFilterComplete hides it.
 */
package com.gt.invoicemaker.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/** Filters only after the user pauses typing, and shows the loading indicator it is given while it waits. */
public class DelayAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    private static final int MESSAGE_FILTER = 1;
    /**
     * With 500 ms, typing "a", "b" and "c" 200 ms apart cancels two pending filters and runs one,
     * 500 ms after the "c".
     */
    private static final int DELAY_MILLIS = 500;

    private ProgressBar loadingIndicator;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // This calls the superclass's filtering directly; calling the override would only
            // reschedule the message again and never filter.
            DelayAutoCompleteTextView.super.performFiltering((CharSequence) msg.obj, msg.arg1);
        }
    };

    public DelayAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingIndicator(ProgressBar progressBar) {
        loadingIndicator = progressBar;
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
        handler.removeMessages(MESSAGE_FILTER);
        // The text and key code travel in the message (obj and arg1), so the filter later uses the
        // text as it stood at the last keystroke.
        handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_FILTER, keyCode, 0, text), DELAY_MILLIS);
    }

    @Override
    public void onFilterComplete(int count) {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }
        // The indicator is hidden before the superclass shows the results, including when count is
        // zero.
        super.onFilterComplete(count);
    }
}
