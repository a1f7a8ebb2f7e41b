package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in server (stands for the backend's real-name authentication): each merchant's
 * real-name record (the scanner tokens issued, the uploaded images, what the card scanners
 * recognised, the certified ID, the bound card, the installed terminal), the terminals it holds by
 * SN, and the area, bank and branch lists of its data file (seed key "realName").
 */
public final class RealNameEndpoints {
    /** The seed part, and the records that grow as the app calls. */
    static final class Data {
        /** Merchants of this job (a merchant not yet verified), added to the users at start. */
        List<State.User> users = new ArrayList<>();
        /** Provinces, cities and counties; parentCode "" for a province. */
        List<Area> areas = new ArrayList<>();
        /** agentId → the codes of the provinces the agent operates in (AgentBusiCitys). */
        Map<String, List<String>> agentProvinces = new HashMap<>();
        List<BankType> bankTypes = new ArrayList<>();
        List<Branch> branches = new ArrayList<>();
        List<Terminal> terminals = new ArrayList<>();
        /** loginCode → the merchant's real-name record. */
        final transient Map<String, Record> records = new HashMap<>();
    }

    static final class Area {
        String cityCode;
        String cityName;
        String parentCode;
    }

    static final class BankType {
        String typeCode;
        String typeName;
    }

    static final class Branch {
        String bankCode;
        String bankName;
        String typeCode;
        String provinceCode;
        String cityCode;
    }

    static final class Terminal {
        String sn;
        /** The loginCode of the merchant it is bound to; "" when free. */
        String boundTo = "";
        String countyCode;
        String terminalAddr;
    }

    /** What the server holds of a merchant's real-name authentication. */
    static final class Record {
        /** detection_type → the token issued last. */
        final Map<String, String> tokens = new HashMap<>();
        /** The day (yyyyMMdd) of each liveness detection started (a liveness token issued). */
        final List<String> livenessDays = new ArrayList<>();
        /** "face", "handheld", "idcard1", "idcard2", "bankcard" → the Base64 image. */
        final Map<String, String> images = new HashMap<>();
        /** What the ID card scanner recognised (ocr* fields of both sides). */
        final JsonObject idCardOcr = new JsonObject();
        /** What the bank card scanner recognised. */
        final JsonObject bankCardOcr = new JsonObject();
        /** The certified identity (certification), null before. */
        JsonObject identity;
        /** The bound settlement card (bindingBankCard), null before. */
        JsonObject card;
        /** The SN of the installed terminal (installMachine), null before. */
        String terminalSn;
    }

    /** The running server's state (for record()). */
    private static State running;

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    static void register(Endpoints endpoints, State state) {
        Data data = state.realName;
        state.users.addAll(data.users);
        running = state;

        endpoints.on("linkfacetoken", true, c -> {
            String type = c.p("detection_type");
            if (!type.equals("liveness") && !type.equals("idcard_ocr") && !type.equals("bankcard_ocr")) {
                return Endpoints.error("识别类型错误");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            record(data, c).tokens.put(type, token);
            if (type.equals("liveness")) {
                record(data, c).livenessDays.add(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
            }
            return Endpoints.ok(Endpoints.obj("token", token));
        });
        endpoints.on("imageUpload", true, c -> {
            String type = c.p("imageType");
            if (!type.equals("1") && !type.equals("2")) {
                return Endpoints.error("图片类型错误");
            }
            if (!isImage(c.p("imageData"))) {
                return Endpoints.error("图片不能为空");
            }
            record(data, c).images.put(type.equals("1") ? "face" : "handheld", c.p("imageData"));
            return Endpoints.ok(null);
        });
        endpoints.on("discernIdCard", true, c -> {
            String side = c.p("cardType");
            if (!side.equals("1") && !side.equals("2")) {
                return Endpoints.error("证件面类型错误");
            }
            if (!isImage(c.p("imageData"))) {
                return Endpoints.error("图片不能为空");
            }
            Record record = record(data, c);
            record.images.put("idcard" + side, c.p("imageData"));
            String[] keys = side.equals("1")
                    ? new String[]{"ocrName", "ocrGender", "ocrNation", "ocrBirthday", "ocrAddress", "ocrIdCard"}
                    : new String[]{"ocrTimeStart", "ocrTimeEnd", "ocrIssuedby"};
            for (String key : keys) {
                record.idCardOcr.addProperty(key, c.p(key));
            }
            return Endpoints.ok(null);
        });
        endpoints.on("certification", true, c -> {
            Record record = record(data, c);
            if (!record.images.containsKey("idcard1") || !record.images.containsKey("idcard2")) {
                return Endpoints.error("请先上传身份证正反面照片");
            }
            String name = c.p("name");
            String idCard = c.p("idCard").toUpperCase();
            if (name.isEmpty()) {
                return Endpoints.error("姓名不能为空");
            }
            if (!isIdNumber(idCard)) {
                return Endpoints.error("身份证号格式不正确");
            }
            String ocrName = text(record.idCardOcr, "ocrName");
            if (!ocrName.isEmpty() && !ocrName.equals(name)) {
                return Endpoints.error("姓名与身份证识别结果不一致");
            }
            if (!isDate(c.p("idCardStartDate"))) {
                return Endpoints.error("身份证起始日期不正确");
            }
            String interval = c.p("idCardValidityInterval");
            if (!interval.equals("10") && !interval.equals("20") && !interval.equals("99")) {
                return Endpoints.error("身份证有效期不正确");
            }
            record.identity = Endpoints.obj("name", name, "idCard", idCard,
                    "idCardStartDate", c.p("idCardStartDate"), "idCardValidityInterval", interval);
            c.session.user.merchant.addProperty("realName", name);
            return Endpoints.ok(null);
        });
        endpoints.on("discernBankCard", true, c -> {
            if (!isImage(c.p("imageData"))) {
                return Endpoints.error("图片不能为空");
            }
            Record record = record(data, c);
            record.images.put("bankcard", c.p("imageData"));
            record.bankCardOcr.addProperty("ocrCardName", c.p("ocrCardName"));
            record.bankCardOcr.addProperty("ocrCardNumber", c.p("ocrCardNumber"));
            return Endpoints.ok(null);
        });
        endpoints.on("bindingBankCard", true, c -> {
            Record record = record(data, c);
            if (record.identity == null) {
                return Endpoints.error("请先完成实名认证");
            }
            if (!c.p("cardNo").matches("\\d{12,19}")) {
                return Endpoints.error("银行卡号格式不正确");
            }
            if (!c.p("accountMobile").matches("1\\d{10}")) {
                return Endpoints.error("手机号格式不正确");
            }
            Branch branch = null;
            for (Branch b : data.branches) {
                if (b.bankCode.equals(c.p("bankCode"))) {
                    branch = b;
                }
            }
            if (branch == null) {
                return Endpoints.error("开户支行不存在");
            }
            record.card = Endpoints.obj("cardNo", c.p("cardNo"), "bankCode", branch.bankCode,
                    "bankName", branch.bankName, "accountMobile", c.p("accountMobile"));
            return Endpoints.ok(null);
        });
        endpoints.on("queryProvinceList", true, c -> Endpoints.ok(children(data, "")));
        endpoints.on("queryCityList", true, c -> Endpoints.ok(children(data, c.p("provinceCode"))));
        endpoints.on("agentBusiCitys", true, c -> {
            List<String> codes = data.agentProvinces.get(text(c.session.user.merchant, "agentId"));
            JsonArray provinces = new JsonArray();
            for (Area a : data.areas) {
                if (a.parentCode.isEmpty() && codes != null && codes.contains(a.cityCode)) {
                    provinces.add(area(a));
                }
            }
            return Endpoints.ok(provinces);
        });
        endpoints.on("queryBankList", true, c -> {
            JsonArray types = new JsonArray();
            for (BankType t : page(data.bankTypes, c)) {
                types.add(Endpoints.obj("typeCode", t.typeCode, "typeName", t.typeName));
            }
            JsonObject list = new JsonObject();
            list.add("bankList", types);
            return Endpoints.ok(list);
        });
        endpoints.on("querySubbranchList", true, c -> {
            List<Branch> found = new ArrayList<>();
            for (Branch b : data.branches) {
                if (b.typeCode.equals(c.p("typeCode")) && b.bankName.contains(c.p("bankName"))
                        && (c.p("provinceCode").isEmpty() || b.provinceCode.equals(c.p("provinceCode")))
                        && (c.p("cityCode").isEmpty() || b.cityCode.equals(c.p("cityCode")))) {
                    found.add(b);
                }
            }
            JsonArray branches = new JsonArray();
            for (Branch b : page(found, c)) {
                branches.add(Endpoints.obj("bankCode", b.bankCode, "bankName", b.bankName));
            }
            int size = Math.max(1, number(c.p("pageSize"), found.size()));
            JsonObject list = Endpoints.obj("pageCount", String.valueOf((found.size() + size - 1) / size));
            list.add("subBankList", branches);
            return Endpoints.ok(list);
        });
        endpoints.on("availableQuery", true, c -> {
            Terminal terminal = terminal(data, c.p("sn"));
            if (terminal == null) {
                return Endpoints.error("终端不存在，请核对SN号");
            }
            return Endpoints.ok(terminal.boundTo.isEmpty() ? Endpoints.obj("status", "1", "remark", "")
                    : Endpoints.obj("status", "0", "remark", "该终端已被绑定"));
        });
        endpoints.on("installMachine", true, c -> {
            Record record = record(data, c);
            if (record.identity == null || record.card == null) {
                return Endpoints.error("请先完成实名认证并绑定银行卡");
            }
            Terminal terminal = terminal(data, c.p("terminalSn"));
            if (terminal == null) {
                return Endpoints.error("终端不存在，请核对SN号");
            }
            if (!terminal.boundTo.isEmpty()) {
                return Endpoints.error("该终端已被绑定");
            }
            Area county = null;
            for (Area a : data.areas) {
                if (a.cityCode.equals(c.p("countyCode"))) {
                    county = a;
                }
            }
            if (county == null || county.parentCode.isEmpty() || c.p("terminalAddr").isEmpty()) {
                return Endpoints.error("请填写装机地址");
            }
            terminal.boundTo = c.session.user.loginCode;
            terminal.countyCode = county.cityCode;
            terminal.terminalAddr = c.p("terminalAddr");
            record.terminalSn = terminal.sn;
            c.session.user.merchant.addProperty("isRegistered", "1");
            return Endpoints.ok(null);
        });
    }

    /**
     * What the running server holds of the merchant's real-name authentication (for tests and
     * runs): the certified identity, the bound card, the installed terminal, the kinds of images
     * kept and what the scanners recognised; {} when it holds nothing.
     */
    public static JsonObject record(String loginCode) {
        synchronized (running) {
            JsonObject out = new JsonObject();
            Record record = running.realName.records.get(loginCode);
            if (record != null) {
                out.add("identity", record.identity);
                out.add("card", record.card);
                out.add("idCardOcr", record.idCardOcr.deepCopy());
                out.add("bankCardOcr", record.bankCardOcr.deepCopy());
                JsonArray images = new JsonArray();
                record.images.keySet().forEach(images::add);
                out.add("images", images);
                Terminal terminal = terminal(running.realName, record.terminalSn == null ? "" : record.terminalSn);
                if (terminal != null) {
                    out.add("terminal", Endpoints.obj("sn", terminal.sn, "countyCode", terminal.countyCode, "terminalAddr", terminal.terminalAddr));
                }
            }
            return out;
        }
    }

    /** The session's merchant's record, made on first use. */
    /** How many liveness detections the session's merchant started on the day (yyyyMMdd). */
    static int livenessCount(State state, Endpoints.Call c, String day) {
        return java.util.Collections.frequency(record(state.realName, c).livenessDays, day);
    }

    private static Record record(Data data, Endpoints.Call c) {
        return data.records.computeIfAbsent(c.session.user.loginCode, k -> new Record());
    }

    private static Terminal terminal(Data data, String sn) {
        for (Terminal t : data.terminals) {
            if (t.sn.equalsIgnoreCase(sn)) {
                return t;
            }
        }
        return null;
    }

    private static JsonArray children(Data data, String parentCode) {
        JsonArray list = new JsonArray();
        for (Area a : data.areas) {
            if (a.parentCode.equals(parentCode)) {
                list.add(area(a));
            }
        }
        return list;
    }

    private static JsonObject area(Area a) {
        return Endpoints.obj("cityCode", a.cityCode, "cityName", a.cityName);
    }

    /** The page pageNo (from 1) of pageSize items; all of them when the two are missing. */
    private static <T> List<T> page(List<T> items, Endpoints.Call c) {
        int size = Math.max(1, number(c.p("pageSize"), items.size()));
        int from = (Math.max(1, number(c.p("pageNo"), 1)) - 1) * size;
        return from >= items.size() ? new ArrayList<>() : items.subList(from, Math.min(items.size(), from + size));
    }

    private static int number(String text, int missing) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return missing;
        }
    }

    private static boolean isImage(String base64) {
        try {
            return !base64.isEmpty() && Base64.getMimeDecoder().decode(base64).length > 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** An 18-character resident ID number: a real birth date and the ISO 7064 check character. */
    static boolean isIdNumber(String id) {
        if (!id.matches("\\d{17}[\\dX]") || !isDate(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECK.charAt(sum % 11) == id.charAt(17);
    }

    /** A real date yyyyMMdd, not in the future. */
    private static boolean isDate(String yyyyMMdd) {
        return Transactions.isDate(yyyyMMdd) && yyyyMMdd.compareTo(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date())) <= 0;
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }
}
