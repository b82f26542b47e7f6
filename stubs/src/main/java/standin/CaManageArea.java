// Part of the SOAP service stand-in (see SoapStandInServer): the CA methods on existing subscribers (search, detail, extend, revoke, change, generate, documents).
// Works on CaArea's store (customers, subscribers, requests, file contents), into which it also loads its own seed
// from stubs/data/ca-manage (subscribers in several states, their customers, open requests with attached documents).
// The extend (2), change (3, 4) and revoke (7) requests made here wait for approval in CaArea (activeEvalue), which
// runs what this area registers in CaArea.onApprove. A subscriber on remote signing (HSM 4, iPad vOffice 5) gets its
// certificate only from requestGenerateCA: its approved requests stay "4" (approved) until then, others close ("6").
// getRegReasonInfo (the revoke screen's registration reason) is CaArea's.
package standin;

import static standin.CaArea.fromReq;
import static standin.CaArea.now;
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
import java.util.List;
import java.util.Locale;

import standin.CaArea.Customer;
import standin.CaArea.Request;
import standin.CaArea.Row;
import standin.CaArea.Subscriber;

public class CaManageArea implements Area {

    private static final String DATE = "yyyy-MM-dd'T'HH:mm:ss'+07:00'";
    private static final List<String> REMOTE = Arrays.asList("4", "5");

    private final CaArea ca;
    /** Reasons by action type (stubs/data/common/reasons.tsv): actionType id code name status. */
    private final List<String[]> reasons;
    /** Registration and extension reasons (stubs/data/ca/reasons.tsv). */
    private final List<Row> caReasons;

