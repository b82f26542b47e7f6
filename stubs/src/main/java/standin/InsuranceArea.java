// Part of the SOAP service stand-in (see SoapStandInServer): the social-insurance methods.
// Seeded from stubs/data/insurance (areas, months, reasons, customers, subscribers, requests; each TSV's first
// non-comment line names its columns, which are the element names the app's models read). What the add, change,
// extend, revoke and reset calls submit is kept in memory and answered back by the searches, lists and details.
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
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Predicate;

public class InsuranceArea implements Area {

    private static final String OK = "00";
    /** Request statuses that leave a request open: just created, waiting, processing. */
    private static final List<String> OPEN = Arrays.asList("1", "4", "8");
    private static final String ISO = "yyyy-MM-dd'T'HH:mm:ssXXX";
    /** The service's dates are Vietnam time (ISO texts carry +07:00; the app's dd/MM/yyyy texts are read in it). */
    private static final TimeZone VN = TimeZone.getTimeZone("GMT+07:00");

    private final List<Map<String, String>> areas, months, reasons, customers, subs, requests;
    private final List<String> customerColumns, subColumns;
    private int nextId = 10000;

    public InsuranceArea(File dataDir) {
        File dir = new File(dataDir, "insurance");
        areas = load(dir, "areas.tsv");
        months = load(dir, "months.tsv");
        reasons = load(dir, "reasons.tsv");
        customers = load(dir, "customers.tsv");
        subs = load(dir, "subs.tsv");
        requests = load(dir, "requests.tsv");
        customerColumns = new ArrayList<>(customers.get(0).keySet());
        subColumns = new ArrayList<>(subs.get(0).keySet());
    }

    @Override
    public synchronized String answer(String method, SoapStandInServer.Req req, String[] user) {
        switch (method) {
            case "getlistProvinceIns": return areaList(a -> a.get("parentCode").isEmpty());
            case "getlistAreaInsByParentCode": return areaList(a -> a.get("parentCode").equals(req.get("areaCode")));
            case "getlistMonthInsurrance": return getlistMonthInsurrance();
            case "getlistReason": return getlistReason(req);
            case "getlistCustomer": return getlistCustomer(req);
            case "getlistSubInsurrance": return getlistSubInsurrance(req);
            case "getListSubInsBySubParentId": return subList(s -> s.get("subParentId").equals(req.get("subParentId")));
            case "getDetailSubInsurrance": return getDetailSubInsurrance(req);
            case "getListRequestInsurrance": return getListRequestInsurrance(req);
            case "getDetailRequestInsurrance": return getDetailRequestInsurrance(req);
            case "isRequestNotClose": return "BHXH".equals(req.get("serviceType")) ? isRequestNotClose(req) : null;
            case "isNotRegistedBHXHByCustId": return isNotRegistedBHXHByCustId(req);
            case "isNotRegistedBHXHBySubUuiId": return isNotRegistedBHXHBySubUuiId(req);
            case "addNewInsurrance": return addNewInsurrance(req, user);
            case "doAddNewUnitCode": return doAddNewUnitCode(req, user);
            case "doExtendsIns": return doExtendsIns(req, user);
            case "doRevokeIns": return doRevokeIns(req, user);
            case "doResetPassIns": return doResetPassIns(req, user);
            case "doChangeCustomerIns": return doChangeCustomerIns(req, user);
            case "doCytaLor": return doCytaLor(req, user);
            default: return null;
        }
    }

    // ---- reference lists

    private String areaList(Predicate<Map<String, String>> filter) {
        StringBuilder out = new StringBuilder(code(OK, null));
        for (Map<String, String> a : areas) {
            if (filter.test(a)) {
                out.append(tag("lstAreaInsurrance", el("areaCode", a.get("areaCode")) + el("areaId", a.get("areaCode"))
                        + el("areaLevel", a.get("areaLevel")) + el("id", a.get("areaCode")) + el("name", a.get("name"))
                        + el("parentId", a.get("parentCode")) + el("status", "1")));
            }
        }
        return out.toString();
    }

