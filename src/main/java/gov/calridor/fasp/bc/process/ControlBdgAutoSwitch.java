/*
 * Handles saving a voucher that switches a start-of-year control figure to a formal budget figure;
 * every hook except onSave returns null. onSave builds a numeric match condition from the
 * gl_bdgswitch_matchelement setting and finds the target account from the sequence template. It
 * then looks for exactly one control record of that account's control type. If none is found, the
 * voucher is logged and posted as is. If one is found and the voucher amount reaches the amount
 * recorded on the configured reference account, the record is backed up. The voucher is then
 * posted into that record, a charge-off voucher is posted out of it, and the
 * gl_bdgswitch_replaceelement columns are rewritten in three tables. callBcService always saves,
 * then posts the budget action, then the fund action.
 */
package gov.calridor.fasp.bc.process;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.bo.IAcctSeqTPLBO;
import gov.calridor.fasp.bc.bcservice.bo.BcServiceBO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.component.ElementMatchingDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.depend.DicDepend;
import gov.calridor.fasp.gl.depend.FrameworkDepend;
import gov.calridor.fasp.gl.depend.GLServiceDepend;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.GLSourceAccountDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

public class ControlBdgAutoSwitch extends BcProcess{
	private FrameworkDepend frameworkDepend;
	private GLServiceDepend glDepend;
	private DicDepend dicDepend;
	private IAcctSeqTPLBO acctSeqTPLBO;
	private BcServiceBO bcServiceBO;
	
	public IAcctSeqTPLBO getAcctSeqTPLBO() {
		return acctSeqTPLBO;
	}

	public void setAcctSeqTPLBO(IAcctSeqTPLBO acctSeqTPLBO) {
		this.acctSeqTPLBO = acctSeqTPLBO;
	}
	
	public List afterAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
			throws AppException {
		return null;
	}

	public List afterDelete(VoucherDTO newVoucher) throws AppException {
		return null;
	}

	public List afterSave(VoucherDTO newVoucher) throws AppException {
		return null;
	}

	public List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
			throws AppException {
		return null;
	}

	public List onDelete(VoucherDTO newVoucher) throws AppException {
		return null;
	}

	/**
	 * Returns an empty list rather than null once posting succeeds; any failure surfaces as
	 * AppException.
	 */
	public List onSave(VoucherDTO voucher) throws AppException {
		//检查VoucherDTO是否符合规范
		voucher.validBillids();
		//根据gl_bdgswitch_matchelement配置取得匹配来源控制条件FlexFilter
		String matchSQL=getMatchingCondition(voucher,"gl_bdgswitch_matchelement"," AND ");
		//获取目标科目的基本信息
		int targetAcctid=findTargetAccount(voucher);
		//组装SQL正式指标条件
		String plusSQL=new StringBuffer().append(" ACCOUNT = ").append(targetAcctid).toString();
		//获取目标科目控制类型
		CtrlTypeDTO ctrltype = glDepend.getCtrlService().getCtrlType(targetAcctid);
		ElementMatchingDTO matchVO=new ElementMatchingDTO(ctrltype.getCtrltypeid());
		matchVO.setFindType(2);
		PaginationDTO page=glDepend.getElementMatchingBO().findCtrlRecords(matchVO,plusSQL,matchSQL);
		//结果为产生1条记录的则根据本期发生额判断要采取的措施(记账/转余额)
		if(!CollectionUtils.isEmpty(page.getResult())){
			if(page.getResult().size()>1){
				// More than one matching record means the match elements do not pin down a single
				// start-of-year figure, so the save is refused.
				throw new AppException("0",new StringBuffer().append("非法的匹配口径，导致指定的正式指标匹配多条年初控制数指标。").append("[").append("matchSQL").append("=").append(matchSQL).append("]").toString());
			}
			CtrlRecordDTO ctrlRec=(CtrlRecordDTO)page.getResult().get(0);
			//针对这条记录获取T_GLSOURCEACCOUNT的配置获取基准科目
			List srcAcctList=glDepend.getGlService().findAll();
			GLSourceAccountDTO srcAcct=null;
			for(Iterator it=srcAcctList.iterator();it.hasNext();){
				GLSourceAccountDTO itSrcAcct=(GLSourceAccountDTO)it.next();
				if(itSrcAcct.getTargetAcctid()==targetAcctid){
					srcAcct=itSrcAcct;
					break;
				}
			}
			if(srcAcct==null){
				throw new AppException("0","年初控制数切换正式指标，找不到需要的来源科目(T_GLSourceAccount)配置。");
			}
			//如果基准科目余额为0的话，则记账
			//否则若当期金额不小于该余额，则转余；否则记账
			String sql=new StringBuffer().append(" linkctrlid = ").append(ctrlRec.getCtrlid()).append(" AND account = ").append(srcAcct.getRefAccount()).toString();
			BigDecimal amt=glDepend.getGlService().findGlRecordAmount(sql);
			if(amt.signum()<=0){
				//否就记账
				callBcService(voucher);
			}else if(voucher.getAmt().compareTo(amt)>=0){			
				// The control row is copied into t_glbdgctrl_01 before the postings and updates
				// below change it.
				String backupSQL = new StringBuffer().append("INSERT INTO t_glbdgctrl_01 ( SELECT * FROM t_glbdgctrl WHERE ctrlid = ").append(ctrlRec.getCtrlid()).append(")").toString();
				glDepend.getGlService().executeUpdate(backupSQL);
				
			      setVoucher(voucher, ctrlRec);
		          callBcService(voucher);
				//若当期DTO的金额>=年初控制数的余额,则采用转余操作
		          VoucherDTO voucherChgOff = setVoucherForChgOff(voucher, ctrlRec, srcAcct, amt);
					callBcService(voucherChgOff);
										
				//通过更新表T_GLBDGCTRL/T_GLRECORDBDG来进行账务冲补。
				String settingStr = getMatchingCondition(voucher, "gl_bdgswitch_replaceelement", " , ");
				String upCtrlSQL = new StringBuffer().append("UPDATE t_glbdgctrl SET ").append(settingStr).append(" WHERE ctrlid = ").append(ctrlRec.getCtrlid()).toString();
				String upGlrecordSQL = new StringBuffer().append("UPDATE t_glrecord SET ").append(settingStr).append(" WHERE ctrlid = ").append(ctrlRec.getCtrlid()).toString();
				String upHistorySQL = new StringBuffer().append("UPDATE t_glrecordbdg SET ").append(settingStr).append(" WHERE ctrlid = ").append(ctrlRec.getCtrlid()).toString();
				glDepend.getGlService().executeUpdate(upCtrlSQL);
				glDepend.getGlService().executeUpdate(upGlrecordSQL);
				glDepend.getGlService().executeUpdate(upHistorySQL);
			}else{
				//否就记账
				callBcService(voucher);
			}
		}else{
			//否则记账，记录记录DTOLogger	
			DTOLogger.log("BC","指定的正式指标找不到匹配的年初控制数。",ControlBdgAutoSwitch.class);
		    DTOLogger.log(voucher, ControlBdgAutoSwitch.class);
			callBcService(voucher);
		} 
		return new ArrayList();
	}
	
