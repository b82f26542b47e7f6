// Stand-in for the company's SOAP backend (not a rebuild): a small JDK HttpServer on 127.0.0.1 that answers
// the SOAP methods the app calls, in the layout CaSoapClient.parseResponse cuts
// (<ns2:MethodResponse xmlns:ns2="25-char namespace"><return>...</return></ns2:MethodResponse>).
// State lives in memory, seeded from the data files in stubs/data; calls other than authentication check
// the token that authentication gave and answer ERR_AUTHEN otherwise.
// Run: java -cp target/classes standin.SoapStandInServer [port] [dataDir]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapStandInServer {

    /** Exactly 25 characters, as parseResponse expects. */
    public static final String NS = "http://ws.stand-in.local/";

    private final HttpServer http;
    private final Map<String, String[]> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Properties settings = new Properties();
    private final List<Area> areas = new ArrayList<>();

    public SoapStandInServer(int port, File dataDir) throws IOException {
        for (String line : Files.readAllLines(new File(dataDir, "users.tsv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                String[] user = line.split("\t");
                users.put(user[0], user);
            }
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(dataDir, "service.properties")),
                StandardCharsets.UTF_8)) {
            settings.load(reader);
        }
        areas.add(new CommonArea(dataDir));
        CaArea caArea = new CaArea(dataDir);
        areas.add(caArea);
        areas.add(new CaManageArea(dataDir, caArea));
        areas.add(new EinvoiceArea(dataDir));
        areas.add(new InsuranceArea(dataDir));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        // The app update download (the app's "update_url" setting): stubs/data/update/app.apk when the seed has one.
        http.createContext("/update/app.apk", exchange -> {
            File apk = new File(dataDir, "update/app.apk");
            byte[] bytes = apk.isFile() ? Files.readAllBytes(apk.toPath()) : new byte[0];
            exchange.sendResponseHeaders(bytes.length > 0 ? 200 : 404, bytes.length > 0 ? bytes.length : -1);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8040;
        SoapStandInServer server = new SoapStandInServer(port, new File(args.length > 1 ? args[1] : "stubs/data"));
        server.start();
        System.out.println("SOAP stand-in listening on " + server.url());
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** The address to give the app's service setting. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/CA_Service/CmCaServiceForMobileMain";
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] answer;
        int status = 200;
        try (InputStream in = exchange.getRequestBody()) {
            Document document = DocumentBuilderFactory.newDefaultNSInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(in.readAllBytes()));
            Element body = firstChild(document.getDocumentElement(), "Body");
            Element call = firstChild(body, null);
            String method = call.getLocalName();
            Element request = firstChild(call, null);
            answer = envelope(method, dispatch(method, request == null ? new Req(null) : new Req(request)));
        } catch (Exception e) {
            status = 500;
            answer = ("<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body><S:Fault>"
                    + "<faultcode>S:Server</faultcode><faultstring>" + esc(String.valueOf(e)) + "</faultstring>"
                    + "</S:Fault></S:Body></S:Envelope>").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "text/xml;charset=utf-8");
        String encoding = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (encoding != null && encoding.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(answer);
            }
            answer = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static byte[] envelope(String method, String payload) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<S:Body><ns2:" + method + "Response xmlns:ns2=\"" + NS + "\">" + payload
                + "</ns2:" + method + "Response></S:Body></S:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    /** The payload: one return element. */
    protected String dispatch(String method, Req req) {
        if ("authentication".equals(method)) {
            return authentication(req);
        }
        if ("changePass".equals(method)) {
            // Reachable from the login screen, before any token: checked by the old password.
            return changePass(req);
        }
        // Most requests carry the token as tokenId; some only inside their userToken.
        String token = req.get("tokenId") != null ? req.get("tokenId") : req.get("userToken/tokenId");
        String[] user = userOf(token);
        // The app asks for an attached file by its name alone (FileNameRequest carries no token).
        if (user == null && !"downloadAttachDocument".equals(method)) {
            return ret(el("errorCode", "ERR_AUTHEN") + el("description", "Phiên làm việc đã hết hạn"));
        }
        switch (method) {
            case "getStaffByCode":
                return getStaffByCode(req.get("staffCode"));
            default:
                for (Area area : areas) {
                    String answer = area.answer(method, req, user);
                    if (answer != null) {
                        return ret(answer);
                    }
                }
                return ret(el("errorCode", "01") + el("description", "Phương thức chưa hỗ trợ: " + method));
        }
    }

    private String[] userOf(String token) {
        String userName = token == null ? null : tokens.get(token);
        return userName == null ? null : users.get(userName);
    }

    private String authentication(Req req) {
        String[] user = users.get(req.get("userName"));
        if (user == null || !user[1].equals(req.get("password"))) {
            return ret(tag("response", tag("errorCode", el("code", "1")
                    + el("description", "Tên đăng nhập hoặc mật khẩu không đúng"))));
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user[0]);
        StringBuilder rows = new StringBuilder();
        int id = 1;
        for (String role : user[9].split(",")) {
            rows.append(tag("Row", el("OBJECT_ID", String.valueOf(id++)) + el("STATUS", "1")
                    + el("OBJECT_CODE", role) + el("OBJECT_NAME", role)));
        }
        String results = "<Results>" + tag("UserData", tag("Row", el("USER_NAME", user[0]) + el("FULL_NAME", user[2])))
                + tag("ObjectAll", rows.toString()) + "</Results>";
        return ret(tag("response", tag("errorCode", el("code", "0") + el("description", results)))
                + el("tokenId", token) + el("versionCurrent", settings.getProperty("versionCurrent"))
                + el("notifyApp", settings.getProperty("notifyApp")) + el("blockApp", settings.getProperty("blockApp")));
    }

    /** The staff whose code the request names (the app sends the user name; codes match whatever their case). */
    private String getStaffByCode(String staffCode) {
        for (String[] user : users.values()) {
            if (user[4].equalsIgnoreCase(staffCode)) {
                String shop = el("shopId", user[5]) + el("shopCode", user[6]) + el("name", user[7]);
                return ret(el("errorCode", "00") + tag("staff", el("staffId", user[3]) + el("staffCode", user[4])
                        + el("name", user[2]) + el("shopId", user[5]) + el("userVip", user[8]) + tag("shop", shop)));
            }
        }
        return ret(el("errorCode", "01") + el("description", "Không tìm thấy nhân viên " + staffCode));
    }

    private String changePass(Req req) {
        String[] user = users.get(req.get("username"));
        String code;
        String description;
        if (user == null || !user[1].equals(req.get("oldPassword"))) {
            code = "1";
            description = "Mật khẩu cũ không đúng";
        } else if (req.get("newPassword") == null || !req.get("newPassword").equals(req.get("confirmPassword"))) {
            code = "2";
            description = "Mật khẩu mới không khớp";
        } else {
            user[1] = req.get("newPassword");
            code = "0";
            description = "Đổi mật khẩu thành công";
        }
        return ret(tag("response", tag("errorCode", el("code", code) + el("description", description))));
    }

    static String ret(String content) {
        return "<return>" + content + "</return>";
    }

    /** An element holding escaped text; none when the text is null. */
    public static String el(String name, String text) {
        return text == null ? "" : tag(name, esc(text));
    }

    /** An element holding already built child elements. */
    public static String tag(String name, String children) {
        return "<" + name + ">" + children + "</" + name + ">";
    }

    /** An area's answer code and its description. */
    public static String code(String code, String description) {
        return el("errorCode", code) + el("description", description);
    }

    public static boolean empty(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Element firstChild(Element parent, String localName) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (localName == null || localName.equals(node.getLocalName()))) {
                return (Element) node;
            }
        }
        return null;
    }

    /** The request object: text of a child element by path ("a/b"), or all children of a name. */
    public static final class Req {
        private final Element element;

        public Req(Element element) {
            this.element = element;
        }

        public String get(String path) {
            Element current = element;
            for (String part : path.split("/")) {
                current = current == null ? null : firstChild(current, part);
            }
            return current == null ? null : current.getTextContent();
        }

        public List<Req> all(String name) {
            List<Req> list = new ArrayList<>();
            for (Node node = element == null ? null : element.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node instanceof Element && name.equals(node.getLocalName())) {
                    list.add(new Req((Element) node));
                }
            }
            return list;
        }
    }
}
