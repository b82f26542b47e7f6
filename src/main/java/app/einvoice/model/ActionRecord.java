/*
 * Holds one action record as a set of string fields that two libraries read and write. Simple XML
 * maps the child elements of a listActionRecord element onto the annotated fields, and it ignores
 * unknown elements because strict is false. ksoap2 reaches the same data by position through
 * getPropertyCount, getProperty, getPropertyInfo and setProperty. Those four methods share one
 * index order, from 0 for recordCode to 9 for index, so adding or moving a field means changing
 * all four together. The two string lists have no annotation and no index, so they pass only
 * through their own getters and setters.
 */
package app.einvoice.model;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "listActionRecord", strict = false)
public class ActionRecord implements KvmSerializable, Serializable {
    @Element(name = "recordCode", required = false)
    public String recordCode;
    @Element(name = "recordName", required = false)
    public String recordName;
    @Element(name = "recordReplace", required = false)
    public String recordReplace;
    @Element(name = "recordTypeId", required = false)
    public String recordTypeId;
    @Element(name = "reqScan", required = false)
    public String reqScan;
    @Element(name = "sourceRecordTypeId", required = false)
    public String sourceRecordTypeId;
    @Element(name = "fileContent", required = false)
    public String fileContent;
    @Element(name = "fileSize", required = false)
    public String fileSize;
    @Element(name = "fileName", required = false)
    public String fileName;
    /**
     * This list has no annotation and no property position, so neither the XML mapping nor the
     * ksoap2 property walk touches it. Only setReplaceList assigns it.
     */
    public List<String> replaceList;
    public List<String> lstScanFile;

    /**
     * This field is not a parameter of the element-mapped constructor, so it is set separately, by
     * the XML mapping or by setIndex.
     */
    @Element(name = "index", required = false)
    public String index;
    public void setIndex(String index) {
        this.index = index;
    }



    public String getFileContent() {
        return fileContent;
    }

    /**
     * Leaves every field null, so the record can be created first and filled afterwards through
     * the setters or setProperty.
     */
    public ActionRecord() {
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getRecordCode() {
        return recordCode;
    }

    public String getRecordName() {
        return recordName;
    }

    /**
     * Returns the field at a property position from 0 to 9; for example, index 8 gives fileName.
     * Any other index returns null rather than throwing.
     */
    @Override
    public Object getProperty(int index) {
        switch(index){
            case 0: return this.recordCode;
            case 1: return this.recordName;
            case 2: return this.recordReplace;
            case 3: return this.recordTypeId;
            case 4: return this.reqScan;
            case 5: return this.sourceRecordTypeId;
            case 6: return this.fileContent;
            case 7: return this.fileSize;
            case 8: return this.fileName;
            case 9: return this.index;
            default: return null;
        }
    }

    /**
     * Fills the caller's PropertyInfo with the element name and type for a position, in the same
     * order as getProperty. An index outside 0 to 9 leaves the PropertyInfo unchanged, and the
     * hashtable argument is not used.
     */
    @Override
    public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo property) {
        switch(index){
            case 0:
                property.type = PropertyInfo.STRING_CLASS;
                property.name = "recordCode";
                break;
            case 1:
                property.type = PropertyInfo.STRING_CLASS;
                property.name = "recordName";
                break;
            case 2:
                property.type = PropertyInfo.STRING_CLASS;
                property.name = "recordReplace";
                break;
            case 3:
                property.type = PropertyInfo.STRING_CLASS;
                property.name = "recordTypeId";
                break;
            case 4:
                property.type = PropertyInfo.STRING_CLASS;
                property.name = "reqScan";
                break;
            case 5:
                property.type = PropertyInfo.STRING_CLASS;
                property.name = "sourceRecordTypeId";
                break;
            case 6:
                property.type = PropertyInfo.STRING_CLASS;
                property.name = "fileContent";
                break;
            case 7:
                property.type = PropertyInfo.INTEGER_CLASS;
                property.name = "fileSize";
                break;
            case 8:
                property.type = PropertyInfo.STRING_CLASS;
                property.name = "fileName";
                break;
            case 9:
                property.type = PropertyInfo.INTEGER_CLASS;
                property.name = "index";
                break;
        }
    }

    /**
     * Stores value.toString() in the field at the given position, so value must be non-null and
     * any object type ends up as text. For example, an Integer 2048 at index 7 sets fileSize to
     * "2048". Unknown indexes are ignored.
     */
    @Override
    public void setProperty(int index, Object value) {
        switch(index){
            case 0: this.recordCode = value.toString();
                break;
            case 1: this.recordName = value.toString();
                break;
            case 2: this.recordReplace = value.toString();
                break;
            case 3: this.recordTypeId = value.toString();
                break;
            case 4: this.reqScan = value.toString();
                break;
            case 5: this.sourceRecordTypeId = value.toString();
                break;
            case 6: this.fileContent = value.toString();
                break;
            case 7: this.fileSize = value.toString();
                break;
            case 8: this.fileName = value.toString();
                break;
            case 9: this.index = value.toString();
                break;
            default:break;
        }
    }

    /**
     * Lets Simple XML build the record by binding each annotated parameter to the child element of
     * the same name. Index and both lists are not parameters and stay unset here.
     */
    public ActionRecord(@Element(name = "recordCode") String recordCode,
                        @Element(name = "recordName") String recordName,
                        @Element(name = "recordReplace") String recordReplace,
                        @Element(name = "recordTypeId") String recordTypeId,
                        @Element(name = "reqScan") String reqScan,
                        @Element(name = "sourceRecordTypeId") String sourceRecordTypeId,
                        @Element(name = "fileContent") String fileContent,
                        @Element(name = "fileSize") String fileSize,
                        @Element(name = "fileName") String fileName) {
        this.recordCode = recordCode;
        this.recordName = recordName;
        this.recordReplace = recordReplace;
        this.recordTypeId = recordTypeId;
        this.reqScan = reqScan;
        this.sourceRecordTypeId = sourceRecordTypeId;
        this.fileContent = fileContent;
        this.fileSize = fileSize;
        this.fileName = fileName;
    }

    public void setFileContent(String fileContent) {
        this.fileContent = fileContent;
    }

    public String getFileName() {
        return fileName;
    }

    public List<String> getReplaceList() {
        return replaceList;
    }

    public List<String> getScanList() {
        return lstScanFile;
    }

    public void setRecordCode(String recordCode) {
        this.recordCode = recordCode;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }

    public void setReplaceList(List<String> replaceList) {
        this.replaceList = replaceList;
    }

    public void setScanList(List<String> scanList) {
        this.lstScanFile = scanList;
    }

    /**
     * Must equal the number of cases handled by getProperty, getPropertyInfo and setProperty,
     * because ksoap2 iterates over indexes from zero up to this count minus one.
     */
    @Override
    public int getPropertyCount() {
        return 10;
    }
}
