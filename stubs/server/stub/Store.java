package stub;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The server stand-in's in-memory data. Seeded from seed.json beside this class (read from the
 * classpath, else from stubs/server/stub/seed.json under the working directory); nothing is
 * written back, every start begins from the seed again.
 */
public class Store {

    /** A waiter account: phone login, WeChat link, shop binding and earnings. */
    public static class Waiter {
        public String id, phone, password, nickName, picUrl = "", registerId = "", userTokenId;
        /** WeChat OAuth code the account was linked with (stands in for the openid), and the WeChat name. */
        public String wxCode, wechatName;
        /** Shop the waiter is bound to (shop employee), null when none. */
        public String shopId;
        public String realName, bankOwner, bankName, bankNo, bankOpen, myQRCode;
        public BigDecimal countMoney = BigDecimal.ZERO, freezeMoney = BigDecimal.ZERO;
    }

    /** A shop; loginName/password is the employee login a waiter binds with. */
    public static class Shop {
        public String id, shopNo, shopName, pattern, category, loginName, password, qmsTel;
        /** Set-meal types the shop offers ("1" Chinese, "2" hot pot) and the hot-pot extra dishes. */
        public List<String> packageTypes = new ArrayList<>(), hotPotItemIds = new ArrayList<>();
    }

    /** A table; type 1 small, 2 medium, 3 large round, 4 private room; useStatus "1" occupied. */
    public static class Table {
        public String id, shopId, type, tableName, useStatus = "0", qrCodeId = "", follow = "false";
        public String maxPerson, useMoney, tableFacePicUrl = "";
        /** Waiter id holding the ordering lock (lockTable), null when free. */
        public transient String lockedBy;
    }

    public static class Category {
        public String categoryId, shopId, categoryTitle;
    }

    /** A dish; stock is a whole number as text, "0" = sold out. */
    public static class Dish {
        public String itemId, shopId, categoryId, title, originalPrice, price, icon = "", pepperLevel = "0", unit, stock;
    }

    /** A set meal of a kind (packageType) for a party size (person). */
    public static class Package {
        public String id, shopId, packageType, person, packageName, packagePrice;
        public List<PackageItem> items = new ArrayList<>();
    }

    public static class PackageItem {
        public String itemId, quantity;
    }

    /** An order; status "0" booked (not seated), "1" open on its table, "2" closed by turnover. */
    public static class Order {
        public String id, orderNo, shopId, tableId, userId, orderType, status, remark = "", telPhone, verifCode, orderDescription;
        public boolean paid;
        public long createDate;
        /** Reservation details; tableJsonList is a JSON array as text. */
        public String metenNumber, linkMan, linkPhone, tableJsonList;
        public long reserveDate;
        public List<OrderItem> items = new ArrayList<>();
    }

    /** An ordered dish; notified = already sent to the kitchen. */
    public static class OrderItem {
        public String itemId, itemTitle, quantity, originalPrice, unitPrice, logo = "";
        public boolean notified;
    }

    /** Texts and rates of the reward and withdrawal rules. */
    public static class Rule {
        public String installRewardDesc, moneyDesc, withdrawDesc;
        public BigDecimal withholdTax;
    }

    public static class Faq {
        public String question, answer, type;
    }

    /** An account statement row; money is signed text ("-" = debit). */
    public static class Ledger {
        public String waiterId, type, money;
        public long create_date;
    }

    /** A withdrawal request; withdrawalMode "1" WeChat, "3" bank; status "1".."4". */
    public static class Withdrawal {
        public String id, targetId, money, beforeMoney, withholdingTaxMoney, withdrawGetMoney, withdrawalMode, withdrawalUserAccount;
        public String realName, bankOwner, bankNo, bankName, bankOpen, status;
        public long createDate, updateDate;
    }

    public static class Feedback {
        public String userId, opinion, osType, appVersion;
        public long time;
    }

    /** The app release config served as the update file; forceUpdateLink is a path on this server. */
    public static class Update {
        public int baseVersion, forceUpdateVersion;
        public String forceUpdate, forceUpdateLink;
        public List<Map<String, String>> forceVersionContent = new ArrayList<>();
    }

    public List<Waiter> waiters = new ArrayList<>();
    public List<Shop> shops = new ArrayList<>();
    public List<Table> tables = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();
    public List<Dish> dishes = new ArrayList<>();
    public List<Package> packages = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Ledger> ledger = new ArrayList<>();
    public List<Withdrawal> withdrawals = new ArrayList<>();
    public List<Feedback> feedbacks = new ArrayList<>();
    public List<Faq> faqs = new ArrayList<>();
    public Rule rule = new Rule();
    public Update update = new Update();

    /** Session token → waiter id. */
    public transient Map<String, String> sessions = new HashMap<>();
    /** Phone → last SMS code sent to it. */
    public transient Map<String, String> smsCodes = new HashMap<>();
    /** Uploaded photos by name. */
    public transient Map<String, byte[]> photos = new HashMap<>();
    private transient AtomicLong ids = new AtomicLong(100000);

    /** Reads the seed data. */
    public static Store load() {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            if (in != null) {
                return read(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/server/stub/seed.json"), StandardCharsets.UTF_8)) {
            return read(reader);
        } catch (IOException e) {
            throw new RuntimeException("seed.json not found on the classpath nor in stubs/server/stub/", e);
        }
    }

    private static Store read(Reader reader) {
        // Gson runs the field initializers (default constructor), so the transient maps exist.
        return new Gson().fromJson(reader, Store.class);
    }

    /** A new unique id. */
    public String newId() {
        return "" + ids.incrementAndGet();
    }

    /** Starts a session for the waiter and returns its token. */
    public String newSession(Waiter waiter) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, waiter.id);
        return token;
    }

    public Waiter waiterBySession(String session) {
        return session == null ? null : waiter(sessions.get(session));
    }

    public Waiter waiter(String id) {
        for (Waiter w : waiters) {
            if (w.id.equals(id)) {
                return w;
            }
        }
        return null;
    }

    public Waiter waiterByPhone(String phone) {
        for (Waiter w : waiters) {
            if (phone != null && phone.equals(w.phone)) {
                return w;
            }
        }
        return null;
    }

    public Shop shop(String id) {
        for (Shop s : shops) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    /** The table with this id in this shop, or null. */
    public Table table(String shopId, String id) {
        for (Table t : tables) {
            if (t.id.equals(id) && t.shopId.equals(shopId)) {
                return t;
            }
        }
        return null;
    }

    public Dish dish(String itemId) {
        for (Dish d : dishes) {
            if (d.itemId.equals(itemId)) {
                return d;
            }
        }
        return null;
    }

    /** The orders seated at a table and not yet turned over. */
    public List<Order> openOrders(String tableId) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders) {
            if ("1".equals(o.status) && tableId.equals(o.tableId)) {
                list.add(o);
            }
        }
        return list;
    }
}
