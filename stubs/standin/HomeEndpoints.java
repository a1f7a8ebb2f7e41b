package standin;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in server (stands for the backend's home-tab endpoints): the card and QR takings of a
 * date range from the transactions it holds (Transactions), the points trades of the range with
 * the points left, the face comparisons a merchant not yet verified may make, the customer-service
 * group of the merchant's agent, and the city the app reports (seed key "home", with a merchant not
 * yet verified, 13800000031, and one without a settlement card, 13800000032).
 */
final class HomeEndpoints {

    /** What seed.json holds under "home", and what grows from the calls. */
    static final class Data {
        /** Merchants of the home tab's gate (one not verified, one without a settlement card), added to the users at start. */
        List<State.User> users = new ArrayList<>();
        /** merchId → the audit states of these merchants, handed to the mine tab's audit states at start. */
        Map<String, MineEndpoints.Audit> audit = new HashMap<>();
        /** agentId → the customer-service group and branch company of the agent's merchants. */
        Map<String, JsonObject> serviceGroups = new HashMap<>();
        List<PointsTrade> pointsTrades = new ArrayList<>();
        /** merchId → the points the merchant has left. */
        Map<String, String> points = new HashMap<>();
        /** The face comparisons a merchant not yet verified may make a day. */
        int faceComparisonsPerDay;
        /** loginCode → the city the app reported last (MerchantLocation). */
        final transient Map<String, String> cities = new HashMap<>();
    }

    /** A payment in points, dated a number of days before today. */
    static final class PointsTrade {
        String merchId;
        int daysAgo;
        String amount;
        String fee;
    }

    static void register(Endpoints e, State state) {
        Data d = state.home;
        state.users.addAll(d.users);
        state.mine.audit.putAll(d.audit);
        e.on("doCustTransactionPos", true, c -> takings(state, c, "pos", "pos"));
        e.on("doCustTransactionCode", true, c -> takings(state, c, "qrCode", "code"));
        e.on("integralTransFee", true, c -> {
            if (!isRange(c)) {
                return Endpoints.error("查询日期有误");
            }
            BigDecimal amount = BigDecimal.ZERO;
            BigDecimal fee = BigDecimal.ZERO;
            for (PointsTrade t : d.pointsTrades) {
                if (t.merchId.equals(merchId(c)) && inRange(c, day(t.daysAgo))) {
                    amount = amount.add(new BigDecimal(t.amount));
                    fee = fee.add(new BigDecimal(t.fee));
                }
            }
            return Endpoints.ok(Endpoints.obj("integralCnt", d.points.getOrDefault(merchId(c), "0"),
                    "integralAmt", amount.setScale(2).toPlainString(), "integralFee", fee.setScale(2).toPlainString()));
        });
        e.on("isAllowComparation", true, c -> {
            if (!Transactions.isDate(c.p("queryDay"))) {
                return Endpoints.error("查询日期有误");
            }
            boolean verified = text(c.session.user.merchant, "isRegistered").equals("1");
            int left = d.faceComparisonsPerDay - RealNameEndpoints.livenessCount(state, c, c.p("queryDay"));
            return Endpoints.ok(Endpoints.obj("comparationTimes", verified ? 0 : Math.max(left, 0)));
        });
        e.on("getCustomerServiceGroupId", true, c -> {
            JsonObject merchant = c.session.user.merchant;
            JsonObject group = d.serviceGroups.get(text(merchant, "agentId"));
            JsonObject answer = group == null ? Endpoints.obj("groupId", "") : group.deepCopy();
            answer.addProperty("merchName", text(merchant, "merchPname"));
            answer.addProperty("merchNo", text(merchant, "merchId"));
            return Endpoints.ok(answer);
        });
        e.on("merchantLocation", true, c -> {
            String city = c.p("cityName").trim();
            if (city.isEmpty()) {
                return Endpoints.error("城市不能为空");
            }
            d.cities.put(c.session.user.loginCode, city);
            return Endpoints.ok(Endpoints.obj("cityName", city));
        });
    }

    /** The count, amount and fee of the merchant's payments of the kind (transFlag) in the range. */
    private static Endpoints.Answer takings(State state, Endpoints.Call c, String transFlag, String prefix) {
        if (!isRange(c)) {
            return Endpoints.error("查询日期有误");
        }
        int count = 0;
        BigDecimal amount = BigDecimal.ZERO;
        BigDecimal fee = BigDecimal.ZERO;
        for (Transactions.Trans t : state.transactions) {
            if (t.merchId.equals(merchId(c)) && t.transFlag.equals(transFlag) && inRange(c, t.transDate())) {
                count++;
                amount = amount.add(new BigDecimal(t.amount));
                fee = fee.add(new BigDecimal(t.fee));
            }
        }
        return Endpoints.ok(Endpoints.obj(prefix + "Acount", String.valueOf(count),
                prefix + "Amount", amount.setScale(2).toPlainString(), prefix + "Fee", fee.setScale(2).toPlainString()));
    }

    private static boolean isRange(Endpoints.Call c) {
        return Transactions.isDate(c.p("transDateStart")) && Transactions.isDate(c.p("transDateEnd"))
                && c.p("transDateStart").compareTo(c.p("transDateEnd")) <= 0;
    }

    private static boolean inRange(Endpoints.Call c, String day) {
        return day.compareTo(c.p("transDateStart")) >= 0 && day.compareTo(c.p("transDateEnd")) <= 0;
    }

    /** The day, yyyyMMdd, the number of days before today. */
    private static String day(int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime());
    }

    private static String merchId(Endpoints.Call c) {
        return text(c.session.user.merchant, "merchId");
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }
}
