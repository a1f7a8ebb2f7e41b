package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server (stands for the backend's merchant information and onboarding endpoints): each
 * merchant's base information and settlement account with an audit state per part, its
 * settlement card and its application, seeded under "merchantInfo" in seed.json by loginCode
 * with a merchant for each state the screens branch on; the pickers show the areas, bank types and
 * banks of the real-name data (seed key "realName"). An update or a resubmission is kept as
 * the submitted copy and puts its part under review ("0"); nobody audits here, so it stays there.
 * The onboarding steps move the merchant's application audit (ApplyProgressQuery, MineEndpoints) on:
 * "3" bind a settlement card, "4" complete the documents, "1" under review, "2" rejected.
 */
final class MerchantEndpoints {
    static final String UNDER_REVIEW = "0";
    static final String REJECTED = "2";
    static final String NO_RECORD = "3";

    /** What seed.json holds under "merchantInfo". */
    static final class Data {
        /** The merchants of these screens, one for each state they branch on, added to the users at start. */
        List<State.User> users = new ArrayList<>();
        /** loginCode → the merchant's records. */
        Map<String, Record> records = new HashMap<>();
    }

    static final class Record {
        /** The base information as approved (BaseInfoQuery), with gradeMerchLevel and imageList. */
        JsonObject base;
        /** The copy last submitted: under review, or rejected (BaseInforRetQuery). */
        JsonObject baseSubmitted;
        /** "0" under review, "1" approved, "2" rejected, "3" no record; and the auditor's opinion. */
        String baseAudit = NO_RECORD;
        String baseOpinion = "";
        /** The settlement account as approved (AccInfoQuery). */
        JsonObject account;
        JsonObject accountSubmitted;
        String accountAudit = NO_RECORD;
        String accountOpinion = "";
        /** The settlement card of the onboarding (AddMerchantsSettleCard). */
        JsonObject settleCard;
        /** The onboarding application: licenseAddr, email, busiScope, imageList, auditOpinion. */
        JsonObject application;
        /** What the audit reset screen sent (updateAuthInfo): terminalAddr and the images by type. */
        JsonObject authUpdate;
        /** The merchant's audit steps as seeded, handed to the mine tab's audit states at start. */
        MineEndpoints.Audit audit;
    }

    private static final String[] GRADE_LETTERS = {"a", "b", "c"};
    /** The images an application must hold: ID front and back, bank card, licence, door, inside. */
    private static final String[] APPLICATION_IMAGES = {"2", "3", "4", "9", "101", "102"};

    static void register(Endpoints e, State state) {
        Data d = state.merchantInfo;
        state.users.addAll(d.users);
        for (State.User u : d.users) {
            Record r = d.records.get(u.loginCode);
            if (r != null && r.audit != null) {
                state.mine.audit.put(text(u.merchant, "merchId"), r.audit);
            }
        }

        e.on("auditStatusinfoquery", true, c -> {
            Record r = record(d, c);
            return Endpoints.ok(Endpoints.obj("auditOperation", r.baseAudit, "auditOpinion", r.baseOpinion));
        });
        e.on("baseinfoquery", true, c -> {
            Record r = record(d, c);
            return r.base == null ? Endpoints.error("暂无商户基本信息") : Endpoints.ok(r.base);
        });
        e.on("auditquery", true, c -> {
            Record r = record(d, c);
            return r.baseSubmitted == null || !r.baseAudit.equals(REJECTED)
                    ? Endpoints.error("暂无驳回的基本信息") : Endpoints.ok(r.baseSubmitted);
        });
        for (int i = 0; i < 3; i++) {
            final String grade = String.valueOf(i + 1);
            e.on("update" + GRADE_LETTERS[i], true, c -> submitBase(record(d, c), c, grade, false));
            e.on("commit" + GRADE_LETTERS[i], true, c -> submitBase(record(d, c), c, grade, true));
            e.on("accInfoupdate" + GRADE_LETTERS[i], true, c -> submitAccount(record(d, c), c, grade, false));
            e.on("acccommit" + GRADE_LETTERS[i], true, c -> submitAccount(record(d, c), c, grade, true));
        }

        e.on("auditStatusaccquery", true, c -> {
            Record r = record(d, c);
            return Endpoints.ok(Endpoints.obj("auditOperation", r.accountAudit, "auditOpinion", r.accountOpinion));
        });
        e.on("accInfoquery", true, c -> {
            Record r = record(d, c);
            return r.account == null ? Endpoints.error("暂无结算账户信息") : Endpoints.ok(withGrade(r, r.account));
        });
        e.on("auditaccquery", true, c -> {
            Record r = record(d, c);
            return r.accountSubmitted == null || !r.accountAudit.equals(REJECTED)
                    ? Endpoints.error("暂无驳回的结算账户信息") : Endpoints.ok(withGrade(r, r.accountSubmitted));
        });

        RealNameEndpoints.Data lists = state.realName;
        e.on("cityCodeSel", true, c -> {
            JsonArray list = new JsonArray();
            for (RealNameEndpoints.Area a : lists.areas) {
                if (a.parentCode.equals(c.p("superCityCode"))) {
                    list.add(Endpoints.obj("cityCode", a.cityCode, "cityName", a.cityName));
                }
            }
            return Endpoints.ok(list);
        });
        e.on("hqBankCodeSel", true, c -> {
            JsonArray list = new JsonArray();
            for (RealNameEndpoints.BankType t : lists.bankTypes) {
                if (t.typeName.contains(c.p("typeName"))) {
                    list.add(Endpoints.obj("typeCode", t.typeCode, "typeName", t.typeName));
                }
            }
            return Endpoints.ok(list);
        });
        e.on("bankCodeSel", true, c -> {
            List<RealNameEndpoints.Branch> found = new ArrayList<>();
            for (RealNameEndpoints.Branch b : lists.branches) {
                if (b.typeCode.equals(c.p("typeCode")) && b.provinceCode.equals(c.p("province"))
                        && b.cityCode.equals(c.p("city")) && b.bankName.contains(c.p("bankSubName"))) {
                    found.add(b);
                }
            }
            int size = Math.max(1, number(c.p("pageSize"), 20));
            int from = (Math.max(1, number(c.p("pageNumber"), 1)) - 1) * size;
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(found.size(), from + size); i++) {
                page.add(Endpoints.obj("bankCode", found.get(i).bankCode, "bankName", found.get(i).bankName));
            }
            return Endpoints.ok(page);
        });

        e.on("addMerchantsSettleCard", true, c -> {
            Record r = record(d, c);
            if (!application(state, c).auditOperation.equals("3")) {
                return Endpoints.error("当前状态不能绑定结算卡");
            }
            for (String name : new String[]{"accountName", "accountId", "bankCode", "bankProvince", "bankCity", "idCard", "accountMobile"}) {
                if (c.p(name).trim().isEmpty()) {
                    return Endpoints.error("结算卡信息不完整");
                }
            }
            if (!c.p("accountId").matches("\\d{12,19}")) {
                return Endpoints.error("结算卡号格式错误");
            }
            if (!c.p("accountMobile").matches("1\\d{10}")) {
                return Endpoints.error("预留手机号格式错误");
            }
            RealNameEndpoints.Branch bank = null;
            for (RealNameEndpoints.Branch b : lists.branches) {
                if (b.bankCode.equals(c.p("bankCode"))) {
                    bank = b;
                }
            }
            if (bank == null) {
                return Endpoints.error("开户银行不存在");
            }
            JsonObject card = c.params.deepCopy();
            card.addProperty("bankName", bank.bankName);
            r.settleCard = card;
            setApplication(state, c, "4");
            return new Endpoints.Answer(Endpoints.OK, "结算卡绑定成功", null);
        });
        e.on("applyMerchants", true, c -> {
            Record r = record(d, c);
            if (r.settleCard == null) {
                return Endpoints.error("请先绑定结算卡");
            }
            if (!application(state, c).auditOperation.equals("4")) {
                return Endpoints.error("入网资料已提交");
            }
            if (c.p("licenseAddr").trim().isEmpty() || c.p("email").trim().isEmpty()) {
                return Endpoints.error("请完善信息");
            }
            JsonObject images = imagesByType(c.params);
            for (String type : APPLICATION_IMAGES) {
                if (!images.has(type)) {
                    return Endpoints.error("请上传全部图片");
                }
            }
            JsonObject application = new JsonObject();
            application.addProperty("merchId", text(c.session.user.merchant, "merchId"));
            application.addProperty("licenseAddr", c.p("licenseAddr"));
            application.addProperty("email", c.p("email"));
            application.addProperty("busiScope", c.p("busiScope"));
            application.addProperty("auditOpinion", "");
            application.add("imageList", imageList(images));
            r.application = application;
            setApplication(state, c, "1");
            return Endpoints.ok(Endpoints.obj("message", "入网资料已提交，请等待审核"));
        });
        e.on("merchantsDetailQuery", true, c -> {
            Record r = record(d, c);
            return r.application == null ? Endpoints.error("暂无入网资料") : Endpoints.ok(r.application);
        });
        e.on("editMerchantsInfo", true, c -> {
            Record r = record(d, c);
            if (r.application == null || !application(state, c).auditOperation.equals(REJECTED)) {
                return Endpoints.error("入网资料不在驳回状态");
            }
            if (c.p("licenseAddr").trim().isEmpty()) {
                return Endpoints.error("请填写地址");
            }
            r.application.addProperty("licenseAddr", c.p("licenseAddr"));
            if (c.params.has("busiScope")) {
                r.application.addProperty("busiScope", c.p("busiScope"));
            }
            JsonObject images = imagesByType(r.application);
            for (Map.Entry<String, JsonElement> sent : imagesByType(c.params).entrySet()) {
                images.add(sent.getKey(), sent.getValue());
            }
            r.application.add("imageList", imageList(images));
            r.application.addProperty("auditOpinion", "");
            setApplication(state, c, "1");
            return new Endpoints.Answer(Endpoints.OK, "入网资料已重新提交，请等待审核", null);
        });
        e.on("updateAuthInfo", true, c -> {
            Record r = record(d, c);
            MineEndpoints.Progress info = MineEndpoints.audit(state.mine, c).information;
            if (!info.auditOperation.equals(REJECTED)) {
                return Endpoints.error("审核信息不在驳回状态");
            }
            JsonArray sent = c.params.has("imageList") ? c.params.getAsJsonArray("imageList") : new JsonArray();
            if (sent.size() == 0 || c.p("terminalAddr").trim().isEmpty()) {
                return Endpoints.error("请修改问题图片并填写装机地址");
            }
            JsonObject update = new JsonObject();
            update.addProperty("terminalAddr", c.p("terminalAddr"));
            for (JsonElement image : sent) {
                JsonObject o = image.getAsJsonObject();
                update.add(text(o, "imageType"), o.get("imageData"));
            }
            r.authUpdate = update;
            info.auditOperation = "1";
            info.auditOpinion = "";
            return new Endpoints.Answer(Endpoints.OK, "信息已提交，请等待审核", null);
        });
    }

    /** UpdateInfo (resubmit false) or CommitRet (true) of the base information for a grade. */
    private static Endpoints.Answer submitBase(Record r, Endpoints.Call c, String grade, boolean resubmit) {
        Endpoints.Answer refused = checkSubmit(r.base, r.baseAudit, grade, resubmit);
        if (refused != null) {
            return refused;
        }
        for (String name : new String[]{"merchPname", "licenseAddr", "email", "busiScope"}) {
            if (c.p(name).trim().isEmpty()) {
                return Endpoints.error("部分信息为空，请检查！");
            }
        }
        JsonObject submitted = (resubmit ? r.baseSubmitted : r.base).deepCopy();
        JsonObject images = imagesByType(submitted);
        for (Map.Entry<String, JsonElement> param : c.params.entrySet()) {
            if (!param.getKey().equals("imageList")) {
                submitted.add(param.getKey(), param.getValue());
            }
        }
        for (Map.Entry<String, JsonElement> sent : imagesByType(c.params).entrySet()) {
            images.add(sent.getKey(), sent.getValue());
        }
        submitted.add("imageList", imageList(images));
        r.baseSubmitted = submitted;
        r.baseAudit = UNDER_REVIEW;
        r.baseOpinion = "";
        return new Endpoints.Answer(Endpoints.OK, "基本信息已提交，请等待审核", null);
    }

    /** AccInfoUpdate (resubmit false) or AuditAccountRetCommit (true) for a grade. */
    private static Endpoints.Answer submitAccount(Record r, Endpoints.Call c, String grade, boolean resubmit) {
        Endpoints.Answer refused = checkSubmit(r.base, r.accountAudit, grade, resubmit);
        if (refused != null) {
            return refused;
        }
        if (!c.p("accountType").equals("1") && !c.p("accountType").equals("2")) {
            return Endpoints.error("请选择账户类型");
        }
        if (!c.p("accountCardNo").matches("\\d{12,19}")) {
            return Endpoints.error("结算卡号格式错误");
        }
        if (c.p("accountBankName").trim().isEmpty()) {
            return Endpoints.error("请选择开户支行");
        }
        if (!c.p("accountMobile").matches("1\\d{10}")) {
            return Endpoints.error("预留手机号格式错误");
        }
        JsonObject submitted = (resubmit ? r.accountSubmitted : r.account).deepCopy();
        for (Map.Entry<String, JsonElement> param : c.params.entrySet()) {
            submitted.add(param.getKey(), param.getValue());
        }
        r.accountSubmitted = submitted;
        r.accountAudit = UNDER_REVIEW;
        r.accountOpinion = "";
        return new Endpoints.Answer(Endpoints.OK, "结算账户信息已提交，请等待审核", null);
    }

    /** The refusal of a submission, or null: the grade must be the merchant's, the part in the right state. */
    private static Endpoints.Answer checkSubmit(JsonObject base, String audit, String grade, boolean resubmit) {
        if (base == null || !text(base, "gradeMerchLevel").equals(grade)) {
            return Endpoints.error("商户等级不符");
        }
        if (audit.equals(UNDER_REVIEW)) {
            return Endpoints.error("资料审核中，请耐心等待");
        }
        if (resubmit != audit.equals(REJECTED)) {
            return Endpoints.error(resubmit ? "资料不在驳回状态" : "资料已被驳回，请重新提交");
        }
        return null;
    }

    private static Record record(Data d, Endpoints.Call c) {
        return d.records.computeIfAbsent(c.session.user.loginCode, k -> new Record());
    }

    private static JsonObject withGrade(Record r, JsonObject account) {
        JsonObject o = account.deepCopy();
        o.addProperty("gradeMerchLevel", r.base == null ? "" : text(r.base, "gradeMerchLevel"));
        return o;
    }

    private static MineEndpoints.Progress application(State state, Endpoints.Call c) {
        return MineEndpoints.audit(state.mine, c).application;
    }

    private static void setApplication(State state, Endpoints.Call c, String auditOperation) {
        application(state, c).auditOperation = auditOperation;
        application(state, c).auditOpinion = "";
    }

    /** imgType → the image object, from an object's imageList (the later one of a type wins). */
    private static JsonObject imagesByType(JsonObject holder) {
        JsonObject byType = new JsonObject();
        if (holder.has("imageList") && holder.get("imageList").isJsonArray()) {
            for (JsonElement image : holder.getAsJsonArray("imageList")) {
                JsonObject o = image.getAsJsonObject();
                if (!text(o, "img").isEmpty()) {
                    byType.add(text(o, "imgType"), Endpoints.obj("imgType", text(o, "imgType"), "img", text(o, "img")));
                }
            }
        }
        return byType;
    }

    private static JsonArray imageList(JsonObject byType) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> image : byType.entrySet()) {
            list.add(image.getValue());
        }
        return list;
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
