package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server (stands for the backend's terminal bindings and quick-pay card signing),
 * seeded under "cards" in seed.json. The terminals themselves, free or bound, are the
 * real-name part's list (RealNameEndpoints.Data.terminals; this part adds its own to it); here is
 * what a merchant's terminal list shows of each bound one, the card BINs (number prefix → bank and
 * card type) and the cards each merchant has signed.
 */
public final class CardsEndpoints {
    static final class Data {
        /** Merchants of these jobs, added to the users at start. */
        List<State.User> users = new ArrayList<>();
        /** Terminals added to the real-name part's list. */
        List<RealNameEndpoints.Terminal> terminals = new ArrayList<>();
        /** SN → what the terminal list shows of the bound terminal. */
        Map<String, Binding> bindings = new HashMap<>();
        List<Bin> bins = new ArrayList<>();
        List<Card> cards = new ArrayList<>();
    }

    static final class Binding {
        String termId;
        String contacts;
        String tel;
        String addr;
        /** "0" being added, "8" being removed, "9" installed. */
        String auditOperation;
        String userCode;
    }

    static final class Bin {
        String prefix;
        String bankName;
        String bankTypeCode;
        /** "1" debit, "2" credit, "3" semi-credit. */
        String bankCardType;
    }

    static final class Card {
        String cardId;
        String loginCode;
        String cardNo;
        String bankName;
        /** "0" debit, "1" credit. */
        String cardType;
        String mobile;
        String expDt;
        /** "1": to be signed again. */
        String cardStatus;
    }

    /** The running server's state (for record()). */
    private static State running;

    static void register(Endpoints e, StandInServer server, State state) {
        Data d = state.cards;
        RealNameEndpoints.Data realName = state.realName;
        state.users.addAll(d.users);
        realName.terminals.addAll(d.terminals);
        running = state;

        e.on("merchantsTerminalQuery", true, c -> {
            JsonArray list = new JsonArray();
            for (RealNameEndpoints.Terminal t : realName.terminals) {
                if (t.boundTo.equals(c.session.user.loginCode)) {
                    Binding b = d.bindings.computeIfAbsent(t.sn, sn -> binding(d, realName(c.session.user),
                            c.session.user.mobile, t.terminalAddr, "9", c.session.user.loginCode));
                    list.add(Endpoints.obj("termId", b.termId, "sn", t.sn, "contacts", b.contacts, "tel", b.tel,
                            "addr", b.addr, "auditOperation", b.auditOperation, "userCode", b.userCode));
                }
            }
            return Endpoints.ok(list);
        });
        e.on("termBinding", true, c -> {
            RealNameEndpoints.Terminal terminal = null;
            for (RealNameEndpoints.Terminal t : realName.terminals) {
                if (t.sn.equalsIgnoreCase(c.p("sn").trim())) {
                    terminal = t;
                }
            }
            if (terminal == null) {
                return Endpoints.error("终端不存在，请核对SN号");
            }
            if (!terminal.boundTo.isEmpty()) {
                return Endpoints.error("该终端已被绑定");
            }
            terminal.boundTo = c.session.user.loginCode;
            terminal.terminalAddr = c.p("addr");
            d.bindings.put(terminal.sn, binding(d, c.p("name"), c.p("mobile"), c.p("addr"), "0", c.session.user.loginCode));
            return Endpoints.ok(null);
        });

        e.on("getBankCardInf", true, c -> {
            Bin bin = bin(d, c.p("cardNo"));
            return bin == null ? Endpoints.error("暂不支持该银行卡")
                    : Endpoints.ok(Endpoints.obj("bankCardType", bin.bankCardType, "bankName", bin.bankName, "bankTypeCode", bin.bankTypeCode));
        });
        e.on("undersignSMS", true, c -> {
            if (bin(d, c.p("cardNo")) == null) {
                return Endpoints.error("暂不支持该银行卡");
            }
            if (!c.p("mobNo").matches("1\\d{10}")) {
                return Endpoints.error("手机号格式不正确");
            }
            String type = "undersign:" + c.p("cardNo");
            server.sms(c.p("mobNo"), type, state.newSmsCode(c.p("mobNo"), type));
            return Endpoints.ok(null);
        });
        e.on("undersign", true, c -> {
            Bin bin = bin(d, c.p("cardNo"));
            if (bin == null) {
                return Endpoints.error("暂不支持该银行卡");
            }
            boolean credit = bin.bankCardType.equals("2") || bin.bankCardType.equals("3");
            if (credit && !c.p("expDt").matches("\\d{2}(0[1-9]|1[0-2])")) {
                return Endpoints.error("请填写卡有效期");
            }
            for (Card card : d.cards) {
                if (card.loginCode.equals(c.session.user.loginCode) && card.cardNo.equals(c.p("cardNo"))) {
                    return Endpoints.error("该卡已签约");
                }
            }
            if (!state.useSmsCode(c.p("mobNo"), "undersign:" + c.p("cardNo"), c.p("authMsg"))) {
                return Endpoints.error("验证码错误或已失效");
            }
            Card card = new Card();
            card.cardId = "C" + System.nanoTime();
            card.loginCode = c.session.user.loginCode;
            card.cardNo = c.p("cardNo");
            card.bankName = bin.bankName;
            card.cardType = credit ? "1" : "0";
            card.mobile = c.p("mobNo");
            card.expDt = c.p("expDt");
            card.cardStatus = "0";
            d.cards.add(card);
            return Endpoints.ok(null);
        });
        e.on("getUndersignCardPack", true, c -> {
            JsonArray list = new JsonArray();
            for (Card card : d.cards) {
                if (card.loginCode.equals(c.session.user.loginCode)) {
                    list.add(Endpoints.obj("cardId", card.cardId, "bankName", card.bankName,
                            "cardNo", card.cardNo.substring(0, 6) + "******" + card.cardNo.substring(card.cardNo.length() - 4),
                            "cardType", card.cardType, "cardStatus", card.cardStatus,
                            "mobile", card.mobile.substring(0, 3) + "****" + card.mobile.substring(7)));
                }
            }
            return Endpoints.ok(list);
        });
        e.on("delUndersignCard", true, c -> {
            Card card = card(d, c);
            if (card == null) {
                return Endpoints.error("银行卡不存在");
            }
            d.cards.remove(card);
            return Endpoints.ok(null);
        });
        e.on("reUndersignSMS", true, c -> {
            Card card = card(d, c);
            if (card == null) {
                return Endpoints.error("银行卡不存在");
            }
            String type = "reUndersign:" + card.cardId;
            server.sms(card.mobile, type, state.newSmsCode(card.mobile, type));
            return Endpoints.ok(null);
        });
        e.on("reUnderSign", true, c -> {
            Card card = card(d, c);
            if (card == null) {
                return Endpoints.error("银行卡不存在");
            }
            if (!state.useSmsCode(card.mobile, "reUndersign:" + card.cardId, c.p("authMsg"))) {
                return Endpoints.error("验证码错误或已失效");
            }
            card.cardStatus = "0";
            return Endpoints.ok(null);
        });
    }

