/*
 * Binds a "staff" XML element onto public string fields, plus a nested ShopInfo parsed from its
 * "shop" child. Simple XML can fill it through the empty constructor or through the annotated
 * constructor, which copies each parameter unchanged. Getters expose the shop, shop id, staff id
 * and userVip value; other values are read from the public fields.
 */
package app.staff.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "staff", strict = false)
public class StaffInfo {
    @Element(name = "channelTypeId", required = false)
    public String channelTypeId;
    @Element(name = "isdn", required = false)
    public String isdn;
    @Element(name = "name", required = false)
    public String name;
    @Element(name = "pricePolicy", required = false)
    public String pricePolicy;
    @Element(name = "province", required = false)
    public String province;
    /** Used by Simple XML when some elements are absent (the constructor below needs them all). */
    public StaffInfo() {
    }

    /**
     * Parsed by ShopInfo's own mapping; stays null when the staff element has no shop child.
     */
    @Element(name = "shop", required = false)
    public ShopInfo shop;
    /**
     * Kept apart from shop.shopId; no check ties the two values together.
     */
    @Element(name = "shopId", required = false)
    public String shopId;
    @Element(name = "staffCode", required = false)
    public String staffCode;
    @Element(name = "staffId", required = false)
    public String staffId;
    @Element(name = "status", required = false)
    public String status;
    @Element(name = "tel", required = false)
    public String tel;
    @Element(name = "type", required = false)
    public String type;
    /**
     * Stored as raw text, so callers compare strings rather than a boolean.
     */
    @Element(name = "userVip", required = false)
    public String userVip;

    public StaffInfo(@Element(name = "channelTypeId") String channelTypeId, @Element(name = "isdn") String isdn,
                     @Element(name = "name") String name, @Element(name = "pricePolicy") String pricePolicy,
                     @Element(name = "province") String province, @Element(name = "shop") ShopInfo shop,
                     @Element(name = "shopId") String shopId, @Element(name = "staffCode") String staffCode,
                     @Element(name = "staffId") String staffId, @Element(name = "status") String status,
                     @Element(name = "tel") String tel, @Element(name = "type") String type,
                     @Element(name = "userVip") String userVip) {
        this.channelTypeId = channelTypeId;
        this.isdn = isdn;
        this.name = name;
        this.pricePolicy = pricePolicy;
        this.province = province;
        this.shop = shop;
        this.shopId = shopId;
        this.staffCode = staffCode;
        this.staffId = staffId;
        this.status = status;
        this.tel = tel;
        this.type = type;
        this.userVip = userVip;
    }

    /**
     * May return null, so callers must check before reading nested shop values.
     */
    public ShopInfo getShop() {
        return shop;
    }

    public String getShopId() {
        return shopId;
    }

    public String getStaffId() {
        return staffId;
    }

    /**
     * Returns the raw userVip text, or null when the element was absent.
     */
    public String getUserVip() {
        return userVip;
    }
}
