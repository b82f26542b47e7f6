// Part of the SOAP service stand-in (see SoapStandInServer): the CA (digital certificate) methods of new requests (customer search, add new, request search, request detail and its actions).
// Seeded from stubs/data/ca (products, registration reasons, customers, subscribers, requests, documents); what the app
// submits is kept in the public store below (rows keyed by the app's element names), which CaManageArea reads and extends.
package standin;

import static standin.SoapStandInServer.code;
import static standin.SoapStandInServer.el;
import static standin.SoapStandInServer.empty;
import static standin.SoapStandInServer.tag;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

public class CaArea implements Area {

    /** Element names of the app's models, as the request objects carry them. */
    public static final String[] CUSTOMER = {"custId", "custType", "name", "idNo", "idIssueDate", "idIssueDateStr",
            "idIssuePlace", "tin", "busPermitNo", "popIssueDate", "popIssueDateStr", "popIssuePlace", "address",
            "addressEinvoice", "province", "district", "precinct", "email", "telFax", "contactName", "contactTitle",
            "contactPhone", "contactEmail", "ogranization", "company", "unit", "department", "subDepartment", "status",
            "updatedTime", "updatedUser"};
    public static final String[] LEGAL = {"custLegalId", "custId", "contactName", "contactTitle", "idNo", "idIssueDate",
            "idIssueDateStr", "idIssuePlace", "address", "email", "mobile", "tel", "fax", "status"};
    public static final String[] SUB = {"subId", "custId", "productCode", "productName", "cerDualTime", "regReasonId",
            "finishReasonId", "equipmentType", "isdn", "isSimMarket", "serial", "serialCts", "status", "actStatus",
            "createDate", "staDatetime", "endEffectDate", "userCreated", "shopCode", "devStaffCode", "saleTransCode",
            "saleTransId", "saleTransId2", "subName", "taxEinvoice", "nameEinvoice", "addressEinvoice", "emailEinvoice"};
    public static final String[] RECORD = {"recordCode", "recordName", "recordTypeId", "fileName", "fileSize"};

    /** A stored row: element name (or path "a/b" for a nested element) to text, written in insertion order. */
    public static class Row extends LinkedHashMap<String, String> {
        public Row() {
        }

        public Row(Map<String, String> from) {
            super(from);
        }

        public String xml() {
            Map<String, Object> tree = new LinkedHashMap<>();
            for (Map.Entry<String, String> entry : entrySet()) {
                put(tree, entry.getKey().split("/"), 0, entry.getValue());
            }
            return xml(tree);
        }

        @SuppressWarnings("unchecked")
        private static void put(Map<String, Object> tree, String[] path, int at, String value) {
            if (at == path.length - 1) {
                tree.put(path[at], value);
            } else {
                Object child = tree.get(path[at]);
                if (!(child instanceof Map)) {
                    child = new LinkedHashMap<String, Object>();
                    tree.put(path[at], child);
                }
                put((Map<String, Object>) child, path, at + 1, value);
            }
        }

        @SuppressWarnings("unchecked")
        private static String xml(Map<String, Object> tree) {
            StringBuilder out = new StringBuilder();
            for (Map.Entry<String, Object> entry : tree.entrySet()) {
                out.append(entry.getValue() instanceof Map ? tag(entry.getKey(), xml((Map<String, Object>) entry.getValue()))
                        : el(entry.getKey(), (String) entry.getValue()));
            }
            return out.toString();
        }

        public String value(String key) {
            String value = get(key);
            return value == null ? "" : value;
        }
    }

    public static final class Customer {
        public final Row info = new Row();
        public final Row legal = new Row();

        public String xml() {
            return tag("customerCa", info.xml() + (legal.isEmpty() ? "" : tag("customerLegal", legal.xml())));
        }
    }

    public static final class Subscriber {
        public final Row sub = new Row();
        public final List<Row> documents = new ArrayList<>();
    }

    public static final class Request {
        public final Row request = new Row();
        public String custId;
        public final Row sub = new Row();
        public Row changeCustomer;
        public Row changeSub;
        public final List<Row> documents = new ArrayList<>();
        public String cmComment;
        public String cmCommentGdv;
    }

