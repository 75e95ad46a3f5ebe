/*
 * Holds the metadata of one dictionary mapping table as a bean: its table code and names, the
 * names of the columns that play the key, code, name, parent, level, leaf, status, date and guid
 * roles, sync and cache flags, and a version. Every field is a plain property with a getter and
 * setter that does no checks, so nulls and any numeric value pass through unchanged. The only
 * logic is isReadCache, which reads the readway flag. Being abstract, it is filled through a
 * subclass such as TableDTO.
 */
package gov.calridor.fasp.dic.table.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * DIC字典对照表
 */

public abstract class AbstractTableDTO extends CommonDTO {
	
	/**
	 * Kept fixed so serialized instances stay readable across builds; TableDTO declares its own,
	 * different value.
	 */
	private static final long serialVersionUID = -2699187512094007284L;
	private String tablecode; //对照表名
	private String name;  //对照表中文名
	/**
	 * The short and int flags below default to 0 on a new instance until a setter or a row loader
	 * assigns them.
	 */
	private short tabletype; //对照表类型
	private int syncpriority; //同步优先级
	private String templatetable;  //模版表名
	private short synctag; //同步源标志
	private short cachetag; //是否缓存
	/**
	 * The fields from here to guidcolumn store the names of columns in the target table, not data
	 * from those columns.
	 */
	private String keycolumn; //主键字段
	private String codecolumn; //代码字段
	private String namecolumn; //名称字段
	private String supercolumn; //上级字段
	private String classname; //访问类名称
	private String remark; //说明
	/**
	 * Plain counter with no increment logic here; whatever the caller sets is kept.
	 */
	private int version; //版本号
	private String levelnocolumn; //级次字段
	private String isleafcolumn; //末级字段
	private String statuscolumn; //当前状态字段 
	private String startdatecolumn; //启用时间字段
	private String enddatecolumn; //禁用日期字段
	private String guidcolumn; //唯一标识字段
	private String guid; //唯一标识值
	private String standardcode; //同步标准代码
	private int tableclass; //对照表类别
	private String dbtable; //目标表名
	/**
	 * Only the value 0 makes isReadCache report true; any other value makes it false.
	 */
	private short readway;//读方式
	private int predefine;//预定义表
	
	public String getDbtable() {
		return dbtable;
	}
	public void setDbtable(String dbtable) {
		this.dbtable = dbtable;
	}
	public int getPredefine() {
		return predefine;
	}
	public void setPredefine(int predefine) {
		this.predefine = predefine;
	}
	public int getTableclass() {
		return tableclass;
	}
	public void setTableclass(int tableclass) {
		this.tableclass = tableclass;
	}
	public String getStandardcode() {
		return standardcode;
	}
	public void setStandardcode(String standardcode) {
		this.standardcode = standardcode;
	}
	public String getGuid() {
		return guid;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	public String getGuidcolumn() {
		return guidcolumn;
	}
	public void setGuidcolumn(String guidcolumn) {
		this.guidcolumn = guidcolumn;
	}
	public String getEnddatecolumn() {
		return enddatecolumn;
	}
	public void setEnddatecolumn(String enddatecolumn) {
		this.enddatecolumn = enddatecolumn;
	}
	public String getIsleafcolumn() {
		return isleafcolumn;
	}
	public void setIsleafcolumn(String isleafcolumn) {
		this.isleafcolumn = isleafcolumn;
	}
	public String getLevelnocolumn() {
		return levelnocolumn;
	}
	public void setLevelnocolumn(String levelnocolumn) {
		this.levelnocolumn = levelnocolumn;
	}
	public String getStartdatecolumn() {
		return startdatecolumn;
	}
	public void setStartdatecolumn(String startdatecolumn) {
		this.startdatecolumn = startdatecolumn;
	}
	public String getStatuscolumn() {
		return statuscolumn;
	}
	public void setStatuscolumn(String statuscolumn) {
		this.statuscolumn = statuscolumn;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public String getClassname() {
		return classname;
	}
	public void setClassname(String classname) {
		this.classname = classname;
	}
	public short getCachetag() {
		return cachetag;
	}
	public void setCachetag(short cachetag) {
		this.cachetag = cachetag;
	}
	public String getCodecolumn() {
		return codecolumn;
	}
	public void setCodecolumn(String codecolumn) {
		this.codecolumn = codecolumn;
	}
	public String getKeycolumn() {
		return keycolumn;
	}
	public void setKeycolumn(String keycolumn) {
		this.keycolumn = keycolumn;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNamecolumn() {
		return namecolumn;
	}
	public void setNamecolumn(String namecolumn) {
		this.namecolumn = namecolumn;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getSupercolumn() {
		return supercolumn;
	}
	public void setSupercolumn(String supercolumn) {
		this.supercolumn = supercolumn;
	}
	public int getSyncpriority() {
		return syncpriority;
	}
	public void setSyncpriority(int syncpriority) {
		this.syncpriority = syncpriority;
	}
	public short getSynctag() {
		return synctag;
	}
	public void setSynctag(short synctag) {
		this.synctag = synctag;
	}
	public String getTablecode() {
		return tablecode;
	}
	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}
	public short getTabletype() {
		return tabletype;
	}
	public void setTabletype(short tabletype) {
		this.tabletype = tabletype;
	}
	public String getTemplatetable() {
		return templatetable;
	}
	public void setTemplatetable(String templatetable) {
		this.templatetable = templatetable;
	}
	
	public short getReadway() {
		return readway;
	}
	public void setReadway(short readway) {
		this.readway = readway;
	}
	
	/**
	 * Compares readway with 0 only, so a freshly built DTO reports true until readway is set to
	 * something else, for example 1 gives false.
	 */
	public boolean isReadCache(){
		return readway==0;
	}
	
}
