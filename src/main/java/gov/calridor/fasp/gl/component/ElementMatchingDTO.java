/*
 * Parameter object describing which control table to match: account, voucher, business type,
 * control type id, mode and rule flag. Each constructor fills a different subset. Only the
 * single-argument constructor sets the non-flexible mode explicitly, and the voucher-based
 * constructors leave findType at 0, which isFlex also treats as non-flexible.
 */
package gov.calridor.fasp.gl.component;

import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.gl.service.dto.MatchStrategyCfg;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

/**
 * <pre>
 * 要控表控制表匹配参数
 * 保存需要匹配的控制表的相关信息：
 * （1）科目；（2）业务单；（3）业务单业务类型；（4）控制表类型；（5）弹性控制表匹配需要的规则
 *
 * 以下三个字段中必须有一个
 *   ctrlTypeid;
 *   voucher;
 *   bctype;
 * acctid和ruleflag 可以是0值
 * </pre>
 */
public class ElementMatchingDTO {
	/**
	 * 科目id
	 */
	private int acctid;

	/**
	 * 凭证
	 */
	private VoucherDTO voucher;
	/**
	 * 1-弹性控制模式  2-非弹性控制模式
	 */
	private int findType;

	/**
	 * 控制表类型
	 */
	private int ctrlTypeid;

	/**
	 * 业务类型
	 */
	private BctypeDTO bctype;

	/**
	 * 匹配规则取值：1-一般 2-弹性  3-一般+弹性  4-弹性+一般
	 */
	private int ruleFlag;

	/**
	 * Passed to MatchDTO.toMatch when ElementMatchingBO turns the match condition into match
	 * criteria.
	 */
	private MatchStrategyCfg matchStrategycfg;

	/**
	 * 采用弹性控制表模式
	 */
	public static final int FINDTYPE_FLEXCTRL = 1;
	/**
	 * 采用非弹性控制表模式
	 */
	public static final int FINDTYPE_NOFLEXCTRL = 2;

	/**
	 * 一般
	 */
	public static final int RULEFLAG_COM = 1;
	/**
	 * 弹性
	 */
	public static final int RULEFLAG_FLEX = 2;
	/**
	 * 一般+弹性
	 */
	public static final int RULEFLAG_COMFLEX = 3;
	/**
	 * 弹性+一般
	 */
	public static final int RULEFLAG_FLEXCOM = 4;

	public int getAcctid() {
		return acctid;
	}

	public void setAcctid(int acctid) {
		this.acctid = acctid;
	}

	public VoucherDTO getVoucher() {
		return voucher;
	}

	public void setVoucher(VoucherDTO voucher) {
		this.voucher = voucher;
	}

	public int getFindType() {
		return findType;
	}

	public void setFindType(int findType) {
		this.findType = findType;
	}

	public int getCtrlTypeid() {
		return ctrlTypeid;
	}

	public void setCtrlTypeid(int ctrlTypeid) {
		this.ctrlTypeid = ctrlTypeid;
	}

	public int getRuleFlag() {
		return ruleFlag;
	}

	public void setRuleFlag(int ruleFlag) {
		this.ruleFlag = ruleFlag;
	}

	public BctypeDTO getBctype() {
		return bctype;
	}

	public void setBctype(BctypeDTO bctype) {
		this.bctype = bctype;
	}

	public MatchStrategyCfg getMatchStrategycfg() {
		return matchStrategycfg;
	}

	public void setMatchStrategycfg(MatchStrategyCfg matchStrategycfg) {
		this.matchStrategycfg = matchStrategycfg;
	}

	public boolean isFlex(){
		// Only FINDTYPE_FLEXCTRL counts as flexible, so the default of 0 selects the
		// control-type-id lookup.
		return findType == FINDTYPE_FLEXCTRL;
	}

	public ElementMatchingDTO(int ctrlTypeid,int findType){
		this.ctrlTypeid = ctrlTypeid;
		this.findType = findType;
	}

	public ElementMatchingDTO(VoucherDTO vou,int acctid,int ctrlTypeid){
		this.voucher = vou;
		this.acctid = acctid;
		this.ctrlTypeid = ctrlTypeid;
		// The rule flag defaults to ordinary rules only, and findType stays 0, which means
		// non-flexible.
		this.ruleFlag = RULEFLAG_COM;
	}

	public ElementMatchingDTO(VoucherDTO vou,int acctid,int ctrlTypeid,int ruleFlag){
		this.voucher = vou;
		this.acctid = acctid;
		this.ctrlTypeid = ctrlTypeid;
		this.ruleFlag = ruleFlag;
	}
	public ElementMatchingDTO(int ctrlTypeid){
		this.ctrlTypeid = ctrlTypeid;
		this.findType = FINDTYPE_NOFLEXCTRL;
	}

	/**
	 * All ints are 0 and all references null, so a caller must set a control type id, an account,
	 * a voucher or a business type before matching.
	 */
	public ElementMatchingDTO(){
	}
}