    /**
     * What the running server holds of the merchant (for tests and runs): its signed cards
     * (cardNo, cardStatus) and its terminals (sn, auditOperation).
     */
    public static JsonObject record(String loginCode) {
        synchronized (running) {
            JsonArray cards = new JsonArray();
            for (Card card : running.cards.cards) {
                if (card.loginCode.equals(loginCode)) {
                    cards.add(Endpoints.obj("cardNo", card.cardNo, "cardStatus", card.cardStatus));
                }
            }
            JsonArray terminals = new JsonArray();
            for (RealNameEndpoints.Terminal t : running.realName.terminals) {
                Binding b = running.cards.bindings.get(t.sn);
                if (t.boundTo.equals(loginCode)) {
                    terminals.add(Endpoints.obj("sn", t.sn, "auditOperation", b == null ? "" : b.auditOperation));
                }
            }
            JsonObject out = new JsonObject();
            out.add("cards", cards);
            out.add("terminals", terminals);
            return out;
        }
    }

    private static Binding binding(Data d, String contacts, String tel, String addr, String auditOperation, String userCode) {
        Binding b = new Binding();
        b.termId = String.format("%08d", 10086000 + d.bindings.size() + 1);
        b.contacts = contacts;
        b.tel = tel;
        b.addr = addr;
        b.auditOperation = auditOperation;
        b.userCode = userCode;
        return b;
    }

    private static String realName(State.User user) {
        return user.merchant.has("realName") ? user.merchant.get("realName").getAsString() : "";
    }

    /** The BIN with the longest prefix of the card number, or null. */
    private static Bin bin(Data d, String cardNo) {
        Bin found = null;
        for (Bin b : d.bins) {
            if (cardNo.startsWith(b.prefix) && (found == null || b.prefix.length() > found.prefix.length())) {
                found = b;
            }
        }
        return cardNo.matches("\\d{12,19}") ? found : null;
    }

    /** The session's merchant's card named by cardId, or null. */
    private static Card card(Data d, Endpoints.Call c) {
        for (Card card : d.cards) {
            if (card.cardId.equals(c.p("cardId")) && card.loginCode.equals(c.session.user.loginCode)) {
                return card;
            }
        }
        return null;
    }
}