    private String getlistMonthInsurrance() {
        StringBuilder out = new StringBuilder(code(OK, null));
        for (Map<String, String> m : months) {
            out.append(el("lstMonthInsurrance", m.get("month")));
        }
        return out.toString();
    }

    private String getlistReason(SoapStandInServer.Req req) {
        StringBuilder out = new StringBuilder(code(OK, null));
        for (Map<String, String> r : reasons) {
            if (r.get("actionCode").equals(req.get("actionCode")) && any(r.get("month"), req.get("month"))) {
                out.append(reason(r));
            }
        }
        return out.toString();
    }

    /** One lstReason row under both namings the screens read (revoke: id/code/name; others: reasonId/...). */
    private static String reason(Map<String, String> r) {
        return tag("lstReason", el("id", r.get("reasonId")) + el("code", r.get("code")) + el("name", r.get("name"))
                + el("reasonId", r.get("reasonId")) + el("reasonCode", r.get("code")) + el("reasonName", r.get("name")));
    }

    // ---- customers, subscribers, requests

    private String getlistCustomer(SoapStandInServer.Req req) {
        String code = req.get("budgetCode");
        StringBuilder out = new StringBuilder(code(OK, null));
        for (Map<String, String> c : customers) {
            if (hasCode(c, code)) {
                out.append(tag("lstCustomerInsurrance", row(c)));
            }
        }
        return out.toString();
    }

    private String getlistSubInsurrance(SoapStandInServer.Req req) {
        String code = req.get("budgetCode");
        String account = req.get("account");
        if (empty(code) && empty(account)) {
            return code("01", "Nhập mã số thuế/mã ngân sách hoặc tài khoản");
        }
        return subList(s -> (empty(code) || hasCode(customer(s.get("custId")), code))
                && (empty(account) || s.get("acount").equalsIgnoreCase(account.trim())));
    }

    private String subList(Predicate<Map<String, String>> filter) {
        StringBuilder out = new StringBuilder(code(OK, null));
        for (Map<String, String> s : subs) {
            if (filter.test(s)) {
                out.append(tag("lstSubInsurrance", subRow(s)));
            }
        }
        return out.toString();
    }

    private String getDetailSubInsurrance(SoapStandInServer.Req req) {
        Map<String, String> sub = sub(req.get("subId"));
        if (sub == null) {
            return code("01", "Không tìm thấy thuê bao " + req.get("subId"));
        }
        return code(OK, null) + tag("customerInsurrance", row(customer(sub.get("custId"))))
                + tag("subInsurrance", subRow(sub));
    }

    private String getListRequestInsurrance(SoapStandInServer.Req req) {
        Calendar from = day(req.get("fromDateStr"), 0);
        Calendar to = day(req.get("toDateStr"), 1);
        StringBuilder out = new StringBuilder(code(OK, null));
        for (Map<String, String> r : requests) {
            Map<String, String> customer = customer(r.get("custId"));
            Map<String, String> sub = sub(r.get("subId"));
            Calendar created = iso(r.get("createDate"));
            if (matches(r.get("requestCode"), req.get("requestCode")) && matches(r.get("requestType"), req.get("requestType"))
                    && matches(r.get("status"), req.get("requestStatus")) && matches(r.get("userCreate"), req.get("userCreated"))
                    && (empty(req.get("budgetCode")) || hasCode(customer, req.get("budgetCode")))
                    && (empty(req.get("account")) || sub != null && matches(sub.get("acount"), req.get("account")))
                    && (from == null || !created.before(from)) && (to == null || created.before(to))) {
                out.append(tag("lstRequestInsurrance", requestRow(r)));
            }
        }
        return out.toString();
    }

    private String getDetailRequestInsurrance(SoapStandInServer.Req req) {
        Map<String, String> r = find(requests, "requestId", req.get("requestId"));
        if (r == null) {
            return code("01", "Không tìm thấy yêu cầu " + req.get("requestId"));
        }
        Map<String, String> sub = sub(r.get("subId"));
        return code(OK, null) + tag("customerInsurrance", row(customer(r.get("custId"))))
                + tag("requestInsurrance", requestRow(r)) + (sub == null ? "" : tag("subInsurrance", subRow(sub)));
    }

