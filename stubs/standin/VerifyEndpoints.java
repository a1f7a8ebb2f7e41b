package standin;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in server (stands for the backend's cardholder verification, sales-slip and
 * magnetic-stripe card endpoints): transactions under review and magnetic-stripe cards, seeded
 * under "verify" in seed.json, and the slip images uploaded.
 */
final class VerifyEndpoints {

    /** What seed.json holds under "verify", and what grows from the calls. */
    static final class Data {
        List<Review> reviews = new ArrayList<>();
        List<MagneticCard> magneticCards = new ArrayList<>();
        /** fileNewName → the upload. */
        final transient Map<String, Upload> files = new HashMap<>();
    }

    static final class Holder {
        String name;
        String idCardNo;
        String phone;

        boolean matches(String name, String idCardNo, String phone) {
            return this.name.equals(name.trim()) && this.idCardNo.equalsIgnoreCase(idCardNo.trim())
                    && this.phone.equals(phone.trim());
        }
    }

    /** A transaction of the merchant's user (loginCode) waiting for verification or its slip. */
    static final class Review {
        String loginCode;
        String sysTrace;
        String rrn;
        String transDate;
        String transTime;
        String transAmount;
        String cardNo;
        /** ""/"0" unprocessed, "1" under review (slip sent), "2" failed: send the slip. */
        String status;
        String errMsg;
        Holder holder;
        /** Set by a right code (TransactionUpdateT0): the transaction leaves the list. */
        boolean verified;
        /** The phone AuthorityInfo sent the code to. */
        transient String codePhone;
        /** The slip's fileNewName once Cash took it. */
        String slip;
    }

    static final class MagneticCard {
        String loginCode;
        String bankCardNo;
        Holder holder;
        boolean verified;
    }

    static final class Upload {
        final String loginCode;
        final byte[] content;
        boolean used;

        Upload(String loginCode, byte[] content) {
            this.loginCode = loginCode;
            this.content = content;
        }
    }

    static void register(Endpoints e, StandInServer server, State state) {
        Data d = state.verify;
        e.on("doTransactionQuery", true, c -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (Review r : d.reviews) {
                if (r.loginCode.equals(c.session.user.loginCode) && !r.verified) {
                    Map<String, String> row = new HashMap<>();
                    row.put("sysTrace", r.sysTrace);
                    row.put("rrn", r.rrn);
                    row.put("transDate", r.transDate);
                    row.put("transTime", r.transTime);
                    row.put("transAmount", r.transAmount);
                    row.put("cardNo", r.cardNo);
                    row.put("status", r.status);
                    row.put("errMsg", r.errMsg);
                    list.add(row);
                }
            }
            int size = Math.max(1, number(c.p("pageSize"), 10));
            int from = Math.min(list.size(), (Math.max(1, number(c.p("pageNo"), 1)) - 1) * size);
            Map<String, Object> data = new HashMap<>();
            data.put("transList", list.subList(from, Math.min(list.size(), from + size)));
            return Endpoints.ok(data);
        });
        e.on("doAuthorityInfo", true, c -> {
            Review r = review(d, c);
            if (r == null) {
                return Endpoints.error("交易不存在或已验证");
            }
            if (!r.holder.matches(c.p("name"), c.p("idCardNo"), c.p("phone"))) {
                return Endpoints.error("持卡人信息不符");
            }
            r.codePhone = r.holder.phone;
            String type = "T0:" + r.rrn;
            server.sms(r.codePhone, type, state.newSmsCode(r.codePhone, type));
            return new Endpoints.Answer(Endpoints.OK, "验证码已发送至持卡人手机", null);
        });
        e.on("doTransactionUpdateT0", true, c -> {
            Review r = review(d, c);
            if (r == null) {
                return Endpoints.error("交易不存在或已验证");
            }
            if (r.codePhone == null || !state.useSmsCode(r.codePhone, "T0:" + r.rrn, c.p("message"))) {
                return Endpoints.error("验证码错误或已失效");
            }
            r.verified = true;
            return new Endpoints.Answer(Endpoints.OK, "持卡人验证成功", null);
        });
        e.on("doUploadFile", true, c -> {
            if (!state.useToken(c.session, "31", c.token)) {
                return Endpoints.error("令牌无效或已使用");
            }
            byte[] content;
            try {
                content = Base64.getMimeDecoder().decode(c.p("fileBase64"));
            } catch (IllegalArgumentException ex) {
                content = new byte[0];
            }
            if (content.length == 0) {
                return Endpoints.error("文件不能为空");
            }
            String name = UUID.randomUUID().toString().replace("-", "") + "." + c.p("fileType");
            d.files.put(name, new Upload(c.session.user.loginCode, content));
            return Endpoints.ok(Endpoints.obj("fileNewName", name));
        });
        e.on("doD0Cash", true, c -> {
            Review r = review(d, c);
            Upload slip = d.files.get(c.p("fileName"));
            if (r == null) {
                return Endpoints.error("交易不存在或已验证");
            }
            if (slip == null || slip.used || !slip.loginCode.equals(r.loginCode)) {
                return Endpoints.error("小票文件不存在");
            }
            if (amount(c.p("amount")) != amount(r.transAmount)) {
                return Endpoints.error("金额不符");
            }
            slip.used = true;
            r.slip = c.p("fileName");
            r.status = "1";
            r.errMsg = "";
            return new Endpoints.Answer(Endpoints.OK, "小票已提交，等待审核", null);
        });
        e.on("doMagneticCardAuthorityController", true, c -> {
            MagneticCard card = card(d, c);
            if (card == null) {
                return Endpoints.error("卡信息不符");
            }
            String type = "MC:" + card.bankCardNo;
            server.sms(card.holder.phone, type, state.newSmsCode(card.holder.phone, type));
            return new Endpoints.Answer(Endpoints.OK, "验证码已发送", null);
        });
        e.on("doMagneticCardAuthorityControllerAuthorityConfirm", true, c -> {
            MagneticCard card = card(d, c);
            if (card == null) {
                return Endpoints.error("卡信息不符");
            }
            if (!state.useSmsCode(card.holder.phone, "MC:" + card.bankCardNo, c.p("mobileMessage"))) {
                return Endpoints.error("验证码错误或已失效");
            }
            card.verified = true;
            return new Endpoints.Answer(Endpoints.OK, "磁条卡认证成功", null);
        });
    }

    /** The session user's unverified transaction the call names by rrn and transDate (and sysTrace when sent). */
    private static Review review(Data d, Endpoints.Call c) {
        for (Review r : d.reviews) {
            if (r.loginCode.equals(c.session.user.loginCode) && !r.verified && r.rrn.equals(c.p("rrn"))
                    && r.transDate.equals(c.p("transDate"))
                    && (c.p("sysTrace").isEmpty() || r.sysTrace.equals(c.p("sysTrace")))) {
                return r;
            }
        }
        return null;
    }

    /** The session user's card whose number and holder the call sends, or null. */
    private static MagneticCard card(Data d, Endpoints.Call c) {
        for (MagneticCard m : d.magneticCards) {
            if (m.loginCode.equals(c.session.user.loginCode) && m.bankCardNo.equals(c.p("bankCardNo"))
                    && m.holder.matches(c.p("bankCardName"), c.p("idNum"), c.p("idTel"))) {
                return m;
            }
        }
        return null;
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The amount in cents, -1 when unreadable. */
    private static long amount(String s) {
        try {
            return new java.math.BigDecimal(s.trim()).movePointRight(2).longValueExact();
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
