// Part of the SOAP service stand-in (see SoapStandInServer): the e-invoice methods (customer search, packages and
// their reasons, add new, subscribers, requests, extend, revoke, reset password, the open-request check).
// Seeded from stubs/data/einvoice/*.tsv; what add new, extend, revoke and reset submit is kept in the lists below,
// which the searches, lists and details answer from.
package standin;

import static standin.SoapStandInServer.code;
import static standin.SoapStandInServer.el;
import static standin.SoapStandInServer.empty;
import static standin.SoapStandInServer.tag;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EinvoiceArea implements Area {

    private static final String[] CUSTOMER = {"custId", "tin", "name", "busPermitNo", "popIssueDate", "popIssuePlace",
            "telFax", "email", "province", "district", "precinct", "address", "contactName", "contactTitle",
            "contactPhone", "contactEmail", "legalName", "legalTitle", "legalIdNo", "legalIdIssueDate",
            "legalIdIssuePlace"};
    private static final String[] PRODUCT = {"range", "productCode", "description", "price", "quantityMin", "quantityMax"};
    private static final String[] REASON = {"actionCode", "productCode", "reasonId", "code", "name"};
    private static final String[] SUB = {"subId", "subParentId", "custId", "account", "productCode", "quantityEinvoice",
            "phoneAdmin", "emailAdmin", "status", "staDateTime", "endDateTime", "devStaffCode", "reasonId", "taxEinvoice",
            "nameEinvoice", "addressEinvoice", "emailEinvoice", "shopCode", "userCreate"};
    private static final String[] REQUEST = {"requestId", "requestCode", "requestType", "status", "subId", "createDate",
            "userCreate", "shopCode", "errorDescription"};
    /** The package fields the app sends in subEinvoice and the stand-in keeps. */
    private static final String[] SUB_FORM = {"productCode", "quantityEinvoice", "phoneAdmin", "emailAdmin",
            "devStaffCode", "reasonId", "taxEinvoice", "nameEinvoice", "addressEinvoice", "emailEinvoice", "typeServer"};
    private static final String ISO = "yyyy-MM-dd'T'HH:mm:ssXXX";

    private final List<Map<String, String>> customers;
    private final List<Map<String, String>> products;
    private final List<Map<String, String>> reasons;
    private final List<Map<String, String>> subs;
    private final List<Map<String, String>> requests;

    public EinvoiceArea(File dataDir) {
        File dir = new File(dataDir, "einvoice");
        customers = load(new File(dir, "customers.tsv"), CUSTOMER);
        products = load(new File(dir, "products.tsv"), PRODUCT);
        reasons = load(new File(dir, "reasons.tsv"), REASON);
        subs = load(new File(dir, "subscribers.tsv"), SUB);
        requests = load(new File(dir, "requests.tsv"), REQUEST);
    }

    private static List<Map<String, String>> load(File file, String[] columns) {
        List<Map<String, String>> list = new ArrayList<>();
        for (String[] values : CommonArea.rows(file)) {
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < columns.length; i++) {
                row.put(columns[i], i < values.length ? values[i] : "");
            }
            list.add(row);
        }
        return list;
    }

    @Override
    public String answer(String method, SoapStandInServer.Req req, String[] user) {
        synchronized (this) {
            switch (method) {
                case "getlistCustomerOrg":
                    return customerOrg(req.get("idNo"));
                case "getlistProductEinvoice":
                    return products(req.get("einvoiceRange"));
                case "getlstReasonByServiceProductAndMonthBranch":
                    return "37".equals(req.get("telServiceId")) ? reasons(req) : null;
                case "doEinvoiceAddNew":
                    return addNew(req, user);
                case "getlistSubEinvoice":
                    return listSubs(req.get("tin"), req.get("emailAdmin"));
                case "getListSubEinvoiceBySubParentId":
                    return childSubs(req.get("subParentId"));
                case "viewDetailSubEinvoice":
                    return subDetail(req.get("subId"));
                case "getListRequestEinvoice":
                    return searchRequests(req);
                case "viewDetailRequestEinvoice":
                    return requestDetail(req.get("requestId"));
                case "isRequestNotClose":
                    return "HDDT".equals(req.get("serviceType")) ? requestNotClose(req.get("custId")) : null;
                case "doExtendEinvoice":
                    return extend(req, user);
                case "doRevokeEinvoice":
                    return revoke(req, user);
                case "doResetPassEinvoice":
                    return resetPassword(req, user);
                default:
                    return null;
            }
        }
    }

    // ---------------------------------------------------------------- methods

    private String customerOrg(String tin) {
        Map<String, String> customer = find(customers, "tin", tin);
        if (customer == null) {
            return code("00", "Không tìm thấy khách hàng");
        }
        if (hasAccount(customer.get("custId"))) {
            return code("ERR_ENVOICE_0035", "Khách hàng đã có tài khoản hóa đơn điện tử");
        }
        return code("00", "Thành công") + tag("listCustomer", customerXml(customer));
    }

    private String products(String range) {
        StringBuilder out = new StringBuilder(code("00", "Thành công"));
        for (Map<String, String> product : products) {
            if (product.get("range").equals(range)) {
                out.append(tag("listProductEinvoice", fields(product, "productCode", "description", "price",
                        "quantityMin", "quantityMax") + el("status", "1")));
            }
        }
        return out.toString();
    }

    private String reasons(SoapStandInServer.Req req) {
        StringBuilder out = new StringBuilder(code("00", "Thành công"));
        for (Map<String, String> reason : reasons) {
            if (reason.get("actionCode").equals(req.get("actionCode"))
                    && ("*".equals(reason.get("productCode")) || reason.get("productCode").equals(req.get("profileCode")))) {
                out.append(tag("lstReason", el("id", reason.get("reasonId")) + el("reasonId", reason.get("reasonId"))
                        + el("code", reason.get("code")) + el("reasonCode", reason.get("code"))
                        + el("name", reason.get("name")) + el("reasonName", reason.get("name"))));
            }
        }
        return out.toString();
    }

    /** Keeps a new customer (or uses the one found by its id), its first account and the request. */
    private String addNew(SoapStandInServer.Req req, String[] user) {
        String tin = req.get("customerCa/tin");
        String missing = missing(req, "customerCa/tin", "customerCa/name", "customerCa/customerLegal/contactName",
                "subEinvoice/productCode", "subEinvoice/reasonId", "subEinvoice/emailAdmin", "subEinvoice/emailEinvoice");
        if (missing != null) {
            return code("ERR_ENVOICE_0001", "Thiếu thông tin bắt buộc: " + missing);
        }
        if (find(products, "productCode", req.get("subEinvoice/productCode")) == null) {
            return code("ERR_ENVOICE_0002", "Gói cước không tồn tại");
        }
        String documents = documents(req);
        if (documents != null) {
            return documents;
        }
        Map<String, String> customer = find(customers, "custId", req.get("customerCa/custId"));
        if (customer == null) {
            customer = find(customers, "tin", tin);
        }
        if (customer != null && hasAccount(customer.get("custId"))) {
            return code("ERR_ENVOICE_0035", "Khách hàng đã có tài khoản hóa đơn điện tử");
        }
        if (customer == null) {
            customer = new LinkedHashMap<>();
            for (String column : CUSTOMER) {
                customer.put(column, text(req.get("customerCa/" + column)));
            }
            customer.put("custId", nextId(customers, "custId"));
            customer.put("popIssueDate", iso(req.get("customerCa/popIssueDateStr")));
            customer.put("legalName", text(req.get("customerCa/customerLegal/contactName")));
            customer.put("legalTitle", text(req.get("customerCa/customerLegal/contactTitle")));
            customer.put("legalIdNo", text(req.get("customerCa/customerLegal/idNo")));
            customer.put("legalIdIssueDate", iso(req.get("customerCa/customerLegal/idIssueDateStr")));
            customer.put("legalIdIssuePlace", text(req.get("customerCa/customerLegal/idIssuePlace")));
            customers.add(customer);
        }
        Map<String, String> sub = new LinkedHashMap<>();
        for (String column : SUB) {
            sub.put(column, "");
        }
        copyForm(req, sub);
        sub.put("subId", nextId(subs, "subId"));
        sub.put("custId", customer.get("custId"));
        sub.put("account", customer.get("tin"));
        sub.put("status", "1");
        sub.put("staDateTime", now(0));
        sub.put("endDateTime", now(1));
        sub.put("shopCode", user[6]);
        sub.put("userCreate", user[4]);
        subs.add(sub);
        newRequest("1", sub, user, "");
        return code("00", "Đã tiếp nhận yêu cầu đấu nối tài khoản hóa đơn điện tử");
    }

    private String listSubs(String tin, String emailAdmin) {
        StringBuilder out = new StringBuilder(code("00", "Thành công"));
        if (empty(tin) && empty(emailAdmin)) {
            return code("01", "Nhập mã số thuế hoặc email quản trị");
        }
        for (Map<String, String> sub : subs) {
            Map<String, String> customer = find(customers, "custId", sub.get("custId"));
            if ((empty(tin) || tin.trim().equals(customer.get("tin")))
                    && (empty(emailAdmin) || emailAdmin.trim().equalsIgnoreCase(sub.get("emailAdmin")))) {
                out.append(tag("listSubEinvoice", subXml(sub)));
            }
        }
        return out.toString();
    }

    /** The accounts under a parent account that are not revoked: what revoking the parent also ends. */
    private String childSubs(String parentId) {
        StringBuilder out = new StringBuilder(code("00", "Thành công"));
        for (Map<String, String> sub : subs) {
            if (sub.get("subParentId").equals(parentId) && !"3".equals(sub.get("status"))) {
                out.append(tag("listSubEinvoice", subXml(sub)));
            }
        }
        return out.toString();
    }

    private String subDetail(String subId) {
        Map<String, String> sub = find(subs, "subId", subId);
        if (sub == null) {
            return code("01", "Không tìm thấy thuê bao");
        }
        return code("00", "Thành công") + tag("customerCa", customerXml(customerOf(sub)))
                + tag("subEinvoice", subXml(sub));
    }

    private String searchRequests(SoapStandInServer.Req req) {
        String from = req.get("searchReqEinvoice/fromDate");
        String to = req.get("searchReqEinvoice/toDate");
        String status = req.get("searchReqEinvoice/requestStatus");
        StringBuilder out = new StringBuilder(code("00", "Thành công"));
        for (Map<String, String> request : requests) {
            Map<String, String> sub = find(subs, "subId", request.get("subId"));
            Map<String, String> customer = customerOf(sub);
            String day = request.get("createDate").substring(0, 10);
            if (same(req.get("searchReqEinvoice/tin"), customer.get("tin"))
                    && same(req.get("searchReqEinvoice/emailAdmin"), sub.get("emailAdmin"))
                    && same(req.get("searchReqEinvoice/userCreate"), request.get("userCreate"))
                    && same(req.get("searchReqEinvoice/requestCode"), request.get("requestCode"))
                    && same(req.get("searchReqEinvoice/requestType"), request.get("requestType"))
                    && (empty(status) || ("-2".equals(status) ? open(request) : status.equals(request.get("status"))))
                    && (empty(from) || day.compareTo(isoDay(from)) >= 0)
                    && (empty(to) || day.compareTo(isoDay(to)) <= 0)) {
                out.append(tag("listRequestEinvoice", fields(request, "requestId", "requestCode", "requestType",
                        "status", "subId", "createDate", "userCreate", "shopCode", "errorDescription")
                        + fields(sub, "account", "custId", "emailAdmin", "productCode", "quantityEinvoice", "staDateTime")
                        + fields(customer, "name", "tin", "busPermitNo")));
            }
        }
        return out.toString();
    }

    private String requestDetail(String requestId) {
        Map<String, String> request = find(requests, "requestId", requestId);
        if (request == null) {
            return code("01", "Không tìm thấy yêu cầu");
        }
        Map<String, String> sub = find(subs, "subId", request.get("subId"));
        return code("00", "Thành công") + tag("customerCa", customerXml(customerOf(sub)))
                + tag("subEinvoice", subXml(sub))
                + tag("requestEinvoice", fields(request, "requestId", "requestCode", "requestType", "status", "subId",
                "createDate", "userCreate", "shopCode", "errorDescription"));
    }

    private String requestNotClose(String custId) {
        for (Map<String, String> request : requests) {
            Map<String, String> sub = find(subs, "subId", request.get("subId"));
            if (sub != null && sub.get("custId").equals(custId) && open(request)) {
                return code("ERR_ENVOICE_0040", "Khách hàng đang có yêu cầu " + request.get("requestCode")
                        + " chưa đóng, không thể thực hiện thêm yêu cầu");
            }
        }
        return code("00", "Không có yêu cầu đang mở");
    }

    private String extend(SoapStandInServer.Req req, String[] user) {
        Map<String, String> sub = find(subs, "subId", req.get("subIdOld"));
        String refused = refuseAction(sub, true);
        if (refused != null) {
            return refused;
        }
        String missing = missing(req, "subEinvoice/productCode", "subEinvoice/reasonId", "subEinvoice/emailEinvoice");
        if (missing != null) {
            return code("ERR_ENVOICE_0001", "Thiếu thông tin bắt buộc: " + missing);
        }
        if (find(products, "productCode", req.get("subEinvoice/productCode")) == null) {
            return code("ERR_ENVOICE_0002", "Gói cước không tồn tại");
        }
        String documents = documents(req);
        if (documents != null) {
            return documents;
        }
        copyForm(req, sub);
        sub.put("endDateTime", later(sub.get("endDateTime")));
        newRequest("2", sub, user, "");
        return code("00", "Gia hạn tài khoản thành công");
    }

    private String revoke(SoapStandInServer.Req req, String[] user) {
        Map<String, String> sub = find(subs, "subId", req.get("subId"));
        String refused = refuseAction(sub, false);
        if (refused != null) {
            return refused;
        }
        if (empty(req.get("reasonCode"))) {
            return code("ERR_ENVOICE_0001", "Thiếu lý do thu hồi");
        }
        String documents = documents(req);
        if (documents != null) {
            return documents;
        }
        for (Map<String, String> child : subs) {
            if (child.get("subParentId").equals(sub.get("subId")) && !"3".equals(child.get("status"))) {
                child.put("status", "3");
            }
        }
        sub.put("status", "3");
        newRequest("7", sub, user, "Lý do thu hồi: " + req.get("reasonCode"));
        return code("00", "Thu hồi tài khoản thành công");
    }

    private String resetPassword(SoapStandInServer.Req req, String[] user) {
        Map<String, String> sub = find(subs, "subId", req.get("subId"));
        String refused = refuseAction(sub, true);
        if (refused != null) {
            return refused;
        }
        String email = req.get("email");
        if (empty(email) || !email.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) {
            return code("ERR_ENVOICE_0003", "Email nhận mật khẩu không hợp lệ");
        }
        Map<String, String> request = newRequest("9", sub, user, "Mật khẩu mới gửi tới " + email.trim());
        request.put("status", "6");
        return code("00", "Đã gửi mật khẩu mới tới " + email.trim());
    }

    // ---------------------------------------------------------------- rules and rows

    /** Extend and reset need an active root account, revoke any active account. */
    private static String refuseAction(Map<String, String> sub, boolean rootOnly) {
        if (sub == null) {
            return code("01", "Không tìm thấy thuê bao");
        }
        if (!"2".equals(sub.get("status"))) {
            return code("ERR_ENVOICE_0010", "Thuê bao không ở trạng thái hoạt động");
        }
        if (rootOnly && !sub.get("subParentId").isEmpty()) {
            return code("ERR_ENVOICE_0011", "Chỉ thực hiện được trên tài khoản gốc");
        }
        return null;
    }

    /** The submitted documents: at least one, each with its file. */
    private static String documents(SoapStandInServer.Req req) {
        List<SoapStandInServer.Req> lists = req.all("lstRecordsBO");
        List<SoapStandInServer.Req> records = lists.isEmpty() ? lists : lists.get(0).all("listActionRecord");
        if (records.isEmpty()) {
            return code("ERR_ENVOICE_0004", "Thiếu hồ sơ đính kèm");
        }
        for (SoapStandInServer.Req record : records) {
            if (empty(record.get("fileContent"))) {
                return code("ERR_ENVOICE_0004", "Thiếu hồ sơ đính kèm: " + record.get("recordName"));
            }
        }
        return null;
    }

    private boolean hasAccount(String custId) {
        for (Map<String, String> sub : subs) {
            if (sub.get("custId").equals(custId) && !"3".equals(sub.get("status"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean open(Map<String, String> request) {
        return !Arrays.asList("5", "6").contains(request.get("status"));
    }

    private Map<String, String> newRequest(String type, Map<String, String> sub, String[] user, String note) {
        Map<String, String> request = new LinkedHashMap<>();
        String id = nextId(requests, "requestId");
        request.put("requestId", id);
        request.put("requestCode", "YC" + id);
        request.put("requestType", type);
        request.put("status", "4");
        request.put("subId", sub.get("subId"));
        request.put("createDate", now(0));
        request.put("userCreate", user[4]);
        request.put("shopCode", user[6]);
        request.put("errorDescription", note);
        requests.add(request);
        return request;
    }

    private static void copyForm(SoapStandInServer.Req req, Map<String, String> sub) {
        for (String field : SUB_FORM) {
            String value = req.get("subEinvoice/" + field);
            if (value != null) {
                sub.put(field, value.trim());
            }
        }
    }

    private Map<String, String> customerOf(Map<String, String> sub) {
        return find(customers, "custId", sub.get("custId"));
    }

    private static String customerXml(Map<String, String> customer) {
        String legal = el("custLegalId", customer.get("custId")) + el("custId", customer.get("custId"))
                + el("contactName", customer.get("legalName")) + el("contactTitle", customer.get("legalTitle"))
                + el("idNo", customer.get("legalIdNo")) + el("idIssueDate", customer.get("legalIdIssueDate"))
                + el("idIssuePlace", customer.get("legalIdIssuePlace")) + el("status", "1");
        return fields(customer, "custId", "tin", "name", "busPermitNo", "popIssueDate", "popIssuePlace", "telFax",
                "email", "province", "district", "precinct", "address", "contactName", "contactTitle", "contactPhone",
                "contactEmail") + el("custType", "1") + el("status", "1") + tag("customerLegal", legal);
    }

    private String subXml(Map<String, String> sub) {
        Map<String, String> customer = customerOf(sub);
        return fields(sub, SUB) + el("name", customer.get("name")) + el("tin", customer.get("tin"));
    }

    /** Elements for the named values of a row; empty values are left out (a root account has no subParentId). */
    private static String fields(Map<String, String> row, String... names) {
        StringBuilder out = new StringBuilder();
        for (String name : names) {
            if (!empty(row.get(name))) {
                out.append(el(name, row.get(name)));
            }
        }
        return out.toString();
    }

    private static Map<String, String> find(List<Map<String, String>> rows, String column, String value) {
        for (Map<String, String> row : rows) {
            if (value != null && value.trim().equals(row.get(column))) {
                return row;
            }
        }
        return null;
    }

    private static String missing(SoapStandInServer.Req req, String... paths) {
        for (String path : paths) {
            if (empty(req.get(path))) {
                return path.substring(path.lastIndexOf('/') + 1);
            }
        }
        return null;
    }

    private static String nextId(List<Map<String, String>> rows, String column) {
        long max = 0;
        for (Map<String, String> row : rows) {
            max = Math.max(max, Long.parseLong(row.get(column)));
        }
        return String.valueOf(max + 1);
    }

    /** A filter that is empty, or equals the value ignoring case and surrounding blanks. */
    private static boolean same(String filter, String value) {
        return empty(filter) || filter.trim().equalsIgnoreCase(value);
    }

    private static String text(String text) {
        return text == null ? "" : text.trim();
    }

    private static String now(int years) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, years);
        return new SimpleDateFormat(ISO, Locale.US).format(calendar.getTime());
    }

    private static String later(String isoDate) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(ISO, Locale.US).parse(isoDate));
        } catch (ParseException | NullPointerException e) {
            return now(1);
        }
        calendar.add(Calendar.YEAR, 1);
        return new SimpleDateFormat(ISO, Locale.US).format(calendar.getTime());
    }

    /** A date the app sends ("dd/MM/yyyy h:mm:ss a"), as the stored ISO form; "" when none or unreadable. */
    static String iso(String appDate) {
        try {
            return empty(appDate) ? "" : new SimpleDateFormat(ISO, Locale.US)
                    .format(new SimpleDateFormat("dd/MM/yyyy h:mm:ss a", Locale.US).parse(appDate.trim()));
        } catch (ParseException e) {
            return "";
        }
    }

    /** The search screen's "dd/MM/yyyy" as "yyyy-MM-dd", comparable with the stored dates. */
    private static String isoDay(String day) {
        String[] parts = day.trim().split("/");
        return parts.length == 3 ? parts[2] + "-" + parts[1] + "-" + parts[0] : day;
    }
}