    // ---- registration checks (the receiving screen goes on with "00", otherwise shows the description)

    private String isRequestNotClose(SoapStandInServer.Req req) {
        for (Map<String, String> r : requests) {
            if (r.get("custId").equals(req.get("custId")) && OPEN.contains(r.get("status"))) {
                return code("01", "Khách hàng đang có yêu cầu " + r.get("requestCode") + " chưa hoàn thành");
            }
        }
        return code(OK, "Không có yêu cầu đang mở");
    }

    private String isNotRegistedBHXHByCustId(SoapStandInServer.Req req) {
        Map<String, String> customer = customer(req.get("custId"));
        if (customer == null || !"1".equals(customer.get("status"))) {
            return code("01", "Đơn vị đang làm thủ tục với cơ quan BHXH, chưa thể thay đổi thông tin");
        }
        return code(OK, null);
    }

    private String isNotRegistedBHXHBySubUuiId(SoapStandInServer.Req req) {
        Map<String, String> sub = find(subs, "subUuiId", req.get("subUuiId"));
        if (sub == null || "3".equals(sub.get("status"))) {
            return code("01", "Tài khoản không còn hiệu lực với cơ quan BHXH");
        }
        return code(OK, null);
    }

    // ---- actions: each is stored and recorded as a request

    private String addNewInsurrance(SoapStandInServer.Req req, String[] user) {
        String missing = missing(req, "customerInsurrance/name", "subInsurrance/unitCode", "subInsurrance/insMonth",
                "subInsurrance/reasonCode", "subInsurrance/provinceCode", "subInsurrance/emailEinvoice");
        if (missing == null && empty(req.get("customerInsurrance/budgetCode")) && empty(req.get("customerInsurrance/taxCode"))) {
            missing = "customerInsurrance/budgetCode";
        }
        String refused = missing != null ? "Thiếu thông tin " + missing : documentsMissing(req);
        String custId = req.get("customerInsurrance/custId");
        Map<String, String> customer = empty(custId) ? null : customer(custId);
        if (refused == null && customer == null && !empty(custId)) {
            refused = "Không tìm thấy khách hàng " + custId;
        }
        String code = empty(req.get("customerInsurrance/budgetCode")) ? req.get("customerInsurrance/taxCode")
                : req.get("customerInsurrance/budgetCode");
        for (Map<String, String> other : customers) {
            // A new customer (the search skipped) may not take a code another customer has.
            if (refused == null && customer == null && hasCode(other, code)) {
                refused = "Mã " + code + " đã thuộc khách hàng " + other.get("name");
            }
        }
        if (refused == null && unitCodeTaken(customer, req.get("subInsurrance/unitCode"))) {
            refused = "Mã đơn vị " + req.get("subInsurrance/unitCode") + " đã được đăng ký";
        }
        if (refused != null) {
            return code("01", refused);
        }
        if (customer == null) {
            customer = copy(req, "customerInsurrance/", customerColumns);
            customer.put("custId", newId());
            customer.put("status", "1");
            customer.put("popIssueDate", isoOf(parse(req.get("customerInsurrance/popIssueDateStr"), "dd/MM/yyyy h:mm:ss a")));
            customers.add(customer);
        }
        Map<String, String> sub = copy(req, "subInsurrance/", subColumns);
        sub.put("subId", newId());
        sub.put("custId", customer.get("custId"));
        sub.put("acount", "bhxh_" + (empty(customer.get("budgetCode")) ? customer.get("taxCode") : customer.get("budgetCode"))
                + "_" + sub.get("subId"));
        sub.put("subUuiId", UUID.randomUUID().toString());
        sub.put("status", "1");
        Calendar end = Calendar.getInstance(VN);
        sub.put("staDateTime", isoOf(end.getTime()));
        end.add(Calendar.MONTH, sub.get("insMonth").matches("\\d+") ? Integer.parseInt(sub.get("insMonth")) : 0);
        sub.put("endDateTime", isoOf(end.getTime()));
        sub.put("reasonName", reasonName("001", sub.get("reasonCode")));
        sub.put("shopCode", user[6]);
        sub.put("createDate", now());
        sub.put("userCreated", user[0]);
        subs.add(sub);
        Map<String, String> request = record("1", "1", sub, user, "Đăng ký mới tài khoản BHXH điện tử");
        return code(OK, "Đã tạo yêu cầu " + request.get("requestCode"));
    }

