/*
 * Dialog result callback, either onSuccess with a status flag or onFail.
 */
package com.gt.invoicemaker.interfaces;

public interface onDialogCallback {
    void onSuccess(boolean status);
    void onFail();
}
