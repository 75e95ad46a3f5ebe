/*
 * Bean for one mapping that links a source type, held in bankreceiptid and matched against
 * BussTypeDTO ids, to accounting settings such as account, subject, transaction type and voucher
 * type. Its numeric fields are primitive ints, so an unset value reads as 0 rather than null.
 * BussTypeTypeDAO saves it through Hibernate and queries it by bankreceiptid.
 */
package gov.calridor.fasp.fm.base.busstype.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 核算与入库类型对应关系
 */
public class BussTypeTypeDTO extends CommonDTO {
	/**
	 * Fixed serialization id; altering it breaks reading instances serialized earlier.
	 */
	private static final long serialVersionUID = -1152626890395250104L;

	/**
	 * guid用于同步
	 */
	private String guid;

	/**
	 * 核算账户id
	 */
	private int acctid;

	/**
	 * 凭证筛选条件，例如1000  XXX='01' AND YYY='02' AND ZZZ IS NULL 
	 */
	private String filter ; 
	
	/**
	 * 科目id
	 */
	private int ctrlid;

	/**
	 * 是否预算单位必填-> 1 :需要; 2/NULL :不需要
	 */
	private int isneedsetctrlid;

	/**
	 * 交易类型ID
	 */
	private int bctypeid;

	/**
	 * 核算类别ID
	 */
	private int accountnode;
	
	/**
	 * 业务凭证类型id
	 */
	private int vchtypeid ;
	
	/**
	 * 是否生成预算账(1:是  2、NULL：不)
	 */
	private int isaddbdgacc;

	/**
	 * 核算与入库要素
	 */
	private String elementcode;

	/**
	 * 状态 0、未启用 1、启用
	 */
	private int status;

	/**
	 * 备注
	 */
	private String remark;

	/**
	 * 源入库种类ID
	 */
	private int bankreceiptid;

	/**
	 * 名称
	 */
	private String name;

	/**
	 * 编号
	 */
	private String code;

	/**
	 * 特殊入库种类id
	 */
	private int bankreceipttypeid;

	
	public int getAccountnode() {
		return accountnode;
	}

	public void setAccountnode(int accountnode) {
		this.accountnode = accountnode;
	}

	public int getAcctid() {
		return acctid;
	}

	public void setAcctid(int acctid) {
		this.acctid = acctid;
	}

	/**
	 * bankreceiptid is what findByBussType and findByAcctSystem match on, and what BussTypeTypeBO
	 * sends to the usage check before a delete.
	 */
	public int getBankreceiptid() {
		return bankreceiptid;
	}

	public void setBankreceiptid(int bankreceiptid) {
		this.bankreceiptid = bankreceiptid;
	}

	/**
	 * bankreceipttypeid is the value BussTypeTypeDAO.deleteData compares with t.id.
	 */
	public int getBankreceipttypeid() {
		return bankreceipttypeid;
	}

	public void setBankreceipttypeid(int bankreceipttypeid) {
		this.bankreceipttypeid = bankreceipttypeid;
	}

	public int getBctypeid() {
		return bctypeid;
	}

	public void setBctypeid(int bctypeid) {
		this.bctypeid = bctypeid;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getCtrlid() {
		return ctrlid;
	}

	public void setCtrlid(int ctrlid) {
		this.ctrlid = ctrlid;
	}

	public String getElementcode() {
		return elementcode;
	}

	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	/**
	 * An unset flag reads as 0; only 1 means yes per the field comment.
	 */
	public int getIsaddbdgacc() {
		return isaddbdgacc;
	}

	public void setIsaddbdgacc(int isaddbdgacc) {
		this.isaddbdgacc = isaddbdgacc;
	}

	/**
	 * Likewise 0 when unset; only 1 means required per the field comment.
	 */
	public int getIsneedsetctrlid() {
		return isneedsetctrlid;
	}

	public void setIsneedsetctrlid(int isneedsetctrlid) {
		this.isneedsetctrlid = isneedsetctrlid;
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

	/**
	 * Unset reads as 0, the not-enabled state in the field comment, so a new mapping starts
	 * disabled.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * An int here, unlike the String vchtypeid of BussTypeDTO.
	 */
	public int getVchtypeid() {
		return vchtypeid;
	}

	public void setVchtypeid(int vchtypeid) {
		this.vchtypeid = vchtypeid;
	}



}
