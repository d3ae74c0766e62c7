// Stand-in for the shop's backend (test only): serves every call of the app's Retrofit interfaces
// (listeners/interfaces/rest) on a loopback port, working on in-memory state loaded from seed.json.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.imageio.ImageIO;
import javax.crypto.spec.SecretKeySpec;

public final class Server {

    static class User {
        int id;
        String username, password, fullName;
    }

    static class Event {
        int id;
        String name, startDate, endDate;
        boolean active;
    }

    static class Discount {
        int id, eventId;
        String name;
        float amount;
        boolean hide;
    }

    static class Book {
        int id, eventId, price, stock;
        String name, nameEnglish, category, barcode, image, added;
    }

    public static class Customer {
        public int id;
        @SerializedName("fullName")
        public String name;
        public String phoneNumber, email;
        @SerializedName("customerType")
        public int type;
        public String nationalCode, registrationId;
        @SerializedName("FinancialCode")
        public String financialCode;
        public String address;
        transient LocalDateTime created;
    }

    public static class Line {
        public int bookId, count, price;
        public long discount;
    }

    public static class Order {
        public int id, eventId, userId, customerId, discountId, paymentType;
        public long gross, discount, amount;
        public String discountName, description;
        public LocalDateTime time;
        public List<Line> lines = new ArrayList<>();
    }

    /** A voucher or payment link sent to an email address or phone number. */
    public static class Message {
        public final int orderId;
        public final String kind, to;

        Message(int orderId, String kind, String to) {
            this.orderId = orderId;
            this.kind = kind;
            this.to = to;
        }
    }

