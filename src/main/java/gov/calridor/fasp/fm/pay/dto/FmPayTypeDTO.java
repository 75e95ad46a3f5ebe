/*
 * Pay type bean holding a name, an account id, inbound and outbound agency and bank account ids,
 * the account set, an outbound bank filter, caccount, vchclsid, appenum and a set of
 * FmPayTypeAcctDTO links. copy2 moves the scalar fields into another instance. getClone builds a
 * copy that has its own cloned link set. initFmPaytypeAcct resets the ids of a given link
 * collection to 0.
 */
package gov.calridor.fasp.fm.pay.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 经费支付方式
 */

public class FmPayTypeDTO extends CommonDTO {
	private static final long serialVersionUID = 5829414868001883678L;

	private int paytypeid;

	private String paytypename;

	private int acctid;

	private int inagencyid;

	private int inbankaccountid;

	private int outagencyid;

	private int outbankaccountid;

	private int acctsysid;

	// 支付方式对应的科目
	private Set paytypeaccts= new HashSet();

	// 过滤字段
	private String outbankfilter;
    
	private int caccount;
	
	private int vchclsid;
	
	private int appenum;//业务申请type 

	public int getAcctid() {
		return acctid;
	}

	public int getInagencyid() {
		return inagencyid;
	}

	public int getInbankaccountid() {
		return inbankaccountid;
	}

	public int getOutagencyid() {
		return outagencyid;
	}

	public int getOutbankaccountid() {
		return outbankaccountid;
	}

	public int getPaytypeid() {
		return paytypeid;
	}

	public int getAcctsysid() {
		return acctsysid;
	}

	public int getCaccount() {
		return caccount;
	}

	public void setAcctid(int acctid) {
		this.acctid = acctid;
	}

	public void setInagencyid(int inagencyid) {
		this.inagencyid = inagencyid;
	}

	public void setInbankaccountid(int inbankaccountid) {
		this.inbankaccountid = inbankaccountid;
	}

	public void setOutagencyid(int outagencyid) {
		this.outagencyid = outagencyid;
	}

	public void setOutbankaccountid(int outbankaccountid) {
		this.outbankaccountid = outbankaccountid;
	}

	public void setPaytypeid(int paytypeid) {
		this.paytypeid = paytypeid;
	}

	public void setAcctsysid(int acctsysid) {
		this.acctsysid = acctsysid;
	}

	/**
	 * Returns the live set rather than a copy, so a caller's changes alter this object's links.
	 * The field starts as an empty HashSet, so it is non-null unless setPaytypeaccts is given
	 * null.
	 */
	public Set getPaytypeaccts() {
		return paytypeaccts;
	}

	public void setPaytypeaccts(Set paytypeaccts) {
		this.paytypeaccts = paytypeaccts;
	}

	public String getPaytypename() {
		return paytypename;
	}

	public void setPaytypename(String paytypename) {
		this.paytypename = paytypename;
	}

	public String getOutbankfilter() {
		return outbankfilter;
	}

	public void setOutbankfilter(String outbankfilter) {
		this.outbankfilter = outbankfilter;
	}

	public void setCaccount(int caccount) {
		this.caccount = caccount;
	}
	
	/**
	 * 复制基本字段（不含科目对应信息和appenum）。
	 * @param paytype
	 */
	public void copy2(FmPayTypeDTO paytype) {
		// Writes straight into the target's fields; the target keeps its own paytypeaccts set and
		// appenum value.
		paytype.paytypeid = this.paytypeid;
		paytype.paytypename = this.paytypename;
		paytype.acctid = this.acctid;
		paytype.inagencyid = this.inagencyid;
		paytype.inbankaccountid = this.inbankaccountid;
		paytype.outagencyid = this.outagencyid;
		paytype.outbankaccountid = this.outbankaccountid;
		paytype.acctsysid = this.acctsysid;
		paytype.outbankfilter = this.outbankfilter;
		paytype.caccount=this.caccount;
		paytype.vchclsid=this.vchclsid;
	}
	/**
	 * Works the same way as in FmPayTypeAcctDTO: each link in subSet gets id 0, and this object is
	 * not read.
	 */
	public void initFmPaytypeAcct(Collection subSet) {
		if (subSet == null || subSet.isEmpty())
			return;
		for (Iterator iter = subSet.iterator(); iter.hasNext();) {
			FmPayTypeAcctDTO acctdto = (FmPayTypeAcctDTO) iter.next();
			acctdto.setId(0);
		}
	}
	
	/**
	 * 克隆支付方式DTO对象，并克隆其科目对应信息
	 */
	public FmPayTypeDTO getClone(){
		
		// Stays null and is returned as null when clone throws CloneNotSupportedException.
		FmPayTypeDTO returnObj = null;
		try {
			if(this == null)
				return returnObj;
			//支付方式基本信息
			returnObj = (FmPayTypeDTO) super.clone();
			//加入到支付方式和支付科目对应表的信息。
			Set paytypeaccts=new HashSet();
			// super.clone copies fields shallowly, so at this point returnObj still points at this
			// object's set. Iterating that set and adding each link's clone to a fresh HashSet
			// means the copy does not share link objects with the original; editing a link on the
			// clone leaves the original's link unchanged.
			for(Iterator i =  returnObj.getPaytypeaccts().iterator();i.hasNext();){
				FmPayTypeAcctDTO acct = ((FmPayTypeAcctDTO) i.next()).getClone();
				paytypeaccts.add(acct);
			}
			returnObj.setPaytypeaccts(paytypeaccts);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return returnObj;
	}

	public int getAppenum() {
		return appenum;
	}

	public void setAppenum(int appenum) {
		this.appenum = appenum;
	}


    public int getVchclsid() {
        return vchclsid;
   }


    public void setVchclsid(int vchclsid) {
        this.vchclsid = vchclsid;
    }


	
}
