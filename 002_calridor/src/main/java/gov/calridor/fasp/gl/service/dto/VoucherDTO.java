package gov.calridor.fasp.gl.service.dto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 凭证
 */
public class VoucherDTO extends BaseDTO {
	private static final long serialVersionUID = -8033205733930238987L;
	// 结算方式 必填
	private EnumItemDTO accountnode;
	
	// 影响会计日期
	private String acctdate;
	// 金额 必填;子分录在母分录为空的情况下= 累计
	// 调拨单 可以自己拟制分配.
	
	private BigDecimal amt;

	// 凭证类型 支出凭证/调拨单/授权支付凭证/退款凭证
	private int bctypeid;

	// 票据id 支付方式为票据时必输
	private int billid;

	// 票据id 支付方式为票据时必输
	private String billids;

	// 控制级次 模运算
	private EnumItemDTO ctrlLevel;

	// 下级分录集合
	private List details = new ArrayList();

	// 摘要 摘要取决于支付方式
	private String digest;

	// 是否是流出 详细账记录专用 属性
	private boolean from = false;

	// 流出id
	private int fromctrlid;

	// 流出控制类型
	private int fromctrltype;

	// 最后一次操作类型
	private int lastopertype;

	// 是否发生了变化 客户端记录操作
	private boolean modify;

	// 操作是否已启动 客户端记录操作
	private boolean operenabled;

	// 操作类型 当前操作类型
	private int opertype;

	// 是否是流入 详细账记录专用 属性
	private boolean to = false;

	// 流入id
	private int toctrlid;

	// 流入控制类型
	private int toctrltype;

	//是否有部门分控额度
	private int ctrlback;
	// 凭证类型 支出凭证/调拨单/授权支付凭证/退款凭证
	private int vchtypeid;

	private boolean connect;

	// 前端工作流编号
	private int wfid;

	private boolean compareAmt(BigDecimal amt1, BigDecimal amt2) {
		// BigDecimal.equals also compares scale, so both amounts are first brought to two
		// decimals: 10.5 and 10.50 then compare equal. setScale without a rounding mode throws
		// ArithmeticException when nonzero digits would be dropped, so an amount such as 1.005
		// throws here. Neither amount may be null.
		BigDecimal amt1Asound = amt1.setScale(2);
		BigDecimal amt2Asound = amt2.setScale(2);
		if (!amt1Asound.equals(amt2Asound)) {
			return false;
		}
		return true;

	}

