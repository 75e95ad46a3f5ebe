package gov.calridor.fasp.bc.acctseqtpl.dto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 会计分录模板（Accounting Sequence Template）
 * <p>
 * 用于定义财务会计对手方(借方、贷方科目)关系
 * </p>
 * @see CommonDTO
 * 
 */

public class AcctSeqTPLDTO extends CommonDTO {

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = -8186231803324040476L;

	/**
	 * 唯一标识
	 */
	private int acctseqtplid;

	/**
	 * 业务按编码
	 */
	private String code;

	/**
	 * 是否在使用
	 */
	private int isused;

	/**
	 * 备注
	 */
	private String remark;

	/**
	 * 明细
	 */
	private Set detailcoll;

	/**
	 * 删除标志
	 * <p>
	 * 0：未删除，可编辑、可修改<br>
	 * 1:已删除，只能查看
	 * </p>
	 */
	private int deletetag;
	
	/**
	 * 业务种类
	 */
	private BctypeDTO bctype;
	
	/**
	 * 账户体系
	 */
	private FmAccountSystemTypeDTO accountsystemtype;
	
	/**
	 * 账户节点
	 */
	private EnumItemDTO accountnode;
	
	private FmVoucherClsDTO vouchercls;
	
	/**
	 * 生成序列号规则中的类别定义
	 */
	private int fromruletype;
	
	private int fromruleid;
	
	/**
	 * 生成序列号规则中的类别定义
	 */
	private int toruletype;
	
	private int toruleid;
	
	/**
	 * 拷贝自己到目标对象
	 * 
	 * @param acctSeqTPLDTO 目标对象
	 */
	public void copyTo(AcctSeqTPLDTO acctSeqTPLDTO){
		// Scalar fields and references are copied; the copied objects are shared with this
		// template, not duplicated. acctseqtplid and bctype are not copied.
		acctSeqTPLDTO.setAccountnode(this.getAccountnode());
		acctSeqTPLDTO.setAccountsystemtype(this.getAccountsystemtype());
		acctSeqTPLDTO.setCode(this.getCode());
		acctSeqTPLDTO.setDeletetag(this.getDeletetag());
		acctSeqTPLDTO.setIsused(this.getIsused());
		acctSeqTPLDTO.setRemark(this.getRemark());
		acctSeqTPLDTO.setFromruleid(this.getFromruleid());
		acctSeqTPLDTO.setFromruletype(this.getFromruletype());
		acctSeqTPLDTO.setToruleid(this.getToruleid());
		acctSeqTPLDTO.setToruletype(this.getToruletype());
		acctSeqTPLDTO.setVouchercls(this.getVouchercls());
		//无明细时
		if(acctSeqTPLDTO.getDetailcoll()==null){
			// The target always ends with a non-null set, even when this template has no details.
			acctSeqTPLDTO.detailcoll = new HashSet();
		}
		else{
			// Existing target details are dropped, so the target ends with exactly this template's
			// details.
			acctSeqTPLDTO.getDetailcoll().clear();
		}
		// With no source details, the target keeps an empty set rather than null.
		if(detailcoll==null){
			return;
		}
		Iterator it = detailcoll.iterator();
		
		//处理明细项
		for(;it.hasNext();){
			AcctSeqTPLDetailDTO acctSeqTPLDetailDTO = (AcctSeqTPLDetailDTO) it.next();
			// addDetailColl re-points each detail's acctseqtpl to the target. The same detail
			// objects stay in this template's set but now refer to the target.
			acctSeqTPLDTO.addDetailColl(acctSeqTPLDetailDTO);
		}
	}
	
	
	/**
	 * Returns the accountnode.
	 * 
	 * @return EnumItemDTO
	 */
	public EnumItemDTO getAccountnode() {
		return accountnode;
	}
	/**
	 * Sets the accountnode.
	 * 
	 * @param accountnode The accountnode to set
	 */
	public void setAccountnode(EnumItemDTO accountnode) {
		this.accountnode = accountnode;
	}
	/**
	 * Returns the accountsystemtype.
	 * 
	 * @return FmAccountSystemTypeDTO
	 */
	public FmAccountSystemTypeDTO getAccountsystemtype() {
		return accountsystemtype;
	}
	/**
	 * Sets the accountsystemtype.
	 * 
	 * @param accountsystemtype The accountsystemtype to set
	 */
	public void setAccountsystemtype(FmAccountSystemTypeDTO accountsystemtype) {
		this.accountsystemtype = accountsystemtype;
	}
	/** 
	 *  构造函数
	 */
	public AcctSeqTPLDTO() {
	}

