package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server (stands for the backend's merchant profile, audit state, account settings,
 * feedback and contract endpoints of the mine tab): the audit states and further users seeded
 * under "mine" in seed.json, and the feedback received.
 */
final class MineEndpoints {
    /** A wrong old password in a password change: the code ModifyPasswordActivity shows the message of. */
    static final String WRONG_OLD_PASSWORD = "22";

    /** What seed.json holds under "mine", and what grows from the calls. */
    static final class Data {
        /** Users added to the seed's users (for example a merchant not yet reported). */
        List<State.User> users = new ArrayList<>();
        /** merchId → the audit state of its information and of its application. */
        Map<String, Audit> audit = new HashMap<>();
        final transient List<Feedback> feedback = new ArrayList<>();
    }

    static final class Audit {
        /** ProgressInformation: "1" pending, "2" rejected, "3" passed. */
        Progress information;
        /** ApplyProgressQuery: "0" contract to sign, "1" pending, "2" rejected, "3" settlement card, "4" documents, "5" approved. */
        Progress application;
    }

    static final class Progress {
        String auditOperation;
        String auditOpinion;
    }

    static final class Feedback {
        final String loginCode;
        final String contactInformation;
        final String feedbackMessage;
        /** The photo, Base64; null when none was sent. */
        final String fileBase64;

        Feedback(String loginCode, String contactInformation, String feedbackMessage, String fileBase64) {
            this.loginCode = loginCode;
            this.contactInformation = contactInformation;
            this.feedbackMessage = feedbackMessage;
            this.fileBase64 = fileBase64;
        }
    }

    static void register(Endpoints e, StandInServer server, State state) {
        Data d = state.mine;
        state.users.addAll(d.users);
        e.on("information", true, c -> {
            State.User u = c.session.user;
            JsonObject m = u.merchant;
            return Endpoints.ok(Endpoints.obj("merchId", text(m, "merchId"), "merchantPname", text(m, "merchPname"),
                    "realName", text(m, "realName"), "mobile", u.mobile, "agentId", text(m, "agentId"),
                    "lifeFlag", text(m, "lifeFlag"), "isRegisteredUser", text(m, "isRegisteredUser"),
                    "isRegistered", text(m, "isRegistered"), "isInitialPwd", text(m, "isInitialPwd"),
                    "isMobileAuth", u.isMobileAuth, "isGestured", u.gesture == null || u.gesture.isEmpty() ? "" : "1"));
        });
        e.on("merchInfo", true, c -> {
            JsonObject m = c.session.user.merchant;
            return Endpoints.ok(Endpoints.obj("merchId", text(m, "merchId"), "merchPname", text(m, "merchPname"),
                    "accountName", text(m, "realName")));
        });
        e.on("userInformation", true, c -> Endpoints.ok(Endpoints.obj("merchantPname", text(c.session.user.merchant, "merchPname"))));
        e.on("progressInformation", true, c -> Endpoints.ok(audit(d, c).information));
        e.on("applyProgressQuery", true, c -> Endpoints.ok(audit(d, c).application));
        e.on("applyContractUrlQuery", true, c -> Endpoints.ok(Endpoints.obj("signUrl",
                server.url() + "/contract/" + text(c.session.user.merchant, "merchId"))));
        e.on("switchlife", true, c -> {
            if (!state.useToken(c.session, "52", c.token)) {
                return Endpoints.error("请求已失效，请重试");
            }
            if (!c.p("lifeFlag").equals("0") && !c.p("lifeFlag").equals("1")) {
                return Endpoints.error("参数错误");
            }
            c.session.user.merchant.addProperty("lifeFlag", c.p("lifeFlag"));
            return Endpoints.ok(null);
        });
        e.on("doModifyPassword", true, c -> {
            if (!c.session.user.password.equals(c.p("oldPassword"))) {
                return new Endpoints.Answer(WRONG_OLD_PASSWORD, "原登录密码错误", null);
            }
            c.session.user.password = c.p("newPassword");
            return Endpoints.ok(null);
        });
        e.on("authenticate", true, c -> {
            State.User u = c.session.user;
            if (!u.mobile.equals(c.p("mobile"))) {
                return Endpoints.error("请输入本账户的手机号");
            }
            if (!state.useSmsCode(u.mobile, "4", c.p("verifyCode"))) {
                return Endpoints.error("验证码错误或已失效");
            }
            u.isMobileAuth = "1";
            return Endpoints.ok(null);
        });
        e.on("change", true, c -> {
            State.User u = c.session.user;
            String newMobile = c.p("newMobile");
            if (!u.password.equals(c.p("oldPassword"))) {
                return Endpoints.error("登录密码错误");
            }
            if (state.user(newMobile) != null) {
                return Endpoints.error("该手机号已被使用");
            }
            if (!state.useSmsCode(newMobile, "5", c.p("verifyCode"))) {
                return Endpoints.error("验证码错误或已失效");
            }
            // The login moves with the mobile.
            if (u.loginCode.equals(u.mobile)) {
                u.loginCode = newMobile;
            }
            u.mobile = newMobile;
            return Endpoints.ok(null);
        });
        e.on("doSaveFeedbackInformation", true, c -> {
            if (!state.useToken(c.session, "32", c.token)) {
                return Endpoints.error("请求已失效，请重试");
            }
            if (c.p("feedbackMessage").trim().isEmpty()) {
                return Endpoints.error("请填写反馈信息");
            }
            d.feedback.add(new Feedback(c.session.user.loginCode, c.p("contactInformation"), c.p("feedbackMessage"),
                    c.params.has("fileBase64") ? c.p("fileBase64") : null));
            return new Endpoints.Answer(Endpoints.OK, "感谢您的反馈", null);
        });
    }

    /** The contract page of the merchant (ApplyContractUrlQuery's address), null for an unknown one. */
    static String contractPage(State state, String merchId) {
        for (State.User u : state.users) {
            if (text(u.merchant, "merchId").equals(merchId)) {
                return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>商户服务协议</title></head><body>"
                        + "<h3>商户服务协议</h3><p>商户：" + text(u.merchant, "merchPname") + "（" + merchId + "）</p>"
                        + "<p>法定代表人：" + text(u.merchant, "realName") + "</p></body></html>";
            }
        }
        return null;
    }

    static List<String[]> received(Data d) {
        List<String[]> list = new ArrayList<>();
        for (Feedback f : d.feedback) {
            list.add(new String[]{f.loginCode, f.contactInformation, f.feedbackMessage, f.fileBase64});
        }
        return list;
    }

    /** The merchant's audit state; one not seeded has passed both audits. */
    static Audit audit(Data d, Endpoints.Call c) {
        Audit a = d.audit.computeIfAbsent(text(c.session.user.merchant, "merchId"), k -> new Audit());
        if (a.information == null) {
            a.information = progress("3");
        }
        if (a.application == null) {
            a.application = progress("5");
        }
        return a;
    }

    private static Progress progress(String auditOperation) {
        Progress p = new Progress();
        p.auditOperation = auditOperation;
        p.auditOpinion = "";
        return p;
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }
}
