package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in server (stands for the backend's transaction records): the merchants' card (POS) and QR
 * payments, seeded under "transactions" in seed.json, each dated a number of days before today;
 * the list (QueryTransList: by dates and type, paged, with the POS and QR totals) and one
 * transaction in full (SingleTransactionInfo).
 */
final class Transactions {

    /** A payment as the seed holds it. */
    static final class Trans {
        String merchId;
        int daysAgo;
        /** HHmmss */
        String transTime;
        /** "pos" or "qrCode" */
        String transFlag;
        /** "pos", "wxpay", "alipay" or "cups": what the type filter matches */
        String channel;
        String transName;
        String amount;
        String fee;
        String cardNo;
        String rrn;
        String traceNo;
        String batchNo;
        String authCode;
        String termId;
        String orderNo;
        String respCode;
        String respDesc;
        String settleType;
        /** The cardholder's signature, a Base64 image (card payments). */
        String signature;

        String transDate() {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, -daysAgo);
            return new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime());
        }
    }

    static void register(Endpoints e, State state) {
        e.on("doQueryTransList", true, c -> list(state, c));
        e.on("doSingleTransactionInfo", true, c -> single(state, c));
    }

    private static final List<String> TYPES = java.util.Arrays.asList("all", "pos", "wxpay", "alipay", "cups");

    /** QueryTransList: pageNo, pageSize, queryType ("01" today), transDateStart/End, transType. */
    static Endpoints.Answer list(State state, Endpoints.Call c) {
        String start = c.p("transDateStart");
        String end = c.p("transDateEnd");
        if (c.p("queryType").equals("01")) {
            start = end = new SimpleDateFormat("yyyyMMdd", Locale.US).format(Calendar.getInstance().getTime());
        }
        if (!isDate(start) || !isDate(end) || start.compareTo(end) > 0) {
            return Endpoints.error("查询日期有误");
        }
        String type = c.p("transType");
        if (!TYPES.contains(type)) {
            return Endpoints.error("交易类型有误");
        }
        int pageNo, pageSize;
        try {
            pageNo = Integer.parseInt(c.p("pageNo"));
            pageSize = Integer.parseInt(c.p("pageSize"));
        } catch (NumberFormatException e) {
            return Endpoints.error("分页参数有误");
        }
        if (pageNo < 1 || pageSize < 1) {
            return Endpoints.error("分页参数有误");
        }
        String merchId = merchId(c);
        List<Trans> found = new ArrayList<>();
        int posCount = 0, codeCount = 0;
        BigDecimal posAmount = BigDecimal.ZERO, codeAmount = BigDecimal.ZERO;
        for (Trans t : state.transactions) {
            String date = t.transDate();
            if (t.merchId.equals(merchId) && date.compareTo(start) >= 0 && date.compareTo(end) <= 0
                    && (type.equals("all") || type.equals(t.channel))) {
                found.add(t);
                if (t.transFlag.equals("pos")) {
                    posCount++;
                    posAmount = posAmount.add(new BigDecimal(t.amount));
                } else {
                    codeCount++;
                    codeAmount = codeAmount.add(new BigDecimal(t.amount));
                }
            }
        }
        // Newest first.
        found.sort(Comparator.comparing((Trans t) -> t.transDate() + t.transTime).reversed());
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(found.size(), pageNo * pageSize); i++) {
            Trans t = found.get(i);
            page.add(Endpoints.obj("rrn", t.rrn, "transDate", t.transDate(), "amount", t.amount,
                    "cardNo", t.cardNo, "respDesc", t.respDesc, "transFlag", t.transFlag, "transName", t.transName));
        }
        JsonObject data = Endpoints.obj("pageCount", String.valueOf((found.size() + pageSize - 1) / pageSize),
                "posAcount", String.valueOf(posCount), "posAmount", posAmount.setScale(2).toPlainString(),
                "codeAcount", String.valueOf(codeCount), "codeAmount", codeAmount.setScale(2).toPlainString());
        data.add("transList", page);
        return Endpoints.ok(data);
    }

    /** SingleTransactionInfo: transType "code" or "pos", rrn, transDate. */
    static Endpoints.Answer single(State state, Endpoints.Call c) {
        String flag = c.p("transType").equals("code") ? "qrCode" : c.p("transType");
        String merchId = merchId(c);
        for (Trans t : state.transactions) {
            if (t.merchId.equals(merchId) && t.rrn.equals(c.p("rrn")) && t.transDate().equals(c.p("transDate"))
                    && t.transFlag.equals(flag)) {
                if (flag.equals("pos")) {
                    return Endpoints.ok(Endpoints.obj("merchName", c.session.user.merchant.get("merchPname").getAsString(),
                            "merchId", merchId, "termId", t.termId, "merchOrderNo", t.orderNo, "transName", t.transName,
                            "cardNo", t.cardNo, "batchNo", t.batchNo, "traceNo", t.traceNo, "authCode", t.authCode,
                            "rrn", t.rrn, "transDate", t.transDate(), "transTime", t.transTime, "amount", t.amount,
                            "order", t.signature));
                }
                return Endpoints.ok(Endpoints.obj("rrn", t.rrn,
                        "factAmount", new BigDecimal(t.amount).subtract(new BigDecimal(t.fee)).toPlainString(),
                        "amount", t.amount, "fee", t.fee, "traceNo", t.traceNo, "transName", t.transName,
                        "respCode", t.respCode, "respDesc", t.respDesc, "settleType", t.settleType,
                        "transDate", t.transDate(), "transTime", t.transTime));
            }
        }
        return Endpoints.error("交易不存在");
    }

    private static String merchId(Endpoints.Call c) {
        return c.session.user.merchant.get("merchId").getAsString();
    }

    /** A real date yyyyMMdd. */
    static boolean isDate(String s) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            return s.length() == 8 && format.parse(s) != null;
        } catch (ParseException e) {
            return false;
        }
    }
}
