/*
 * Carries a voucher, or a parent voucher with a list of child vouchers in details, between the
 * interface and the back end of a general-ledger flow. Each voucher has an input side (from, set
 * by a positive fromctrlid) and an output side (to, set by a positive toctrlid). Most methods scan
 * the voucher itself and then its direct details to find, check or rewrite those sides. The string
 * billids links a voucher to GL records: it is derived from billid, searched by
 * findObjectByBillIds and GLVoucherDTO, and given a step suffix by initMutilStep. Instances are
 * filled from JDBC rows, deep-cloned through details, and compared by amount and child keys.
 */
package gov.calridor.fasp.gl.service.dto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.framework.exceptions.AppRuntimeException;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**********************************************************************
 * <pre>
 * 凭证DTO
 * 功能说明：用于表示凭证基本信息，连接界面至后台的传输对象
</pre>
 ***********************************************************************/
public class VoucherDTO extends BaseDTO implements Cloneable {


	private static final long serialVersionUID = -8033205733930238987L;
	/** 科目节点 **/
	private EnumItemDTO accountnode;
	/** 日期 **/
	private String acctdate;
	/** 金额 **/
	private BigDecimal amt;
	/** 业务类别标识 **/
	private int bctypeid;
	/** 凭证ID **/
	private int billid;
	/** 凭证IDS **/
	private String billids;
	/** 控制级次 **/
	private EnumItemDTO ctrlLevel;
	/** 明细凭证 **/
	private List details = new ArrayList();	
	/** 摘要 **/
	private String digest;
	/** 本凭证会计信息方向，true 为借，false为贷，为多笔凭证的混合凭证时为默认值 **/
	private boolean from = false;
	/** 原凭证ID **/
	private int fromctrlid;
	/** 原凭证类型ID,取值参见VoucherTypeConst **/
	private int fromctrltype;
	/** <pre>
	 * 上一次操作。 操作者自行定义取值语义。 
 	 * 一般情况下取值范围是 {@link BtnOperConst} 所定义的标识。 
 	 * 实际使用时，操作者可以根据实际情况新增相应功能标识。
 	 * 取值是数值，其语义应由客户自行定义。
	 * </pre>
	 */
	private int lastopertype;
	/** 是否修改 **/
	private boolean modify;
	
	/**是否是操作启用凭证，如指标调剂结转结余的结转处理凭证*/
	private boolean operenabled;
	/** <pre>
	 * 当前操作。 操作者自行定义取值语义。 
 	 * 一般情况下取值范围是 {@link BtnOperConst} 所定义的标识。 
 	 * 实际使用时，操作者可以根据实际情况新增相应功能标识。
 	 * 取值是数值，其语义应由客户自行定义。
	 * </pre>
	 */
	private int opertype;
	/** 本凭证会计信息方向，true 为贷，false为借，为多笔凭证的混合凭证时为默认值 **/
	private boolean to = false;
	/** 目标凭证ID **/
	private int toctrlid;
	/** 目标凭证类型ID，取值参见VoucherTypeConst **/
	private int toctrltype;
	/** 凭证类型ID {@link VoucherTypeConst} **/
	private int vchtypeid;

	/** 是否连拨,不能通过 X OR Y 来判断 **/
	private boolean connect;
	/** 工作流ID **/
	private int wfid;
	/**控制相关凭证是否需要回传状态*/
	private int ctrlback;
	/**下一步BC类型ID*/
	private int nextBcTypeId;
	/**GL制单人*/
	private int glcreater;
	/**GL制单时间*/
	private String glcreatetime;
	/**GL审核人*/
	private int glauditor;
	/**GL审核时间*/
	private String glaudittime;
	/**
	 * Raw set that is only stored and returned here; getCtrlRules hands out this same set, so a
	 * caller's changes show up in this voucher.
	 */
	private Set	ctrlRules = new HashSet();
	/**审核意见签，前台GL审核用*/
	private String auditOpinion;
	
