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
 * preview_estimate (contract E32, E38) render the posted form and answer its link; every saved invoice
 * and estimate gets its PDF kept under its pdf_name (the hooks {@link #keepInvoicePdfs} and
 * {@link #keepEstimatePdfs}, called from Invoices.register and Estimates.register). Links and pdf_names are
 * file names under webpanel/, which the app downloads as Constants.PDF_PREFIX (DOMAIN_URL + "webpanel/") + name.
 * <p>
 * A PDF shows: the title and number, the business (user) and the customer, the dates, status and currency,
 * a row per item (name and description, quantity, price, tax, line total), then amount, discount, total
 * and, for invoices, paid and due; the disclaimer; and the user's payment details when show_bank_details is "1".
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
                if (inv != null) files.putPdf(inv.pdfName, render(invoiceDoc(inv)));
            } else {
                Estimate est = store.estimate(id);
                if (est != null) files.putPdf(est.pdfName, render(estimateDoc(est)));
            }
        } catch (RuntimeException e) {
            e.printStackTrace(); // the document is saved; only its PDF is missing
        }
        return answer;
    }

    // ---------------------------------------------------------------- previews

    /**
     * E32: what FragmentInvoiceCreate.sharePDF posts: user_id, invoice_id (edit), invoice_number,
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
        return link("preview_invoice_", render(invoiceDoc(inv)));
    }

    /**
     * E38: what FragmentEstimateCreate.sharePDF posts: user_id, estimate_id (edit), estimate_number,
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
        return link("preview_estimate_", render(estimateDoc(est)));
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

    /** The content of one PDF, already as text. */
    private static final class Doc {
        String title = "";
        String numberLine = "";
        final List<String> from = new ArrayList<>();
        final List<String> billTo = new ArrayList<>();
        /** Label, value: dates, status, currency. */
        final List<String[]> facts = new ArrayList<>();
        /** Item, qty, price, tax, total (item may hold a second line, its description). */
        final List<String[]> rows = new ArrayList<>();
        /** Label, value: amount, discount, total, paid, due. The total is bold. */
        final List<String[]> sums = new ArrayList<>();
        String disclaimer = "";
        String bankDetails = "";
    }

    private Doc invoiceDoc(Invoice inv) {
        User u = store.user(inv.userId);
        UserSettings s = store.settings(inv.userId);
        Doc d = common(u, inv.customerName, inv.customerCompany, inv.customerEmail, inv.customerBusinessNumber, inv.items);
        d.title = inv.typeTitle.isEmpty() ? "Invoice" : inv.typeTitle;
        d.numberLine = "Invoice No. " + inv.number;
        if (!inv.businessNumber.isEmpty()) d.from.add("Tax No.: " + inv.businessNumber);
        d.facts.add(new String[]{"Date", date(s, inv.dateCreated)});
        d.facts.add(new String[]{"Due date", date(s, inv.dueDate)});
        d.facts.add(new String[]{"Status", switch (inv.paidStatus) {
            case "paid" -> "Paid";
            case "partial" -> "Partially paid";
            default -> "Unpaid";
        }});
        d.facts.add(new String[]{"Currency", inv.currency});
        String cur = currency(inv.currencySymbol, inv.currency);
        sums(d, cur, inv.amount, inv.discountType, inv.discountAmount, inv.discountTotal, inv.total);
        d.sums.add(new String[]{"Paid", cur + Amounts.money(inv.paidAmount)});
        d.sums.add(new String[]{"Due", cur + Amounts.money(inv.dueAmount())});
        d.disclaimer = inv.disclaimer;
        if (inv.showBankDetails.equals("1")) d.bankDetails = s.paymentDetails;
        return d;
    }

    private Doc estimateDoc(Estimate est) {
        User u = store.user(est.userId);
        UserSettings s = store.settings(est.userId);
        Doc d = common(u, est.customerName, est.customerCompany, est.customerEmail, "", est.items);
        d.title = "Estimate";
        d.numberLine = "Estimate No. " + est.number;
        d.facts.add(new String[]{"Date", date(s, est.dateCreated)});
        d.facts.add(new String[]{"Expiry date", date(s, est.dueDate)});
        String status = est.status.equalsIgnoreCase(Estimates.CONVERTED) ? "Converted to invoice"
                : est.status.isEmpty() ? "" : est.status.substring(0, 1).toUpperCase(Locale.ROOT) + est.status.substring(1);
        d.facts.add(new String[]{"Status", status});
        d.facts.add(new String[]{"Currency", est.currency});
        sums(d, currency(est.currencySymbol, est.currency), est.amount, est.discountType, est.discountAmount, est.discountTotal, est.total);
        d.disclaimer = est.disclaimer;
        return d;
    }

    private static Doc common(User u, String name, String company, String email, String taxNo, List<LineItem> items) {
        Doc d = new Doc();
        if (u != null) {
            if (!u.company.isEmpty()) d.from.add(u.company);
            if (!u.name.isEmpty()) d.from.add(u.name);
            if (!u.email.isEmpty()) d.from.add(u.email);
        }
        for (String line : new String[]{name, company, email}) if (!line.isEmpty()) d.billTo.add(line);
        if (!taxNo.isEmpty()) d.billTo.add("Tax No.: " + taxNo);
        for (LineItem item : items) {
            double tax = item.total - item.subtotal;
            String taxText = item.taxName.isEmpty() && Math.abs(tax) < 0.005 ? "-"
                    : (item.taxName + " " + Amounts.money(tax)).trim();
            String label = item.desc.isEmpty() ? item.name : item.name + "\n" + item.desc;
            d.rows.add(new String[]{label, item.quantity, Amounts.money(item.price), taxText, Amounts.money(item.total)});
        }
        return d;
    }

    private static void sums(Doc d, String cur, double amount, String discountType, double discountAmount, double discountTotal, double total) {
        d.sums.add(new String[]{"Amount", cur + Amounts.money(amount)});
        String discount = discountType.equals("percentage") && discountAmount > 0
                ? "Discount (" + Amounts.money(discountAmount).replaceAll("\\.?0+$", "") + "%)" : "Discount";
        d.sums.add(new String[]{discount, cur + Amounts.money(discountTotal)});
        d.sums.add(new String[]{"Total", cur + Amounts.money(total)});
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

    private static final PDFont REGULAR = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
    private static final PDFont BOLD = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);
    private static final float MARGIN = 50;
    private static final PDRectangle SIZE = PDRectangle.A4;
    private static final float WIDTH = SIZE.getWidth() - 2 * MARGIN;
    /** Item table: left edge and width of each column; all but the first are right-aligned. */
    private static final float[] COL_X = {MARGIN, MARGIN + 215, MARGIN + 260, MARGIN + 330, MARGIN + 420};
    private static final float[] COL_W = {210, 40, 65, 85, 75};

    static byte[] render(Doc d) {
        try (Page p = new Page()) {
            p.line(BOLD, 20, d.title.toUpperCase(Locale.ROOT), MARGIN);
            p.line(BOLD, 12, d.numberLine, MARGIN);
            p.gap(10);

            int lines = Math.max(d.from.size(), d.billTo.size());
            p.pair(BOLD, 10, "From", "Bill to");
            for (int i = 0; i < lines; i++) {
                p.pair(REGULAR, 10, i < d.from.size() ? d.from.get(i) : "", i < d.billTo.size() ? d.billTo.get(i) : "");
            }
            p.gap(8);
            for (String[] fact : d.facts) p.line(REGULAR, 10, fact[0] + ": " + fact[1], MARGIN);
            p.gap(10);

            p.row(BOLD, new String[]{"Item", "Qty", "Price", "Tax", "Total"});
            p.rule();
            for (String[] row : d.rows) p.row(REGULAR, row);
            p.rule();
            for (String[] sum : d.sums) {
                p.right(sum[0].equals("Total") ? BOLD : REGULAR, 10, sum[0] + ":", sum[1]);
            }
            if (!d.disclaimer.isEmpty()) {
                p.gap(12);
                p.line(BOLD, 10, "Disclaimer", MARGIN);
                p.paragraph(REGULAR, 10, d.disclaimer);
            }
            if (!d.bankDetails.isEmpty()) {
                p.gap(12);
                p.line(BOLD, 10, "Payment details", MARGIN);
                p.paragraph(REGULAR, 10, d.bankDetails);
            }
            return p.bytes();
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
                REGULAR.encode(c);
                b.append(c);
            } catch (IOException | IllegalArgumentException e) {
                b.append('?');
            }
        });
        return b.toString();
    }

    private static float width(PDFont font, float size, String text) throws IOException {
        return font.getStringWidth(text) / 1000 * size;
    }

    /** The text broken into lines no wider than width (at newlines, then between words, then inside long words). */
    private static List<String> wrap(PDFont font, float size, String text, float width) throws IOException {
        List<String> out = new ArrayList<>();
        for (String para : text.split("\r?\n|\r", -1)) {
            para = safe(para);
            String line = "";
            for (String word : para.split(" +")) {
                String next = line.isEmpty() ? word : line + " " + word;
                if (width(font, size, next) <= width) {
                    line = next;
                    continue;
                }
                if (!line.isEmpty()) out.add(line);
                line = word;
                while (width(font, size, line) > width && line.length() > 1) {
                    int cut = line.length() - 1;
                    while (cut > 1 && width(font, size, line.substring(0, cut)) > width) cut--;
                    out.add(line.substring(0, cut));
                    line = line.substring(cut);
                }
            }
            out.add(line);
        }
        return out;
    }

    /** A writer that moves down the page and starts a new one when the next block does not fit. */
    private static final class Page implements AutoCloseable {
        private final PDDocument doc = new PDDocument();
        private PDPageContentStream out;
        private float y;

        Page() throws IOException {
            newPage();
        }

        private void newPage() throws IOException {
            if (out != null) out.close();
            PDPage page = new PDPage(SIZE);
            doc.addPage(page);
            out = new PDPageContentStream(doc, page);
            y = SIZE.getHeight() - MARGIN;
        }

        private void room(float height) throws IOException {
            if (y - height < MARGIN) newPage();
        }

        private void draw(PDFont font, float size, float x, String text) throws IOException {
            if (text.isEmpty()) return;
            out.beginText();
            out.setFont(font, size);
            out.newLineAtOffset(x, y);
            out.showText(text);
            out.endText();
        }

        void gap(float height) {
            y -= height;
        }

        void line(PDFont font, float size, String text, float x) throws IOException {
            for (String l : wrap(font, size, text, WIDTH - (x - MARGIN))) {
                room(size * 1.4f);
                y -= size * 1.4f;
                draw(font, size, x, l);
            }
        }

        void paragraph(PDFont font, float size, String text) throws IOException {
            line(font, size, text, MARGIN);
        }

        /** Two columns (from / bill to), each cut to half the width. */
        void pair(PDFont font, float size, String left, String right) throws IOException {
            room(size * 1.4f);
            y -= size * 1.4f;
            draw(font, size, MARGIN, wrap(font, size, left, WIDTH / 2 - 10).get(0));
            draw(font, size, MARGIN + WIDTH / 2, wrap(font, size, right, WIDTH / 2).get(0));
        }

        /** A label and a value, right-aligned at the table's right edge. */
        void right(PDFont font, float size, String label, String value) throws IOException {
            room(size * 1.4f);
            y -= size * 1.4f;
            String v = safe(value), l = safe(label);
            float end = MARGIN + WIDTH;
            draw(font, size, end - width(font, size, v), v);
            draw(font, size, end - 130 - width(font, size, l), l);
        }

        /** A table row; cells wrap inside their column, the row is as tall as its tallest cell. */
        void row(PDFont font, String[] cells) throws IOException {
            float size = 10, lead = size * 1.4f;
            List<List<String>> wrapped = new ArrayList<>();
            int lines = 1;
            for (int c = 0; c < cells.length; c++) {
                List<String> w = wrap(font, size, cells[c], COL_W[c]);
                wrapped.add(w);
                lines = Math.max(lines, w.size());
            }
            room(lines * lead + 4);
            float top = y;
            for (int c = 0; c < cells.length; c++) {
                y = top;
                for (String l : wrapped.get(c)) {
                    y -= lead;
                    float x = c == 0 ? COL_X[c] : COL_X[c] + COL_W[c] - width(font, size, l);
                    draw(c == 0 || font == BOLD ? font : REGULAR, size, x, l);
                }
            }
            y = top - lines * lead - 4;
        }

        void rule() throws IOException {
            room(6);
            y -= 2;
            out.moveTo(MARGIN, y);
            out.lineTo(MARGIN + WIDTH, y);
            out.setLineWidth(0.5f);
            out.stroke();
            y -= 4;
        }

        byte[] bytes() throws IOException {
            out.close();
            out = null;
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            doc.save(buffer);
            return buffer.toByteArray();
        }

        @Override
        public void close() throws IOException {
            if (out != null) out.close();
            doc.close();
        }
    }
}
