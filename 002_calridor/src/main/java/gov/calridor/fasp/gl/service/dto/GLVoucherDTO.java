/*
 * Holds a voucher's header fields and its list of GLRecordDTO entries, and keeps each entry's
 * voucher back-reference pointing at the voucher that holds the list. Entries come in through
 * setRecords and addRecords, which rebuild the list and re-attach every entry. cloneVoucherAll and
 * createChargeOffVoucher make a shallow header clone and pass copied entries through setRecords,
 * so the copies point at the new voucher. The acctnode object and the accountnode id are kept in
 * step by their two setters. Other methods work over the entries: the balance check, pushing date,
 * year and term down to each entry, and finding entries with newctrl 1.
 */
package gov.calridor.fasp.gl.service.dto;

import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GLVoucherDTO extends CommonDTO implements Cloneable {

	private static final long serialVersionUID = -3766012705019005321L;

	/**
	 * Null until set; when filled through setRecords or addRecords it is an ArrayList of non-null
	 * GLRecordDTO whose voucher is this object.
	 */
	private List records = null;
	
	public static final int STATUS_OPEN = 0;
	public static final int STATUS_CONFIRM = 1;
	public static final int STATUS_AUDIT = 2;
	public static final int STATUS_KEEP_ACCOUNT = 3;
	public static final int STATUS_LOCK = 4;
	
	public static final int VCH_ATTR_AUTO = 0;
	public static final int VCH_ATTR_HAND_WORK = 1;
	public static final int VCH_ATTR_YEAR_BEGIN = 2;
	public static final int VCH_ATTR_YEAR_SUM = 3;
	public static final int VCH_ATTR_UNITEVOUCHER = 4;
	public static final int VCH_ATTR_YEAR_FUNDACCT = 5;


	/**
	 * chargeoff is set to or compared with only these three values by the chargeOffIs* tests and
	 * createChargeOffVoucher.
	 */
	public static final int NORMAL_VOUCHER = 0; // 正常凭证
	public static final int CHARGE_OFF_VOUCHER = 1; // 冲销凭证
	public static final int BE_CHARGED_OFF_VOUCHER = 2; // 被冲销的凭证

	private int vchtypeid;
	private int billid;
	private int groupno;
	private int logid;
	private int acctsystype;
	private int vchclsid;
	private EnumItemDTO acctnode; //账务核算节点
	private int accountnode;
	private int acctyear;
	private int term;
	private String acctdate;
	private int vchno;
	private int appenum;
	private int creater;
	private String createtime;
	private int auditor;
	private String audittime;
	private int poster;
	private String posttime;
	private int status;
	private int vchattr;
	private int newvchid;
	private int chargeoff;
	private long timestamp;
	private String remark;

	/**
	 * setVchno resets this to 0 whenever a positive vchno is set, so a set number and a nonzero
	 * autovchno are not left together by that setter.
	 */
	private int autovchno;
	private boolean newrecord; // 新凭证，用于新增构造数据
	private String billids; // 单据封装对象ID集合（分录新增时使用）
	private boolean connect; // false 不能与重分类连接，true 可以与重分类连接。

	/**
	 * Object.clone gives a shallow copy: the clone shares this voucher's records list and acctnode
	 * object until one of them is replaced. On CloneNotSupportedException the trace is printed and
	 * null is returned.
	 */
	public GLVoucherDTO cloneVoucher() {
		GLVoucherDTO dto = null;
		try {
			dto = (GLVoucherDTO) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return dto;
	}

	/**
	 * Null records stay null and shared in the copy; otherwise each entry is cloned and the new
	 * list goes through setRecords.
	 */
	public GLVoucherDTO cloneVoucherAll() {

		GLVoucherDTO newglv = this.cloneVoucher();
		if (records != null) {
			List newRecords = new ArrayList();
			Iterator it = records.iterator();
			while (it.hasNext()) {
				GLRecordDTO oldglRec = (GLRecordDTO) it.next();
				GLRecordDTO newRec = oldglRec.cloneRecord();
				// This back-reference is overwritten right after: setRecords gets an ArrayList, so
				// addRecords sets each copied entry's voucher to newglv.
				newRec.setVoucher(this);
				newRecords.add(newRec);
			}
			newglv.setRecords(newRecords);
			return newglv;
		}
		return newglv;
	}

	/**
	 * Copies every header field onto target but not records or connect, so target keeps its own
	 * entries and connect flag.
	 */
	public void copyTo(GLVoucherDTO target) {

		// setAcctnode runs first and setAccountnode second. If acctnode is null, target.acctnode
		// becomes null, and a nonzero accountnode then gives target a new EnumItemDTO holding only
		// that item id.
		target.setAcctnode(getAcctnode());
		target.setAccountnode(getAccountnode());
		target.acctdate = this.acctdate;
		target.acctsystype = this.acctsystype;
		target.acctyear = this.acctyear;
		target.appenum = this.appenum;
		target.auditor = this.auditor;
		target.audittime = this.audittime;
		target.billid = this.billid;
		target.chargeoff = this.chargeoff;
		target.creater = this.creater;
		target.createtime = this.createtime;
		target.groupno = this.groupno;
		target.logid = this.logid;
		target.newvchid = this.newvchid;
		target.poster = this.poster;
		target.posttime = this.posttime;
		target.remark = this.remark;
		target.status = this.status;
		target.term = this.term;
		target.timestamp = this.timestamp;
		target.vchattr = this.vchattr;
		target.vchclsid = this.vchclsid;
		target.vchid = this.vchid;
		target.vchno = this.vchno;
		target.vchtypeid = this.vchtypeid;
		target.autovchno = this.autovchno;
		target.newrecord = this.newrecord;
		target.billids = this.billids;
	}
	/**
	 * 检查凭证借贷是否平衡
	 */
	public boolean checkBalance() {
		// Adds amounts with dc 1 and subtracts all others. Example: dc 1 amt 100, dc 2 amt 60, dc
		// 2 amt 40 gives 100 - 60 - 40 = 0, so the result is true. records must be non-null.
		BigDecimal sum = new BigDecimal(0);
		GLRecordDTO record;
		for (int i = 0; i < records.size(); i++) {
			record = (GLRecordDTO) records.get(i);
			if (record.getDc() == 1)
				sum = sum.add(record.getAmt());
			else
				sum = sum.subtract(record.getAmt());
		}
		// signum ignores scale, so a sum of 0.00 still counts as balanced, where equals against a
		// zero BigDecimal would compare scales too.
		if (sum.signum() == 0)
			return true;
		return false;
	}

	public List getRecords() {
		return records;
	}

	/**
	 * Null clears the list. An ArrayList is rebuilt through addRecords. Any other List type leaves
	 * records unchanged.
	 */
	public void setRecords(List arrRecords) {
		if (arrRecords == null) {
			this.records = null;
			return;
		}
		if (arrRecords instanceof ArrayList) {
			addRecords(arrRecords);
		}

	}

	/**
	 * Replaces the list rather than appending: records is always a fresh ArrayList, empty for null
	 * or empty input. Null entries are dropped, and each kept entry is re-pointed at this voucher.
	 */
	public void addRecords(List arrRecords) {
		this.records = new ArrayList();
		if (arrRecords == null || arrRecords.isEmpty()) {
			return;
		}
		GLRecordDTO record;
		for (int i = 0; i < arrRecords.size(); i++) {
			record = (GLRecordDTO) arrRecords.get(i);
			if (record != null) {
				record.setVoucher(this);
				records.add(record);
			}
		}
	}

	public int getVchid() {
		return vchid;
	}

	public void setVchid(int vchid) {
		this.vchid = vchid;
	}

	public int getVchtypeid() {
		return vchtypeid;
	}

	public int getBillid() {
		return billid;
	}

	public int getGroupno() {
		return groupno;
	}

	public int getLogid() {
		return logid;
	}

	public int getAcctsystype() {
		return acctsystype;
	}

	public int getVchclsid() {
		return vchclsid;
	}

	public EnumItemDTO getAcctnode() {
		return acctnode;
	}

	public int getAcctyear() {
		return acctyear;
	}

	public int getTerm() {
		return term;
	}

	public String getAcctdate() {
		return acctdate;
	}

	public int getVchno() {
		return vchno;
	}

	public int getAppenum() {
		return appenum;
	}

	public int getCreater() {
		return creater;
	}

	public String getCreatetime() {
		return createtime;
	}

	public int getAuditor() {
		return auditor;
	}

	public String getAudittime() {
		return audittime;
	}

	public int getPoster() {
		return poster;
	}

	public String getPosttime() {
		return posttime;
	}

	public int getStatus() {
		return status;
	}

	public int getVchattr() {
		return vchattr;
	}

	public int getNewvchid() {
		return newvchid;
	}

	public int getChargeoff() {
		return chargeoff;
	}

	public boolean chargeOffIsNORMAL() {
		if (this.chargeoff == NORMAL_VOUCHER)
			return true;
		return false;
	}

	public boolean chargeOffIsCHARGEOFF() {
		if (this.chargeoff == CHARGE_OFF_VOUCHER)
			return true;
		return false;
	}

	public boolean chargeOffIsBECHARGEOFF() {
		if (this.chargeoff == BE_CHARGED_OFF_VOUCHER)
			return true;
		return false;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getRemark() {
		return remark;
	}

	public void setVchtypeid(int vchtypeid) {
		this.vchtypeid = vchtypeid;
	}

	public void setBillid(int billid) {
		this.billid = billid;
	}

	public void setGroupno(int groupno) {
		this.groupno = groupno;
	}

	public void setLogid(int logid) {
		this.logid = logid;
	}

	public void setAcctsystype(int acctsystype) {
		this.acctsystype = acctsystype;
	}

	public void setVchclsid(int vchclsid) {
		this.vchclsid = vchclsid;
	}

	/**
	 * A non-null node also copies its item id into accountnode; a null node leaves accountnode at
	 * its old value.
	 */
	public void setAcctnode(EnumItemDTO accountnode) {
		this.acctnode = accountnode;
		if (acctnode != null) {
			this.accountnode = acctnode.getItemid();

		}
	}

	public void setAcctyear(int acctyear) {
		this.acctyear = acctyear;
	}

	public void setTerm(int term) {
		this.term = term;
	}

	public void setAcctdate(String acctdate) {
		this.acctdate = acctdate;
	}

	/**
	 * A vchno of 0 or less leaves autovchno as it was.
	 */
	public void setVchno(int vchno) {
		this.vchno = vchno;
		if (vchno > 0)
			this.autovchno = 0;
	}

	public void setAppenum(int appenum) {
		this.appenum = appenum;
	}

	public void setCreater(int creater) {
		this.creater = creater;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setAuditor(int auditor) {
		this.auditor = auditor;
	}

	public void setAudittime(String audittime) {
		this.audittime = audittime;
	}

	public void setPoster(int poster) {
		this.poster = poster;
	}

	public void setPosttime(String posttime) {
		this.posttime = posttime;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setVchattr(int vchattr) {
		this.vchattr = vchattr;
	}

	public void setNewvchid(int newvchid) {
		this.newvchid = newvchid;
	}

	public void setChargeoff(int chargeoff) {
		this.chargeoff = chargeoff;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Resets each entry's recid to 0 and copies the voucher's acctdate, acctyear and term onto it.
	 * records must be non-null.
	 */
	public void initRecords() {
		GLRecordDTO record;
		for (int i = 0; i < records.size(); i++) {
			record = (GLRecordDTO) records.get(i);
			record.setRecid(0);
			record.setAcctdate(getAcctdate());
			record.setAcctyear(getAcctyear());
			record.setTerm(getTerm());
		}
	}

	/**
	 * Same date, year and term copy as initRecords, but entry ids are kept.
	 */
	public void initRecordsForFM() {
		GLRecordDTO record;
		for (int i = 0; i < records.size(); i++) {
			record = (GLRecordDTO) records.get(i);
			record.setAcctdate(getAcctdate());
			record.setAcctyear(getAcctyear());
			record.setTerm(getTerm());
		}
	}

	/**
	 * Compares item ids only; both this and the given voucher need a non-null acctnode.
	 */
	public boolean compareAcctountNode(GLVoucherDTO glVoucher) {
		if (glVoucher.getAcctnode().getItemid()==this.acctnode.getItemid())
			return true;
		return false;
	}
	
	
	/**
	 * The node's code must parse as an int, or Integer.parseInt throws NumberFormatException.
	 * Example: code "3" matches when findGLBdgAcctNode returns 3.
	 */
	public boolean compareBdgAcctNode(VoucherDTO voucher) {
		if (Integer.parseInt(this.acctnode.getCode()) == voucher.findGLBdgAcctNode())
			return true;
		return false;
	}

	/**
	 * Needs a non-null acctnode here and a non-null accountnode on the given voucher.
	 */
	public boolean compareFundAcctNode(VoucherDTO voucher) {
		if (this.acctnode.getItemid() == voucher.getAccountnode().getItemid())
			return true;
		return false;
	}

	public int getAccountnode() {
		return accountnode;
	}

	/**
	 * 0 clears acctnode. A nonzero id with no node creates one holding only that item id. A
	 * nonzero id with an existing node leaves the node as it is, even if its item id differs.
	 */
	public void setAccountnode(int accountnode) {
		this.accountnode = accountnode;
		if (accountnode == 0) {
			this.acctnode = null;
		} else if (this.acctnode == null) {
			this.acctnode = new EnumItemDTO();
			this.acctnode.setItemid(accountnode);
		}
	}

	public int getAutovchno() {
		return autovchno;
	}

	public void setAutovchno(int autovchno) {
		this.autovchno = autovchno;
	}

	public boolean isNewrecord() {
		return newrecord;
	}

	public void setNewrecord(boolean newrecord) {
		this.newrecord = newrecord;
	}

	public String getBillids() {
		return billids;
	}

	public void setBillids(String billids) {
		this.billids = billids;
	}

	// 是否存在重分类关联业务的分录
	public boolean hasNewCtrl() {
		// A voucher without entries has no newctrl entry.
		if (records == null)
			return false;
		GLRecordDTO glRecord;
		Iterator rit = records.iterator();
		while (rit.hasNext()) {
			glRecord = (GLRecordDTO) rit.next();
			if (glRecord.getNewctrl() == 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 创建凭证的冲销凭证
	 * 
	 * @return 冲销凭证，分录金额取反
	 */
	public GLVoucherDTO createChargeOffVoucher() {

		// The copy shares nothing with this voucher's list: vchid and each entry's recid are 0,
		// and the entries are re-attached to the copy by setRecords. Null records give the copy an
		// empty list.
		GLVoucherDTO newglv = this.cloneVoucher();
		newglv.setVchid(0); // 新的id

		List newRecords = new ArrayList();

		if (records != null) {
			for (int i = 0; i < records.size(); i++) {
				GLRecordDTO glRecordDTO = (GLRecordDTO) records.get(i);
				GLRecordDTO newRecord = glRecordDTO.cloneRecord();
				newRecord.setRecid(0); // id 为0，用于插入
				// Cleared here and set again to newglv when setRecords passes the list through
				// addRecords.
				newRecord.setVoucher(null);
				// Example: an entry with amt 100 and cyamt 20 becomes -100 and -20 in the copy, so
				// the copy's checkBalance sum is the negation of the original's.
				newRecord.setAmt(glRecordDTO.getAmt().negate());
				newRecord.setCyamt(glRecordDTO.getCyamt().negate());
				newRecords.add(newRecord);
			}
		}
		newglv.setRecords(newRecords);
		newglv.setChargeoff(CHARGE_OFF_VOUCHER);
		return newglv;
	}

	/**
	 * Returns the first entry that has newctrl 1 and objectids equal to vchBillids. Returns null
	 * when records is null or no entry matches.
	 */
	public GLRecordDTO getNewGLRecord(String vchBillids) {
		GLRecordDTO newGlRec = null;
		if (this.records != null) {
			for (int i = 0; i < records.size(); i++) {
				GLRecordDTO glrec = (GLRecordDTO) records.get(i);
				boolean isNewCtrl = glrec.getNewctrl() == 1 && glrec.getObjectids().equals(vchBillids);
				if (isNewCtrl) {
					newGlRec = glrec;
					break;
				}
			}
		}
		return newGlRec;
	}

	public boolean hasNewGLRecord(String vchBillids) {

		if (this.getNewGLRecord(vchBillids) != null)
			return true;
		return false;
	}

	public boolean isConnect() {
		return connect;
	}

	public void setConnect(boolean connect) {
		this.connect = connect;
	}
	
	/**
	 * createChargeOffVoucher sets this to 0 on the copy it builds.
	 */
	private int vchid;

	/**
	 * Lists selected header fields. acctnode is shown as itemid/code and the entries only as their
	 * count, and every field is followed by a comma, the last one too.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("acctnode="
				+ (acctnode != null ? (acctnode.getItemid() + "/" + acctnode
						.getCode()) : "") + ",");
		buffer.append("acctsystype=" + this.acctsystype + ",");
		buffer.append("billid=" + this.billid + ",");
		buffer.append("billids=" + this.billids + ",");
		buffer.append("chargeoff=" + this.chargeoff + ",");
		buffer.append("connect=" + this.connect + ",");
		buffer.append("newrecord=" + this.newrecord + ",");
		buffer.append("records.size="
				+ (this.records != null ? this.records.size() : 0) + ",");
		buffer.append("status=" + this.status + ",");
		buffer.append("vchid=" + this.vchid + ",");
		buffer.append("vchclsid=" + this.vchclsid + ",");
		buffer.append("vchno=" + this.vchno + ",");
		buffer.append("vchtypeid=" + this.vchtypeid + ",");
		return new StringBuffer("[GLVoucherDTO][")
		.append(buffer.toString())
		.append("]").toString();
	}
}
