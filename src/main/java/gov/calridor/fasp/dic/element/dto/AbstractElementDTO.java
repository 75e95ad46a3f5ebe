/*
 * Mutable bean carrying one data element's stored fields: code, name, the two type strings, length
 * and scale, code settings, status, display order, class, category, table code, version dates,
 * version and ids. Every accessor reads or writes its field directly except setElementcode, which
 * upper-cases the code, so element codes held in the DAO's code-keyed cache map are upper-case.
 */
package gov.calridor.fasp.dic.element.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.util.Date;

/**
 * <p>Description: 管理元素、元素属性</p>
 *
 */
public abstract class AbstractElementDTO extends CommonDTO {

  /**
   * Fixed so that serialized instances stay compatible as long as the field layout is unchanged.
   */
  private static final long serialVersionUID = -717353788331682272L;
  /** 元素编码 */
  private String elementcode;
  /** 元素名称 */
  private String name;
  /** 元素类型 */
  private String datatypeb;
  /** 元素类型(对应数据库类型) */
  private String datatype;
  /** 实际长度 0-75*/
  private short datalength;
  /**元素值精度位数 0-12*/
  private short scale;
  /**对应代码类型*/
  private short codetype;
  /**代码格式字符串*/
  private String codeformat;
  /** 状态 */
  private short status;
  /**显示顺序 1-9999*/
  private int displayorder;
  /**元素类型 0-列；1-指标*/
  private short elementtype;
  /** 备注 */
  private String remark;

  /** 元素的级别类别1-系统元素；2-基本元素；3-业务元素；4-其他 */
  private String elementclass; // 0:系统预定元素 1：1-公共要素 2：2-基本要素;3-业务要素，4-其他要素。
  /**元素分类:1,代码;2-数据元;3-其他*/
  private String elementcategory;
  /** 对应表编码 */
  private String tablecode;
  /** 元素的版本的开始日期 */
  private Date startdate;
  /** 元素的版本的结束日期 */
  private Date enddate;
  /** 元素的版本 */
  private int version;
  /** 取值 */
  private String guid;
  
  /** 是否预定义元素 */
  private short predefine;
  /** 维护者 */
  private int maintainceby;
  /** 是否分页 0,否,1 分页*/
  private int inpaging;
  /** 是否预定义代码 */
  private int codepredefine;
  /** 数据元id */
  private int elementid;

  /**
   * 空构造子。
   */
  public AbstractElementDTO() {
  }
  /**
   * Defaults to 0 until a value is set.
   */
  public int getElementid() {
      return elementid;
  }
  public void setElementid(int elementid) {
      this.elementid = elementid;
  }

  public int getCodepredefine() {
    return codepredefine;
  }

  public void setCodepredefine(int codepredefine) {
    this.codepredefine = codepredefine;
  }

  public int getInpaging() {
    return inpaging;
  }

  public void setInpaging(int inpaging) {
    this.inpaging = inpaging;
  }
  
  public short getPredefine() {
	return predefine;
  }
  
  public void setPredefine(short predefine) {
	  this.predefine = predefine;
  }

  public int getMaintainceby() {
    return maintainceby;
  }

  public void setMaintainceby(int maintainceby) {
    this.maintainceby = maintainceby;
  }
  public String getGuid() {
    return guid;
  }

  public void setGuid(String guid) {
    this.guid = guid;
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

  /**
   * The documented range of 0-75 is not enforced here; the DAO widens this short to an int when it
   * writes column lengths.
   */
  public void setDatalength(short datalength) {
    this.datalength = datalength;
  }

  public String getDatatypeb() {
    return datatypeb;
  }

  public void setDatatypeb(String datatypeb) {
    this.datatypeb = datatypeb;
  }

  public String getDatatype() {
    return datatype;
  }

  public void setDatatype(String datatype) {
    this.datatype = datatype;
  }

  public int getDisplayorder() {
    return displayorder;
  }

  /**
   * The 1-9999 range is not checked here.
   */
  public void setDisplayorder(int displayorder) {
    this.displayorder = displayorder;
  }

  public String getElementcategory() {
    return elementcategory;
  }

  public void setElementcategory(String elementcategory) {
    this.elementcategory = elementcategory;
  }

  public String getElementclass() {
    return elementclass;
  }

  public void setElementclass(String elementclass) {
    this.elementclass = elementclass;
  }

  public String getElementcode() {
    return elementcode;
  }

  public void setElementcode(String elementcode) {
    // A value of "ab01" is stored as "AB01"; a null argument throws NullPointerException.
    this.elementcode = elementcode.toUpperCase();
  }

  public short getElementtype() {
    return elementtype;
  }

  public void setElementtype(short elementtype) {
    this.elementtype = elementtype;
  }

  public String getName() {
    return name;
  }

 public void setName(String name) {
    this.name = name;
  }

  public String getRemark() {
    return remark;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public short getScale() {
    return scale;
  }

  /**
   * The documented range of 0-12 is not checked here.
   */
  public void setScale(short scale) {
    this.scale = scale;
  }

  public short getStatus() {
    return status;
  }

  /**
   * The DAO treats 0 as active and includes 9 only in findAllElementIncludeStoped; other values
   * appear in neither query.
   */
  public void setStatus(short status) {
    this.status = status;
  }

  public String getTablecode() {
    return tablecode;
  }

  public void setTablecode(String tablecode) {
    this.tablecode = tablecode;
  }

  public Date getEnddate(){
    return enddate;
  }

  /**
   * Stores the caller's Date object itself, so later changes to that object change this field.
   */
  public void setEnddate(Date date) {
    this.enddate = date;
  }

  public Date getStartdate(){
    return startdate;
  }

  /**
   * Stores the caller's Date object itself, so later changes to that object change this field.
   */
  public void setStartdate(Date date) {
    this.startdate = date;
  }

  public int getVersion() {
    return version;
  }

  public void setVersion(int version) {
    this.version = version;
  }

}
