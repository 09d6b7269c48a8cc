/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.gt.invoicemaker.model;

public class DeleteModel {
}
