package com.gt.invoicemaker.server;

import java.util.Locale;

/** Money and quantity values as the app sends and reads them: plain decimal strings, '.' as decimal point. */
final class Amounts {
    private Amounts() {
    }

    /** Lenient: grouping commas ignored; empty or not a number gives 0. */
    static double parse(String s) {
        try {
            return Double.parseDouble(s.trim().replace(",", ""));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static boolean isNumber(String s) {
        try {
            Double.parseDouble(s.trim().replace(",", ""));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** "150.00": two decimals, no "-0.00". */
    static String money(double v) {
        double r = Math.round(v * 100) / 100.0;
        return String.format(Locale.ROOT, "%.2f", r == 0 ? 0.0 : r);
    }

    /** A whole-number string ("2", never "2.0"): the app runs Integer.parseInt on quantities it reads back. */
    static String whole(String s) {
        return Long.toString(Math.round(parse(s)));
    }
}
