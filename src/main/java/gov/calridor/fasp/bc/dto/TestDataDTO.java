package gov.calridor.fasp.bc.dto;

import gov.calridor.fasp.gl.service.dto.VoucherDTO;

/**
 * 预算调整明细表数据体（TestTable表）用来暂时存放数据功能。
 */
public class TestDataDTO extends VoucherDTO {
    private static final long serialVersionUID = -6237792201253465148L;
	private int groupid;		//经费域枚举"所在节点ID"
	private int isfrom;			//是否是原流向控制节点经费域
	private int isto;			//是否是新流向控制节点经费域
	private int ctrllevelid;	//经费域枚举"是否控制节点ID"
	private int acctnodeid;	//经费域枚举"账户节点ID"
	
    
	/**
	 * @return 返回 isfrom。
	 */
	public int getIsfrom() {
		return isfrom;
	}
	/**
	 * @param isfrom 要设置的 isfrom。
	 */
	public void setIsfrom(int isfrom) {
		this.isfrom = isfrom;
		if(isfrom == 0 || isfrom == 1) {
			super.setFrom(isfrom==0?false:true);
		}
	}
	/**
	 * @return 返回 isto。
	 */
	public int getIsto() {
		return isto;
	}
	/**
	 * @param isto 要设置的 isto。
	 */
	public void setIsto(int isto) {
		this.isto = isto;
		if(isto == 0 || isto == 1) {
			super.setTo(isto==0?false:true);
		}
	}

	/**
	 * @return 返回 groupid。
	 */
	public int getGroupid() {
		return groupid;
	}
	/**
	 * @param groupid 要设置的 groupid。
	 */
	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}
    public int getCtrllevelid() {
        return ctrllevelid;
    }
    public void setCtrllevelid(int ctrllevelid) {
        this.ctrllevelid = ctrllevelid;
    }
    public int getAcctnodeid() {
        return acctnodeid;
    }
    public void setAcctnodeid(int acctnodeid) {
        this.acctnodeid = acctnodeid;
    }

}
