package com.gt.invoicemaker.server;

/** A file part of a multipart request: the part (field) name, the file name it came with, its bytes. */
record Upload(String field, String filename, String contentType, byte[] bytes) {
}