	/**由结果集绑定信息*/
	public List getListByRs(ResultSet rs) throws SQLException{
		// Each row becomes a new VoucherDTO, filled through this instance's getDtoByRs, so the
		// receiver only acts as a factory and is not changed; an empty result set gives an empty
		// list, never null.
		List list = new ArrayList();
		while(rs.next()){
			VoucherDTO voucherDTO = new VoucherDTO();
			this.getDtoByRs(voucherDTO, rs);
			list.add(voucherDTO);
		}
		return list;
	}
	
	
	/**由结果集绑定信息*/
	public void getDtoByRs(VoucherDTO voucherDTO,ResultSet rs) throws SQLException{
		// The base class fills its own columns first; the setters below then run their side
		// effects.
		super.getDtoByRs(voucherDTO, rs);
		voucherDTO.setAcctdate(rs.getString("acctdate"));
		// Also propagates to details, but a freshly built voucher has an empty details list, so
		// only the voucher itself is set here.
		voucherDTO.setAcctsystype(rs.getInt("acctsystype"));
		voucherDTO.setAmt(rs.getBigDecimal("amt"));
		voucherDTO.setBctypeid(rs.getInt("bctypeid"));
		// setBillid also rewrites billids when the id is positive, so a row with billid 42 gets
		// billids "42".
		voucherDTO.setBillid(rs.getInt("billid"));
		voucherDTO.setCtrlback(rs.getInt("ctrlback"));
		// setFromctrlid also sets from to whether the id is positive, and setToctrlid below sets
		// to when its id is positive, so the direction flags come from the row's control ids.
		voucherDTO.setFromctrlid(rs.getInt("fromctrlid"));
		voucherDTO.setFromctrltype(rs.getInt("fromctrltype"));
		voucherDTO.setToctrlid(rs.getInt("toctrlid"));
		voucherDTO.setToctrltype(rs.getInt("toctrltype"));
		voucherDTO.setVchtypeid(rs.getInt("vchtypeid"));
	}

	/**equals比较金额*/
	private boolean compareAmt(BigDecimal amt1, BigDecimal amt2) {
		if(amt1==null && amt2==null) return true;
		if((amt1!=null && amt2==null) || (amt1==null && amt2!=null)) return false;
		// compareTo ignores scale, so 1.0 and 1.00 count as equal amounts.
		return amt1.compareTo(amt2)== 0 ? true:false;
	}
	
	/**采用billids来比较两个凭证是否相等*/
	public boolean equals(Object anObject) {
	    if (this == anObject) {
	        return true;
	        }
		    // The base class must consider the objects equal before amounts and details are looked
		    // at.
		    if(false==super.equals(anObject)) return false;
		    if (anObject instanceof VoucherDTO) {
		    	VoucherDTO anotherVoucherDTO = (VoucherDTO)anObject;
		    	// Only the parent's amount is compared here; the parent's own billids is not part
		    	// of this check.
		    	if(false==compareAmt(this.amt,anotherVoucherDTO.getAmt())) return false;
		    	List anotherdetails = anotherVoucherDTO.getDetails();
		    	boolean isTheSame = true;
		    	// Children are matched by position, so the same children in a different order make
		    	// the vouchers unequal; for each pair only billids and amt are compared.
		    	if(this.details != null && anotherdetails!=null){
		    		if( this.details.size() != anotherdetails.size()){
		    			return false;
		    		}
		    		for(int i=0;i<this.details.size();i++){
		    			VoucherDTO thisChildVoucher = (VoucherDTO) this.details.get(i);
		    			VoucherDTO anotherChildVoucher = (VoucherDTO) anotherdetails.get(i);
		    		   if(thisChildVoucher.getBillids()==null){
		    			   if(anotherChildVoucher.getBillids()!=null) return false;
		    		   }else if(!thisChildVoucher.getBillids().equals(anotherChildVoucher.getBillids())){
		    			   return false;
		    		   }
		    		   if(false==compareAmt(thisChildVoucher.getAmt(),anotherChildVoucher.getAmt())) return false;
		    		}
		    		return isTheSame;
		    	}
		    	// If only one side has a null details list, the vouchers are unequal.
		    	if(this.details == null && anotherdetails==null){
		    		return isTheSame;
		    	}
		    	return false;
		    }		    
	    return false;
	}	
	/** 查找本凭证和明细凭证中的第一个借凭证或贷凭证。
	 * 当存在多个借（或贷）凭证时，返回第一个找到的借（或贷）凭证 
	 **/
	public VoucherDTO findFirstObject( boolean isFrom) {
		// The voucher itself wins over its children; children are checked in list order and only
		// one level deep, and null is returned when nothing on the asked side is found.
		if( isFrom) {
			if( from) {
				return this;
			}
			if( null != details && !details.isEmpty()) {
				Iterator it = details.iterator();
				while( it.hasNext()) {
					VoucherDTO vch = (VoucherDTO)it.next();
					if( vch.from) {
						return vch;
					}
				}
			}
		}else {
			if( to) {
				return this;
			}
			if( null != details && !details.isEmpty()) {
				Iterator it = details.iterator();
				while( it.hasNext()) {
					VoucherDTO vch = (VoucherDTO)it.next();
					if( vch.to) {
						return vch;
					}
				}
			}
		}
		// 返回值为空
		return null;
	}