    private String doAddNewUnitCode(SoapStandInServer.Req req, String[] user) {
        Map<String, String> parent = sub(req.get("subIdOld"));
        String unitCode = req.get("subInsurrance/unitCode");
        String refused = parent == null ? "Không tìm thấy thuê bao " + req.get("subIdOld")
                : !"2".equals(parent.get("status")) ? "Chỉ thêm mã đơn vị cho tài khoản đang hoạt động"
                : empty(unitCode) ? "Thiếu mã đơn vị"
                : unitCodeTaken(customer(parent.get("custId")), unitCode) ? "Mã đơn vị " + unitCode + " đã được đăng ký"
                : documentsMissing(req);
        if (refused != null) {
            return code("01", refused);
        }
        Map<String, String> child = new LinkedHashMap<>(parent);
        child.putAll(copy(req, "subInsurrance/", Arrays.asList("unitCode", "provinceCode", "provinceName",
                "districtCode", "districtName", "businessType")));
        child.put("subId", newId());
        child.put("subParentId", parent.get("subId"));
        child.put("acount", parent.get("acount") + "_" + child.get("subId"));
        child.put("subUuiId", UUID.randomUUID().toString());
        child.put("staDateTime", now());
        child.put("createDate", now());
        child.put("userCreated", user[0]);
        subs.add(child);
        record("11", "6", child, user, "Thêm mã đơn vị " + unitCode);
        return code(OK, null);
    }

    private String doExtendsIns(SoapStandInServer.Req req, String[] user) {
        Map<String, String> sub = sub(req.get("subIdOld"));
        String month = req.get("subInsurrance/insMonth");
        String refused = sub == null ? "Không tìm thấy thuê bao " + req.get("subIdOld")
                : !"2".equals(sub.get("status")) && !"4".equals(sub.get("status")) ? "Tài khoản không ở trạng thái được gia hạn"
                : empty(month) || !month.matches("\\d+") ? "Thiếu số tháng gia hạn"
                : empty(req.get("subInsurrance/reasonId")) ? "Thiếu hình thức gia hạn"
                : documentsMissing(req);
        if (refused != null) {
            return code("01", refused);
        }
        // From the old end date, or from today when the account has already expired.
        Calendar end = iso(sub.get("endDateTime"));
        Calendar today = Calendar.getInstance(VN);
        Calendar start = end.before(today) ? today : end;
        start.add(Calendar.MONTH, Integer.parseInt(month));
        String newEnd = isoOf(start.getTime());
        for (Map<String, String> s : subs) {
            if (s == sub || sub.get("subId").equals(s.get("subParentId"))) {
                s.put("endDateTime", newEnd);
                s.put("status", "2");
            }
        }
        // The extend screen sends the chosen reason's code in reasonId.
        sub.put("insMonth", month);
        sub.put("reasonCode", req.get("subInsurrance/reasonId"));
        sub.put("reasonName", reasonName("002", sub.get("reasonCode")));
        sub.putAll(copy(req, "subInsurrance/", Arrays.asList("devStaffCode", "taxEinvoice", "nameEinvoice",
                "addressEinvoice", "emailEinvoice")));
        record("2", "6", sub, user, "Gia hạn " + month + " tháng");
        return code(OK, null);
    }

    private String doRevokeIns(SoapStandInServer.Req req, String[] user) {
        Map<String, String> sub = sub(req.get("subId"));
        String refused = sub == null ? "Không tìm thấy thuê bao " + req.get("subId")
                : "3".equals(sub.get("status")) ? "Tài khoản đã bị thu hồi"
                : empty(req.get("reasonCode")) ? "Thiếu lý do thu hồi"
                : documentsMissing(req);
        if (refused != null) {
            return code("01", refused);
        }
        for (Map<String, String> s : subs) {
            if (s == sub || sub.get("subId").equals(s.get("subParentId"))) {
                s.put("status", "3");
                s.put("finishReasonId", req.get("reasonCode"));
            }
        }
        record("7", "6", sub, user, "Thu hồi: " + reasonName("854", req.get("reasonCode")));
        return code(OK, null);
    }

