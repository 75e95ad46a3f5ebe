/*
 * Holds one report parameter's settings: its id, owning report id, name, type, label code, value
 * source, value-fetch mode, table name and alias, and integer flags. Equality and hashing use only
 * the identifying fields. equals checks parameterid, rptid and parametername, while hashCode uses
 * parameterid alone and caches its result in hashValue after the first call, so the id should be
 * set before the object goes into a hash-based collection.
 */
package gov.calridor.fasp.fm.rpt.rptmanager.dto;

import gov.calridor.framework.dto.CommonDTO;

public class RptParameterDTO extends CommonDTO{
	private static final long serialVersionUID = 8346297599346079750L;
	/**
	 * 参数编号
	 */
	private Integer parameterid;
	/**
	 * 报表标识
	 */
	private Integer rptid;
	/**
	 * 参数名称
	 */
	private String parametername;	
	/**
	 * 参数类型
	 */
	private String parametertype;
	/**
	 * 参数隶属关系的编码
	 */
	private String paralabel;
	/**
	 * 获取参数可选值的来源
	 */
	private String getvaluesource;
	/**
	 * 是否从该表向上添加到模板
	 */
	private Integer isaddmodel;

	/**
	 * 是否必须输入
	 */
	private Integer ismustinput;
	/**
	 * 是否需要控制权限
	 */
	private int isctrlright;
	/**
	 * 表名
	 */
	private String tablename;
	/**
	 * 表别名
	 */
	private String tablealias;
	/**
     * 获取可选值取值方式
     */
    private Integer getvaluetype;
    
    

    
    
	public RptParameterDTO() {
		super();
	}
	
	/**
	 * Cache for hashCode, where 0 means not yet computed; no setter resets it.
	 */
	int hashValue=0;
	
	/**
	 * A field is compared only when both objects have it non-null, and a null on either side
	 * counts as a match. For example, parameterid 5 with rptid null equals parameterid 5 with
	 * rptid 9, and two instances with all three fields null are equal. Type, table and flag fields
	 * are ignored.
	 */
	public boolean equals(Object obj) {
		if(obj == null)
			return false;
		if(obj instanceof RptParameterDTO == false)
			return false;
		RptParameterDTO parame = (RptParameterDTO)obj;
		
		if(parameterid != null && parame.parameterid != null && 
				!parameterid.equals(parame.parameterid))
			return false;
		if(rptid != null && parame.rptid != null && 
				!rptid.equals(parame.rptid))
			return false;
		if(parametername != null && parame.parametername != null && 
				!parametername.equals(parame.parametername))
			return false;
		
		return true;
	}	
	public String getGetvaluesource() {
		return getvaluesource;
	}

	public Integer getGetvaluetype() {
        return getvaluetype;
    }
    public Integer getIsaddmodel() {
		return isaddmodel;
	}

	/**
	 * Primitive int, so an unset value reads as 0, while the Integer flags read as null.
	 */
	public int getIsctrlright() {
		return isctrlright;
	}

	public Integer getIsmustinput() {
		return ismustinput;
	}

	public String getParalabel() {
		return paralabel;
	}

	public Integer getParameterid() {
		return parameterid;
	}

	public String getParametername() {
		return parametername;
	}

	public String getParametertype() {
		return parametertype;
	}

	public Integer getRptid() {
		return rptid;
	}

	public String getTablealias() {
		return tablealias;
	}

	public String getTablename() {
		return tablename;
	}

	public int hashCode() {
		
		// Computed once; only a result of exactly 0 would be recomputed on each call.
		if(hashValue == 0) {
			int rs = 17;
			// A null id contributes 0, so an unset id hashes to 17 * 37 = 629, and id 5 gives 629
			// + 5 = 634.
			int nparameid = getParameterid()==null ? 0 : getParameterid().hashCode();			
			hashValue = rs * 37 + nparameid;
		}			
		return hashValue;
	}

	public void setGetvaluesource(String getvaluesource) {
		this.getvaluesource = getvaluesource;
	}

    public void setGetvaluetype(Integer getvaluetype) {
        this.getvaluetype = getvaluetype;
    }


    public void setIsaddmodel(Integer isaddmodel) {
		this.isaddmodel = isaddmodel;
	}

	public void setIsctrlright(int isctrlright) {
		this.isctrlright = isctrlright;
	}

	public void setIsmustinput(Integer ismustinput) {
		this.ismustinput = ismustinput;
	}

	public void setParalabel(String paralabel) {
		this.paralabel = paralabel;
	}

	/**
	 * Changing the id after hashCode has run leaves the cached hash unchanged.
	 */
	public void setParameterid(Integer parameterid) {
		this.parameterid = parameterid;
	}

	public void setParametername(String parametername) {
		this.parametername = parametername;
	}

	public void setParametertype(String parametertype) {
		this.parametertype = parametertype;
	}

	public void setRptid(Integer rptid) {
		this.rptid = rptid;
	}

	public void setTablealias(String tablealias) {
		this.tablealias = tablealias;
	}

	public void setTablename(String tablename) {
		this.tablename = tablename;
	}
}
