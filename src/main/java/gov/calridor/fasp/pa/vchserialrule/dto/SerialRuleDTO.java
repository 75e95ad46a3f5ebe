package gov.calridor.fasp.pa.vchserialrule.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Header of a serial number rule: its voucher type, rule type, status and its set of
 * SerialRuleItemDTO items.
 */
public class SerialRuleDTO extends CommonDTO implements Serializable {

	private static final long serialVersionUID=7204487679618631350L;
	
	/**
	 * Values for the type field: 0 for voucher numbers, 1 for account sequence templates, 3 for
	 * digest.
	 */
	public static int TYPE_PA_SERIALRULE=0;

	public static int TYPE_BC_ACCTSEQTPL=1;
	
	public static int TYPE_FM_DIGEST=3;

	/**
	 * Values for the status field.
	 */
	public final static int STATUS_STOP = 0;

	public final static int STATUS_START = 1;

	public final static int STATUS_CANCEL = 2;

	private int serialruleid;

	private int vchtypeid;

	private int type; // 单号类型，0 凭证单号，1 会计科目定义

	private int status;

	/**
	 * Starts as an empty set, but setSerialitemlist accepts null, so readers test for null as well
	 * as empty.
	 */
	private Set serialitemlist = new HashSet();

	private String createdate;

	private int savenumber;
	
	private String seqname;

	/**
	 * @return Returns the serialitemlist.
	 */
	public Set getSerialitemlist() {
		return serialitemlist;
	}

	/**
	 * @return Returns the serialruleid.
	 */
	public int getSerialruleid() {
		return serialruleid;
	}

	/**
	 * @return Returns the status.
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @return Returns the vchtypeid.
	 */
	public int getVchtypeid() {
		return vchtypeid;
	}

	/**
	 * @param serialitemlist
	 *            The serialitemlist to set.
	 */
	public void setSerialitemlist(Set serialitemlist) {
		this.serialitemlist = serialitemlist;
	}

	/**
	 * @param serialruleid
	 *            The serialruleid to set.
	 */
	public void setSerialruleid(int serialruleid) {
		this.serialruleid = serialruleid;
	}

	/**
	 * @param status
	 *            The status to set.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @param vchtypeid
	 *            The vchtypeid to set.
	 */
	public void setVchtypeid(int vchtypeid) {
		this.vchtypeid = vchtypeid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 清空明细ID后将明细交给oldSerial
	 * 
	 * @param oldSerial
	 */
	public void copyItemTo(SerialRuleDTO oldSerial) {
		// Item ids are reset to 0 in place, which marks them as new. The same set object is then
		// handed to oldSerial, not a copy. A null or empty list leaves oldSerial's items
		// untouched.
		if (this.serialitemlist != null && !this.serialitemlist.isEmpty()) {
			for (Iterator ite = serialitemlist.iterator(); ite.hasNext();) {
				SerialRuleItemDTO item = (SerialRuleItemDTO) ite.next();
				if (item.getSerialruleitemid() != 0) {
					item.setSerialruleitemid(0);
				}
			}
			oldSerial.serialitemlist = this.serialitemlist;
		}
	}

	/**
	 * 将ID值付给ITEM
	 * 
	 * @param items
	 * 
	 */
	public void addIDToItem(Collection items) {
		if (null != items && !items.isEmpty()) {
			// Replaces the item set and stamps each item with this rule's id. serialruleid must be
			// set before the call or the items get 0. Null or empty input leaves an empty set.
			serialitemlist = new HashSet();
			for (Iterator ite = items.iterator(); ite.hasNext();) {
				SerialRuleItemDTO item = (SerialRuleItemDTO) ite.next();
				item.setSerialruleid(new Integer(serialruleid));
			}
			serialitemlist.addAll(items);
		} else {
			serialitemlist = new HashSet(1);
		}
	}

	/**
	 * @return createdate
	 */
	public String getCreatedate() {
		return createdate;
	}

	/**
	 * @param string
	 */
	public void setCreatedate(String string) {
		createdate = string;
	}

	public int getSavenumber() {
		return savenumber;
	}

	public void setSavenumber(int i) {
		savenumber = i;
	}

	/**
	 * @return the seqname
	 */
	public String getSeqname() {
		return seqname;
	}

	/**
	 * @param seqname the seqname to set
	 */
	public void setSeqname(String seqname) {
		this.seqname = seqname;
	}
}