    private String doResetPassIns(SoapStandInServer.Req req, String[] user) {
        Map<String, String> sub = sub(req.get("subId"));
        String email = req.get("email");
        if (sub == null || empty(email) || !email.contains("@")) {
            return code("01", sub == null ? "Không tìm thấy thuê bao " + req.get("subId") : "Email nhận mật khẩu không hợp lệ");
        }
        record("9", "6", sub, user, "Cấp lại mật khẩu, gửi tới " + email);
        return code(OK, null);
    }

    private String doChangeCustomerIns(SoapStandInServer.Req req, String[] user) {
        Map<String, String> sub = sub(req.get("subId"));
        Map<String, String> customer = sub == null ? null : customer(sub.get("custId"));
        String refused = customer == null ? "Không tìm thấy thuê bao " + req.get("subId")
                : missing(req, "customerInsurrance/name", "customerInsurrance/tel", "customerInsurrance/contactEmail");
        if (refused == null) {
            refused = documentsMissing(req);
        }
        if (refused != null) {
            return code("01", refused);
        }
        Map<String, String> changes = copy(req, "customerInsurrance/", customerColumns);
        changes.remove("custId");
        changes.remove("status");
        changes.values().removeIf(String::isEmpty);
        customer.putAll(changes);
        record("4", "6", sub, user, "Thay đổi thông tin khách hàng");
        return code(OK, null);
    }

    private String doCytaLor(SoapStandInServer.Req req, String[] user) {
        Map<String, String> sub = sub(req.get("subId"));
        String refused = sub == null ? "Không tìm thấy thuê bao " + req.get("subId")
                : missing(req, "subInsurrance/unitCode", "subInsurrance/provinceCode", "subInsurrance/districtCode");
        if (refused == null && !sub.get("unitCode").equals(req.get("subInsurrance/unitCode"))
                && unitCodeTaken(customer(sub.get("custId")), req.get("subInsurrance/unitCode"))) {
            refused = "Mã đơn vị " + req.get("subInsurrance/unitCode") + " đã được đăng ký";
        }
        if (refused == null) {
            refused = documentsMissing(req);
        }
        if (refused != null) {
            return code("01", refused);
        }
        sub.putAll(copy(req, "subInsurrance/", Arrays.asList("unitCode", "provinceCode", "provinceName",
                "districtCode", "districtName", "businessType")));
        record("3", "6", sub, user, "Thay đổi thông tin tài khoản");
        return code(OK, null);
    }

    // ---- helpers

