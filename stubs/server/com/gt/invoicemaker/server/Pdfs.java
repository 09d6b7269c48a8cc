package com.gt.invoicemaker.server;

import static com.gt.invoicemaker.server.Envelope.fail;
import static com.gt.invoicemaker.server.Envelope.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

/**
 * PDFs of invoices and estimates, rendered with PDFBox (standard Helvetica, A4): preview_invoice and
 * preview_estimate render the posted form and answer its link; every saved invoice
 * and estimate gets its PDF kept under its pdf_name (the hooks {@link #keepInvoicePdfs} and
 * {@link #keepEstimatePdfs}, called from Invoices.register and Estimates.register). Links and pdf_names are
 * file names under webpanel/, which the app downloads as Constants.PDF_PREFIX (DOMAIN_URL + "webpanel/") + name.
 * <p>
 * A PDF is lines of text, one under another: the title and number, the business (user) and the customer, the
 * dates, status and currency, a line per item (name and description, quantity, price, tax, line total), then
 * amount, discount, total and, for invoices, paid and due; the disclaimer; and the user's payment details
 * when show_bank_details is "1".
 */
final class Pdfs {
    private final Store store;
    private final FileStore files;

    private Pdfs(StubServer server) {
        this.store = server.store();
        this.files = server.files();
    }

    static void register(StubServer server, Map<String, Handler> routes) {
        Pdfs p = new Pdfs(server);
        routes.put("preview_invoice", p::previewInvoice);
        routes.put("preview_estimate", p::previewEstimate);
    }

    /** Hook: after each successful answer of these routes, the invoice it names (data or request invoice_id) gets its PDF kept. */
    static void keepInvoicePdfs(StubServer server, Map<String, Handler> routes, String... names) {
        Pdfs p = new Pdfs(server);
        for (String name : names) {
            Handler inner = routes.get(name);
            routes.put(name, r -> p.afterSave(inner.handle(r), r, "invoice_id"));
        }
    }

    /** Hook: as {@link #keepInvoicePdfs}, for the estimate named by estimate_id. */
    static void keepEstimatePdfs(StubServer server, Map<String, Handler> routes, String... names) {
        Pdfs p = new Pdfs(server);
        for (String name : names) {
            Handler inner = routes.get(name);
            routes.put(name, r -> p.afterSave(inner.handle(r), r, "estimate_id"));
        }
    }

    private JsonObject afterSave(JsonObject answer, Request r, String idKey) {
        if (!answer.get("success").getAsBoolean()) return answer;
        JsonElement data = answer.get("data");
        String id = data != null && data.isJsonObject() && data.getAsJsonObject().has(idKey)
                ? data.getAsJsonObject().get(idKey).getAsString() : r.get(idKey);
        try {
            if (idKey.equals("invoice_id")) {
                Invoice inv = store.invoice(id);
                if (inv != null) files.putPdf(inv.pdfName, render(invoiceLines(inv)));
            } else {
                Estimate est = store.estimate(id);
                if (est != null) files.putPdf(est.pdfName, render(estimateLines(est)));
            }
        } catch (RuntimeException e) {
            e.printStackTrace(); // the document is saved; only its PDF is missing
        }
        return answer;
    }

    // ---------------------------------------------------------------- previews

    /**
     * What FragmentInvoiceCreate.sharePDF posts: user_id, invoice_id (edit), invoice_number,
     * invoice_type_title, business_number, customer_business_number, name, email, company, date_created,
     * due_date, paid_date (user's pattern), currency, currency_symbol, amount, discount_type, discount_amount,
     * discount_total, total, paid_amount (cumulative), pay_now, due_amount, paid_status, disclaimer,
     * show_bank_details, customer_add / customer_edit / customer_id, and the eight item arrays.
     * Nothing is saved. → PdfPreviewResponse {data: {link}}.
     */
    private JsonObject previewInvoice(Request r) {
        User u = store.user(r.get("user_id"));
        if (u == null) return fail("User not found");
        if (r.all("item_name[]").isEmpty()) return fail("Please add minimum one item into invoice.");
        UserSettings s = store.settings(u.id);
        Invoice inv = new Invoice();
        inv.userId = u.id;
        inv.number = r.get("invoice_number");
        inv.typeTitle = r.get("invoice_type_title");
        inv.businessNumber = r.get("business_number");
        inv.customerBusinessNumber = r.get("customer_business_number");
        inv.readPosted(r);
        inv.dateCreated = isoOr(s, r.get("date_created"));
        inv.dueDate = isoOr(s, r.get("due_date"));
        inv.paidAmount = Amounts.parse(r.get("paid_amount"));
        inv.paidStatus = r.get("paid_status").toLowerCase(Locale.ROOT);
        inv.showBankDetails = r.get("show_bank_details").equals("1") ? "1" : "0";
        inv.items = LineItem.posted(r, store, u.id, new ArrayList<>());
        return link("preview_invoice_", render(invoiceLines(inv)));
    }

