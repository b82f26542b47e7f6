/*
 * Represents one product entry from a listProductEinvoice element and keeps every value as text
 * exactly as it arrives, including the price and quantity limits. Simple XML fills the ten fields
 * and ignores unknown elements because strict is false. ksoap2 reaches the fields by position
 * through getPropertyCount, getProperty and getPropertyInfo, whose shared order runs from
 * createDate at 0 to description at 9. ProductEinvoiceResponse gathers these objects into its
 * list.
 */
package app.einvoice.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "listProductEinvoice", strict = false)
public class ProductEinvoice implements KvmSerializable
{
    @Element(name = "createDate", required = false)
    public String createDate;
    @Element(name = "id", required = false)
    public String id;
    @Element(name = "price", required = false)
    public String price;
    @Element(name = "productCode", required = false)
    public String productCode;
    @Element(name = "quantityMax", required = false)
    public String quantityMax;
    @Element(name = "quantityMin", required = false)
    public String quantityMin;
    @Element(name = "status", required = false)
    public String status;
    @Element(name = "updateTime", required = false)
    public String updateTime;
    @Element(name = "userUpdate", required = false)
    public String userUpdate;
    @Element(name = "description", required = false)
    public String description;

    /**
     * Creates a product with every field null, for parsers or callers that assign the fields
     * afterwards.
     */
    public ProductEinvoice() {
    }

    public String getDescription() {
        return description;
    }

    public String getProductCode() {
        return productCode;
    }

    /**
     * Returns the raw string, so a caller comparing quantities must parse it and must allow for
     * null when the element was absent.
     */
    public String getQuantityMax() {
        return quantityMax;
    }

    /**
     * Returns the field at a position from 0 to 9, in the same order as getPropertyInfo; for
     * example, index 4 is quantityMax and index 5 is quantityMin. Other indexes return null.
     */
    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 0: return this.createDate;
            case 1: return this.id;
            case 2: return this.price;
            case 3: return this.productCode;
            case 4: return this.quantityMax;
            case 5: return this.quantityMin;
            case 6: return this.status;
            case 7: return this.updateTime;
            case 8: return this.userUpdate;
            case 9: return this.description;
        }
        return null;
    }

    /**
     * Describes a position by name and string type and returns as soon as the case is filled. An
     * index outside 0 to 9 leaves the PropertyInfo as it was.
     */
    @Override
    public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo property) {
        switch (index) {
            case 0:
                property.type = PropertyInfo.STRING_CLASS;
                property.name = "createDate";
                return;
            case 1:
                property.type = PropertyInfo.STRING_CLASS;
                property.name = "id";
                return;
            case 2:
                property.type = PropertyInfo.STRING_CLASS;
                property.name = "price";
                return;
            case 3:
                property.type = PropertyInfo.STRING_CLASS;
                property.name = "productCode";
                return;
            case 4:
                property.type = PropertyInfo.STRING_CLASS;
                property.name = "quantityMax";
                return;
            case 5:
                property.type = PropertyInfo.STRING_CLASS;
                property.name = "quantityMin";
                return;
            case 6:
                property.type = PropertyInfo.STRING_CLASS;
                property.name = "status";
                return;
            case 7:
                property.type = PropertyInfo.STRING_CLASS;
                property.name = "updateTime";
                return;
            case 8:
                property.type = PropertyInfo.STRING_CLASS;
                property.name = "userUpdate";
                return;
            case 9:
                property.type = PropertyInfo.STRING_CLASS;
                property.name = "description";
                return;
        }
    }

    /**
     * Simple XML uses this constructor for injection and binds each parameter to the child element
     * named in its annotation. Keep each parameter name in step with the matching field annotation
     * when renaming an element.
     */
    public ProductEinvoice(@Element(name = "createDate") String createDate,
            @Element(name = "id") String id,
            @Element(name = "price") String price,
            @Element(name = "productCode") String productCode,
            @Element(name = "quantityMax") String quantityMax,
            @Element(name = "quantityMin") String quantityMin,
            @Element(name = "status") String status,
            @Element(name = "updateTime") String updateTime,
            @Element(name = "userUpdate") String userUpdate,
            @Element(name = "description") String description) {
        this.createDate = createDate;
        this.id = id;
        this.price = price;
        this.productCode = productCode;
        this.quantityMax = quantityMax;
        this.quantityMin = quantityMin;
        this.status = status;
        this.updateTime = updateTime;
        this.userUpdate = userUpdate;
        this.description = description;
    }

    /**
     * Must stay equal to the ten positions served by getProperty and getPropertyInfo.
     */
    @Override
    public int getPropertyCount() {
        return 10;
    }

    @Override
    public void setProperty(int arg0, Object arg1) {
    }
}