	/**
	 * 取科目节点代码的绝对值，为1或2时返回3
	 */
	public int findGLBdgAcctNode() {
		// Requires accountnode to be set with an integer code, otherwise this throws; for example
		// code "-2" gives 2 and so returns 3, while "-5" returns 5.
		int iNode = Math.abs(Integer.parseInt(accountnode.getCode()));
		if(iNode==1||iNode==2){
			return 3;
		}
		return iNode;
	}
	
	/** 查找本凭证和明细凭证中所有的借凭证或贷凭证。 **/
	public List findObjects( boolean isFrom) {
		// The voucher itself, if it matches, comes first, then matching direct children in list
		// order; a voucher with both from and to set appears in both result lists.
		List arrReturn = new ArrayList();
		if( isFrom) {
			if( from) {
				arrReturn.add(this);
			}
			if( null != details && !details.isEmpty()) {
				Iterator it = details.iterator();
				while( it.hasNext()) {
					VoucherDTO vch = (VoucherDTO)it.next();
					if( vch.from) {
						arrReturn.add(vch);
					}
				}
			}
		}else {
			if( to) {
				arrReturn.add(this);
			}
			if( null != details && !details.isEmpty()) {
				Iterator it = details.iterator();
				while( it.hasNext()) {
					VoucherDTO vch = (VoucherDTO)it.next();
					if( vch.to) {
						arrReturn.add(vch);
					}
				}
			}
		}
		// 返回值一定不为空 
		return arrReturn;
	}
	
	/**
	 * 查找所有输入或输出凭证。要求返回结果必须不为空，如为空，抛出异常。
	 * 
	 * @param isFrom 是否输入凭证
	 * <li>true 则返回所有输入凭证</li> 
	 * <li>false 则返回所有输出凭证</li>
	 *  
	 * @return 所有输入或输出凭证的列表。
	 */
	public List findObjectsEx( boolean isFrom) throws AppException {
		// findObjects never returns null, so only the empty case reaches the logging and the
		// exception.
		List lstReturn = this.findObjects( isFrom);
		// 返回值一定不能为空
		if( null != lstReturn && !lstReturn.isEmpty()) {
			return lstReturn;
		}
		// 记录错误 
		DTOLogger.log( this, VoucherDTO.class);
		// The error code differs by direction, so callers can tell whether the input or the output
		// side was missing.
		if( isFrom) {
			throw new AppException( "30041");
		}
		throw new AppException( "30042");
	}
	
	/** 根据指定的标识字符串查找本对象或者明细对象中对应的凭证对象 **/
	public VoucherDTO findObjectByBillIds(String sId) {
		// A null id never matches, even a voucher whose billids is null.
		if( null == sId) {
			return null;
		}
		// 先查本凭证
		if( sId.equals( billids)) {
			return this;
		}
		// 查明细凭证
		if( null != details && !details.isEmpty()) {
			VoucherDTO sub;
			for( int i = 0; i < details.size();i++) {
				sub = (VoucherDTO)details.get(i);
				if( sId.equals( sub.billids)) {
					return sub;
				}
			}
		}
		return null;
	}

	public EnumItemDTO getAccountnode() {
		return accountnode;
	}
	
	/** 获得包装了科目节点的 AccountNode 对象。
	 * @return 包装了科目节点的 AccountNode 对象
	 */
	public AccountNode getAccountnodeEx() {
		// A new wrapper is built on each call around the current node, so it reflects later
		// changes only if the node object itself changes.
		return new AccountNode( accountnode);
	}
	
	/** 是否已经设置了科目节点值。
	 *
	 * @return 是否已经设置了科目节点值
	 */
	public boolean hasAcctNode() {
		// True only when the node, its code and a non-empty code are all present.
		return null != accountnode && null != accountnode.getCode() && !"".equals( accountnode.getCode());
	}
	
