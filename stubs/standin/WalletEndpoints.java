package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in server (stands for the backend's wallet and withdrawal endpoints): each user's wallets
 * (POS, QR code, points, quick-pay) with their balances and withdrawable parts, the withdrawal
 * limits and the fee rule, the settlement card, and the wallet flow and payouts, seeded under
 * "wallet" in seed.json. A withdrawal lowers the wallet and records a payout and a flow entry.
 */
final class WalletEndpoints {
    static final String POS = "pos";
    static final String QR = "qr";
    static final String POINTS = "points";

    /** What seed.json holds under "wallet", and what grows from the calls. */
    static final class Data {
        List<Account> accounts = new ArrayList<>();
        /** Wallet → its limits. */
        Map<String, Limit> limits = new HashMap<>();
        Fee fee;
        List<Card> cards = new ArrayList<>();
        List<Flow> flows = new ArrayList<>();
        List<Remit> remits = new ArrayList<>();
    }

    /** A user's wallets: wallet → {balance, withdrawable}. */
    static final class Account {
        String loginCode;
        Map<String, Balance> wallets = new HashMap<>();
    }

    static final class Balance {
        String balance;
        String withdrawable;
    }

    static final class Limit {
        /** The most that may be withdrawn from the wallet in a day. */
        String daily;
        String min;
        String max;
    }

    /** The fee of a withdrawal: amount × rate, at least minFee. */
    static final class Fee {
        String rate;
        String minFee;
    }

    /** The settlement card a user's withdrawals are paid to. */
    static final class Card {
        String loginCode;
        String bankName;
        String bankAccountNo;
        String bankTypeDesc;
        String accountName;
    }

    /** An entry of a wallet's flow. Seeded ones give their day as daysAgo and time (HH:mm:ss). */
    static final class Flow {
        String loginCode;
        String wallet;
        int daysAgo;
        String time;
        long createTime;
        String flowAmount;
        /** 1 credit, 2 debit. */
        int debitType;
        int postType;
        String walletFlowNo;
    }

    /** A payout to the settlement card. Seeded ones give their day as daysAgo and time. */
    static final class Remit {
        String loginCode;
        String wallet;
        int daysAgo;
        String time;
        long createTime;
        String remitAmount;
        String receiveAmount;
        /** 1 cleared, 2 clearing, 3 failed. */
        String remitStatus;
        String resCodeMemo;
    }

    static void register(Endpoints e, State state) {
        Data d = state.wallet;
        for (Flow f : d.flows) {
            f.createTime = seededTime(f.daysAgo, f.time);
        }
        for (Remit r : d.remits) {
            r.createTime = seededTime(r.daysAgo, r.time);
        }
        e.on("queryAccountWallet", true, c -> {
            Account a = account(d, c);
            if (a == null) {
                return Endpoints.error("钱包账户不存在");
            }
            Map<String, String> data = new HashMap<>();
            data.put("posWalletBalance", money(a.wallets.get(POS).balance));
            data.put("posWalletWithdrawBalance", money(a.wallets.get(POS).withdrawable));
            data.put("qrCodeWalletWalletBalance", money(a.wallets.get(QR).balance));
            data.put("qrCodeWalletWithdrawBalance", money(a.wallets.get(QR).withdrawable));
            data.put("walletBalance", money(a.wallets.get(POINTS).balance));
            data.put("walletWithdrawBalance", money(a.wallets.get(POINTS).withdrawable));
            data.put("quickPayWalletWalletBalance", money(a.wallets.get("quickPay").balance));
            data.put("quickPayWalletWithdrawBalance", money(a.wallets.get("quickPay").withdrawable));
            return Endpoints.ok(data);
        });
        e.on("queryWithdrawDepositLimit", true, c -> {
            String wallet = withdrawWallet(c.p("walletType"));
            if (wallet == null) {
                return Endpoints.error("钱包类型错误");
            }
            Limit limit = d.limits.get(wallet);
            return Endpoints.ok(Endpoints.obj("availableAmount", money(available(d, c, wallet)),
                    "minWithdrawDepositAmount", money(limit.min), "maxWithdrawDepositAmount", money(limit.max)));
        });
        e.on("queryBankCard", true, c -> {
            List<Map<String, String>> list = new ArrayList<>();
            Card card = card(d, c);
            if (card != null) {
                Map<String, String> row = new HashMap<>();
                row.put("bankName", card.bankName);
                row.put("bankAccountNo", card.bankAccountNo);
                row.put("bankTypeDesc", card.bankTypeDesc);
                list.add(row);
            }
            return Endpoints.ok(list);
        });
        e.on("withdrawalFeeCalculation", true, c -> {
            if (!state.useToken(c.session, "14", c.token)) {
                return Endpoints.error("令牌无效或已使用");
            }
            BigDecimal amount = amount(c.p("amount"));
            if (amount == null || withdrawWallet(c.p("walletType")) == null) {
                return Endpoints.error("提现金额或钱包类型错误");
            }
            BigDecimal fee = fee(d, amount);
            return Endpoints.ok(Endpoints.obj("amount", amount.toPlainString(), "fee", fee.toPlainString(),
                    "receiveAmount", amount.subtract(fee).toPlainString()));
        });
        e.on("withdrawDeposit", true, c -> {
            if (!state.useToken(c.session, "12", c.token)) {
                return Endpoints.error("令牌无效或已使用");
            }
            String wallet = withdrawWallet(c.p("walletType"));
            BigDecimal amount = amount(c.p("amount"));
            Account a = account(d, c);
            Card card = card(d, c);
            if (wallet == null || amount == null) {
                return Endpoints.error("提现金额或钱包类型错误");
            }
            if (a == null || card == null) {
                return Endpoints.error("未绑定结算卡");
            }
            Limit limit = d.limits.get(wallet);
            if (amount.compareTo(new BigDecimal(limit.min)) < 0) {
                return Endpoints.error("单笔提现不得少于" + money(limit.min) + "元");
            }
            if (amount.compareTo(new BigDecimal(limit.max)) > 0) {
                return Endpoints.error("单笔提现不得超过" + money(limit.max) + "元");
            }
            if (amount.compareTo(available(d, c, wallet)) > 0) {
                return Endpoints.error("超过今日可用额度");
            }
            Balance b = a.wallets.get(wallet);
            if (amount.compareTo(new BigDecimal(b.withdrawable)) > 0) {
                return Endpoints.error("可提现余额不足");
            }
            b.balance = new BigDecimal(b.balance).subtract(amount).toPlainString();
            b.withdrawable = new BigDecimal(b.withdrawable).subtract(amount).toPlainString();
            long now = System.currentTimeMillis();
            Remit r = new Remit();
            r.loginCode = a.loginCode;
            r.wallet = wallet;
            r.createTime = now;
            r.remitAmount = amount.toPlainString();
            r.receiveAmount = amount.subtract(fee(d, amount)).toPlainString();
            r.remitStatus = "1";
            r.resCodeMemo = "";
            d.remits.add(r);
            Flow f = new Flow();
            f.loginCode = a.loginCode;
            f.wallet = wallet;
            f.createTime = now;
            f.flowAmount = amount.toPlainString();
            f.debitType = 2;
            f.postType = 2100;
            f.walletFlowNo = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
            d.flows.add(f);
            return new Endpoints.Answer(Endpoints.OK, "提现申请已受理", null);
        });
        e.on("queryWalletFlow", true, c -> {
            String wallet = "1".equals(c.p("walletFlowType")) ? POS : "2".equals(c.p("walletFlowType")) ? QR
                    : "4".equals(c.p("walletFlowType")) ? POINTS : null;
            long[] range = range(c.p("walletFlowStartTime"), c.p("walletFlowEndTime"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Flow f : d.flows) {
                if (f.loginCode.equals(c.session.user.loginCode) && f.wallet.equals(wallet) && within(f.createTime, range)) {
                    Map<String, Object> row = new HashMap<>();
                    row.put("createTime", String.valueOf(f.createTime));
                    row.put("flowAmount", money(f.flowAmount));
                    row.put("debitType", f.debitType);
                    row.put("postType", f.postType);
                    row.put("walletFlowNo", f.walletFlowNo);
                    rows.add(row);
                }
            }
            return Endpoints.ok(page(rows, "list", c));
        });
        e.on("queryRemitFlow", true, c -> {
            String wallet = "1".equals(c.p("walletType")) ? POS : "2".equals(c.p("walletType")) ? QR
                    : "3".equals(c.p("walletType")) ? POINTS : null;
            long[] range = range(c.p("remitFlowStartTime"), c.p("remitFlowEndTime"));
            Card card = card(d, c);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Remit r : d.remits) {
                if (r.loginCode.equals(c.session.user.loginCode) && r.wallet.equals(wallet) && within(r.createTime, range)
                        && (c.p("remitStatus").isEmpty() || c.p("remitStatus").equals(r.remitStatus))) {
                    Map<String, Object> row = new HashMap<>();
                    row.put("createTime", String.valueOf(r.createTime));
                    row.put("bankName", card == null ? "" : card.bankName);
                    row.put("accountNo", card == null ? "" : card.bankAccountNo);
                    row.put("accountName", card == null ? "" : card.accountName);
                    row.put("remitAmount", money(r.remitAmount));
                    row.put("receiveAmount", money(r.receiveAmount));
                    row.put("remitStatus", r.remitStatus);
                    row.put("resCodeMemo", r.resCodeMemo);
                    rows.add(row);
                }
            }
            return Endpoints.ok(page(rows, "remitFlowList", c));
        });
    }

    private static Account account(Data d, Endpoints.Call c) {
        for (Account a : d.accounts) {
            if (a.loginCode.equals(c.session.user.loginCode)) {
                return a;
            }
        }
        return null;
    }

    private static Card card(Data d, Endpoints.Call c) {
        for (Card card : d.cards) {
            if (card.loginCode.equals(c.session.user.loginCode)) {
                return card;
            }
        }
        return null;
    }

    /** The wallet of a withdrawal's walletType (100 POS, 200 QR code, 300 points), or null. */
    private static String withdrawWallet(String walletType) {
        return "100".equals(walletType) ? POS : "200".equals(walletType) ? QR : "300".equals(walletType) ? POINTS : null;
    }

    /** What is left of the wallet's daily limit after today's payouts of the user. */
    private static BigDecimal available(Data d, Endpoints.Call c, String wallet) {
        BigDecimal left = new BigDecimal(d.limits.get(wallet).daily);
        long today = seededTime(0, "00:00:00");
        for (Remit r : d.remits) {
            if (r.loginCode.equals(c.session.user.loginCode) && r.wallet.equals(wallet) && r.createTime >= today
                    && !"3".equals(r.remitStatus)) {
                left = left.subtract(new BigDecimal(r.remitAmount));
            }
        }
        return left.max(BigDecimal.ZERO);
    }

    private static BigDecimal fee(Data d, BigDecimal amount) {
        BigDecimal fee = amount.multiply(new BigDecimal(d.fee.rate)).setScale(2, RoundingMode.HALF_UP);
        return fee.max(new BigDecimal(d.fee.minFee)).min(amount);
    }

    /** A positive amount with at most two decimals, else null. */
    private static BigDecimal amount(String s) {
        try {
            BigDecimal a = new BigDecimal(s.trim());
            return a.signum() > 0 && a.scale() <= 2 ? a : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String money(String s) {
        return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String money(BigDecimal a) {
        return a.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** daysAgo days before today at the time (HH:mm:ss), in ms. */
    private static long seededTime(int daysAgo, String time) {
        String[] hms = time.split(":");
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -daysAgo);
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hms[0]));
        cal.set(Calendar.MINUTE, Integer.parseInt(hms[1]));
        cal.set(Calendar.SECOND, Integer.parseInt(hms[2]));
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /** The first and the last ms of the days start and end (yyyy-MM-dd); unreadable: no day at all. */
    private static long[] range(String start, String end) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            return new long[]{day.parse(start).getTime(), day.parse(end).getTime() + 24 * 3600 * 1000L - 1};
        } catch (ParseException e) {
            return new long[]{1, 0};
        }
    }

    private static boolean within(long time, long[] range) {
        return time >= range[0] && time <= range[1];
    }

    /** Newest first, the page pageNum (from 1) of pageSize rows: {pages, size (rows on it), name: rows}. */
    private static Map<String, Object> page(List<Map<String, Object>> rows, String name, Endpoints.Call c) {
        rows.sort((x, y) -> Long.compare(Long.parseLong((String) y.get("createTime")), Long.parseLong((String) x.get("createTime"))));
        int size = Math.max(1, number(c.p("pageSize"), 20));
        int pageNum = Math.max(1, number(c.p("pageNum"), 1));
        int from = Math.min(rows.size(), (pageNum - 1) * size);
        List<Map<String, Object>> page = rows.subList(from, Math.min(rows.size(), from + size));
        Map<String, Object> data = new HashMap<>();
        data.put("pages", (rows.size() + size - 1) / size);
        data.put("size", page.size());
        data.put(name, new ArrayList<>(page));
        return data;
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
