package com.gt.invoicemaker.server;

import com.google.gson.JsonObject;

/** One back-end endpoint: takes the parsed request, returns the JSON body (always sent with HTTP 200). */
@FunctionalInterface
interface Handler {
    JsonObject handle(Request request) throws Exception;
}
