/*
 * Builds a picker dialog over one list of countries, each with its currency code and symbol; the
 * list is computed once from the JDK's locale data and cached in a static field. In currency mode,
 * entries are labelled "CODE (symbol)", countries with no code are skipped, only the first country
 * per label is kept, and the labels are sorted. In country mode, labels are the country names in
 * the cached order. A tap looks the label back up in the map so the listener receives a
 * CurrencyModel rather than text.
 */
package com.gt.invoicemaker.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gt.invoicemaker.interfaces.onCurrencyItemClick;
import com.gt.invoicemaker.model.CurrencyModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** A searchable list of currencies (isCurrency true) or of countries (false); a tap hands the pick on and closes. */
public class CurrencyPicker extends Dialog {

    /**
     * getCountries fills this lazily, and it is shared by every picker and by
     * AppUtils.getCurrencyByCode. Only the synchronized getter touches it.
     */
    private static List<CurrencyModel> countries;

    public CurrencyPicker(Context context, boolean isCurrency, final onCurrencyItemClick listener) {
        super(context);
        setTitle(isCurrency ? "Select currency" : "Select country");
        // The label-to-model map serves the tap handler, because the adapter holds only strings.
        // LinkedHashMap keeps insertion order, which in country mode is already alphabetical.
        final Map<String, CurrencyModel> byLabel = new LinkedHashMap<>();
        for (CurrencyModel model : getCountries()) {
            if (!isCurrency) {
                byLabel.put(model.getCountry(), model);
            } else if (model.getCode().length() > 0) {
                String label = model.getCode() + " (" + model.getSymbol() + ")";
                // Countries that share both code and symbol produce the same label. The first one
                // in alphabetical country order keeps it, and later ones are dropped.
                if (!byLabel.containsKey(label)) {
                    byLabel.put(label, model);
                }
            }
        }
        List<String> labels = new ArrayList<>(byLabel.keySet());
        if (isCurrency) {
            // Currency labels sort by code. Country labels keep the order getCountries already
            // gives, and names are unique because that list is built from a map keyed by name.
            Collections.sort(labels);
        }

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, labels);
        EditText search = new EditText(context);
        search.setHint("Search");
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // ArrayAdapter filters asynchronously and swaps the shown list, so list positions
                // then refer to the filtered entries.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // getItem reads from the filtered list, so the tapped position gives the right label
            // even after a search.
            listener.onItemClick(byLabel.get(adapter.getItem(position)));
            dismiss();
        });

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(search);
        layout.addView(listView);
        setContentView(layout);
    }

    /** Every country the JDK knows, by name, with its currency's code and local symbol ("" where it has none). */
    public static synchronized List<CurrencyModel> getCountries() {
        // The list is computed once, and later calls return the same list object, so a caller that
        // changes it changes it for every picker.
        if (countries == null) {
            Map<String, Locale> localeOfCountry = new HashMap<>();
            for (Locale locale : Locale.getAvailableLocales()) {
                // Keeps the first available locale for each two-letter country so the symbol can
                // be shown as that country writes it. Language-only locales have an empty country
                // and fail the length check, as do numeric region codes such as 419.
                if (locale.getCountry().length() == 2 && !localeOfCountry.containsKey(locale.getCountry())) {
                    localeOfCountry.put(locale.getCountry(), locale);
                }
            }
            Map<String, CurrencyModel> byName = new HashMap<>();
            for (String iso : Locale.getISOCountries()) {
                Locale locale = localeOfCountry.containsKey(iso) ? localeOfCountry.get(iso) : new Locale("", iso);
                String code = "";
                String symbol = "";
                try {
                    // The currency is looked up from the bare country, so the result does not
                    // depend on which language locale was found. getInstance returns null for a
                    // country with no currency and throws for one it does not support, and both
                    // cases leave code and symbol empty.
                    Currency currency = Currency.getInstance(new Locale("", iso));
                    if (currency != null) {
                        code = currency.getCurrencyCode();
                        symbol = currency.getSymbol(locale);
                    }
                } catch (IllegalArgumentException e) {
                    // a territory without a currency of its own
                }
                // Names are in English whatever the device language, so the sort order and the
                // country labels do not change with the locale.
                String name = new Locale("", iso).getDisplayCountry(Locale.ENGLISH);
                // The map is keyed by display name, so two ISO codes with the same English name
                // would keep only the last one.
                byName.put(name, new CurrencyModel(name, code, symbol));
            }
            List<String> names = new ArrayList<>(byName.keySet());
            // Sorting the names here gives the alphabetical order that country mode shows.
            Collections.sort(names);
            countries = new ArrayList<>();
            for (String name : names) {
                countries.add(byName.get(name));
            }
        }
        return countries;
    }
}
