/*
 * Listener that receives the CurrencyModel of a tapped currency item.
 */
package com.gt.invoicemaker.interfaces;

import com.gt.invoicemaker.model.CurrencyModel;

public interface onCurrencyItemClick {

    public void onItemClick(CurrencyModel currencyModel);
}