    private Map<String, String> record(String type, String status, Map<String, String> sub, String[] user, String note) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("requestId", newId());
        r.put("requestCode", "YC_BHXH_" + r.get("requestId"));
        r.put("requestType", type);
        r.put("status", status);
        r.put("createDate", now());
        r.put("userCreate", user[0]);
        r.put("note", note);
        r.put("custId", sub.get("custId"));
        r.put("subId", sub.get("subId"));
        requests.add(r);
        return r;
    }

    /** The first attached document without content, or null when every one the app sent has its file. */
    private static String documentsMissing(SoapStandInServer.Req req) {
        for (SoapStandInServer.Req list : req.all("lstRecordsBO")) {
            for (SoapStandInServer.Req doc : list.all("listActionRecord")) {
                if (empty(doc.get("fileContent"))) {
                    return "Thiếu hồ sơ đính kèm: " + doc.get("recordName");
                }
            }
        }
        return null;
    }

    private static String missing(SoapStandInServer.Req req, String... paths) {
        for (String path : paths) {
            if (empty(req.get(path))) {
                return path;
            }
        }
        return null;
    }

    private boolean unitCodeTaken(Map<String, String> customer, String unitCode) {
        for (Map<String, String> s : subs) {
            if (customer != null && s.get("custId").equals(customer.get("custId")) && s.get("unitCode").equalsIgnoreCase(unitCode)
                    && !"3".equals(s.get("status"))) {
                return true;
            }
        }
        return false;
    }

    private String reasonName(String actionCode, String code) {
        for (Map<String, String> r : reasons) {
            if (r.get("actionCode").equals(actionCode) && r.get("code").equals(code)) {
                return r.get("name");
            }
        }
        return "";
    }

    private static Map<String, String> copy(SoapStandInServer.Req req, String prefix, List<String> columns) {
        Map<String, String> row = new LinkedHashMap<>();
        for (String column : columns) {
            String value = req.get(prefix + column);
            row.put(column, value == null ? "" : value.trim());
        }
        return row;
    }

    private String subRow(Map<String, String> s) {
        Map<String, String> customer = customer(s.get("custId"));
        return row(s) + el("custName", customer == null ? null : customer.get("name"));
    }

    private String requestRow(Map<String, String> r) {
        Map<String, String> customer = customer(r.get("custId"));
        return row(r) + el("name", customer == null ? null : customer.get("name")) + el("statusName", statusName(r.get("status")));
    }

    private static String statusName(String status) {
        switch (status) {
            case "1": return "Mới tạo";
            case "4": return "Chờ xử lý";
            case "8": return "Đang xử lý";
            case "6": return "Đã thực hiện";
            case "5": return "Không cho thực hiện";
            default: return "Có lỗi";
        }
    }

    /** The row's non-empty columns as elements of the same names. */
    private static String row(Map<String, String> row) {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> e : row.entrySet()) {
            if (!e.getValue().isEmpty()) {
                out.append(el(e.getKey(), e.getValue()));
            }
        }
        return out.toString();
    }

    private static boolean hasCode(Map<String, String> customer, String code) {
        return customer != null && !empty(code)
                && (code.trim().equalsIgnoreCase(customer.get("budgetCode")) || code.trim().equalsIgnoreCase(customer.get("taxCode")));
    }

    /** Empty filter matches all; otherwise equal ignoring case. */
    private static boolean matches(String value, String filter) {
        return empty(filter) || filter.trim().equalsIgnoreCase(value);
    }

    private static boolean any(String pattern, String value) {
        return "*".equals(pattern) || pattern.equals(value);
    }

    private Map<String, String> customer(String custId) {
        return find(customers, "custId", custId);
    }

    private Map<String, String> sub(String subId) {
        return find(subs, "subId", subId);
    }

    private static Map<String, String> find(List<Map<String, String>> rows, String column, String value) {
        for (Map<String, String> row : rows) {
            if (row.get(column).equals(value)) {
                return row;
            }
        }
        return null;
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private static String now() {
        return isoOf(new java.util.Date());
    }

    private static String isoOf(java.util.Date date) {
        SimpleDateFormat format = new SimpleDateFormat(ISO, Locale.US);
        format.setTimeZone(VN);
        return date == null ? "" : format.format(date);
    }

    /** The date written ISO-style; now when there is none. */
    private static Calendar iso(String text) {
        Calendar calendar = Calendar.getInstance(VN);
        java.util.Date date = parse(text, ISO);
        if (date != null) {
            calendar.setTime(date);
        }
        return calendar;
    }

    /** The start of the day written dd/MM/yyyy, plus days; null for no date. */
    private static Calendar day(String text, int days) {
        java.util.Date date = empty(text) ? null : parse(text.trim(), "dd/MM/yyyy");
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance(VN);
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar;
    }

    private static java.util.Date parse(String text, String pattern) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(VN);
            return text == null ? null : format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** A TSV of stubs/data/insurance: the first line that is not a comment names the columns. */
    private static List<Map<String, String>> load(File dir, String name) {
        List<Map<String, String>> rows = new ArrayList<>();
        List<String[]> lines = CommonArea.rows(new File(dir, name));
        String[] header = lines.get(0);
        for (String[] cells : lines.subList(1, lines.size())) {
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < header.length; i++) {
                row.put(header[i], i < cells.length ? cells[i] : "");
            }
            rows.add(row);
        }
        return rows;
    }
}