	public String getAcctdate() {
		return acctdate;
	}
	
	public BigDecimal getAmt() {
		return amt;
	}
	
	public int getBctypeid() {
		return bctypeid;
	}
	
	public int getBillid() {
		return billid;
	}
	
    public String getBillids() {
    	return this.billids;
        }
    public String getBillidsValid() {
        if(this.billids == null || "".equals(this.billids) ){
        	// Falls back to the numeric id and stores it, so this getter changes state: with
        	// billids null and billid 7, billids becomes "7" and stays so.
        	this.billids = String.valueOf(this.billid);
        }
        return this.billids;
        }

	public EnumItemDTO getCtrlLevel() {
		return ctrlLevel;
	}
	    
	/**
	 * Returns the live list, not a copy; elements are cast to VoucherDTO everywhere in this class.
	 */
	public List getDetails() {
		return details;
	}

	public String getDigest() {
		return digest;
	}

	public int getFromctrlid() {
		return fromctrlid;
	}

	public int getFromctrltype() {
		return fromctrltype;
	}
	
    /**
     * @return 返回 lastopertype。
     */
    public int getLastopertype() {
        return lastopertype;
    }

	
	public int getOpertype() {
		return opertype;
	}

	public int getToctrlid() {
		return toctrlid;
	}

	public int getToctrltype() {
		return toctrltype;
	}

	public int getVchtypeid() {
		return vchtypeid;
	}

	public int getWfid() {
		return wfid;
	}

	public boolean isFrom() {
		return from;
	}
    /**
     * @return 返回 modify。
     */
    public boolean isModify() {
        return modify;
    }
	  /**
     * @return 返回 operenabled。
     */
    public boolean isOperenabled() {
        return operenabled;
    }

	public boolean isTo() {
		return to;
	}
	
	public void setAccountnode(EnumItemDTO accountnode) {
		this.accountnode = accountnode;
	}
	
	/**
	 * @param strCode 科目节点代码
	 */
	public void setAccountnodeEx(String strCode) {
		setAccountnode(AccountNode.get(strCode));
	}
	
	public void setAcctdate(String acctdate) {
		this.acctdate = acctdate;
	}
	
	/** 同时设置明细凭证的 acctsystype **/
	public void setAcctsystype(int acctsystype) {
		// Calls this same override on each child, so the value reaches every level of nested
		// details.
		super.setAcctsystype(acctsystype);
		if( null != details && !details.isEmpty()) {
			Iterator it = details.iterator();
			while( it.hasNext()) {
				VoucherDTO vch = (VoucherDTO)it.next();
				vch.setAcctsystype( acctsystype);
			}
		}
	}
	
	public void setAmt(BigDecimal amt) {
		this.amt = amt;
	}
	
	public void setBctypeid(int bctypeid) {
		this.bctypeid = bctypeid;
	}
	
	/************************************************************************
	 * 函数介绍: setBillid
     * 参数说明: @param billid
     * 返回类型: void
	 * 设置凭证ID时，同时设置IDS
	 *************************************************************************/
	public void setBillid(int billid) {
		this.billid = billid;
		// Ids of zero or below leave billids as it was, so a voucher built with billids "A_3"
		// keeps that key after setBillid(0).
		if(billid > 0){
			this.billids = new StringBuffer().append(billid).append("").toString();
		}
	}
	
	public void setBillids(String billids) {
		this.billids = billids;
	}
	
	public void setCtrlLevel(EnumItemDTO ctrlLevel) {
		this.ctrlLevel = ctrlLevel;
	}
	
	
	public void setDetails(List details) {
		this.details = details;
	}
	
	public void setDigest(String digest) {
		this.digest = digest;
	}
	
	public void setFrom(boolean from) {
		this.from = from;
	}
	
	public void setFromctrlid(int fromctrlid) {
		this.fromctrlid = fromctrlid;
		// Unlike setToctrlid, this can also clear the flag: setFromctrlid(0) sets from to false.
		this.from = fromctrlid>0;
	}
	
	public void setFromctrltype(int fromctrtype) {
		this.fromctrltype = fromctrtype;
	}
	
    /**
     * @param lastopertype The lastopertype to set.
     */
    public void setLastopertype(int lastopertype) {
        this.lastopertype = lastopertype;
    }

