// Stand-in for the store's billing service (in-app billing helper): this build has no store, so the
// helper answers unpaid. A result of one billing operation: a response code (0 = success) and a message.
package com.gt.invoicemaker.util;

public class IabResult {

    private final int response;
    private final String message;

    IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == IabHelper.RESPONSE_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return message + " (response " + response + ")";
    }
}