	/**
	 * Mutates the caller's voucher so it adds into the matched record as target only; bill code
	 * and bill ids are kept.
	 */
	private void setVoucher(VoucherDTO voucher,CtrlRecordDTO ctrlRec){
		//注意如果是转余操作，那么DTO中除该参数之外的参数不变，即单据代码、单据编号都不能变
        voucher.setFrom(false);
        voucher.setTo(true);
        voucher.setToctrlid(ctrlRec.getCtrlid());
        voucher.setToctrltype(ctrlRec.getCtrltypeid());
	}
	
	private VoucherDTO setVoucherForChgOff(VoucherDTO voucher,CtrlRecordDTO ctrlRec,GLSourceAccountDTO srcAcct,BigDecimal amt){
		VoucherDTO voucherChgOff=new VoucherDTO();
		int fromCtrlid = ctrlRec.getCtrlid();
		voucherChgOff.setAmt(amt);
		double random = Math.random();
		int iRandom = (int)(random*100000000);
		// The suffix is an integer from 0 to 99999999 appended after "_ChargeOff", to keep the
		// charge-off's billids apart from the parent's.
		voucherChgOff.setBillids(new StringBuffer().append(voucher.getBillids()).append("_ChargeOff").append(iRandom).toString());
		voucherChgOff.setToctrlid(0);
		voucherChgOff.setToctrltype(0);
		voucherChgOff.setFrom(true);
		voucherChgOff.setTo(false);
		voucherChgOff.setFromctrlid(fromCtrlid);
		voucherChgOff.setFromctrltype(ctrlRec.getCtrltypeid());
		voucherChgOff.setBctypeid(srcAcct.getChargeOffBcTypeid());
		voucherChgOff.setVchtypeid(srcAcct.getVchtypeid());
		voucherChgOff.setBillcode("1");
		// copyTo runs after the explicit settings, so any field it also copies overrides the value
		// set above.
		ctrlRec.copyTo(voucherChgOff);
		return voucherChgOff;
	}
	