	/**
	 * 获取唯一标识
	 * 
	 * @return 返回 acctseqtplid。
	 */
	public int getAcctseqtplid() {
		return acctseqtplid;
	}

	/**
	 * 设置唯一标识
	 * 
	 * @param acctseqtplid
	 *            要设置的 acctseqtplid。
	 */
	public void setAcctseqtplid(int acctseqtplid) {
		this.acctseqtplid = acctseqtplid;
	}

	/**
	 * 获取业务按编码
	 * 
	 * @return 返回 code。
	 */
	public String getCode() {
		return code;
	}

	/**
	 * 设置业务按编码
	 * 
	 * @param code
	 *            要设置的 code。
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * 获取删除标志
	 * <p>
	 * 0：未删除，可编辑、可修改
	 * 1:已删除，只能查看
	 * </p>
	 * 
	 * @return 返回 deletetag。
	 */
	public int getDeletetag() {
		return deletetag;
	}

	/**
	 * 设置删除标志
	 * <p>
	 * 0：未删除，可编辑、可修改
	 * 1:已删除，只能查看
	 * </p>
	 * 
	 * @param deletetag
	 *            要设置的 deletetag。
	 */
	public void setDeletetag(int deletetag) {
		this.deletetag = deletetag;
	}

	/**
	 * 获取明细项
	 * 
	 * @return 返回 detailcoll。
	 */
	public Set getDetailcoll() {
		return detailcoll;
	}

	/**
	 * 设置明细项
	 * 
	 * @param detailcoll
	 *            要设置的 detailcoll。
	 */
	public void setDetailcoll(Collection detailcoll) {
		//为空无法加入到Set中去
		if (detailcoll == null || detailcoll.isEmpty()) {
			// Null and empty input both leave the field null, never an empty set, so callers of
			// getDetailcoll must handle null.
			this.detailcoll = null;
			return;
		}

		// The details go into a new HashSet. Elements that are equal collapse to one, and later
		// changes to the caller's collection do not reach this template.
		Set hsDetail = new HashSet();
		hsDetail.addAll(detailcoll);
		this.detailcoll = hsDetail;

		// This walks the caller's collection, so even elements dropped as duplicates get their
		// back reference set.
		Iterator it = detailcoll.iterator();
		for (; it.hasNext();) {
			AcctSeqTPLDetailDTO detail = (AcctSeqTPLDetailDTO) it.next();
			detail.setAcctseqtpl(this);
		}
	}

	/**
	 * 获取是否在使用
	 * 
	 * @return 返回 isused。
	 */
	public int getIsused() {
		return isused;
	}

	/**
	 * 设置是否在使用
	 * 
	 * @param isused
	 *            要设置的 isused。
	 */
	public void setIsused(int isused) {
		this.isused = isused;
	}

	/**
	 * 获取备注
	 * 
	 * @return 返回 remark。
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * 设置备注
	 * 
	 * @param remark
	 *            要设置的 remark。
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * @return Returns the bctype.
	 */
	public BctypeDTO getBctype() {
		return bctype;
	}
	/**
	 * @param bctype The bctype to set.
	 */
	public void setBctype(BctypeDTO bctype) {
		this.bctype = bctype;
	}
	
	/**
	 * add明细项到聚合
	 * @param acctSeqTPLDetailDTO
	 */
	public void addDetailColl(AcctSeqTPLDetailDTO acctSeqTPLDetailDTO){
		// The set is created on first add, so this works after setDetailcoll(null).
		if(detailcoll == null){
			detailcoll = new HashSet();
		}
		
		acctSeqTPLDetailDTO.setAcctseqtpl(this);
		// The back reference is set before adding, so an equal detail already in the set still
		// gets re-pointed even though it is not added again.
		detailcoll.add(acctSeqTPLDetailDTO);
	}
	