    private static class Seed {
        Map<String, String> shop;
        List<User> users;
        List<Event> events;
        List<Discount> discounts;
        List<Book> books;
        List<Customer> customers;
    }

    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class Blob {
        final String type;
        final byte[] data;

        Blob(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    private static final String ALPHABET = "آابپتثجچحخدذرزژسشصضطظعغفقکگلمنوهی";
    private static final String[] PAYMENT_TYPES = {"", "کارتخوان", "کارت به کارت", "درگاه", "نقدی"};
    private static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("HH:mm");
    private static final byte[] SECRET = "bookshop-stand-in".getBytes(StandardCharsets.UTF_8);
    private static volatile long tokenLifetimeMillis = 60 * 60 * 1000L;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final Map<String, String> shop;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Event> events = new LinkedHashMap<>();
    private final Map<Integer, Discount> discounts = new LinkedHashMap<>();
    private final Map<Integer, Book> books = new LinkedHashMap<>();
    private final Map<Integer, Customer> customers = new LinkedHashMap<>();
    private final Map<Integer, Order> orders = new TreeMap<>();
    private final Map<String, long[]> accessTokens = new HashMap<>();
    private final Map<String, Integer> refreshTokens = new HashMap<>();
    private final Map<Integer, String> fcmTokens = new HashMap<>();
    private final List<Message> outbox = new ArrayList<>();
    private final Map<String, Blob> files = new HashMap<>();
    private int lastCustomerId, lastOrderId, issued;

    private Server(int port) throws IOException {
        Seed seed;
        try (Reader reader = new InputStreamReader(openSeed(), StandardCharsets.UTF_8)) {
            seed = gson.fromJson(reader, Seed.class);
        }
        shop = seed.shop;
        LocalDateTime now = LocalDateTime.now();
        seed.users.forEach(u -> users.put(u.id, u));
        seed.events.forEach(e -> events.put(e.id, e));
        seed.discounts.forEach(d -> discounts.put(d.id, d));
        seed.books.forEach(b -> books.put(b.id, b));
        for (Customer c : seed.customers) {
            c.created = now;
            customers.put(c.id, c);
            lastCustomerId = Math.max(lastCustomerId, c.id);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    private static InputStream openSeed() throws IOException {
        InputStream in = Server.class.getResourceAsStream("/seed.json");
        return in != null ? in : Files.newInputStream(Paths.get("stubs/server/seed.json"));
    }

    // ---- API for tests and manual runs

    public static Server start() {
        return start(0);
    }

    public static Server start(int port) {
        try {
            return new Server(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + server.url() + " (shop code " + server.shop.get("code") + ")");
    }

    /** Lifetime of the access tokens issued from now on. */
    public static void setTokenLifetimeMillis(long millis) {
        tokenLifetimeMillis = millis;
    }

    /** "yyyy/MM/dd" Jalali date, as the report calls take it. */
    public static String jalali(LocalDate date) {
        return Jalali.of(date);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized int stock(int bookId) {
        return books.get(bookId).stock;
    }

    /** Copies of a book that reach the shop after the app has read its stock. */
    public synchronized void restock(int bookId, int copies) {
        books.get(bookId).stock += copies;
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders.values());
    }

    public synchronized List<Customer> customers() {
        return new ArrayList<>(customers.values());
    }

    public synchronized List<Message> outbox() {
        return new ArrayList<>(outbox);
    }

    public synchronized String fcmToken(String username) {
        return fcmTokens.get(user(username).id);
    }

    // ---- HTTP

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Object body;
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            String text = method.equals("GET") ? "" : new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            synchronized (this) {
                body = route(method, path, ex, text);
            }
        } catch (Fail f) {
            code = f.code;
            body = envelope(false, f.code, f.getMessage(), null);
        } catch (JsonParseException | IllegalStateException | ClassCastException | NumberFormatException e) {
            code = 400;
            body = envelope(false, code, "درخواست نامعتبر: " + e.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            body = envelope(false, code, "خطای سرور: " + e, null);
        }
        Blob blob = body instanceof Blob ? (Blob) body
                : new Blob("application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", blob.type);
        ex.sendResponseHeaders(code, blob.data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(blob.data);
        }
    }

    private Object route(String method, String path, HttpExchange ex, String text) {
        String lower = path.toLowerCase(Locale.ROOT);
        if (method.equals("GET") && lower.startsWith("files/"))
            return file(path.substring(6));
        if (method.equals("GET") && lower.startsWith("api/store/"))
            return storeInfo(path.substring(10));
        if (method.equals("POST") && lower.equals("api/users/token"))
            return token(form(text));
        User user = authorize(ex.getRequestHeaders().getFirst("Authorization"));
        JsonObject in = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        switch (method + " " + lower) {
            case "POST api/users/firebasetoken":
                fcmTokens.put(user.id, str(in, "token"));
                return ok(null, "توکن ذخیره شد");
            case "GET api/events/actives":
            case "POST api/events/actives":
                return ok(events(in));
            case "POST api/discounts/list":
                return ok(list(discounts.values().stream().filter(d -> d.eventId == num(in, "eventId") && !d.hide), this::discountJson));
            case "POST api/books/list":
                return ok(books(in));
            case "POST api/books/capacities":
                return ok(capacities(in));
            case "POST api/customers/list":
                return ok(customerList(in));
            case "PUT api/customers":
                return ok(editCustomer(query(ex, "id"), in), "مشتری ویرایش شد");
            case "POST api/order/add":
                addOrder(user, in);
                return ok(null, "سفارش ثبت شد");
            case "POST api/order/list":
                return ok(orderList(user, in));
            case "POST api/order/sales":
                return ok(sales(in));
            case "POST api/report/orders":
            case "POST api/report/sales":
            case "POST api/report/inventory":
            case "POST api/report/bookssales":
                return ok(report(lower.substring(11), in), "گزارش آماده است");
            default:
        }
        String[] segments = lower.split("/");
        if (method.equals("GET") && segments.length == 4 && segments[1].equals("order") && segments[2].equals("customers"))
            return ok(list(customers.values().stream().filter(c -> c.phoneNumber != null
                    && c.phoneNumber.startsWith(path.split("/")[3])), gson::toJsonTree));
        if (method.equals("GET") && segments.length == 4 && segments[1].equals("order") && segments[2].equals("delete")) {
            deleteOrder(order(segments[3]));
            return ok(null, "سفارش حذف شد");
        }
        if (method.equals("GET") && segments.length == 4 && segments[1].equals("order") && segments[2].equals("sendorderemail")) {
            sendVoucher(order(segments[3]));
            return ok(null, "رسید به ایمیل مشتری ارسال شد");
        }
        if (method.equals("GET") && segments.length == 3 && segments[1].equals("order"))
            return ok(orderedBooks(order(segments[2])));
        throw new Fail(404, "آدرس نامعتبر: " + method + " " + path);
    }

    // ---- users and tokens

    private User authorize(String header) {
        String token = header == null ? "" : header.replaceFirst("^Bearer\\s+", "");
        long[] session = accessTokens.get(token);
        if (session == null || session[1] < System.currentTimeMillis())
            throw new Fail(401, "دسترسی غیرمجاز");
        return users.get((int) session[0]);
    }

    private User user(String username) {
        return users.values().stream().filter(u -> u.username.equalsIgnoreCase(username)).findFirst().orElse(null);
    }

    private JsonObject token(Map<String, String> form) {
        User user;
        if ("password".equals(form.get("grant_type"))) {
            user = user(String.valueOf(form.get("username")));
            if (user == null || !user.password.equals(form.get("password")))
                throw new Fail(400, "نام کاربری یا رمز عبور اشتباه است");
        } else if ("refresh_token".equals(form.get("grant_type"))) {
            Integer id = refreshTokens.remove(String.valueOf(form.get("refresh_token")));
            if (id == null)
                throw new Fail(400, "توکن بازیابی نامعتبر است");
            user = users.get(id);
        } else {
            throw new Fail(400, "grant_type نامعتبر است");
        }
        long expires = System.currentTimeMillis() + tokenLifetimeMillis;
        String access = jwt(user, expires);
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, new long[]{user.id, expires});
        refreshTokens.put(refresh, user.id);
        return obj("accessToken", access, "refreshToken", refresh, "name", user.fullName,
                "userId", String.valueOf(user.id), "username", user.username);
    }

    private String jwt(User user, long expires) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String header = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        JsonObject claims = obj("nameId", user.id, "unique_name", user.username, "fullName", user.fullName,
                "exp", expires / 1000, "jti", ++issued);
        String signed = header + "." + b64.encodeToString(gson.toJson(claims).getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA256"));
            return signed + "." + b64.encodeToString(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- shop, events, books

    private JsonObject storeInfo(String code) {
        if (!shop.get("code").equalsIgnoreCase(code))
            throw new Fail(404, "فروشگاهی با این کد پیدا نشد");
        return ok(obj("name", shop.get("name"), "logo", url() + "files/" + shop.get("logo")));
    }

    private JsonArray events(JsonObject in) {
        String query = str(in, "query");
        return list(page(events.values().stream().filter(e -> e.active && contains(e.name, query))
                .collect(Collectors.toList()), in), e -> obj("id", e.id, "name", e.name,
                "startDate", e.startDate, "endDate", e.endDate));
    }

    private JsonObject discountJson(Discount d) {
        return obj("id", d.id, "name", d.name, "amount", d.amount, "hide", d.hide);
    }

    private JsonArray books(JsonObject in) {
        int event = num(in, "eventId");
        String query = str(in, "query");
        List<String> barcodes = in.has("barcode") && in.get("barcode").isJsonArray() ? new ArrayList<>() : null;
        if (barcodes != null)
            in.getAsJsonArray("barcode").forEach(e -> barcodes.add(e.getAsString()));
        Map<Integer, Integer> sold = new HashMap<>();
        orders.values().stream().filter(o -> o.eventId == event).flatMap(o -> o.lines.stream())
                .forEach(l -> sold.merge(l.bookId, l.count, Integer::sum));
        Comparator<Book> byName = (a, b) -> compareNames(a.name, b.name);
        Comparator<Book> order;
        switch (num(in, "sortBy")) {
            case 2: order = Comparator.<Book>comparingInt(b -> -sold.getOrDefault(b.id, 0)).thenComparing(byName); break;
            case 3: order = Comparator.<Book>comparingInt(b -> -b.price).thenComparing(byName); break;
            case 4: order = Comparator.<Book>comparingInt(b -> b.price).thenComparing(byName); break;
            case 5: order = Comparator.comparing((Book b) -> b.added).reversed().thenComparing(byName); break;
            default: order = byName;
        }
        return list(page(books.values().stream().filter(b -> b.eventId == event)
                .filter(b -> barcodes == null || barcodes.contains(b.barcode))
                .filter(b -> contains(b.name, query) || contains(b.nameEnglish, query))
                .sorted(order).collect(Collectors.toList()), in), this::bookJson);
    }

    private JsonObject bookJson(Book b) {
        return obj("id", b.id, "name", b.name, "nameEnglish", b.nameEnglish, "category", b.category,
                "bookImage", b.image == null ? null : url() + "files/" + b.image, "price", b.price,
                "inventory", b.stock, "barcode", b.barcode);
    }

    private JsonArray capacities(JsonObject in) {
        JsonArray out = new JsonArray();
        for (JsonElement id : in.getAsJsonArray("bookIds")) {
            Book b = books.get(id.getAsInt());
            if (b != null)
                out.add(obj("bookId", b.id, "currentCapacity", b.stock));
        }
        return out;
    }

    // ---- customers

    private JsonArray customerList(JsonObject in) {
        String query = str(in, "query");
        return list(page(customers.values().stream()
                .filter(c -> contains(c.name, query) || contains(c.phoneNumber, query))
                .sorted(Comparator.comparingInt((Customer c) -> -c.id)).collect(Collectors.toList()), in),
                this::customerItem);
    }

    private JsonObject customerItem(Customer c) {
        List<Order> own = orders.values().stream().filter(o -> o.customerId == c.id).collect(Collectors.toList());
        LocalDateTime last = own.isEmpty() ? c.created : own.get(own.size() - 1).time;
        JsonObject item = gson.toJsonTree(c).getAsJsonObject();
        item.addProperty("count", own.stream().flatMap(o -> o.lines.stream()).mapToInt(l -> l.count).sum());
        item.addProperty("date", Jalali.of(last.toLocalDate()));
        item.addProperty("time", last.format(HOUR));
        return item;
    }

    private JsonObject editCustomer(String id, JsonObject in) {
        Customer c = customers.get(Integer.parseInt(id == null ? "0" : id));
        if (c == null)
            throw new Fail(404, "مشتری پیدا نشد");
        fill(c, in);
        return customerItem(c);
    }

    private void fill(Customer c, JsonObject in) {
        Customer sent = gson.fromJson(in, Customer.class);
        c.name = in.has("fullName") ? sent.name : c.name;
        c.phoneNumber = in.has("phoneNumber") ? sent.phoneNumber : c.phoneNumber;
        c.email = in.has("email") ? sent.email : c.email;
        c.type = in.has("customerType") ? sent.type : c.type;
        c.nationalCode = in.has("nationalCode") ? sent.nationalCode : c.nationalCode;
        c.registrationId = in.has("registrationId") ? sent.registrationId : c.registrationId;
        c.financialCode = in.has("FinancialCode") ? sent.financialCode : c.financialCode;
        c.address = in.has("address") ? sent.address : c.address;
    }

    // ---- orders

    private Order order(String id) {
        Order o = id.matches("\\d{1,9}") ? orders.get(Integer.parseInt(id)) : null;
        if (o == null)
            throw new Fail(404, "سفارش پیدا نشد");
        return o;
    }

    private void addOrder(User user, JsonObject in) {
        JsonObject sent = in.getAsJsonObject("order");
        int eventId = num(in, "eventId");
        if (sent == null || !events.containsKey(eventId))
            throw new Fail(400, "سفارش یا رویداد نامعتبر است");
        Order old = num(sent, "orderId") > 0 ? order(String.valueOf(num(sent, "orderId"))) : null;
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        if (sent.has("orderItems") && sent.get("orderItems").isJsonArray())
            for (JsonElement e : sent.getAsJsonArray("orderItems"))
                counts.merge(num(e.getAsJsonObject(), "bookId"), num(e.getAsJsonObject(), "count"), Integer::sum);
        if (counts.isEmpty())
            throw new Fail(400, "سفارش کتابی ندارد");
        Order o = new Order();
        for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
            Book b = books.get(e.getKey());
            if (b == null || b.eventId != eventId || e.getValue() < 1)
                throw new Fail(400, "کتاب نامعتبر در سفارش: " + e.getKey());
            int returned = old == null ? 0 : old.lines.stream().filter(l -> l.bookId == b.id).mapToInt(l -> l.count).sum();
            if (e.getValue() > b.stock + returned)
                throw new Fail(400, "موجودی کتاب «" + b.name + "» کافی نیست (" + (b.stock + returned) + ")");
            Line line = new Line();
            line.bookId = b.id;
            line.count = e.getValue();
            line.price = b.price;
            o.lines.add(line);
            o.gross += (long) line.count * line.price;
        }
        Discount d = num(in, "discountId") > 0 ? discounts.get(num(in, "discountId")) : null;
        if (num(in, "discountId") > 0 && (d == null || d.eventId != eventId))
            throw new Fail(400, "تخفیف نامعتبر است");
        // the same float arithmetic as the app's cart, so both get the same discount
        o.discount = d == null ? 0 : Math.round((int) o.gross * d.amount / 100);
        o.discountName = d == null ? null : d.name;
        long amount = sent.has("amount") ? sent.get("amount").getAsLong() : o.gross - o.discount;
        if (amount != o.gross - o.discount) {
            // a final price edited by hand: its difference to the price is the discount
            if (amount < 0 || amount > o.gross)
                throw new Fail(400, "مبلغ نهایی نامعتبر است");
            o.discount = o.gross - amount;
            o.discountName = "تخفیف";
        }
        o.amount = o.gross - o.discount;
        long shared = 0;
        for (int i = 0; i < o.lines.size(); i++) {
            Line l = o.lines.get(i);
            l.discount = i == o.lines.size() - 1 ? o.discount - shared
                    : o.gross == 0 ? 0 : o.discount * l.count * l.price / o.gross;
            shared += l.discount;
        }
        Customer customer = customer(sent.getAsJsonObject("customer"));
        if (old != null)
            deleteOrder(old);
        o.id = old != null ? old.id : ++lastOrderId;
        o.time = old != null ? old.time : LocalDateTime.now();
        o.eventId = eventId;
        o.userId = old != null ? old.userId : user.id;
        o.customerId = customer == null ? 0 : customer.id;
        o.discountId = d == null ? 0 : d.id;
        o.paymentType = num(in, "paymentType");
        o.description = str(sent, "description");
        for (Line l : o.lines)
            books.get(l.bookId).stock -= l.count;
        orders.put(o.id, o);
        if (customer != null) {
            send(o, "voucher", bool(in, "sendVoucherToEmail") ? customer.email : null);
            send(o, "voucher", bool(in, "sendVoucherToPhone") ? customer.phoneNumber : null);
            send(o, "payment link", bool(in, "sendPaymentLinkToEmail") ? customer.email : null);
            send(o, "payment link", bool(in, "sendPaymentLinkToPhone") ? customer.phoneNumber : null);
        }
    }

    /** The given customer (by id), a new one made from the given fields, or none for a customer without info. */
    private Customer customer(JsonObject sent) {
        if (sent == null || num(sent, "id") <= 0 && num(sent, "customerType") == 2)
            return null;
        if (num(sent, "id") > 0) {
            Customer c = customers.get(num(sent, "id"));
            if (c == null)
                throw new Fail(400, "مشتری نامعتبر است");
            return c;
        }
        Customer c = new Customer();
        fill(c, sent);
        c.id = ++lastCustomerId;
        c.created = LocalDateTime.now();
        customers.put(c.id, c);
        return c;
    }

    private void send(Order o, String kind, String to) {
        if (to != null && !to.trim().isEmpty())
            outbox.add(new Message(o.id, kind, to.trim()));
    }

    private void deleteOrder(Order o) {
        for (Line l : o.lines)
            books.get(l.bookId).stock += l.count;
        orders.remove(o.id);
    }

    private void sendVoucher(Order o) {
        Customer c = customers.get(o.customerId);
        if (c == null || c.email == null || c.email.trim().isEmpty())
            throw new Fail(400, "مشتری این سفارش ایمیل ندارد");
        send(o, "voucher", c.email);
    }

    private JsonArray orderList(User user, JsonObject in) {
        String query = str(in, "query");
        return list(page(orders.values().stream()
                .filter(o -> o.eventId == num(in, "eventId") && (bool(in, "getAll") || o.userId == user.id))
                .filter(o -> query.isEmpty() || contains(customerName(o), query))
                .sorted(Comparator.comparingInt((Order o) -> -o.id)).collect(Collectors.toList()), in), o -> {
            Customer c = customers.get(o.customerId);
            return obj("id", o.id, "customerId", o.customerId, "customerName", customerName(o),
                    "customerType", c == null ? 2 : c.type, "count", o.lines.stream().mapToInt(l -> l.count).sum(),
                    "date", Jalali.of(o.time.toLocalDate()), "time", o.time.format(HOUR), "totalPrice", o.amount,
                    "finalPrice", o.gross, "discountId", o.discountId, "discountName", o.discountName,
                    "discountAmount", o.gross == 0 ? 0 : o.discount * 100f / o.gross, "discountPrice", o.discount,
                    "paymentType", o.paymentType);
        });
    }

    private String customerName(Order o) {
        Customer c = customers.get(o.customerId);
        return c == null ? "" : c.name;
    }

    private JsonObject orderedBooks(Order o) {
        return obj("books", list(o.lines.stream(), l -> {
            JsonObject book = bookJson(books.get(l.bookId));
            book.addProperty("price", l.price);
            return obj("book", book, "bookId", l.bookId, "count", l.count);
        }));
    }

    private JsonObject sales(JsonObject in) {
        String query = str(in, "query");
        Map<Integer, long[]> rows = new LinkedHashMap<>();
        orders.values().stream().filter(o -> o.eventId == num(in, "eventId")).flatMap(o -> o.lines.stream())
                .filter(l -> contains(books.get(l.bookId).name, query)).forEach(l -> {
            long[] row = rows.computeIfAbsent(l.bookId, k -> new long[3]);
            row[0] += l.count;
            row[1] += l.discount;
            row[2] += (long) l.count * l.price - l.discount;
        });
        JsonArray sales = list(rows.entrySet().stream().sorted(Comparator.comparingLong(e -> -e.getValue()[2])), e -> {
            Book b = books.get(e.getKey());
            return obj("bookImage", bookJson(b).get("bookImage"), "bookName", b.name, "count", e.getValue()[0],
                    "price", b.price, "discountPrice", e.getValue()[1], "totalPrice", e.getValue()[2]);
        });
        return obj("sales", sales, "count", rows.values().stream().mapToLong(r -> r[0]).sum(),
                "sum", rows.values().stream().mapToLong(r -> r[2]).sum());
    }

    // ---- reports

    private String report(String kind, JsonObject in) {
        LocalDate from = Jalali.parse(str(in, "startDate")), to = Jalali.parse(str(in, "endDate"));
        if (from == null || to == null)
            throw new Fail(400, "تاریخ نامعتبر است");
        if (from.isAfter(to))
            throw new Fail(400, "تاریخ شروع بعد از تاریخ پایان است");
        int event = num(in, "eventId");
        List<Order> inRange = orders.values().stream().filter(o -> o.eventId == event
                && !o.time.toLocalDate().isBefore(from) && !o.time.toLocalDate().isAfter(to)).collect(Collectors.toList());
        StringBuilder csv = new StringBuilder();
        switch (kind) {
            case "orders":
                csv.append("order,date,time,seller,customer,phone,books,price,discount,paid,payment\n");
                for (Order o : inRange) {
                    Customer c = customers.get(o.customerId);
                    row(csv, o.id, Jalali.of(o.time.toLocalDate()), o.time.format(HOUR), users.get(o.userId).fullName,
                            customerName(o), c == null ? "" : c.phoneNumber, o.lines.stream().mapToInt(l -> l.count).sum(),
                            o.gross, o.discount, o.amount, payment(o.paymentType));
                }
                break;
            case "sales":
                csv.append("date,payment,orders,paid\n");
                Map<String, long[]> days = new TreeMap<>();
                for (Order o : inRange) {
                    long[] day = days.computeIfAbsent(Jalali.of(o.time.toLocalDate()) + "," + payment(o.paymentType), k -> new long[2]);
                    day[0]++;
                    day[1] += o.amount;
                }
                days.forEach((k, v) -> row(csv, k.split(",")[0], k.split(",")[1], v[0], v[1]));
                break;
            case "inventory":
                csv.append("book,name,barcode,price,sold,stock\n");
                books.values().stream().filter(b -> b.eventId == event).forEach(b -> row(csv, b.id, b.name, b.barcode,
                        b.price, inRange.stream().flatMap(o -> o.lines.stream()).filter(l -> l.bookId == b.id)
                                .mapToInt(l -> l.count).sum(), b.stock));
                break;
            default:
                csv.append("date,book,name,barcode,count,paid\n");
                Map<String, long[]> perBook = new TreeMap<>();
                for (Order o : inRange)
                    for (Line l : o.lines) {
                        long[] r = perBook.computeIfAbsent(Jalali.of(o.time.toLocalDate()) + "," + l.bookId, k -> new long[2]);
                        r[0] += l.count;
                        r[1] += (long) l.count * l.price - l.discount;
                    }
                perBook.forEach((k, v) -> {
                    Book b = books.get(Integer.parseInt(k.split(",")[1]));
                    row(csv, k.split(",")[0], b.id, b.name, b.barcode, v[0], v[1]);
                });
        }
        String name = "reports/" + (files.size() + 1) + "-" + kind + ".csv";
        files.put(name, new Blob("text/csv; charset=utf-8", csv.toString().getBytes(StandardCharsets.UTF_8)));
        return url() + "files/" + name;
    }

    private static String payment(int type) {
        return type > 0 && type < PAYMENT_TYPES.length ? PAYMENT_TYPES[type] : String.valueOf(type);
    }

    private static void row(StringBuilder csv, Object... cells) {
        for (int i = 0; i < cells.length; i++) {
            String s = String.valueOf(cells[i] == null ? "" : cells[i]);
            csv.append(i == 0 ? "" : ",").append(s.contains(",") || s.contains("\"") ? "\"" + s.replace("\"", "\"\"") + "\"" : s);
        }
        csv.append('\n');
    }

    // ---- files: reports, and generated PNG images for the logo and covers

    private Blob file(String name) {
        Blob blob = files.get(name);
        if (blob == null && name.endsWith(".png"))
            blob = new Blob("image/png", png(name.hashCode()));
        if (blob == null)
            throw new Fail(404, "فایل پیدا نشد");
        return blob;
    }

    /** A small square of a colour taken from the seed, with a lighter frame. */
    private static byte[] png(int seed) {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        Color color = Color.getHSBColor((seed & 0xff) / 255f, 0.55f, 0.75f);
        g.setColor(color.brighter());
        g.fillRect(0, 0, 96, 96);
        g.setColor(color);
        g.fillRect(12, 12, 72, 72);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- helpers

    private JsonObject ok(Object result) {
        return ok(result, null);
    }

    private JsonObject ok(Object result, String message) {
        return envelope(true, 200, message == null ? "انجام شد" : message, result);
    }

    private JsonObject envelope(boolean success, int status, String message, Object result) {
        return obj("isSuccess", success, "message", message, "statusCode", status, "result", result);
    }

    private JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2)
            o.add((String) keysAndValues[i], gson.toJsonTree(keysAndValues[i + 1]));
        return o;
    }

    private <T> JsonArray list(java.util.stream.Stream<T> items, Function<T, JsonElement> toJson) {
        JsonArray out = new JsonArray();
        items.map(toJson).forEach(out::add);
        return out;
    }

    private <T> JsonArray list(List<T> items, Function<T, JsonElement> toJson) {
        return list(items.stream(), toJson);
    }

    private static <T> List<T> page(List<T> all, JsonObject in) {
        int number = num(in, "pageNumber"), size = num(in, "pageSize");
        if (number < 1 || size < 1)
            return all;
        int from = Math.min((number - 1) * size, all.size());
        return all.subList(from, Math.min(from + size, all.size()));
    }

    private static int num(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString().trim() : "";
    }

    private static boolean contains(String text, String query) {
        return query.isEmpty() || text != null && text.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT));
    }

    /** Orders by the Persian alphabet (Unicode puts پ چ ژ گ after the Arabic letters). */
    private static int compareNames(String a, String b) {
        a = a.replace("\u200c", "");
        b = b.replace("\u200c", "");
        for (int i = 0; i < Math.min(a.length(), b.length()); i++) {
            int diff = rank(a.charAt(i)) - rank(b.charAt(i));
            if (diff != 0)
                return diff;
        }
        return a.length() - b.length();
    }

    private static int rank(char c) {
        int i = ALPHABET.indexOf(c);
        return i >= 0 ? i : c < ALPHABET.charAt(0) ? c - 0x10000 : c + 0x10000;
    }

    private static String query(HttpExchange ex, String key) {
        return form(ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery()).get(key);
    }

    private static Map<String, String> form(String text) {
        Map<String, String> out = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