	/**
	 * The base fields must match first. Then the main amount must match, and the child entries are
	 * compared pairwise by position, so the same children in a different order are unequal. Only
	 * billids and amt of each child are compared; their other fields are ignored.
	 */
	public boolean equals(Object anObject) {
		if (this == anObject) {
			return true;
		}
		if (!super.equals(anObject)) {
			return false;
		}
		if (anObject instanceof VoucherDTO) {
			VoucherDTO anotherVoucherDTO = (VoucherDTO) anObject;
			// 判断主分录金额是否相等
			if (!compareAmt(this.amt, anotherVoucherDTO.getAmt())) {
				return false;
			}
			// 判断子分录的金额以及包含的票据编号是否相等

			List anotherDetails = anotherVoucherDTO.getDetails();
			// 任何一个没有子分录时，仅当两者都没有子分录才相等
			if (details == null || anotherDetails == null) {
				if (details == null && anotherDetails == null) {
					return true;
				} else {
					return false;
				}
			}

			// 子分录数量是否相等
			if (details.size() != anotherDetails.size()) {
				return false;
			}
			// 循环遍历比较每个子分录的数据信息
			VoucherDTO thisChildVoucher = null;
			VoucherDTO anotherChildVoucher = null;
			for (int i = 0; i < details.size(); i++) {
				// Each child in this list must be a VoucherDTO with non-null billids. A null
				// billids on the other side just makes the result false.
				thisChildVoucher = (VoucherDTO) details.get(i);
				anotherChildVoucher = (VoucherDTO) anotherDetails.get(i);
				// 票据编号不相等
				if (!thisChildVoucher.getBillids().equals(
						anotherChildVoucher.getBillids())) {
					return false;
				}
				// 票据金额不相等
				if (!compareAmt(thisChildVoucher.getAmt(), anotherChildVoucher
						.getAmt())) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * 获取一套凭证第一条流到的metadata对象
	 * 
	 * @return 返回一套凭证第一条流到的metadata对象
	 */
	public VoucherDTO findFirstObject(boolean isFrom) {
		if (isFrom) {
			if (from) {
				return this;
			} else {
				if (details == null || details.isEmpty()) {
					return null;
				} else {
					for (Iterator it = details.iterator(); it.hasNext();) {
						VoucherDTO vDto = (VoucherDTO) it.next();
						if (vDto.from) {
							return vDto;
						}
					}
				}
			}
		} else {
			if (to) {
				return this;
			} else {
				if (details == null || details.isEmpty()) {
					return null;
				} else {
					for (Iterator it = details.iterator(); it.hasNext();) {
						VoucherDTO vDto = (VoucherDTO) it.next();
						if (vDto.to) {
							return vDto;
						}
					}
				}
			}
		}

		return null;
	}
	/**
	 * 将凭证中的结算方式转换成gl系统的指标层级
	 * 
	 * @return
	 */
	public int findGLBdgAcctNode() {
		// accountnode must be set and its code must parse as an int, otherwise this throws.
		// Example: code "2" gives 3, while code "5" stays 5.
		int iNode = Integer.parseInt(accountnode.getCode());
		// 结算方式 1、2、-2 统一归为层级 3
		if (iNode == 1 || iNode == 2 || iNode == -2) {
			iNode = 3;
		}
		return iNode;
	}

	/**
	 * 获取一套凭证的各级流到的metadata对象
	 * 
	 * @return 返回一套凭证的各级流到的metadata对象
	 */
	public List findObjects(boolean isFrom) {
		// Never returns null. This voucher comes first when flagged, followed by the flagged
		// direct children in list order. An empty list means no entry carries the flag.
		List arrReturn = new ArrayList();
		if (isFrom) {
			if (from) {
				arrReturn.add(this);
			}
			if (details == null || details.isEmpty()) {
				return arrReturn;
			} else {
				for (Iterator it = details.iterator(); it.hasNext();) {
					VoucherDTO vDto = (VoucherDTO) it.next();
					if (vDto.from) {
						arrReturn.add(vDto);
					}
				}
			}
		} else {
			if (to) {
				arrReturn.add(this);
			}
			if (details == null || details.isEmpty()) {
				return arrReturn;
			} else {
				for (Iterator it = details.iterator(); it.hasNext();) {
					VoucherDTO vDto = (VoucherDTO) it.next();
					if (vDto.to) {
						arrReturn.add(vDto);
					}
				}
			}
		}

		return arrReturn;
	}

	/**
	 * 获取一套凭证的各级流到的metadata对象
	 * 
	 * @return 返回一套凭证的各级流到的metadata对象
	 */
	public List findObjectsEx(boolean isFrom) throws AppException {
		// An empty result is logged and turned into an AppException, with a different code for the
		// from side and the to side, so callers only ever receive a non-empty list.
		List list = findObjects(isFrom);
		if (list == null || list.isEmpty()) {
			DTOLogger.log(this, VoucherDTO.class);
			if (isFrom) {
				throw new AppException("30041");
			} else {
				throw new AppException("30042");
			}
		}
		return list;
	}

	/**
	 * 未实现，始终返回 null
	 * 
	 * @return null
	 */
	public List findObjectsAll() {
		return null;
	}

	/**
	 * Returns the accountnode.
	 * 
	 * @return EnumItemDTO accountnode
	 */
	public EnumItemDTO getAccountnode() {
		return accountnode;
	}
	/**
	 * 获取结算方式
	 * @return
	 */
	public AccountNode getAccountnodeEx(){
		// A new wrapper is built around the current accountnode on every call.
		return new AccountNode(accountnode);
	}

	/**
	 * 是否有结算方式信息
	 * @return
	 */
	public boolean hasAcctNode() {
		
		// True only when a non-empty code is present; an empty code counts as having no settlement
		// mode.
		if(accountnode != null && accountnode.getCode() != null && !"".equals(accountnode.getCode())){
			return true;
		}
		return false;
	}
	

	/**
	 * Returns the acctdate.
	 * 
	 * @return String
	 */
	public String getAcctdate() {
		return acctdate;
	}

	/**
	 * Returns the amt.
	 * 
	 * @return BigDecimal
	 */
	public BigDecimal getAmt() {
		return amt;
	}

	/**
	 * Returns the bctypeid.
	 * 
	 * @return int
	 */
	public int getBctypeid() {
		return bctypeid;
	}

	/**
	 * Returns the billid.
	 * 
	 * @return int
	 */
	public int getBillid() {
		return billid;
	}

	/**
	 * @return Returns the billids.
	 */
	public String getBillids() {
		return billids;
	}

	/**
	 * @return Returns the billids.有票号则是票号 没有则是凭证主键
	 */
	public String getBillidsValid() {
		// Reading this has a side effect: a blank billids is overwritten with billid as text, so a
		// later getBillids returns the same value. With billid 0 it becomes "0".
		if (billids == null || "".equals(billids)) {
			billids = String.valueOf(billid);
		}
		return billids;
	}

	/**
	 * 切记 no default
	 * 
	 * @return EnumItemDTO
	 */
	public EnumItemDTO getCtrlLevel() {
		return ctrlLevel;
	}


	/**
	 * Returns the details.
	 * 
	 * @return List
	 */
	public List getDetails() {
		return details;
	}

	/**
	 * Returns the digest.
	 * 
	 * @return String
	 */
	public String getDigest() {
		return digest;
	}



	/**
	 * Returns the fromctrlid.
	 * 
	 * @return int
	 */
	public int getFromctrlid() {
		return fromctrlid;
	}

	/**
	 * Returns the fromctrltype.
	 * 
	 * @return int
	 */
	public int getFromctrltype() {
		return fromctrltype;
	}

	/**
	 * 最后一次的操作类型 逐级上传时经常用
	 * 
	 * @return the int
	 */
	public int getLastopertype() {
		return lastopertype;
	}

	/**
	 * 当前操作类型
	 * 
	 * @return the int
	 */
	public int getOpertype() {
		return opertype;
	}

	/**
	 * Returns the toctrlid.
	 * 
	 * @return int
	 */
	public int getToctrlid() {
		return toctrlid;
	}
	
	/**
	 * Returns the toctrltype.
	 * 
	 * @return int
	 */
	public int getToctrltype() {
		return toctrltype;
	}
	

	/**
	 * Returns the vchtypeid.
	 * 
	 * @return int
	 */
	public int getVchtypeid() {
		return vchtypeid;
	}
	
	

	/**
	 * @return Returns the wfid.
	 */
	public int getWfid() {
		return wfid;
	}

	/**
	 * Returns the from.
	 * 
	 * @return boolean
	 */
	public boolean isFrom() {
		return from;
	}

	/**
	 * 是否发生了变化 该属性由客户端自己控制
	 * 
	 * @return the boolean
	 */
	public boolean isModify() {
		return modify;
	}

	public boolean isOperenabled() {
		return operenabled;
	}

	/**
	 * Returns the to.
	 * 
	 * @return boolean
	 */
	public boolean isTo() {
		return to;
	}

	/**
	 * Sets the accountnode.
	 * 
	 * @param accountnode
	 *            The accountnode to set
	 */
	public void setAccountnode(EnumItemDTO accountnode) {
		this.accountnode = accountnode;
	}
	

	/**
	 * 枚举对象
	 * @param strCode
	 */
	public void setAccountnode(String strCode) {
		this.setAccountnode(AccountNode.get(strCode));
	}

	/**
	 * Sets the acctdate.
	 * 
	 * @param acctdate
	 *            The acctdate to set
	 */
	public void setAcctdate(String acctdate) {
		this.acctdate = acctdate;
	}

	/**
	 * Sets the acctsystype.
	 * 
	 * @param acctsystype
	 *            The acctsystype to set
	 */
	public void setAcctsystype(int acctsystype) {
		super.setAcctsystype(acctsystype);
		// Recurses, so every level of the details tree ends up with the same acctsystype.
		if (details == null || details.isEmpty()) {
			return;
		} else {
			for (Iterator it = details.iterator(); it.hasNext();) {
				VoucherDTO vDto = (VoucherDTO) it.next();

				vDto.setAcctsystype(acctsystype);
			}
		}
	}

	/**
	 * Sets the amt.
	 * 
	 * @param amt
	 *            The amt to set
	 */
	public void setAmt(BigDecimal amt) {
		this.amt = amt;
	}

	/**
	 * Sets the bctypeid.
	 * 
	 * @param bctypeid
	 *            The bctypeid to set
	 */
	public void setBctypeid(int bctypeid) {
		this.bctypeid = bctypeid;
	}

	/**
	 * Sets the billid.
	 * 
	 * @param billid
	 *            The billid to set
	 */
	public void setBillid(int billid) {
		this.billid = billid;
		 // Only a positive billid replaces billids; zero or a negative value keeps whatever
		 // billids already held.
		 if (billid > 0) {
			 this.billids = new StringBuffer(String.valueOf(billid))
				.toString();
		 }
	}

	/**
	 * @param billids
	 *            The billids to set.
	 */
	public void setBillids(String billids) {
		this.billids = billids;
	}

	/**
	 * 切记 no default
	 * 
	 * @param ctrlLevel
	 *            the EnumItemDTO to set
	 */
	public void setCtrlLevel(EnumItemDTO ctrlLevel) {
		this.ctrlLevel = ctrlLevel;
	}


	/**
	 * Sets the details.
	 * 
	 * @param details
	 *            The details to set
	 */
	public void setDetails(List details) {
		this.details = details;
	}

	/**
	 * Sets the digest.
	 * 
	 * @param digest
	 *            The digest to set
	 */
	public void setDigest(String digest) {
		this.digest = digest;
	}

	/**
	 * Sets the from.
	 * 
	 * @param from
	 *            The from to set
	 */
	public void setFrom(boolean from) {
		this.from = from;
	}

	/**
	 * Sets the fromctrlid.
	 * 
	 * @param fromctrlid
	 *            The fromctrlid to set
	 */
	public void setFromctrlid(int fromctrlid) {
		this.fromctrlid = fromctrlid;
		// Unlike setToctrlid, this also clears the from flag when the id is 0 or negative.
		this.from = fromctrlid > 0;
	}

	public void setFromctrltype(int fromctrtype) {
		this.fromctrltype = fromctrtype;
	}


	/**
	 * 最后一次的操作类型 逐级上传时经常用
	 * 
	 * @param lastopertype
	 *            The lastopertype to set.
	 */
	public void setLastopertype(int lastopertype) {
		this.lastopertype = lastopertype;
	}

	/**
	 * 是否发生了变化 该属性由客户端自己控制
	 * 
	 * @param modify
	 *            the boolean to set
	 */
	public void setModify(boolean modify) {
		this.modify = modify;
	}

	public void setOperenabled(boolean operenabled) {
		this.operenabled = operenabled;
	}

	/**
	 * 当前操作类型
	 * 
	 * @param opertype
	 *            the int to set
	 */
	public void setOpertype(int opertype) {
		this.opertype = opertype;
	}

	/**
	 * Sets the to.
	 * 
	 * @param to
	 *            The to to set
	 */
	public void setTo(boolean to) {
		this.to = to;
	}

	/**
	 * Sets the toctrlid.
	 * 
	 * @param toctrlid
	 *            The toctrlid to set
	 */
	public void setToctrlid(int toctrlid) {
		this.toctrlid = toctrlid;
		// The to flag is only ever raised here, never cleared, so passing 0 keeps a flag that is
		// already set.
		if (toctrlid > 0) {
			this.to = true;
		}
	}

	/**
	 * Sets the toctrltype.
	 * 
	 * @param toctrltype
	 *            The toctrltype to set
	 */
	public void setToctrltype(int toctrltype) {
		this.toctrltype = toctrltype;
	}
	/**
	 * Sets the vchtypeid.
	 * 
	 * @param vchtypeid
	 *            The vchtypeid to set
	 */
	public void setVchtypeid(int vchtypeid) {
		this.vchtypeid = vchtypeid;
	}

	/**
	 * @param wfid
	 *            The wfid to set.
	 */
	public void setWfid(int wfid) {
		this.wfid = wfid;
	}

	public void validBillids() {

		// Covers this voucher and its direct children only; the children's own details are left
		// unchanged.
		if(this.billid > 0){
			this.billids = new StringBuffer(String.valueOf(billid)).toString();
		}		 
		
		if (details == null || details.isEmpty()) {
			return;
		} else {
			for (Iterator it = details.iterator(); it.hasNext();) {
				VoucherDTO vDto = (VoucherDTO) it.next();
				int billid = vDto.getBillid();
				if (billid > 0) {
					vDto.setBillids(new StringBuffer(String.valueOf(billid))
							.toString());
				}
			}
		}
	}

	// 将上一次提交时生成的单据的ctrl信息清空
	public void clearCtrlID(GLVoucherDTO glVoucher) {

		// glVoucher must not be null. The ids are reset but the to flag stays true, because
		// setToctrlid(0) does not clear it, so setCtrlID can fill the ids in again later.
		if (to && glVoucher.hasNewGLRecord(this.billids)) {
			toctrlid = 0;
			toctrltype = 0;
		}
		
		if(details!= null ){
			for (Iterator it = details.iterator(); it.hasNext();) {
				VoucherDTO subVoucher = (VoucherDTO) it.next();
				// Each child is tested with its own billids, so only the flagged children
				// that have a new record are cleared.
				if (subVoucher.isTo()&& glVoucher.hasNewGLRecord(subVoucher.getBillids())) {
					subVoucher.setToctrlid(0);
					subVoucher.setToctrltype(0);
				}
			}
		}
		
	}

		//设置in out ctrl id
		public void setCtrlID(GLVoucherDTO glVoucher){
			// As in clearCtrlID, each child is looked up by its own billids. When no new record
			// is found, the existing ids are kept.
			GLRecordDTO newglrec = glVoucher.getNewGLRecord(this.billids);
			//设置主凭证的 流入 out in ctrl id
			if(to&&newglrec!=null){
				toctrlid = newglrec.getCtrlid();
				toctrltype = newglrec.getCtrltypeid();
			}
			if(details!= null ){
				for (Iterator detailIt = details.iterator(); detailIt.hasNext();) {
					VoucherDTO subVoucher = (VoucherDTO) detailIt.next();
					if (subVoucher.isTo()) {
						GLRecordDTO newGlrecSub = glVoucher.getNewGLRecord(subVoucher.getBillids());
						if(newGlrecSub!=null){
							subVoucher.setToctrlid(newGlrecSub.getCtrlid());
							subVoucher.setToctrltype(newGlrecSub.getCtrltypeid());
						}
					}
				}
			}
		}
	
	public boolean isConnect() {
		return connect;
	}

	public void setConnect(boolean connect) {
		this.connect = connect;
	}

	public String toString() {
		// Child entries appear only as a count, not by content. A null accountnode or ctrlLevel
		// prints as empty.
		StringBuffer buffer = new StringBuffer();

		buffer
				.append(new StringBuffer("acctnode=").append(
						(accountnode != null) ? new StringBuffer(String
								.valueOf(accountnode.getItemid())).append("/")
								.append(accountnode.getCode()).toString() : "")
						.append(",").toString());

		buffer
				.append(new StringBuffer("acctdate=").append(acctdate).append(
						",").toString());
		buffer.append(new StringBuffer("amt=").append(amt).append(",")
				.toString());
		buffer.append(new StringBuffer("bctypeid=").append(bctypeid).append(",")
				.toString());
		buffer.append(new StringBuffer("billid=").append(billid).append(",")
				.toString());
		buffer.append(new StringBuffer("billids=").append(billids).append(",")
				.toString());
		buffer.append(new StringBuffer("connect=").append(connect).append(",")
				.toString());

		buffer
				.append(new StringBuffer("ctrlLevel=").append(
						(ctrlLevel != null) ? ctrlLevel.getCode() : "")
						.append(",").toString());
		buffer.append(new StringBuffer("details.size=").append(
				(details != null) ? details.size() : 0).append(",").toString());

		buffer.append(new StringBuffer("from=").append(from).append(",")
				.toString());

		buffer
				.append(new StringBuffer("fromctrlid=").append(fromctrlid)
						.append(",").toString());
		buffer
				.append(new StringBuffer("fromctrltype=").append(fromctrltype)
						.append(",").toString());

		buffer.append(new StringBuffer("to=").append(to).append(",")
				.toString());
		buffer.append(new StringBuffer("toctrlid=").append(toctrlid).append(",")
				.toString());
		buffer
				.append(new StringBuffer("toctrltype=").append(toctrltype)
						.append(",").toString());

		buffer.append(new StringBuffer("modify=").append(modify).append(",")
				.toString());
		buffer
				.append(new StringBuffer("vchtypeid=").append(vchtypeid).append(
						",").toString());
		buffer.append(new StringBuffer("wfid=").append(wfid).toString());

		return new StringBuffer("[VoucherDTO][").append(buffer.toString())
				.append("]").toString();
	}

	public int getCtrlback() {
		return ctrlback;
	}

	public void setCtrlback(int ctrlback) {
		this.ctrlback = ctrlback;
	}
	
	/**
	 * 是否需要还有部门分控额度
	 * @return
	 */
	public boolean ctrlIsNeedBack(){
		// Only a ctrlback of 1 answers true; any other value, 0 included, answers false.
		if(this.ctrlback == 1){
			return true;
		}
		return false;
	}
}