	private void callBcService(VoucherDTO voucher) throws AppException{
		//将DTO拷贝成VoucherDTO存入glbase
		voucher.setAccountnodeEx("1");
        bcServiceBO.saveGLVoucher(voucher);
        //将DTO拷贝成VoucherDTO,执行账务(T_GLBDGCTRL、T_GLRECORD、T_GLRECORD)记账
		voucher.setAccountnodeEx("2");
        bcServiceBO.doBdgAction(voucher,  voucher);
        //执行业务处理
        bcServiceBO.doFundAction(voucher);
	}
	
	/**
	 * Throws when the template yields no target account, so onSave never continues without an
	 * account id.
	 */
	private int findTargetAccount(VoucherDTO voucher) throws AppException{
		FmAccountDTO acct=acctSeqTPLBO.findTargetAccountByTPL(voucher);
		if(acct==null){
			throw new AppException("0","年初控制数切换正式指标，在指定的交易令模板中找不到目标科目。请检查交易令及模板设置。");
		}
		return acct.getAcctid();
	}
	
	private List getSystemSetByCode(String sysCode) throws AppException{
		List columns=new ArrayList();
		// An empty code yields an empty list, which makes the built condition an empty string.
		if(StringUtils.isEmpty(sysCode)){
			return columns;
		}
		// The parameter data is a comma-separated list of element codes. Each code must map to a
		// T_GLBDGCTRL column, or an AppException is thrown.
		String elements=frameworkDepend.findSystemSetByCode(sysCode).getParamdata();
		String[] arrElement = elements.split(",");
		for(int i =0;arrElement!=null && i < arrElement.length;i++){
			String elementCode = arrElement[i];
			ColumnDTO column=dicDepend.getDicService().findColumnBySourceElement("T_GLBDGCTRL",elementCode);
			if(column==null){
				throw new AppException("0",new StringBuffer().append("系统参数gl_bdgswitch_matchelement中包含了非法的数据项CODE:").append(elementCode).toString());
			}
			columns.add(column);
		}
		return columns;
	}
	/**
	 * 获取T_GLBDGCTRL的Elementcode配置,根据配置取得DTO相应的匹配条件
	 * @param voucher
	 * @param sysCode
	 * @return
	 * @throws AppException
	 */
    private String getMatchingCondition(VoucherDTO voucher,String sysCode,String link) throws AppException{
    	StringBuffer condition = new StringBuffer();
    	String linkStr = "";
    	List columns=getSystemSetByCode(sysCode);
    	for(Iterator it=columns.iterator();it.hasNext();){
	    	ColumnDTO column=(ColumnDTO)it.next();
	    	if(condition.length()>0){
	    		linkStr = link;
	    	}
	    	// Each pair is column code, "=", and the voucher's property value, with the separator
	    	// inserted before every pair but the first. Example: values 12 and 7 with " AND " give
	    	// "COL_A=12 AND COL_B=7". A null property appends the text "null".
	    	condition.append(new StringBuffer().append(linkStr).append(column.getColumncode()).append("=").append(toNumericLiteral(column.getColumncode(),getValue(voucher,column.getColumncode()))).toString());
    	}
        return condition.toString();
    }
    
    private String toNumericLiteral(String field,String value) throws AppException{
    	if(value==null){
    		return value;
    	}
    	try{
    		// The value is only parsed to prove it is numeric; the original string is returned
    		// unchanged.
    		new BigDecimal(value);
    	}catch(NumberFormatException e){
    		throw new AppException("0",new StringBuffer().append("数据项的值不是合法的数值:").append(field).toString());
    	}
    	return value;
    }
    
    private String getValue(Object dto,String field) throws AppException{
    	String s = null;
    	try{
	    	// The property name is the column code in lower case, read as a string through
	    	// BeanUtils. Each reflection failure maps to its own AppException code.
	    	s = BeanUtils.getProperty(dto,field.toLowerCase());
    	}catch(IllegalAccessException e){
    		throw new AppException("90093");
    	}catch(InvocationTargetException e){
    		throw new AppException("90094");
    	}catch(NoSuchMethodException e){
    		throw new AppException("90095");
    	}
    	return s;
    }
    
	public FrameworkDepend getFrameworkDepend() {
		return frameworkDepend;
	}

	public void setFrameworkDepend(FrameworkDepend frameworkDepend) {
		this.frameworkDepend = frameworkDepend;
	}

	public GLServiceDepend getGlDepend() {
		return glDepend;
	}

	public void setGlDepend(GLServiceDepend glDepend) {
		this.glDepend = glDepend;
	}

	public DicDepend getDicDepend() {
		return dicDepend;
	}

	public void setDicDepend(DicDepend dicDepend) {
		this.dicDepend = dicDepend;
	}

	public void setBcServiceBO(BcServiceBO bcServiceBO) {
		this.bcServiceBO = bcServiceBO;
	}
}
