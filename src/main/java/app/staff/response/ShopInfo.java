/*
 * Binds a "shop" XML element, as found nested under a staff record, onto twenty-eight public
 * string fields covering codes, contact details, policies, location and status. Simple XML fills
 * it either field by field through the empty constructor or through the annotated constructor,
 * which copies each parameter into the field of the same name. Every value is kept as raw text,
 * with no parsing or validation. Only the name and shop code have getters; other values are read
 * from the public fields directly.
 */
package app.staff.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Because strict is false, unknown child elements are ignored rather than raising an error during
 * deserialization.
 */
@Root(name = "shop", strict = false)
public class ShopInfo {
    /** Used by Simple XML when some elements are absent (the constructor below needs them all). */
    public ShopInfo() {
    }

    /**
     * Each field is optional; an absent element leaves it null, and empty elements are not turned
     * into any default.
     */
    @Element(name = "account", required = false)
    public String account;
    @Element(name = "address", required = false)
    public String address;
    @Element(name = "bankName", required = false)
    public String bankName;
    @Element(name = "channelTypeId", required = false)
    public String channelTypeId;
    @Element(name = "contactName", required = false)
    public String contactName;
    @Element(name = "contactTitle", required = false)
    public String contactTitle;
    /**
     * The date arrives and stays as text, so any date handling happens wherever the value is
     * consumed.
     */
    @Element(name = "createDate", required = false)
    public String createDate;
    @Element(name = "description", required = false)
    public String description;
    @Element(name = "discountPolicy", required = false)
    public String discountPolicy;
    @Element(name = "district", required = false)
    public String district;
    @Element(name = "email", required = false)
    public String email;
    @Element(name = "fax", required = false)
    public String fax;
    @Element(name = "name", required = false)
    public String name;
    @Element(name = "oldShopCode", required = false)
    public String oldShopCode;
    @Element(name = "parShopCode", required = false)
    public String parShopCode;
    /**
     * The parent id and parShopCode are separate raw values; nothing here checks that they refer
     * to the same shop.
     */
    @Element(name = "parentShopId", required = false)
    public String parentShopId;
    @Element(name = "payComm", required = false)
    public String payComm;
    @Element(name = "pricePolicy", required = false)
    public String pricePolicy;
    @Element(name = "province", required = false)
    public String province;
    @Element(name = "provinceCode", required = false)
    public String provinceCode;
    @Element(name = "shopCode", required = false)
    public String shopCode;
    @Element(name = "shopId", required = false)
    public String shopId;
    @Element(name = "shopPath", required = false)
    public String shopPath;
    @Element(name = "shopType", required = false)
    public String shopType;
    @Element(name = "status", required = false)
    public String status;
    @Element(name = "tel", required = false)
    public String tel;
    @Element(name = "telNumber", required = false)
    public String telNumber;
    @Element(name = "tin", required = false)
    public String tin;

    public ShopInfo(@Element(name = "account") String account, @Element(name = "address") String address, @Element(name = "bankName") String bankName, @Element(name = "channelTypeId") String channelTypeId, @Element(name = "contactName") String contactName, @Element(name = "contactTitle") String contactTitle, @Element(name = "createDate") String createDate, @Element(name = "description") String description, @Element(name = "discountPolicy") String discountPolicy, @Element(name = "district") String district, @Element(name = "email") String email, @Element(name = "fax") String fax, @Element(name = "name") String name, @Element(name = "oldShopCode") String oldShopCode, @Element(name = "parShopCode") String parShopCode, @Element(name = "parentShopId") String parentShopId, @Element(name = "payComm") String payComm, @Element(name = "pricePolicy") String pricePolicy, @Element(name = "province") String province, @Element(name = "provinceCode") String provinceCode, @Element(name = "shopCode") String shopCode, @Element(name = "shopId") String shopId, @Element(name = "shopPath") String shopPath, @Element(name = "shopType") String shopType, @Element(name = "status") String status, @Element(name = "tel") String tel, @Element(name = "telNumber") String telNumber, @Element(name = "tin") String tin) {
        // Assignments are one to one, in declaration order, with no trimming or conversion, so
        // null parameters produce null fields.
        this.account = account;
        this.address = address;
        this.bankName = bankName;
        this.channelTypeId = channelTypeId;
        this.contactName = contactName;
        this.contactTitle = contactTitle;
        this.createDate = createDate;
        this.description = description;
        this.discountPolicy = discountPolicy;
        this.district = district;
        this.email = email;
        this.fax = fax;
        this.name = name;
        this.oldShopCode = oldShopCode;
        this.parShopCode = parShopCode;
        this.parentShopId = parentShopId;
        this.payComm = payComm;
        this.pricePolicy = pricePolicy;
        this.province = province;
        this.provinceCode = provinceCode;
        this.shopCode = shopCode;
        this.shopId = shopId;
        this.shopPath = shopPath;
        this.shopType = shopType;
        this.status = status;
        this.tel = tel;
        this.telNumber = telNumber;
        this.tin = tin;
    }

    /**
     * Returns the raw name text, or null when the element was missing.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the shop code exactly as received, or null when absent.
     */
    public String getShopCode() {
        return shopCode;
    }
}