    /** The new-request area, whose stored requests and subscribers this area reads. */
    public CaManageArea(File dataDir, CaArea requests) {
        ca = requests;
        reasons = CommonArea.rows(new File(dataDir, "common/reasons.tsv"));
        caReasons = CaArea.readTsv(new File(dataDir, "ca/reasons.tsv"));
        File dir = new File(dataDir, "ca-manage");
        for (Row row : CaArea.readTsv(new File(dir, "customers.tsv"))) {
            Customer customer = new Customer();
            row.forEach((k, v) -> (k.startsWith("legal.") ? customer.legal : customer.info).put(k.replace("legal.", ""), v));
            ca.customers.put(customer.info.get("custId"), customer);
        }
        for (Row row : CaArea.readTsv(new File(dir, "subscribers.tsv"))) {
            Subscriber subscriber = new Subscriber();
            subscriber.sub.putAll(row);
            ca.subscribers.put(row.get("subId"), subscriber);
        }
        for (Row row : CaArea.readTsv(new File(dir, "requests.tsv"))) {
            Request request = new Request();
            request.changeSub = new Row();
            row.forEach((k, v) -> {
                if (k.equals("custId")) {
                    request.custId = v;
                } else if (k.startsWith("changeSub.")) {
                    request.changeSub.put(k.substring(10), v);
                } else {
                    request.request.put(k, v);
                }
            });
            request.sub.putAll(ca.subscribers.get(request.request.get("subId")).sub);
            ca.requests.put(request.request.get("requestCaId"), request);
        }
        // owner: "sub:<subId>" or "req:<requestCaId>"; content: the file's text.
        for (Row row : CaArea.readTsv(new File(dir, "documents.tsv"))) {
            String[] owner = row.remove("owner").split(":");
            String content = row.remove("content");
            List<Row> documents = "sub".equals(owner[0]) ? ca.subscribers.get(owner[1]).documents
                    : ca.requests.get(owner[1]).documents;
            row.put("stt", String.valueOf(documents.size() + 1));
            documents.add(row);
            ca.fileContents.put(row.get("id"), Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.UTF_8)));
        }
        ca.onApprove.put("2", this::approveExtend);
        ca.onApprove.put("3", request -> approveChange(request, true));
        ca.onApprove.put("4", request -> approveChange(request, false));
        ca.onApprove.put("7", this::approveRevoke);
    }

    @Override
    public String answer(String method, SoapStandInServer.Req req, String[] user) {
        synchronized (ca) {
            switch (method) {
                case "searchSubscriberCA":
                    return search(req);
                case "viewDetailSubCA":
                    return detail(req);
                case "saveExtendingTimeCA":
                    return saveExtend(req, user);
                case "getViewExtendCaInfo":
                    return extendInfo(req);
                case "saveRevokeCA":
                    return saveRevoke(req, user);
                case "saveChangeableInfo":
                    return saveChange(req, user, "3");
                case "saveUnchangeableInfo":
                    return saveChange(req, user, "4");
                case "getInfoToGenerateCa":
                    return generateInfo(req);
                case "requestGenerateCA":
                    return generate(req);
                case "downloadAttachDocument":
                    return download(req);
                case "actionDeleteFile":
                    return deleteFile(req);
                default:
                    return null;
            }
        }
    }

    /** An empty filter, or the same text ignoring case and outer spaces. */
    private static boolean fits(String filter, String value) {
        return empty(filter) || "-1".equals(filter) || filter.trim().equalsIgnoreCase(value == null ? "" : value.trim());
    }

    /** Subscribers whose customer's ID number, tax code and licence, and whose serial, ISDN and device match. */
    private String search(SoapStandInServer.Req req) {
        if (empty(req.get("idNo")) && empty(req.get("tin")) && empty(req.get("busPermitNo"))
                && empty(req.get("serial")) && empty(req.get("isdn"))) {
            return code("01", "Vui lòng nhập điều kiện tìm kiếm");
        }
        StringBuilder rows = new StringBuilder();
        for (Subscriber subscriber : ca.subscribers.values()) {
            Row sub = subscriber.sub;
            Customer customer = ca.customers.get(sub.get("custId"));
            Row info = customer == null ? new Row() : customer.info;
            if (fits(req.get("idNo"), info.get("idNo")) && fits(req.get("tin"), info.get("tin"))
                    && fits(req.get("busPermitNo"), info.get("busPermitNo")) && fits(req.get("serial"), sub.get("serial"))
                    && fits(req.get("isdn"), sub.get("isdn")) && fits(req.get("equipmentType"), sub.get("equipmentType"))) {
                Row row = new Row(sub);
                row.putIfAbsent("actStatus", "");
                row.putIfAbsent("subName", info.get("name"));
                rows.append(tag("lstSubCa", row.xml()));
            }
        }
        return rows.length() == 0 ? code("01", "Không tìm thấy thuê bao phù hợp") : code("00", "Thành công") + rows;
    }

    /** The subscriber's request that is still open (draft, waiting for approval or rejected), if any. */
    private Request openRequest(String subId) {
        for (Request request : ca.requests.values()) {
            if (subId.equals(request.request.get("subId"))
                    && Arrays.asList("1", "2", "3").contains(request.request.get("status"))) {
                return request;
            }
        }
        return null;
    }

    private String detail(SoapStandInServer.Req req) {
        Subscriber subscriber = ca.subscribers.get(String.valueOf(req.get("subId")));
        Customer customer = subscriber == null ? null : ca.customers.get(subscriber.sub.get("custId"));
        if (customer == null) {
            return code("01", "Không tìm thấy thông tin thuê bao");
        }
        return code("00", "Thành công") + customer.xml() + tag("subCa", subscriber.sub.xml())
                + el("haveRequestNotClose", String.valueOf(openRequest(subscriber.sub.get("subId")) != null));
    }

    /** The subscriber a new request is about, or the reason it cannot have one; states: status, actStatus. */
    private Object target(String subId, String... states) {
        Subscriber subscriber = subId == null ? null : ca.subscribers.get(subId);
        if (subscriber == null) {
            return code("01", "Không tìm thấy thông tin thuê bao");
        }
        if (!states[0].equals(subscriber.sub.get("status"))
                || states.length > 1 && !Arrays.asList(states).subList(1, states.length).contains(subscriber.sub.get("actStatus"))) {
            return code("02", "Thuê bao không ở trạng thái được thực hiện nghiệp vụ này");
        }
        Request open = openRequest(subId);
        if (open != null) {
            return code("03", "Thuê bao đang có yêu cầu chưa đóng: " + open.request.get("requestCode"));
        }
        return subscriber;
    }

    /** The active reason of an action type with this id, or null. */
    private String[] reason(String actionType, String id) {
        for (String[] row : reasons) {
            if (row[0].equals(actionType) && row[1].equals(id) && "1".equals(row[4])) {
                return row;
            }
        }
        return null;
    }

    /** The sent documents, or null when a record came without content (none is needed with a digital profile). */
    private static List<Row> records(SoapStandInServer.Req req) {
        boolean digital = "true".equals(req.get("isUseDigitalProfile"));
        List<Row> records = new ArrayList<>();
        for (SoapStandInServer.Req list : req.all("lstRecordsBO")) {
            for (SoapStandInServer.Req record : list.all("listActionRecord")) {
                if (!digital && empty(record.get("fileContent"))) {
                    return null;
                }
                if (!empty(record.get("fileContent"))) {
                    Row row = fromReq(record, "", CaArea.RECORD);
                    row.put("fileContent", record.get("fileContent"));
                    records.add(row);
                }
            }
        }
        return digital || !records.isEmpty() ? records : null;
    }

    /** A stored request of the subscriber with its documents. */
    private Request store(String type, Subscriber subscriber, String requestStatus, List<Row> records, String[] user) {
        String subId = subscriber.sub.get("subId");
        Request request = ca.newRequest(type, subscriber.sub.get("custId"), subId, user);
        request.request.put("status", requestStatus);
        request.sub.putAll(subscriber.sub);
        ca.attach(request.documents, records, request.request.get("requestCaId"), subId);
        return request;
    }

    private static String saved(Request request, String requestStatus) {
        return code("00", ("1".equals(requestStatus) ? "Đã lưu nháp yêu cầu " : "Đã gửi yêu cầu ")
                + request.request.get("requestCode"));
    }

    private static boolean validStatus(String requestStatus) {
        return "1".equals(requestStatus) || "2".equals(requestStatus);
    }

    private String saveExtend(SoapStandInServer.Req req, String[] user) {
        Object target = target(req.get("subId"), "2", "00", "04");
        if (!(target instanceof Subscriber)) {
            return (String) target;
        }
        Subscriber subscriber = (Subscriber) target;
        String months = req.get("inputExtendCA/newTime");
        if (empty(months) || !months.matches("\\d+") || Integer.parseInt(months) <= 0) {
            return code("04", "Vui lòng chọn thời gian sử dụng");
        }
        if (empty(req.get("inputExtendCA/reason"))) {
            return code("05", "Vui lòng chọn lý do gia hạn");
        }
        List<Row> records = records(req);
        if (records == null || !validStatus(req.get("requestStatus"))) {
            return code("06", records == null ? "Thiếu hồ sơ đính kèm" : "Trạng thái yêu cầu không hợp lệ");
        }
        Request request = store("2", subscriber, req.get("requestStatus"), records, user);
        request.changeSub = fromReq(req, "inputExtendCA/", "devStaffCode", "taxEinvoice", "nameEinvoice",
                "addressEinvoice", "emailEinvoice");
        request.changeSub.put("custId", subscriber.sub.get("custId"));
        request.changeSub.put("productCode", subscriber.sub.get("productCode"));
        request.changeSub.put("cerDualTime", months);
        request.changeSub.put("reasonId", req.get("inputExtendCA/reason"));
        request.changeSub.put("renewUsb", "true".equals(req.get("inputExtendCA/isExtendCauseLostUsbToken")) ? "1" : "0");
        request.changeSub.put("serial", subscriber.sub.get("serial"));
        request.changeSub.put("createDate", request.request.get("requestDate"));
        request.changeSub.put("userCreated", user[4]);
        request.changeSub.put("shopCode", user[6]);
        return saved(request, req.get("requestStatus"));
    }

    private String saveRevoke(SoapStandInServer.Req req, String[] user) {
        Object target = target(req.get("subId"), "2");
        if (!(target instanceof Subscriber)) {
            return (String) target;
        }
        if (reason("854", req.get("reasonId")) == null) {
            return code("05", "Vui lòng chọn lý do thu hồi");
        }
        List<Row> records = records(req);
        if (records == null || !validStatus(req.get("requestStatus"))) {
            return code("06", records == null ? "Thiếu hồ sơ đính kèm" : "Trạng thái yêu cầu không hợp lệ");
        }
        Request request = store("7", (Subscriber) target, req.get("requestStatus"), records, user);
        request.changeSub = new Row();
        request.changeSub.put("reasonId", req.get("reasonId"));
        return saved(request, req.get("requestStatus"));
    }

    /** Change of the customer's details, with a new certificate (type 3) or without one (type 4). */
    private String saveChange(SoapStandInServer.Req req, String[] user, String type) {
        Object target = "3".equals(type) ? target(req.get("subId"), "2", "00", "04") : target(req.get("subId"), "2");
        if (!(target instanceof Subscriber)) {
            return (String) target;
        }
        if (reason("3".equals(type) ? "850" : "851", req.get("reasonId")) == null) {
            return code("05", "Vui lòng chọn lý do thay đổi");
        }
        Row info = fromReq(req, "customerCa/", CaArea.CUSTOMER);
        if (empty(info.get("name")) && "3".equals(type)) {
            return code("04", "Vui lòng nhập tên khách hàng");
        }
        List<Row> records = records(req);
        if (records == null || !validStatus(req.get("requestStatus"))) {
            return code("06", records == null ? "Thiếu hồ sơ đính kèm" : "Trạng thái yêu cầu không hợp lệ");
        }
        Subscriber subscriber = (Subscriber) target;
        Request request = store(type, subscriber, req.get("requestStatus"), records, user);
        info.remove("custId");
        request.changeCustomer = info;
        fromReq(req, "customerCa/customerLegal/", CaArea.LEGAL)
                .forEach((k, v) -> info.put("requestChangeCustomerLegal/" + k, v));
        info.put("reasonId", req.get("reasonId"));
        return saved(request, req.get("requestStatus"));
    }

    private static Date date(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(text);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    private static String plusMonths(Date from, int months) {
        return new SimpleDateFormat(DATE, Locale.US).format(new Date(from.getTime() + months * 30L * 86400000L));
    }

    /** A new certificate of the subscriber's package from now. */
    private void newCertificate(Row sub, String requestCaId) {
        sub.put("serialCts", "5403" + requestCaId + sub.value("subId") + "C5");
        sub.put("staDatetime", now());
        sub.put("endEffectDate", plusMonths(new Date(), Integer.parseInt(sub.value("cerDualTime").isEmpty() ? "12" : sub.get("cerDualTime"))));
        sub.put("status", "2");
        sub.put("actStatus", "00");
    }

    /** The extension's months added to the end of the current certificate (from today when it has run out). */
    private void extend(Request request, Row sub) {
        Date end = date(sub.get("endEffectDate"));
        Date from = end == null || end.before(new Date()) ? new Date() : end;
        int months = Integer.parseInt(request.changeSub.get("cerDualTime"));
        sub.put("endEffectDate", plusMonths(from, months));
        sub.put("cerDualTime", request.changeSub.get("cerDualTime"));
        sub.put("actStatus", "00");
        for (String key : new String[] {"devStaffCode", "taxEinvoice", "nameEinvoice", "addressEinvoice", "emailEinvoice"}) {
            if (!empty(request.changeSub.get(key))) {
                sub.put(key, request.changeSub.get(key));
            }
        }
    }

    private Row subOf(Request request) {
        Subscriber subscriber = ca.subscribers.get(request.request.get("subId"));
        return subscriber == null ? request.sub : subscriber.sub;
    }

    private static boolean remote(Row sub) {
        return REMOTE.contains(sub.get("equipmentType"));
    }

    private void approveExtend(Request request) {
        Row sub = subOf(request);
        if (!remote(sub)) {
            extend(request, sub);
            request.request.put("status", "6");
        }
    }

    private void approveChange(Request request, boolean newCertificate) {
        Customer customer = ca.customers.get(request.custId);
        if (customer != null && request.changeCustomer != null) {
            request.changeCustomer.forEach((k, v) -> {
                if (k.startsWith("requestChangeCustomerLegal/")) {
                    customer.legal.put(k.substring(27), v);
                } else if (!"reasonId".equals(k) && !empty(v)) {
                    customer.info.put(k, v);
                }
            });
            customer.info.put("updatedTime", now());
            Row sub = subOf(request);
            sub.put("subName", customer.info.get("name"));
        }
        if (!newCertificate || !remote(subOf(request))) {
            if (newCertificate) {
                newCertificate(subOf(request), request.request.get("requestCaId"));
            }
            request.request.put("status", "6");
        }
    }

    private void approveRevoke(Request request) {
        Row sub = subOf(request);
        sub.put("status", "3");
        sub.put("finishReasonId", request.changeSub == null ? null : request.changeSub.get("reasonId"));
        sub.put("endEffectDate", now());
        request.request.put("status", "6");
    }

    /** Months left on the current certificate and the reason an extension request gives. */
    private String extendInfo(SoapStandInServer.Req req) {
        Request request = ca.requests.get(String.valueOf(req.get("requestCaId")));
        if (request == null || !"2".equals(request.request.get("requestType")) || request.changeSub == null) {
            return code("01", "Không tìm thấy yêu cầu gia hạn");
        }
        Date end = date(subOf(request).get("endEffectDate"));
        long left = end == null ? 0 : Math.max(0, (end.getTime() - System.currentTimeMillis()) / (30L * 86400000L));
        StringBuilder out = new StringBuilder(code("00", "Thành công") + el("avaiablleMonth", String.valueOf(left)));
        return out + caReason(request.changeSub.get("reasonId"));
    }

    /** The reason element of a registration or extension reason id ("" when unknown). */
    private String caReason(String reasonId) {
        for (Row reason : caReasons) {
            if (reason.value("reasonId").equals(reasonId)) {
                return tag("reason", el("id", reason.get("reasonId")) + el("code", reason.get("reasonCode"))
                        + el("name", reason.get("reasonName")) + el("reasonId", reason.get("reasonId"))
                        + el("reasonCode", reason.get("reasonCode")) + el("reasonName", reason.get("reasonName")));
            }
        }
        return "";
    }

    /** An approved request of a remote-signing subscriber that still waits for its certificate. */
    private Request waiting(String requestCaId) {
        Request request = requestCaId == null ? null : ca.requests.get(requestCaId);
        return request != null && "4".equals(request.request.get("status")) && remote(subOf(request))
                && Arrays.asList("1", "2", "3").contains(request.request.get("requestType")) ? request : null;
    }

    private String generateInfo(SoapStandInServer.Req req) {
        Request request = waiting(req.get("requestId"));
        if (request == null) {
            return code("01", "Yêu cầu không ở trạng thái chờ sinh chứng thư số");
        }
        Customer customer = ca.customers.get(request.custId);
        Row info = customer == null ? new Row() : customer.info;
        String privateInfo = "CN=" + info.value("name") + (empty(info.get("tin")) ? ", UID=CMND:" + info.value("idNo")
                : ", UID=MST:" + info.value("tin")) + ", L=" + info.value("province") + ", C=VN";
        boolean extension = "2".equals(request.request.get("requestType"));
        String regReasonId = extension ? request.changeSub.get("reasonId") : subOf(request).get("regReasonId");
        StringBuilder out = new StringBuilder(code("00", "Thành công") + el("privateInfo", privateInfo)
                + el("avaiablleMonth", extension ? request.changeSub.get("cerDualTime") : null));
        return out + caReason(regReasonId);
    }

    private String generate(SoapStandInServer.Req req) {
        Request request = waiting(req.get("requestCaId"));
        if (request == null) {
            return code("01", "Yêu cầu không ở trạng thái chờ sinh chứng thư số");
        }
        // Only an HSM certificate is made from a CSR (uploaded, or taken from the e-invoice account: csrType 2).
        boolean hsm = "4".equals(subOf(request).get("equipmentType"));
        String csrType = req.get("csrType");
        if (hsm && !Arrays.asList("1", "2", "3").contains(csrType)) {
            return code("02", "Vui lòng chọn nguồn CSR");
        }
        String csrName = String.valueOf(req.get("fileUpload/recordName"));
        if (hsm && !"2".equals(csrType)
                && (empty(req.get("fileUpload/fileContent")) || !csrName.matches("(?i).*\\.(csr|reg)"))) {
            return code("03", "Vui lòng đính kèm file CSR (.csr)");
        }
        if (empty(req.get("privateInfo"))) {
            return code("04", "Thiếu thông tin định danh của chứng thư số");
        }
        Row sub = subOf(request);
        if ("2".equals(request.request.get("requestType"))) {
            extend(request, sub);
            sub.put("serialCts", "5403" + request.request.get("requestCaId") + sub.value("subId") + "C5");
        } else {
            newCertificate(sub, request.request.get("requestCaId"));
        }
        request.request.put("status", "6");
        return code("00", "Sinh chứng thư số thành công, serial " + sub.get("serialCts"));
    }

    /** The stored document of this file name (the latest when several share it). */
    private Row document(String key, String value) {
        Row found = null;
        for (Request request : ca.requests.values()) {
            for (Row document : request.documents) {
                found = value != null && value.equals(document.get(key)) ? document : found;
            }
        }
        for (Subscriber subscriber : ca.subscribers.values()) {
            for (Row document : subscriber.documents) {
                found = value != null && value.equals(document.get(key)) ? document : found;
            }
        }
        return found;
    }

    private String download(SoapStandInServer.Req req) {
        Row document = document("fileName", req.get("fileName"));
        String content = document == null ? null : ca.fileContents.get(document.get("id"));
        if (content == null) {
            return code("01", "Không tìm thấy tệp đính kèm");
        }
        return code("00", "Thành công") + el("fileName", document.get("fileName")) + el("profileContent", content);
    }

    /** Removes a document from a request that may still be changed (draft or rejected). */
    private String deleteFile(SoapStandInServer.Req req) {
        for (Request request : ca.requests.values()) {
            for (Row document : request.documents) {
                if (document.value("id").equals(req.get("id"))) {
                    if (!Arrays.asList("1", "3").contains(request.request.get("status"))) {
                        return code("02", "Yêu cầu không ở trạng thái được sửa hồ sơ");
                    }
                    request.documents.remove(document);
                    ca.fileContents.remove(document.get("id"));
                    return code("00", "Đã xóa hồ sơ " + document.get("recordName"));
                }
            }
        }
        return code("01", "Không tìm thấy hồ sơ đính kèm");
    }
}