    /**
     * @param modify The modify to set.
     */
    public void setModify(boolean modify) {
        this.modify = modify;
    }
	
	/**
     * @param operenabled The operenabled to set.
     */
    public void setOperenabled(boolean operenabled) {
        this.operenabled = operenabled;
    }

	public void setOpertype(int opertype) {
		this.opertype = opertype;
	}

	public void setTo(boolean to) {
		this.to = to;
	}
	
	public void setToctrlid(int toctrlid) {
		this.toctrlid = toctrlid;
		// A zero or negative id never clears to, so after setToctrlid(0) an earlier true value of
		// to stays true.
		if( toctrlid > 0) {
			this.to = true;
		}
	}
	
	public void setToctrltype(int toctrltype) {
		this.toctrltype = toctrltype;
	}
	
	public void setVchtypeid(int vchtypeid) {
		this.vchtypeid = vchtypeid;
	}
	
	public void setWfid(int wfid) {
		this.wfid = wfid;
	}
	
	/** 主要针对新建时验证凭证的IDS是否正确 **/
	public void validBillids() {
		// Rebuilds the parent's key from its id and copies the parent's modify flag to each direct
		// child; children with no positive id keep their current billids.
		if(this.billid>0){
			this.billids = new StringBuffer().append(this.billid).append("").toString();
		}
		if(this.details!=null && !this.details.isEmpty()){
			Iterator it = this.details.iterator();
			while(it.hasNext()){
				VoucherDTO subVch = (VoucherDTO)it.next();
				subVch.setModify(this.modify);
				/////子凭证有ID时，直接设置子凭证的billids
				int subbillid = subVch.getBillid();
				if(subbillid>0){
					subVch.setBillids(new StringBuffer().append(subbillid).append("").toString());				
				}
			}
		}
	}

	
	/**
	 * 清除已有新GL记录的主单据和子单据的控制凭证id
	 * @param glVoucher GL凭证
	 */
	public void clearCtrlID(GLVoucherDTO glVoucher) {
		// 清除主单据控制凭证id
		if(this.to && glVoucher.hasNewGLRecord(this.billids)){
			this.toctrlid = 0;
			this.toctrltype = 0;
		}
		// 清除子单据控制凭证id
		if(this.details!=null){
			Iterator it = this.details.iterator();
			while(it.hasNext()){
				VoucherDTO subVoucher = (VoucherDTO)it.next();
				if(subVoucher.isTo() && glVoucher.hasNewGLRecord(subVoucher.billids)){
					// Clearing through setToctrlid(0) leaves the child's to flag set, so a later
					// setCtrlID can still fill it.
					subVoucher.setToctrlid(0);
					subVoucher.setToctrltype(0);
				}
			}
		}
		
	}
    public void setCtrlID(GLVoucherDTO glVoucher) {
        // The lookup runs even when this voucher is not on the output side, but its result is then
        // ignored.
        GLRecordDTO newglrec = glVoucher.findRecord4SetCtrlId(this.billids);
        // 主单据可以合理获得新的冲销信息，才设置控制凭证
    	if(this.to && newglrec!=null){
        	// 设置主单据id
        	this.toctrlid = newglrec.getCtrlid();
        	// Both id and type come from the same found record, so they always change together.
        	this.toctrltype = newglrec.getCtrltypeid();
        }
        // 设置子单据控制凭证id
        if(this.details!=null){
            Iterator detailIt = this.details.iterator();
            while(detailIt.hasNext()){
                VoucherDTO subVoucher = (VoucherDTO)detailIt.next();
                // Children not on the output side keep their control ids untouched.
                if(subVoucher.isTo()){
                	// 取新的冲销信息
                    GLRecordDTO newGlrecSub = glVoucher.findRecord4SetCtrlId(subVoucher.getBillids());
                    if(newGlrecSub!=null){
                    	// 设置子单据id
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

	public String toString(){
		StringBuffer buffer = new StringBuffer();
		// Fields are printed in a fixed order, comma-separated, inside "[VoucherDTO][...]"; a null
		// node prints as "acctnode=," and details show only their size.
		buffer.append((new StringBuffer()).append("acctnode=").append(accountnode!=null?(new StringBuffer()).append(accountnode.getItemid()).append("/").append(accountnode.getCode()).toString():"").append(",").toString());
		buffer.append((new StringBuffer()).append("acctdate=").append(acctdate).append(",").toString());
		buffer.append((new StringBuffer()).append("amt=").append(amt).append(",").toString());
		buffer.append((new StringBuffer()).append("bctypeid=").append(bctypeid).append(",").toString());
		buffer.append((new StringBuffer()).append("billid=").append(billid).append(",").toString());
		buffer.append((new StringBuffer()).append("billids=").append(billids).append(",").toString());
		buffer.append((new StringBuffer()).append("connect=").append(connect).append(",").toString());		
		buffer.append((new StringBuffer()).append("ctrlLevel=").append(ctrlLevel!=null?ctrlLevel.getCode():"").append(",").toString());		
		buffer.append((new StringBuffer()).append("details.size=").append(details!=null?details.size():0).append(",").toString());
		buffer.append((new StringBuffer()).append("from=").append(from).append(",").toString());
		buffer.append((new StringBuffer()).append("fromctrlid=").append(fromctrlid).append(",").toString());
		buffer.append((new StringBuffer()).append("fromctrltype=").append(fromctrltype).append(",").toString());
		buffer.append((new StringBuffer()).append("to=").append(to).append(",").toString());
		buffer.append((new StringBuffer()).append("toctrlid=").append(toctrlid).append(",").toString());
		buffer.append((new StringBuffer()).append("toctrltype=").append(toctrltype).append(",").toString());
		buffer.append((new StringBuffer()).append("modify=").append(modify).append(",").toString());
		buffer.append((new StringBuffer()).append("vchtypeid=").append(vchtypeid).append(",").toString());
		buffer.append((new StringBuffer()).append("wfid=").append(wfid).toString());
		return (new StringBuffer()).append("[VoucherDTO][").append(buffer.toString()).append("]").toString();
	}


	public int getCtrlback() {
		return ctrlback;
	}


	public void setCtrlback(int ctrlback) {
		this.ctrlback = ctrlback;
	}
	
	/************************************************************************
	 * 函数介绍: ctrlIsNeedBack
	 * 控制是否回传，等于1是回传
     * 参数说明: @return
     * 返回类型: boolean
	 *************************************************************************/
	public boolean ctrlIsNeedBack(){
		// Only the exact value 1 means the status is sent back; any other value, including 0,
		// means no.
		return this.ctrlback==1;
	}

	/** 复制值对象及其子对象 **/	
	public Object clone(){
		VoucherDTO billWaitVoucher;
		try {
			// When there are no children, an empty details list is replaced by a fresh one and a
			// null list stays null. When children exist, each child is cloned
			// recursively.
			billWaitVoucher = (VoucherDTO)super.clone();

			// 值对象
			if( null == details || details.isEmpty()) {
				if( null != details) billWaitVoucher.setDetails(new ArrayList());
				return billWaitVoucher;
			}
			List newdetails = new ArrayList(); 
			for( int i =0; i<details.size(); i++) {
				VoucherDTO sub = (VoucherDTO)details.get(i);
				newdetails.add( sub.clone());
			}
			// The copy gets its own list of cloned children, so changing the copy's details does
			// not touch the original's list.
			billWaitVoucher.setDetails(newdetails);
		} catch (CloneNotSupportedException e) {
			// The checked clone exception is turned into an unchecked one, so callers of clone
			// need no try block.
			throw new AppRuntimeException("克隆凭证出错");
		}
		return billWaitVoucher;
	}
	
	/**
	 * 判断本凭证和明细凭证中是否有交叉的方向
	 * @return
	 **/
	public boolean checkMix(){
		// A voucher with no children never counts as mixed.
		if( null == details || details.isEmpty()) {
			return false;
		}
		// A parent that is input-only is mixed as soon as any child has to set; for example a
		// parent with from only and a child with to and from both set returns true.
		if( from && ! to){
			for(int i =0;i<details.size();i++){
				VoucherDTO sub = (VoucherDTO)details.get(i);
				if(sub.to){//证明有可控也有不可控
					return true;
				}
			}
		}
		// Likewise, an output-only parent is mixed when any child has from set.
		if( !from && to){
			for(int i =0;i<details.size();i++){
				VoucherDTO sub = (VoucherDTO)details.get(i);
				if(sub.from){//证明有可控也有不可控
					return true;
				}
			}
		}
		// When the parent has both sides or neither, it is mixed only if at least one child is
		// input-only and another is output-only; a single child with both flags set does not
		// count.
		boolean includeFrom = false;
		boolean includeTo = false;
		for(int i =0;i<details.size();i++){
			VoucherDTO sub = (VoucherDTO)details.get(i);
			if(sub.from && ! sub.to) {
				includeFrom = true;
			}
			if(!sub.from && sub.to){
				includeTo = true;
			}
			if(includeFrom && includeTo){
				return true;
			}
		}
		return false;
	}

	/**
	 * @param bcTypeId
	 * 更新billids
	 */
	public void initMutilStep(int bcTypeId) {
		// Prepares the voucher for the next step: with billids "15" and bcTypeId 7, billids
		// becomes "15_7", billid becomes 0 and modify becomes false.
		this.bctypeid = bcTypeId;
		this.modify = false;
		this.billids = new StringBuffer().append(this.billids).append("_").append(bcTypeId).toString();
		this.billid = 0;
		this.nextBcTypeId = 0;
		// The output control moves to the input side, which sets from when toctrlid is positive;
		// setToctrlid(0) does not clear to, so the voucher keeps to set.
		if(this.to){
			setFromctrlid(this.toctrlid);
			setFromctrltype(this.toctrltype);
			setToctrlid(0);
			setToctrltype(0);
		}
		if( null == details || details.isEmpty()) {
			return;
		}
		// Each child is prepared the same way, recursively through its own details.
		for(int i =0;i<details.size();i++){
			VoucherDTO sub = (VoucherDTO)details.get(i);
			sub.initMutilStep(bcTypeId);
		}
	}

	/**
	 * @return Returns the nextBcTypeId.
	 */
	public int getNextBcTypeId() {
		return nextBcTypeId;
	}

	/**
	 * @param nextBcTypeId The nextBcTypeId to set.
	 */
	public void setNextBcTypeId(int nextBcTypeId) {
		this.nextBcTypeId = nextBcTypeId;
	}

	/**
	 * @return Returns the glauditor.
	 */
	public int getGlauditor() {
		return glauditor;
	}

	/**
	 * @param glauditor The glauditor to set.
	 */
	public void setGlauditor(int glauditor) {
		this.glauditor = glauditor;
	}

	/**
	 * @return Returns the glaudittime.
	 */
	public String getGlaudittime() {
		return glaudittime;
	}

	/**
	 * @param glaudittime The glaudittime to set.
	 */
	public void setGlaudittime(String glaudittime) {
		this.glaudittime = glaudittime;
	}

	/**
	 * @return Returns the glcreater.
	 */
	public int getGlcreater() {
		return glcreater;
	}

	/**
	 * @param glcreater The glcreater to set.
	 */
	public void setGlcreater(int glcreater) {
		this.glcreater = glcreater;
	}

	/**
	 * @return Returns the glcreatetime.
	 */
	public String getGlcreatetime() {
		return glcreatetime;
	}

	/**
	 * @param glcreatetime The glcreatetime to set.
	 */
	public void setGlcreatetime(String glcreatetime) {
		this.glcreatetime = glcreatetime;
	}

	/**
	 * @return Returns the auditOpinion.
	 */
	public String getAuditOpinion() {
		return auditOpinion;
	}

	/**
	 * @param auditOpinion The auditOpinion to set.
	 */
	public void setAuditOpinion(String auditOpinion) {
		this.auditOpinion = auditOpinion;
	}

	public Set getCtrlRules() {
		return ctrlRules;
	}

	public void setCtrlRules(Set ctrlRules) {
		this.ctrlRules = ctrlRules;
	}

	/***********************************************************************
	 * @return
	 * 判断是否有源业务，凭证取决于首单据
	 ***********************************************************************/
	public boolean hasSource() {
		// Only the first voucher with from set is checked, whether it is the voucher itself or a
		// child; a later child with a positive fromctrlid is not considered.
		VoucherDTO objFrom = findFirstObject( true);
		boolean hasSource = (null != objFrom && objFrom.getFromctrlid() > 0);
		return hasSource;
	}

	/**
	 * 外部系统接入（ExServiceBPO）记账失败时的错误信息
	 */
	private String text20;

	public String getText20() {
		return text20;
	}

	public void setText20(String text20) {
		this.text20 = text20;
	}
}
