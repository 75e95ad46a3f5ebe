package gov.calridor.fasp.bc.acctseqtpl.dto;

import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.util.HashSet;
import java.util.Set;

/**     
 * 会计分录模板明细项（Accounting Sequence Template Detail）
 * <p>
 * 用于定义借方或贷方科目
 * </p>
 * @see CommonDTO
 * 
 */

public class AcctSeqTPLDetailDTO extends CommonDTO {

	private static final long serialVersionUID = -376461645873173201L;

	/**
	 * DEBIT and CREDIT are the values of debitorcredit: 1 for debit, -1 for credit.
	 */
	public static final int DEBIT = 1;
	
	public static final int CREDIT = -1;
	
	/**
	 * 分录来源值 
	 */
	public static final int from=1;
	
	/**
	 * 分录去向值
	 */
	public static final int to=2;
	/**
	 * 明细项唯一标识
	 */
	private int id;

	/**
	 * 对方单位组号
	 */
	private int groupno;

	/**
	 * 摘要
	 */
	private String summary;

	/**
	 * 借贷标志
	 * <p>
	 * 1：借方,-1：贷方
	 * </p>
	 */
	private int debitorcredit;

	/**
	 * 业务来源类型
	 */
	private int datasourcetype;

	/**
	 * 分录
	 */
	private int seq;

	/**
	 * 会计科目
	 */
	private FmAccountDTO account;

	/**
	 * 删除标志
	 * <p>
	 * 0：未删除，可编辑、可修改
	 * 1:已删除，只能查看
	 * </p>
	 */
	private int deletetag;

	/**
	 * 所属会计分录模板
	 */
	public AcctSeqTPLDTO acctseqtpl;
	
	/**
	 * An Integer, so unlike the int fields this can be null when no rule is set.
	 */
	private Integer serialruleid;
	
	private Set serialitems;
	
	/**
	 * A new detail has datasourcetype 0, so it is neither "from" nor "to". Its deletetag is 0,
	 * meaning not deleted.
	 */
	public AcctSeqTPLDetailDTO() {};
	/**
	 * Returns the serialruleid.
	 * 
	 * @return Integer
	 */
	public Integer getSerialruleid() {
		return serialruleid;
	}
	/**
	 * Sets the serialruleid.
	 * 
	 * @param serialruleid The serialruleid to set
	 */
	public void setSerialruleid(Integer serialruleid) {
		this.serialruleid = serialruleid;
	}
	
	
	/**
	 * Returns the serialitems.
	 * 
	 * @return Set
	 */
	public Set getSerialitems() {
		return serialitems;
	}
	/**
	 * Sets the serialitems.
	 * 
	 * @param serialitems The serialitems to set
	 */
	public void setSerialitems(Set serialitems) {
		if(this.serialitems==null){
			this.serialitems= new HashSet();
		}
		// The argument is stored as given, so null is kept and the caller's set is shared.
		this.serialitems = serialitems;
	}
	
	/**
	 * @return Returns the datasourcetype.
	 */
	public int getDatasourcetype() {
		return datasourcetype;
	}
	
	/**
	 * True only for datasourcetype 1. Any other value, including 0, returns false.
	 */
	public boolean isFrom(){
		if(datasourcetype==from){
			return true;
		}
		return false;
	}
	
	/**
	 * True only for datasourcetype 2. isFrom and isTo can both be false.
	 */
	public boolean isTo(){
		if(datasourcetype==to){
			return true;
		}
		return false;
	}
	
	/**
	 * @param datasourcetype The datasourcetype to set.
	 */
	public void setDatasourcetype(int datasourcetype) {
		this.datasourcetype = datasourcetype;
	}
	
	
	/**
	 * 获取借贷方向
	 * 
	 * @return 返回 debitorcredit。
	 */
	public int getDebitorcredit() {
		return debitorcredit;
	}

	/**
	 * 设置借贷方向
	 * 
	 * @param debitorcredit
	 *            要设置的 debitorcredit。
	 */
	public void setDebitorcredit(int debitorcredit) {
		this.debitorcredit = debitorcredit;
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
	 * 获取对方单位组号
	 * 
	 * @return 返回 groupno。
	 */
	public int getGroupno() {
		return groupno;
	}

	/**
	 * 设置对方单位组号
	 * 
	 * @param groupno
	 *            要设置的 groupno。
	 */
	public void setGroupno(int groupno) {
		this.groupno = groupno;
	}

	/**
	 * 获取明细项唯一标识
	 * 
	 * @return 返回 id。
	 */
	public int getId() {
		return id;
	}

	/**
	 * 设置明细项唯一标识
	 * 
	 * @param id
	 *            要设置的 id。
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * 获取摘要
	 * 
	 * @return 返回 summary。
	 */
	public String getSummary() {
		return summary;
	}

	/**
	 * 设置摘要
	 * 
	 * @param summary
	 *            要设置的 summary。
	 */
	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * 获取会计分录模板
	 * 
	 * @return 返回 acctseqtpl。
	 */
	public AcctSeqTPLDTO getAcctseqtpl() {
		return acctseqtpl;
	}

	/**
	 * 设置会计分录模板
	 * 
	 * @param acctseqtpl
	 *            要设置的 acctseqtpl。
	 */
	public void setAcctseqtpl(AcctSeqTPLDTO acctseqtpl) {
		// Only this side of the link is set; the template's detail set is unchanged.
		// AcctSeqTPLDTO.addDetailColl sets both sides.
		this.acctseqtpl = acctseqtpl;
	}
	/**
	 * @return Returns the account.
	 */
	public FmAccountDTO getAccount() {
		return account;
	}
	/**
	 * @param account The account to set.
	 */
	public void setAccount(FmAccountDTO account) {
		this.account = account;
	}
	
	
	/**
	 * @return Returns the seq.
	 */
	public int getSeq() {
		return seq;
	}
	/**
	 * @param seq The seq to set.
	 */
	public void setSeq(int seq) {
		this.seq = seq;
	}

	// 按SQL读取时的外键列（所属模板、科目）
	private int acctseqtplid;
	private int acctid;

	public int getAcctseqtplid() {
		return acctseqtplid;
	}

	public void setAcctseqtplid(int acctseqtplid) {
		this.acctseqtplid = acctseqtplid;
	}

	public int getAcctid() {
		// 保存时以所引用的科目为准
		if (account != null)
			return account.getAcctid();
		return acctid;
	}

	public void setAcctid(int acctid) {
		this.acctid = acctid;
	}

}
