/*
 * Carries one row of a logical element-and-code view as a plain bean, adding element, table,
 * date-range, data-type and code-format fields to those inherited from ElementCodeViewDTO. Each
 * field has one getter and one setter, with no validation or derived values, so any rule about
 * valid values must be enforced by callers.
 */
package gov.calridor.fasp.dic.elementcodeview.dto;

import java.util.Date;

/**
 * 逻辑化单代码视图的实体
 */
public class LogicElementAndCodeViewDTO extends ElementCodeViewDTO {
    /**
     * Java serialization checks this value when reading an instance back, so changing it makes
     * previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -2658422756205087991L;
    private String elementcode;
    /**
     * The short and int fields default to 0 until set, so an unset status, version, length, scale
     * or code type cannot be told apart from a real 0.
     */
    private short status;
    private String elementcategory;
    /**
     * Both Date fields keep the caller's object as given, and the getters return that same
     * reference, so changing a returned Date also changes this DTO.
     */
    private Date startdate;
    private Date enddate;
    private String elementclass;
    private String tablecode;
    private int version;
    private String guid;
    private String datatype;
    /**
     * Held as a short, limited to -32768 to 32767; an int passed in must be cast by the caller,
     * which silently wraps larger values.
     */
    private short datalength;
    private short scale;
    private short codetype;
    private String codeformat;

    public LogicElementAndCodeViewDTO() {
        super();
    }

    public String getCodeformat() {
        return codeformat;
    }

    public void setCodeformat(String codeformat) {
        this.codeformat = codeformat;
    }

    public short getCodetype() {
        return codetype;
    }

    public void setCodetype(short codetype) {
        this.codetype = codetype;
    }

    public short getDatalength() {
        return datalength;
    }

    public void setDatalength(short datalength) {
        this.datalength = datalength;
    }

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public short getScale() {
        return scale;
    }

    public void setScale(short scale) {
        this.scale = scale;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getTablecode() {
        return tablecode;
    }

    public void setTablecode(String tablecode) {
        this.tablecode = tablecode;
    }

    public String getElementclass() {
        return elementclass;
    }

    public void setElementclass(String elementclass) {
        this.elementclass = elementclass;
    }

    public String getElementcategory() {
        return elementcategory;
    }

    public void setElementcategory(String elementcategory) {
        this.elementcategory = elementcategory;
    }

    public String getElementcode() {
        return elementcode;
    }

    public void setElementcode(String elementcode) {
        this.elementcode = elementcode;
    }

    public Date getEnddate() {
        return enddate;
    }

    public void setEnddate(Date enddate) {
        this.enddate = enddate;
    }

    public Date getStartdate() {
        return startdate;
    }

    public void setStartdate(Date startdate) {
        this.startdate = startdate;
    }

    public short getStatus() {
        return status;
    }

    public void setStatus(short status) {
        this.status = status;
    }
}
