// Part of the SOAP service stand-in (see SoapStandInServer): the reference lists that several areas share (development staff, provinces, districts, reasons by type, document profiles).
// Seeded from stubs/data/common/*.tsv (tab-separated, '#' comment lines).
package standin;

import static standin.SoapStandInServer.el;
import static standin.SoapStandInServer.tag;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class CommonArea implements Area {

    private static final String OK = el("errorCode", "00") + el("description", "Thành công");

    private final List<String[]> staff;
    private final List<String[]> provinces;
    private final List<String[]> districts;
    private final List<String[]> reasons;
    private final List<String[]> profiles;

    public CommonArea(File dataDir) {
        File dir = new File(dataDir, "common");
        staff = rows(new File(dir, "staff.tsv"));
        provinces = rows(new File(dir, "provinces.tsv"));
        districts = rows(new File(dir, "districts.tsv"));
        reasons = rows(new File(dir, "reasons.tsv"));
        profiles = rows(new File(dir, "profiles.tsv"));
    }

    /** The rows of a TSV seed file, without blank and '#' lines. */
    public static List<String[]> rows(File file) {
        List<String[]> rows = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    rows.add(line.split("\t", -1));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return rows;
    }

    /** True when the query is empty or text contains it, ignoring case. */
    static boolean matches(String text, String query) {
        return query == null || query.trim().isEmpty()
                || text.toLowerCase(Locale.ROOT).contains(query.trim().toLowerCase(Locale.ROOT));
    }

    @Override
    public String answer(String method, SoapStandInServer.Req req, String[] user) {
        switch (method) {
            case "getListDevStaffCode":
                return devStaff(req, user);
            case "getlistProvince":
                return provinces();
            case "getlistDistricByProvince":
                return districts(req.get("province"));
            case "getListReasonByType":
                return reasons(req.get("actionType"), req.get("equipmentType"), "lstReason", false);
            case "getListAllReasonByType":
                return reasons(req.get("actionType"), req.get("equipmentType"), "lstReasons", true);
            case "getlistProfileUpload":
                return profiles(req.get("requestType"), req.get("custType"));
            default:
                return null;
        }
    }

    /** The shop's development staff (the user's shop when none is sent) whose code or name holds the query. */
    private String devStaff(SoapStandInServer.Req req, String[] user) {
        String shopId = req.get("shopId") == null || req.get("shopId").isEmpty() ? user[5] : req.get("shopId");
        StringBuilder list = new StringBuilder();
        for (String[] row : staff) {
            if (row[0].equals(shopId) && (matches(row[2], req.get("staffCode")) || matches(row[3], req.get("staffCode")))
                    && matches(row[3], req.get("staffName"))) {
                list.append(tag("listStaff", el("name", row[3]) + el("staffCode", row[2]) + el("staffId", row[1])));
            }
        }
        return OK + list;
    }

    private String provinces() {
        StringBuilder list = new StringBuilder();
        int order = 1;
        for (String[] row : provinces) {
            list.append(tag("listArea", el("areaCode", row[0]) + el("fullName", row[2]) + el("name", row[1])
                    + el("orderNo", String.valueOf(order++)) + el("province", row[0]) + el("status", "1")));
        }
        return OK + list;
    }

    private String districts(String province) {
        StringBuilder list = new StringBuilder();
        int order = 1;
        for (String[] row : districts) {
            if (row[0].equals(province)) {
                list.append(tag("listArea", el("areaCode", row[0] + row[1]) + el("district", row[1])
                        + el("fullName", row[3]) + el("name", row[2]) + el("orderNo", String.valueOf(order++))
                        + el("parentCode", row[0]) + el("province", row[0]) + el("status", "1")));
            }
        }
        return OK + list;
    }

    /** The reasons of an action type and of the equipment type sent: the active ones, or all with retired ones too. */
    private String reasons(String actionType, String equipmentType, String entry, boolean all) {
        StringBuilder list = new StringBuilder();
        for (String[] row : reasons) {
            if (row[0].equals(actionType) && Arrays.asList(row[5].split(","))
                    .contains(equipmentType == null ? "" : equipmentType) && (all || "1".equals(row[4]))) {
                list.append(tag(entry, el("id", row[1]) + el("code", row[2]) + el("name", row[3])
                        + el("reasonId", row[1]) + el("reasonCode", row[2]) + el("reasonName", row[3])));
            }
        }
        return OK + list;
    }

    /** The documents to attach for a request type and customer type. */
    private String profiles(String requestType, String custType) {
        StringBuilder list = new StringBuilder();
        for (String[] row : profiles) {
            if (row[0].equals(requestType) && ("*".equals(row[1]) || row[1].equals(custType))) {
                list.append(tag("listActionRecord", el("recordCode", row[2]) + el("recordName", row[3])
                        + el("recordTypeId", row[4]) + el("reqScan", row[5])));
            }
        }
        return OK + tag("actionRecordResult", el("responseCode", "00") + list);
    }
}