    public final Map<String, Customer> customers = new LinkedHashMap<>();
    public final Map<String, Subscriber> subscribers = new LinkedHashMap<>();
    public final Map<String, Request> requests = new LinkedHashMap<>();
    /** Uploaded file contents (base64) by document id. */
    public final Map<String, String> fileContents = new HashMap<>();
    /** What approval applies, by request type; CaManageArea adds the types of its screens. */
    public final Map<String, Consumer<Request>> onApprove = new HashMap<>();

    /** Products by customer type: productCode, cusType, name, months (comma-separated). */
    private final List<Row> products;
    /** Registration and extension reasons: actionCode, productCode, month, reasonId, reasonCode, reasonName. */
    private final List<Row> reasons;
    private final int profileDays;
    private long lastId;

    public CaArea(File dataDir) {
        File dir = new File(dataDir, "ca");
        products = readTsv(new File(dir, "products.tsv"));
        reasons = readTsv(new File(dir, "reasons.tsv"));
        profileDays = 30;
        for (Row row : readTsv(new File(dir, "customers.tsv"))) {
            Customer customer = new Customer();
            row.forEach((k, v) -> (k.startsWith("legal.") ? customer.legal : customer.info).put(k.replace("legal.", ""), v));
            customers.put(customer.info.get("custId"), customer);
            lastId = Math.max(lastId, Long.parseLong(customer.info.get("custId")));
        }
        for (Row row : readTsv(new File(dir, "subscribers.tsv"))) {
            Subscriber subscriber = new Subscriber();
            subscriber.sub.putAll(row);
            subscribers.put(row.get("subId"), subscriber);
            lastId = Math.max(lastId, Long.parseLong(row.get("subId")));
        }
        for (Row row : readTsv(new File(dir, "requests.tsv"))) {
            Request request = new Request();
            row.forEach((k, v) -> {
                if (k.startsWith("sub.")) {
                    request.sub.put(k.substring(4), v);
                } else if (k.startsWith("changeSub.")) {
                    request.changeSub = request.changeSub == null ? new Row() : request.changeSub;
                    request.changeSub.put(k.substring(10), v);
                } else if (k.equals("custId")) {
                    request.custId = v;
                } else if (k.equals("cmComment")) {
                    request.cmComment = v;
                } else {
                    request.request.put(k, v);
                }
            });
            requests.put(request.request.get("requestCaId"), request);
            lastId = Math.max(lastId, Long.parseLong(request.request.get("requestCaId")));
        }
        for (Row row : readTsv(new File(dir, "documents.tsv"))) {
            Request request = requests.get(row.get("requestCaId"));
            String content = row.remove("content");
            (request != null ? request.documents : subscribers.get(row.get("subId")).documents).add(row);
            fileContents.put(row.get("id"), Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.UTF_8)));
            lastId = Math.max(lastId, Long.parseLong(row.get("id")));
        }
        onApprove.put("1", this::activateNew);
    }

    static List<Row> readTsv(File file) {
        List<Row> rows = new ArrayList<>();
        List<String[]> lines = CommonArea.rows(file);
        String[] header = lines.get(0);
        for (String[] cells : lines.subList(1, lines.size())) {
            Row row = new Row();
            for (int i = 0; i < header.length && i < cells.length; i++) {
                if (!cells[i].isEmpty()) {
                    row.put(header[i], cells[i]);
                }
            }
            rows.add(row);
        }
        return rows;
    }

    /** The named child texts of a request object (absent ones skipped). */
    public static Row fromReq(SoapStandInServer.Req req, String prefix, String... names) {
        Row row = new Row();
        for (String name : names) {
            String value = req.get(prefix + name);
            if (value != null) {
                row.put(name, value);
            }
        }
        return row;
    }

    /** A fresh id, also past those another area's seed put into the store. */
    public synchronized String nextId() {
        String id;
        do {
            id = String.valueOf(++lastId);
        } while (customers.containsKey(id) || subscribers.containsKey(id) || requests.containsKey(id) || fileContents.containsKey(id));
        return id;
    }

    /** Date-times as the app reads them (AppUtils.formatDateTimeString: "date T time"). */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+07:00'", Locale.US).format(new Date());
    }

    /** A new stored request in status "2" (waiting for approval) of the user and the user's shop. */
    public synchronized Request newRequest(String type, String custId, String subId, String[] user) {
        Request request = new Request();
        String id = nextId();
        request.request.put("requestCaId", id);
        request.request.put("requestType", type);
        request.request.put("subId", subId);
        request.request.put("status", "2");
        request.request.put("userCreate", user[4]);
        request.request.put("shopCode", user[6]);
        request.request.put("requestCode", "YC" + id);
        request.request.put("requestDate", now());
        request.request.put("generateByTool", "0");
        request.request.put("eProfileStatus", "0");
        request.custId = custId;
        requests.put(id, request);
        return request;
    }

    @Override
    public String answer(String method, SoapStandInServer.Req req, String[] user) {
        synchronized (this) {
            switch (method) {
                case "getListProfileStatus":
                    return profileStatus(req);
                case "searchCustomerCA":
                    return searchCustomer(req);
                case "getListProfileCodeCaByCusType":
                    return productsByCusType(req);
                case "getListMonthCaByProductCode":
                    return monthsByProduct(req);
                case "getlstReasonByServiceProductAndMonthBranch":
                    return "7".equals(req.get("telServiceId")) ? reasonsByProductAndMonth(req) : null;
                case "getRegReasonInfo":
                    return regReasonInfo(req);
                case "activeSubscriber":
                    return activeSubscriber(req, user);
                case "activeEditSubscriber":
                    return activeEditSubscriber(req);
                case "activeEditRequestCa":
                    return activeEditRequestCa(req);
                case "searchRequestCA":
                    return searchRequests(req, user, false);
                case "searchRequestBsCA":
                    return searchRequests(req, user, true);
                case "viewDetailRequestCA":
                    return viewDetail(req);
                case "activeEvalue":
                    return evaluate(req, user, true);
                case "activeNoEvalue":
                    return evaluate(req, user, false);
                case "cancelRequestCA":
                    return cancel(req, user);
                case "resetStatusMngReqTool":
                    return sendOtp(req);
                default:
                    return null;
            }
        }
    }

    private static boolean has(String[] user, String... roles) {
        List<String> owned = Arrays.asList(user[9].split(","));
        for (String role : roles) {
            if (owned.contains(role)) {
                return true;
            }
        }
        return false;
    }

    private static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Outstanding paper profiles: approved requests of this staff whose profile has not come back after profileDays. */
    private String profileStatus(SoapStandInServer.Req req) {
        String staff = req.get("objectProfile/strStaffCode");
        Date actionDate = parse(String.valueOf(req.get("objectProfile/actionDate")), "dd/MM/yyyy");
        if (empty(staff) || actionDate == null) {
            return code("01", "Thiếu mã nhân viên hoặc ngày kiểm tra");
        }
        List<String> owed = new ArrayList<>();
        for (Request request : requests.values()) {
            Date date = parse(request.request.value("requestDate"), "yyyy-MM-dd'T'HH:mm:ss");
            if (staff.equalsIgnoreCase(request.request.get("userCreate")) && "4".equals(request.request.get("status"))
                    && "0".equals(request.request.get("eProfileStatus")) && date != null
                    && actionDate.getTime() - date.getTime() > profileDays * 86400000L) {
                owed.add(request.request.get("requestCode"));
            }
        }
        String profile = el("actionDate", req.get("objectProfile/actionDate")) + el("strStaffCode", staff)
                + el("lstServiceType", req.get("objectProfile/lstServiceType"))
                + el("status", owed.isEmpty() ? "0" : "1") + el("description", String.join(", ", owed));
        return code("00", "Thành công") + tag("objectProfileResult", tag("lstObjectProfiles", profile));
    }

    private Customer findCustomer(String idNo, String tin, String busPermitNo) {
        for (Customer customer : customers.values()) {
            if (!empty(idNo) && idNo.trim().equals(customer.info.get("idNo"))
                    || !empty(tin) && tin.trim().equals(customer.info.get("tin"))
                    || !empty(busPermitNo) && busPermitNo.trim().equals(customer.info.get("busPermitNo"))) {
                return customer;
            }
        }
        return null;
    }

    private List<Request> openRequests(String custId) {
        List<Request> open = new ArrayList<>();
        for (Request request : requests.values()) {
            if (custId != null && custId.equals(request.custId)
                    && Arrays.asList("1", "2", "3").contains(request.request.get("status"))) {
                open.add(request);
            }
        }
        return open;
    }

    private String searchCustomer(SoapStandInServer.Req req) {
        if (empty(req.get("idNo")) && empty(req.get("tin")) && empty(req.get("busPermitNo"))) {
            return code("01", "Vui lòng nhập điều kiện tìm kiếm");
        }
        Customer customer = findCustomer(req.get("idNo"), req.get("tin"), req.get("busPermitNo"));
        if (customer == null) {
            return code("01", "Không tìm thấy khách hàng");
        }
        List<String> open = new ArrayList<>();
        for (Request request : openRequests(customer.info.get("custId"))) {
            open.add(request.request.get("requestCode"));
        }
        String comment = open.isEmpty() ? null : "Khách hàng đang có yêu cầu chưa đóng: " + String.join(", ", open);
        return code("00", "Thành công") + el("cmComment", comment) + customer.xml();
    }

    private String productsByCusType(SoapStandInServer.Req req) {
        StringBuilder out = new StringBuilder(code("00", "Thành công"));
        for (Row product : products) {
            if (product.value("cusType").equals(req.get("cusType"))) {
                out.append(tag("listCaProfileViews", el("productCode", product.get("productCode"))
                        + el("productCodeName", product.get("productCode") + " - " + product.get("name"))));
            }
        }
        return out.toString();
    }

    private Row product(String productCode) {
        for (Row product : products) {
            if (product.value("productCode").equals(productCode)) {
                return product;
            }
        }
        return null;
    }

    private String monthsByProduct(SoapStandInServer.Req req) {
        Row product = product(req.get("productCode"));
        if (product == null) {
            return code("01", "Không tìm thấy gói cước " + req.get("productCode"));
        }
        StringBuilder out = new StringBuilder(code("00", "Thành công"));
        for (String month : product.get("months").split(",")) {
            out.append(tag("listCaProfile", el("profileId", product.get("productCode") + "_" + month)
                    + el("productCode", product.get("productCode")) + el("cusType", product.get("cusType"))
                    + el("month", month) + el("profileName", product.get("name"))
                    + el("codeName", product.get("productCode") + " - " + month + " tháng")));
        }
        return out.toString();
    }

    private static boolean fits(String filter, String value) {
        return "*".equals(filter) || filter.equals(value);
    }

    private static String reasonXml(Row reason) {
        return el("id", reason.get("reasonId")) + el("code", reason.get("reasonCode")) + el("name", reason.get("reasonName"))
                + el("reasonId", reason.get("reasonId")) + el("reasonCode", reason.get("reasonCode"))
                + el("reasonName", reason.get("reasonName"));
    }

    private String reasonsByProductAndMonth(SoapStandInServer.Req req) {
        StringBuilder out = new StringBuilder(code("00", "Thành công"));
        for (Row reason : reasons) {
            if (reason.value("actionCode").equals(req.get("actionCode"))
                    && fits(reason.value("productCode"), req.get("profileCode"))
                    && fits(reason.value("month"), req.get("profileMonth"))) {
                out.append(tag("lstReason", reasonXml(reason)));
            }
        }
        return out.toString();
    }

    /** The registration reason of a subscriber, or of the package a request asks for. */
    private String regReasonInfo(SoapStandInServer.Req req) {
        String subId = req.get("subId");
        Row sub = subscribers.containsKey(subId) ? subscribers.get(subId).sub : null;
        for (Request request : requests.values()) {
            if (sub == null && !empty(subId) && subId.equals(request.sub.get("subId"))) {
                sub = request.sub;
            }
        }
        if (sub == null) {
            return code("01", "Không tìm thấy thuê bao");
        }
        for (Row reason : reasons) {
            if (reason.value("reasonId").equals(sub.get("regReasonId"))) {
                return code("00", "Thành công") + tag("reason", reasonXml(reason));
            }
        }
        return code("01", "Thuê bao chưa có lý do đăng ký");
    }

    private static List<Row> records(SoapStandInServer.Req req) {
        List<Row> records = new ArrayList<>();
        for (SoapStandInServer.Req list : req.all("lstRecordsBO")) {
            for (SoapStandInServer.Req record : list.all("listActionRecord")) {
                Row row = fromReq(record, "", RECORD);
                row.put("fileContent", record.get("fileContent"));
                records.add(row);
            }
        }
        return records;
    }

    /** Stores the sent records as documents of a request (CaManageArea's screens too), their contents apart. */
    void attach(List<Row> documents, List<Row> records, String requestCaId, String subId) {
        for (Row record : records) {
            Row document = new Row();
            String id = nextId();
            document.put("id", id);
            document.put("subId", subId);
            document.put("requestCaId", requestCaId);
            // stored under a name of its own: the app sends back only the name to download a file
            document.put("fileName", requestCaId + "_" + record.value("fileName").replaceAll("[/\\\\]", "_"));
            document.put("attachDate", now());
            document.put("stt", String.valueOf(documents.size() + 1));
            document.put("status", "1");
            document.put("recordName", recordName(record));
            document.put("linkToFile", "/ca/" + document.get("fileName"));
            document.put("recordCode", record.get("recordCode"));
            documents.add(document);
            if (record.get("fileContent") != null) {
                fileContents.put(id, record.get("fileContent"));
            }
        }
    }

    /** The profile's name, without the file's extension that the app appends: the edit screens match by it. */
    private static String recordName(Row record) {
        String extension = record.value("fileName").contains(".")
                ? record.get("fileName").substring(record.get("fileName").lastIndexOf('.')) : "";
        String recordName = record.value("recordName");
        return !extension.isEmpty() && recordName.endsWith(extension)
                ? recordName.substring(0, recordName.length() - extension.length()) : recordName;
    }

    /** The package's and customer's required fields; null when the submission is complete. */
    private String checkSubmission(Row info, Row sub, String requestStatus) {
        if (!"1".equals(requestStatus) && !"2".equals(requestStatus)) {
            return "Trạng thái yêu cầu không hợp lệ";
        }
        if (empty(info.get("name")) || empty(info.get("custType"))) {
            return "Thiếu tên hoặc loại khách hàng";
        }
        Row product = product(sub.get("productCode"));
        if (product == null || !product.value("cusType").equals(info.get("custType"))) {
            return "Gói cước không phù hợp với loại khách hàng";
        }
        if (!Arrays.asList(product.get("months").split(",")).contains(sub.get("cerDualTime"))) {
            return "Số tháng sử dụng không hợp lệ";
        }
        if (empty(sub.get("equipmentType"))) {
            return "Thiếu loại thiết bị";
        }
        return null;
    }

    private void saveCustomer(Customer customer, Row info, Row legal) {
        // the form sends "...Str" dates; the details read the plain names
        for (Row row : Arrays.asList(info, legal)) {
            for (String date : new String[]{"idIssueDate", "popIssueDate"}) {
                if (!empty(row.get(date + "Str"))) {
                    row.put(date, EinvoiceArea.iso(row.get(date + "Str")));
                }
            }
        }
        customer.info.putAll(info);
        customer.info.put("updatedTime", now());
        if (!legal.isEmpty()) {
            customer.legal.putAll(legal);
            customer.legal.put("custId", customer.info.get("custId"));
            customer.legal.putIfAbsent("custLegalId", nextId());
        }
    }

    private String activeSubscriber(SoapStandInServer.Req req, String[] user) {
        Row info = fromReq(req, "customerCa/", CUSTOMER);
        Row legal = fromReq(req, "customerCa/customerLegal/", LEGAL);
        Row sub = fromReq(req, "subCa/", SUB);
        String requestStatus = req.get("requestStatus");
        String error = checkSubmission(info, sub, requestStatus);
        if (error != null) {
            return code("01", error);
        }
        Customer customer = customers.get(info.get("custId"));
        if (customer == null) {
            Customer same = findCustomer(info.get("idNo"), info.get("tin"), info.get("busPermitNo"));
            if (same != null) {
                return code("02", "Khách hàng đã tồn tại (mã " + same.info.get("custId") + "), vui lòng tìm kiếm khách hàng");
            }
            // "2": a new customer whose details stay editable until a request of theirs is approved ("1")
            customer = new Customer();
            info.put("custId", nextId());
            info.put("status", "2");
            customers.put(info.get("custId"), customer);
        }
        saveCustomer(customer, info, legal);
        String custId = customer.info.get("custId");
        Request request = newRequest("1", custId, nextId(), user);
        request.request.put("status", requestStatus);
        request.sub.putAll(sub);
        request.sub.put("subId", request.request.get("subId"));
        request.sub.put("custId", custId);
        request.sub.put("status", "1");
        request.sub.put("createDate", request.request.get("requestDate"));
        request.sub.put("userCreated", user[4]);
        request.sub.put("shopCode", user[6]);
        request.sub.put("subName", customer.info.get("name"));
        attach(request.documents, records(req), request.request.get("requestCaId"), request.request.get("subId"));
        return code("00", "2".equals(requestStatus) ? "Đã gửi yêu cầu " + request.request.get("requestCode")
                : "Đã lưu nháp yêu cầu " + request.request.get("requestCode"));
    }

    /** A request that the creator may still change: draft or rejected. */
    private Request editable(String requestCaId) {
        Request request = requests.get(requestCaId);
        return request != null && Arrays.asList("1", "3").contains(request.request.get("status")) ? request : null;
    }

    private String activeEditSubscriber(SoapStandInServer.Req req) {
        Request request = editable(req.get("requestId"));
        if (request == null || !"1".equals(request.request.get("requestType"))) {
            return code("01", "Yêu cầu không ở trạng thái được sửa");
        }
        Row info = fromReq(req, "customerCa/", CUSTOMER);
        Row sub = fromReq(req, "subCa/", SUB);
        String error = checkSubmission(info, sub, req.get("requestStatus"));
        if (error != null) {
            return code("01", error);
        }
        info.put("custId", request.custId);
        saveCustomer(customers.get(request.custId), info, fromReq(req, "customerCa/customerLegal/", LEGAL));
        sub.put("subId", request.sub.get("subId"));
        sub.put("custId", request.custId);
        request.sub.putAll(sub);
        request.request.put("status", req.get("requestStatus"));
        attach(request.documents, records(req), request.request.get("requestCaId"), request.sub.get("subId"));
        return code("00", "Đã cập nhật yêu cầu " + request.request.get("requestCode"));
    }

    private String activeEditRequestCa(SoapStandInServer.Req req) {
        Request request = editable(req.get("requestCa/requestCaId"));
        String status = req.get("requestStatus");
        if (request == null || "1".equals(request.request.get("requestType"))) {
            return code("01", "Yêu cầu không ở trạng thái được sửa");
        }
        if (!"1".equals(status) && !"2".equals(status)) {
            return code("01", "Trạng thái yêu cầu không hợp lệ");
        }
        Row changeSub = fromReq(req, "requestChangeSubCa/", "productCode", "cerDualTime", "totalCerDualTime",
                "reasonId", "devStaffCode", "renewUsb", "serial", "taxEinvoice", "nameEinvoice", "addressEinvoice",
                "emailEinvoice");
        if (!changeSub.isEmpty()) {
            request.changeSub = request.changeSub == null ? new Row() : request.changeSub;
            request.changeSub.putAll(changeSub);
        }
        Row changeCustomer = fromReq(req, "requestChangeCustomerCa/", CUSTOMER);
        if (!changeCustomer.isEmpty()) {
            request.changeCustomer = request.changeCustomer == null ? new Row() : request.changeCustomer;
            request.changeCustomer.putAll(changeCustomer);
            request.changeCustomer.remove("custId");
        }
        if (!empty(req.get("comment"))) {
            request.cmCommentGdv = req.get("comment");
        }
        request.request.put("status", status);
        attach(request.documents, records(req), request.request.get("requestCaId"), request.request.get("subId"));
        return code("00", "Đã cập nhật yêu cầu " + request.request.get("requestCode"));
    }

    private boolean matches(Request request, Customer customer, SoapStandInServer.Req req, String statusField) {
        String[][] filters = {
                {req.get("idNo"), customer.info.get("idNo")},
                {req.get("tin"), customer.info.get("tin")},
                {req.get("busPermitNo"), customer.info.get("busPermitNo")},
                {req.get("requestType"), request.request.get("requestType")},
                {req.get(statusField), request.request.get("status")},
                {req.get("equipmentType"), request.sub.get("equipmentType")},
                {req.get("userCreated"), request.request.get("userCreate")},
                {req.get("userAssign"), request.request.get("userAssign")}};
        for (String[] filter : filters) {
            if (!empty(filter[0]) && !filter[0].trim().equalsIgnoreCase(filter[1])) {
                return false;
            }
        }
        String date = request.request.value("requestDate");
        String day = date.length() >= 10 ? date.substring(0, 10) : date;
        Date from = empty(req.get("fromDate")) ? null : parse(req.get("fromDate"), "dd/MM/yyyy");
        Date to = empty(req.get("toDate")) ? null : parse(req.get("toDate"), "dd/MM/yyyy");
        Date at = parse(day, "yyyy-MM-dd");
        return (from == null || at != null && !at.before(from)) && (to == null || at != null && !at.after(to));
    }

    /** One row of a search answer (VRequestCustSubCa); status, reqStatus and equipmentType are always given. */
    private String requestRow(String entry, Request request, Customer customer) {
        Row row = new Row();
        row.put("requestCaId", request.request.get("requestCaId"));
        row.put("requestCode", request.request.get("requestCode"));
        row.put("requestType", request.request.get("requestType"));
        row.put("status", request.request.value("status"));
        row.put("reqStatus", request.request.value("status"));
        row.put("subId", request.request.get("subId"));
        row.put("custReqId", request.custId);
        row.put("name", customer.info.get("name"));
        row.put("idNo", customer.info.get("idNo"));
        row.put("tin", customer.info.get("tin"));
        row.put("busPermitNo", customer.info.get("busPermitNo"));
        row.put("createDate", request.request.get("requestDate"));
        row.put("userCreated", request.request.get("userCreate"));
        row.put("userCreate", request.request.get("userCreate"));
        row.put("userAssign", request.request.get("userAssign"));
        row.put("shopCode", request.request.get("shopCode"));
        row.put("productCode", request.sub.get("productCode"));
        row.put("cerDualTime", request.sub.get("cerDualTime"));
        row.put("equipmentType", request.sub.get("equipmentType") == null ? "0" : request.sub.get("equipmentType"));
        row.put("staDatetime", request.sub.get("staDatetime"));
        row.put("endDatetime", request.sub.get("endEffectDate"));
        row.put("cmComment", request.cmComment);
        return tag(entry, row.xml());
    }

    /**
     * Staff search ("gdv"): the user's shop's requests (listRequestCa) and the requests this user approved or rejected
     * (listRequestCaApr). Business search ("khdn"): requests of organisations (customer type "1"), any shop.
     */
    private String searchRequests(SoapStandInServer.Req req, String[] user, boolean business) {
        if (business && !has(user, "CA_SEARCH_BS")) {
            return code("01", "Bạn không có quyền tra cứu yêu cầu khách hàng doanh nghiệp");
        }
        StringBuilder out = new StringBuilder();
        StringBuilder approved = new StringBuilder();
        int count = 0;
        for (Request request : requests.values()) {
            Customer customer = customers.get(request.custId);
            if (customer == null || !matches(request, customer, req, business ? "reqStatus" : "status")) {
                continue;
            }
            if (business) {
                if ("1".equals(customer.info.get("custType"))) {
                    out.append(requestRow("listRequestBsCa", request, customer));
                    count++;
                }
            } else {
                if (user[6].equals(request.request.get("shopCode"))) {
                    out.append(requestRow("listRequestCa", request, customer));
                    count++;
                }
                if (user[4].equalsIgnoreCase(request.request.value("userAssign"))) {
                    approved.append(requestRow("listRequestCaApr", request, customer));
                    count++;
                }
            }
        }
        return code(count == 0 ? "01" : "00", count == 0 ? "Không tìm thấy yêu cầu" : "Thành công") + out + approved;
    }

    private String viewDetail(SoapStandInServer.Req req) {
        Request request = requests.get(req.get("requestCaId"));
        if (request == null) {
            return code("01", "Không tìm thấy yêu cầu");
        }
        Customer customer = customers.get(request.custId);
        StringBuilder out = new StringBuilder(code("00", "Thành công"));
        out.append(el("cmComment", request.cmComment)).append(el("cmCommentGdv", request.cmCommentGdv));
        if (customer != null) {
            out.append(customer.xml());
        }
        for (Row document : request.documents) {
            out.append(tag("listDocumentAttachCa", document.xml()));
        }
        out.append(tag("requestCa", request.request.xml()));
        if (request.changeCustomer != null) {
            out.append(tag("requestChangeCustomerCa", request.changeCustomer.xml()));
        }
        if (request.changeSub != null) {
            Row changeSub = new Row(request.changeSub);
            changeSub.put("id/subId", request.request.get("subId"));
            changeSub.put("id/requestCaId", request.request.get("requestCaId"));
            out.append(tag("requestChangeSubCa", changeSub.xml()));
        }
        Subscriber subscriber = subscribers.get(request.request.get("subId"));
        Row sub = subscriber != null && !"1".equals(request.request.get("requestType")) ? subscriber.sub : request.sub;
        out.append(tag("subCa", sub.xml()));
        boolean otherOpen = false;
        for (Request open : openRequests(request.custId)) {
            otherOpen |= open != request;
        }
        out.append(el("haveRequestNotClose", String.valueOf(otherOpen)));
        return out.toString();
    }

    /**
     * New subscriber from an approved add-new request. A USB token or SIM gets its certificate at once and the request
     * closes ("6"); remote signing (HSM, iPad vOffice) waits in "4" for the certificate from the tool (requestGenerateCA,
     * CaManageArea) after the customer confirms by OTP.
     */
    private void activateNew(Request request) {
        Customer customer = customers.get(request.custId);
        if (customer != null) {
            customer.info.put("status", "1");
        }
        Subscriber subscriber = new Subscriber();
        subscriber.sub.putAll(request.sub);
        subscriber.documents.addAll(request.documents);
        subscribers.put(subscriber.sub.get("subId"), subscriber);
        if (Arrays.asList("4", "5").contains(request.sub.get("equipmentType"))) {
            request.request.put("generateByTool", "1");
            return;
        }
        Row sub = subscriber.sub;
        sub.put("status", "2");
        sub.put("actStatus", "00");
        sub.put("staDatetime", now());
        long months = Long.parseLong(sub.value("cerDualTime").isEmpty() ? "12" : sub.get("cerDualTime"));
        sub.put("endEffectDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+07:00'", Locale.US)
                .format(new Date(System.currentTimeMillis() + months * 30L * 86400000L)));
        sub.put("serialCts", "5403" + request.request.get("requestCaId") + sub.get("subId") + "A1");
        request.sub.putAll(sub);
        request.request.put("status", "6");
    }

    private String evaluate(SoapStandInServer.Req req, String[] user, boolean approve) {
        if (!has(user, approve ? "CA_APPROVAL_REQ" : "CA_REJECT_REQ")) {
            return code("01", approve ? "Bạn không có quyền phê duyệt yêu cầu" : "Bạn không có quyền từ chối yêu cầu");
        }
        Request request = requests.get(req.get("requestCaId"));
        if (request == null || !"2".equals(request.request.get("status"))) {
            return code("01", "Yêu cầu không ở trạng thái chờ phê duyệt");
        }
        if (!approve && empty(req.get("cmComment"))) {
            return code("01", "Vui lòng nhập lý do từ chối");
        }
        request.request.put("status", approve ? "4" : "3");
        request.request.put("userAssign", user[4]);
        request.cmComment = req.get("cmComment");
        if (approve) {
            Consumer<Request> effect = onApprove.get(request.request.get("requestType"));
            if (effect != null) {
                effect.accept(request);
            }
        }
        return code("00", (approve ? "Phê duyệt" : "Từ chối") + " yêu cầu " + request.request.get("requestCode") + " thành công");
    }

    private String cancel(SoapStandInServer.Req req, String[] user) {
        Request request = requests.get(req.get("requestCaId"));
        if (request == null || !Arrays.asList("1", "2", "3").contains(request.request.get("status"))) {
            return code("01", "Yêu cầu không ở trạng thái được hủy");
        }
        if (!user[4].equalsIgnoreCase(request.request.get("userCreate")) && !has(user, "CA_CANCEL_REQ", "CA_CANCEL_REQ_CSKH")) {
            return code("01", "Bạn không có quyền hủy yêu cầu của người khác");
        }
        request.request.put("status", "5");
        request.cmCommentGdv = req.get("comment");
        return code("00", "Đã hủy yêu cầu " + request.request.get("requestCode"));
    }

    /** "Send OTP": the approved request's certificate is made by the tool once the customer confirms the code. */
    private String sendOtp(SoapStandInServer.Req req) {
        Request request = requests.get(req.get("requestCaId"));
        if (request == null || !"4".equals(request.request.get("status")) || !"1".equals(request.request.get("generateByTool"))) {
            return code("01", "Yêu cầu không ở trạng thái gửi mã OTP");
        }
        Customer customer = customers.get(request.custId);
        String phone = customer == null ? "" : customer.legal.value("mobile").isEmpty()
                ? customer.info.value("contactPhone") : customer.legal.value("mobile");
        if (phone.length() < 6) {
            return code("01", "Khách hàng chưa có số điện thoại nhận OTP");
        }
        return code("00", "Đã gửi mã OTP tới số " + phone.substring(0, 3) + "****" + phone.substring(phone.length() - 3));
    }
}