	/**
	 * @return Returns the vouchercls.
	 */
	public FmVoucherClsDTO getVouchercls() {
		return vouchercls;
	}
	/**
	 * @param vouchercls The vouchercls to set.
	 */
	public void setVouchercls(FmVoucherClsDTO vouchercls) {
		this.vouchercls = vouchercls;
	}
	
	
	
	
	/**
	 * 按组号对明细项分组，每组为一个明细项列表
	 */
	public List grouping()
		throws AppException
		{
			// An empty or null template throws here, so the loop below never sees a null set.
			rejectIfTplDetailIsEmpty();
			Object[] array=detailcoll.toArray();
			int maxNum = array.length;
			HashMap hmGroup = new HashMap();
			for (int i = 0; i < maxNum; i++) {
				AcctSeqTPLDetailDTO detail=(AcctSeqTPLDetailDTO)array[i];
				// Details with the same groupno share one list. For example, groupnos 1, 2, 1 give
				// two lists, of sizes 2 and 1.
				Integer key=new Integer(detail.getGroupno());
				List arr = (List)hmGroup.get(key);
				if (arr == null) {
					arr = new ArrayList();
					hmGroup.put(key, arr);
				}
				arr.add(detail);
			}
			// Lists come out in HashMap order, not sorted by groupno. Items within a list follow
			// the set's iteration order.
			return new ArrayList(hmGroup.values());
		}


	/**
	 * @return Returns the fromruletype.
	 */
	public int getFromruletype() {
		return fromruletype;
	}
	/**
	 * @param fromruletype The fromruletype to set.
	 */
	public void setFromruletype(int fromruletype) {
		this.fromruletype = fromruletype;
	}
	/**
	 * @return Returns the toruletype.
	 */
	public int getToruletype() {
		return toruletype;
	}
	/**
	 * @param toruletype The toruletype to set.
	 */
	public void setToruletype(int toruletype) {
		this.toruletype = toruletype;
	}
	/**
	 * @return Returns the fromruleid.
	 */
	public int getFromruleid() {
		return fromruleid;
	}
	/**
	 * @param fromruleid The fromruleid to set.
	 */
	public void setFromruleid(int fromruleid) {
		this.fromruleid = fromruleid;
	}
	/**
	 * @return Returns the toruleid.
	 */
	public int getToruleid() {
		return toruleid;
	}
	/**
	 * @param toruleid The toruleid to set.
	 */
	public void setToruleid(int toruleid) {
		this.toruleid = toruleid;
	}
	/**
	 * Returns the account of a detail whose datasourcetype is "from", or null if there is none.
	 * The break leaves only the inner loop, so a match in a later group replaces an earlier one.
	 */
	public FmAccountDTO getSrcAccount()
	throws AppException
	{
		rejectIfTplDetailIsEmpty();
		FmAccountDTO srcAcct=null;
		List groupList=grouping();
		for (int i=0;i<groupList.size();i++) {
			List tplDetailList=(List)groupList.get(i);
			for(int j=0;j<tplDetailList.size();j++){
				AcctSeqTPLDetailDTO tplDetail=(AcctSeqTPLDetailDTO)tplDetailList.get(j);
				if(tplDetail.isFrom()){
					srcAcct=tplDetail.getAccount();
					break;
				}
			}
		}
		return srcAcct;
	}
	/**
	 * 判断会计无模板的明细项是否为空
	 * 
	 * @throws AppException
	 * 			如果无分录模板明细项
	 */
	public void rejectIfTplDetailIsEmpty() throws AppException{
		// Null and empty are rejected alike. An empty set can arise after copyTo clears the
		// target.
		if(detailcoll == null || detailcoll.isEmpty()){
			throw new AppException("30018");
		}
	}

	// 按SQL读取时的外键列（科目节点、账套类型、凭证类别、交易令类型）
	private int accountnodeid;
	private int acctsystypeid;
	private int vchclsid;
	private int bctypeid;

	public int getAccountnodeid() {
		// 保存时以所引用的对象为准
		if (accountnode != null)
			return accountnode.getItemid();
		return accountnodeid;
	}

	public void setAccountnodeid(int accountnodeid) {
		this.accountnodeid = accountnodeid;
	}

	public int getAcctsystypeid() {
		if (accountsystemtype != null)
			return accountsystemtype.getAcctsystypeid();
		return acctsystypeid;
	}

	public void setAcctsystypeid(int acctsystypeid) {
		this.acctsystypeid = acctsystypeid;
	}

	public int getVchclsid() {
		if (vouchercls != null)
			return vouchercls.getVchclsid();
		return vchclsid;
	}

	public void setVchclsid(int vchclsid) {
		this.vchclsid = vchclsid;
	}

	public int getBctypeid() {
		if (bctype != null)
			return bctype.getBctypeid();
		return bctypeid;
	}

	public void setBctypeid(int bctypeid) {
		this.bctypeid = bctypeid;
	}

}