    /**
     * What FragmentEstimateCreate.sharePDF posts: user_id, estimate_id (edit), estimate_number,
     * estimate_type, name, email, company, date_created, due_date (user's pattern), currency,
     * currency_symbol, amount, discount_type, discount_amount, discount_total, total, disclaimer,
     * customer_add / customer_edit / customer_id, and the eight item arrays. Nothing is saved.
     */
    private JsonObject previewEstimate(Request r) {
        User u = store.user(r.get("user_id"));
        if (u == null) return fail("User not found");
        if (r.all("item_name[]").isEmpty()) return fail("Please add minimum one item into estimate.");
        UserSettings s = store.settings(u.id);
        Estimate est = new Estimate();
        est.userId = u.id;
        est.number = r.get("estimate_number");
        if (!r.get("estimate_type").isEmpty()) est.status = r.get("estimate_type");
        est.readPosted(r);
        est.dateCreated = isoOr(s, r.get("date_created"));
        est.dueDate = isoOr(s, r.get("due_date"));
        est.items = LineItem.posted(r, store, u.id, new ArrayList<>());
        return link("preview_estimate_", render(estimateLines(est)));
    }

    /** Keeps the PDF under a fresh name and answers {link: NAME} (relative to PDF_PREFIX). */
    private JsonObject link(String prefix, byte[] pdf) {
        String name = prefix + store.newId("preview") + ".pdf";
        files.putPdf(name, pdf);
        JsonObject data = new JsonObject();
        data.addProperty("link", name);
        return ok("", data);
    }

    /** A posted date as yyyy-MM-dd, or as posted when unreadable. */
    private static String isoOr(UserSettings s, String posted) {
        String iso = s.toIsoDate(posted);
        return iso.isEmpty() ? posted : iso;
    }

    // ---------------------------------------------------------------- what a PDF shows

    private List<String> invoiceLines(Invoice inv) {
        UserSettings s = store.settings(inv.userId);
        List<String> l = head(inv, inv.typeTitle.isEmpty() ? "Invoice" : inv.typeTitle, "Invoice No. ", inv.businessNumber, inv.customerBusinessNumber);
        l.add("Due date: " + date(s, inv.dueDate));
        l.add("Status: " + switch (inv.paidStatus) {
            case "paid" -> "Paid";
            case "partial" -> "Partially paid";
            default -> "Unpaid";
        });
        String cur = items(l, inv);
        l.add("Paid: " + cur + Amounts.money(inv.paidAmount));
        l.add("Due: " + cur + Amounts.money(inv.dueAmount()));
        notes(l, "Disclaimer", inv.disclaimer);
        if (inv.showBankDetails.equals("1")) notes(l, "Payment details", s.paymentDetails);
        return l;
    }

    private List<String> estimateLines(Estimate est) {
        List<String> l = head(est, "Estimate", "Estimate No. ", "", "");
        l.add("Expiry date: " + date(store.settings(est.userId), est.dueDate));
        l.add("Status: " + (est.status.equalsIgnoreCase(Estimates.CONVERTED) ? "Converted to invoice"
                : est.status.isEmpty() ? "" : est.status.substring(0, 1).toUpperCase(Locale.ROOT) + est.status.substring(1)));
        items(l, est);
        notes(l, "Disclaimer", est.disclaimer);
        return l;
    }

