/*
 * Bean for one link between a pay type and an account: the account id, the column code it maps to,
 * its sort order and the owning pay type id, which can be null. Helpers zero the ids of a
 * collection of links, copy every field into another instance, and make a shallow clone.
 */
package gov.calridor.fasp.fm.pay.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

/**
 * ClassName：FmPayTypeAcctDTO Description：经费支付类型和科目对应表
 */
public class FmPayTypeAcctDTO extends CommonDTO implements Serializable {
	private static final long serialVersionUID = 8071511349000925387L;

	private int id;

	private int seq;//排序

	// 科目id
	private int acctid;

	// 科目对应字段代码
	private String columncode;

	// 支付方式id
	private Integer paytypeid;

	public int getAcctid() {
		return acctid;
	}

	public void setAcctid(int acctid) {
		this.acctid = acctid;
	}

	public String getColumncode() {
		return columncode;
	}

	public void setColumncode(String columncode) {
		this.columncode = columncode;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public Integer getPaytypeid() {
		return paytypeid;
	}

	public void setPaytypeid(Integer paytypeid) {
		this.paytypeid = paytypeid;
	}

	/**
	 * Does not touch this object; each element of subSet gets id 0, and null or empty input does
	 * nothing.
	 */
	public void initFmPaytypeAcct(Collection subSet) {
		if (subSet == null || subSet.isEmpty())
			return;
		for (Iterator iter = subSet.iterator(); iter.hasNext();) {
			FmPayTypeAcctDTO acctdto = (FmPayTypeAcctDTO) iter.next();
			acctdto.setId(0);
		}
	}

	public void copy2(FmPayTypeAcctDTO acctdto) {
		acctdto.id = this.id;
		acctdto.seq = this.seq;
		acctdto.acctid = this.acctid;
		acctdto.columncode = this.columncode;
		acctdto.paytypeid = this.paytypeid;
	}
	
	public FmPayTypeAcctDTO getClone(){
		FmPayTypeAcctDTO o = null;
		try {
			// Copies fields shallowly; if cloning is refused, the stack trace is printed and null
			// is returned.
			o = (FmPayTypeAcctDTO) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}
}
