package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in server (stands for the backend's data): what it holds, in memory. The seed part
 * (users with their merchant, the newest app version) is read from stubs/standin/seed.json; the
 * rest (devices and their keys, sessions, SMS codes) grows as the app calls.
 */
final class State {
    static final String SEED = "stubs/standin/seed.json";
    /** The newest version the server offers instead of the seed's (README, Commands). */
    static final String NEWEST_VERSION_PROPERTY = "standin.newestVersion";
    static final long SESSION_IDLE_MS = 30 * 60 * 1000L;
    static final long SMS_VALID_MS = 5 * 60 * 1000L;

    List<User> users = new ArrayList<>();
    Version newestVersion;
    /** Transactions under review and magnetic-stripe cards (VerifyEndpoints). */
    VerifyEndpoints.Data verify = new VerifyEndpoints.Data();
    /** Wallets, limits, fee rule, settlement cards, flow and payouts (WalletEndpoints). */
    WalletEndpoints.Data wallet = new WalletEndpoints.Data();
    /** Real-name records, terminals, areas, banks and branches (RealNameEndpoints). */
    RealNameEndpoints.Data realName = new RealNameEndpoints.Data();
    /** Audit states, further users and feedback (MineEndpoints). */
    MineEndpoints.Data mine = new MineEndpoints.Data();
    /** Terminal bindings, card BINs and signed quick-pay cards (CardsEndpoints). */
    CardsEndpoints.Data cards = new CardsEndpoints.Data();
    List<Transactions.Trans> transactions = new ArrayList<>();
    /** Points trades, service groups, face comparisons, reported cities (HomeEndpoints). */
    HomeEndpoints.Data home = new HomeEndpoints.Data();
    /** Merchants' base and account information, settlement cards, applications (MerchantEndpoints). */
    MerchantEndpoints.Data merchantInfo = new MerchantEndpoints.Data();

    final transient Map<String, Device> devices = new HashMap<>();
    final transient Map<String, Session> sessions = new HashMap<>();
    /** Sessions a newer login of the same user ended. */
    final transient Set<String> endedSessions = new HashSet<>();
    /** mobile + "/" + businessType → the code sent last. */
    final transient Map<String, Sms> smsCodes = new HashMap<>();
    /** One-time token (GetToken) → sessionId + "/" + tokenType. */
    final transient Map<String, String> tokens = new HashMap<>();
    private final transient SecureRandom random = new SecureRandom();

    static State load() throws Exception {
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(SEED)), StandardCharsets.UTF_8)) {
            State state = new Gson().fromJson(reader, State.class);
            // A run can be offered a newer version than the seed's.
            String newest = System.getProperty(NEWEST_VERSION_PROPERTY, "");
            if (!newest.isEmpty()) {
                state.newestVersion.fileVersion = newest;
                state.newestVersion.fileName = "qianketong-" + newest;
            }
            return state;
        }
    }

    static final class User {
        String loginCode;
        String mobile;
        String password;
        /** The gesture's digit string; empty when none is set. */
        String gesture;
        String isMobileAuth;
        /** The merchant's profile, as the merchant endpoints answer it. */
        JsonObject merchant;
    }

    static final class Version {
        String fileVersion;
        /** Versions below this one must upgrade. */
        String minVersion;
        /** Without ".apk": the app adds it to the name of the file it saves. */
        String fileName;
        String upgradeDescription;
    }

    static final class Device {
        final String deviceId;
        /** {private hex, public hex}: the client key pair issued to the device. */
        final String[] key;
        /** The last environment report (appEnvironmentalDetection). */
        JsonObject environment;

        Device(String deviceId, String[] key) {
            this.deviceId = deviceId;
            this.key = key;
        }
    }

    static final class Session {
        final String id;
        final User user;
        final String deviceNo;
        long lastUsed = System.currentTimeMillis();

        Session(String id, User user, String deviceNo) {
            this.id = id;
            this.user = user;
            this.deviceNo = deviceNo;
        }
    }

    static final class Sms {
        final String code;
        final long expires;

        Sms(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    /** The user whose loginCode or mobile this is, or null. */
    User user(String loginCodeOrMobile) {
        for (User u : users) {
            if (u.loginCode.equals(loginCodeOrMobile) || u.mobile.equals(loginCodeOrMobile)) {
                return u;
            }
        }
        return null;
    }

    /** A new session for the user on the device; the user's older sessions end. */
    Session login(User user, String deviceNo) {
        for (Session s : new ArrayList<>(sessions.values())) {
            if (s.user == user) {
                sessions.remove(s.id);
                endedSessions.add(s.id);
            }
        }
        Session session = new Session(UUID.randomUUID().toString().replace("-", ""), user, deviceNo);
        sessions.put(session.id, session);
        return session;
    }

    /** A new 6-digit code for the mobile and business type, replacing the one before. */
    String newSmsCode(String mobile, String businessType) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile + "/" + businessType, new Sms(code, System.currentTimeMillis() + SMS_VALID_MS));
        return code;
    }

    /** Whether the code is the one sent and still valid; a code that matches is used up. */
    boolean useSmsCode(String mobile, String businessType, String code) {
        Sms sms = smsCodes.get(mobile + "/" + businessType);
        if (sms == null || sms.expires < System.currentTimeMillis() || !sms.code.equals(code)) {
            return false;
        }
        smsCodes.remove(mobile + "/" + businessType);
        return true;
    }

    /** A new one-time token of the session for the token type. */
    String newToken(Session session, String tokenType) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, session.id + "/" + tokenType);
        return token;
    }

    /** Whether the token was issued to the session for the type and not used yet; it is used up. */
    boolean useToken(Session session, String tokenType, String token) {
        return (session.id + "/" + tokenType).equals(tokens.get(token)) && tokens.remove(token) != null;
    }
}
