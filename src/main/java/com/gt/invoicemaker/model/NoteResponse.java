package com.gt.invoicemaker.model;

/** Answer of the version-only "notes" call: the same endpoint, so the same shape as NotesResponse. */
public class NoteResponse extends NotesResponse {
}