    /** Title, number, the business (user), the customer and the date. */
    private List<String> head(Document doc, String title, String numberLabel, String taxNo, String customerTaxNo) {
        User u = store.user(doc.userId);
        List<String> l = new ArrayList<>(List.of(title.toUpperCase(Locale.ROOT), numberLabel + doc.number, "From:"));
        if (u != null) {
            for (String line : new String[]{u.company, u.name, u.email}) if (!line.isEmpty()) l.add(line);
        }
        if (!taxNo.isEmpty()) l.add("Tax No.: " + taxNo);
        l.add("Bill to:");
        for (String line : new String[]{doc.customerName, doc.customerCompany, doc.customerEmail}) if (!line.isEmpty()) l.add(line);
        if (!customerTaxNo.isEmpty()) l.add("Tax No.: " + customerTaxNo);
        l.add("Date: " + date(store.settings(doc.userId), doc.dateCreated));
        return l;
    }

    /** The currency, a line per item row, then amount, discount and total; returns the currency prefix. */
    private static String items(List<String> l, Document doc) {
        l.add("Currency: " + doc.currency);
        l.add("Items:");
        for (LineItem item : doc.items) {
            double tax = item.total - item.subtotal;
            String taxText = item.taxName.isEmpty() && Math.abs(tax) < 0.005 ? "" : ", " + (item.taxName + " " + Amounts.money(tax)).trim();
            l.add(item.name + (item.desc.isEmpty() ? "" : " - " + item.desc) + ": " + item.quantity + " x "
                    + Amounts.money(item.price) + taxText + " = " + Amounts.money(item.total));
        }
        String cur = currency(doc.currencySymbol, doc.currency);
        l.add("Amount: " + cur + Amounts.money(doc.amount));
        String discount = doc.discountType.equals("percentage") && doc.discountAmount > 0
                ? "Discount (" + Amounts.money(doc.discountAmount).replaceAll("\\.?0+$", "") + "%)" : "Discount";
        l.add(discount + ": " + cur + Amounts.money(doc.discountTotal));
        l.add("Total: " + cur + Amounts.money(doc.total));
        return cur;
    }

    private static void notes(List<String> l, String heading, String text) {
        if (!text.isEmpty()) l.addAll(List.of(heading + ":", text));
    }

    /** "€ " when the symbol can be drawn in Helvetica, else "INR ", else "". */
    private static String currency(String symbol, String code) {
        String c = !symbol.isEmpty() && safe(symbol).equals(symbol) ? symbol : code;
        return c.isEmpty() ? "" : c + " ";
    }

    /** A yyyy-MM-dd date in the user's pattern (other text as it is). */
    private static String date(UserSettings s, String iso) {
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        in.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        Date d = in.parse(iso, pos);
        if (d == null || pos.getIndex() != iso.length()) return iso;
        return new SimpleDateFormat(s.datePattern(), Locale.ROOT).format(d);
    }

    // ---------------------------------------------------------------- layout

    private static final PDFont FONT = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
    private static final float MARGIN = 50, LEAD = 14;

    /** The lines (a line with line breaks makes several) one under another, 10 pt, on as many A4 pages as they need. */
    private static byte[] render(List<String> lines) {
        try (PDDocument doc = new PDDocument()) {
            PDPageContentStream out = null;
            float y = 0;
            for (String line : String.join("\n", lines).split("\r?\n|\r")) {
                if (y - LEAD < MARGIN) {
                    if (out != null) out.close();
                    PDPage page = new PDPage(PDRectangle.A4);
                    doc.addPage(page);
                    out = new PDPageContentStream(doc, page);
                    y = PDRectangle.A4.getHeight() - MARGIN;
                }
                y -= LEAD;
                out.beginText();
                out.setFont(FONT, 10);
                out.newLineAtOffset(MARGIN, y);
                out.showText(safe(line));
                out.endText();
            }
            out.close();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            doc.save(buffer);
            return buffer.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Text that Helvetica (WinAnsi) can draw: tabs become spaces, other missing characters '?'. */
    private static String safe(String text) {
        StringBuilder b = new StringBuilder();
        text.codePoints().forEach(cp -> {
            String c = cp == '\t' ? " " : new String(Character.toChars(cp));
            try {
                FONT.encode(c);
                b.append(c);
            } catch (IOException | IllegalArgumentException e) {
                b.append('?');
            }
        });
        return b.toString();
    }
}
