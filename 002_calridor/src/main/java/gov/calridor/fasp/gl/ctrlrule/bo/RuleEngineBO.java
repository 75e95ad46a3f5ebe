/*
 * Runs control-rule hooks and checks for ledger control records, either at once or through queued
 * asynchronous messages. Each public on... method reads the ASYNCHPROCESS switch. When it is on,
 * the method packs an action name with either the record's ids or the whole serialized record into
 * an AsynchMessage for bean gl.RuleEngineBPOTx; when it is off, the method calls the matching
 * private do... method. asynchProcess decodes messages of this shape, rebuilds the record and
 * dispatches on the action name to the same do... methods, which pass the change to every stored
 * rule bean in DAO order. The two check overloads run only the rules whose ids the context lists,
 * throwing the first error code or, at alert level, sending a message and going on.
 */
package gov.calridor.fasp.gl.ctrlrule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.gl.ICtrlRule;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrlrule.dao.ICtrlRuleDAO;
import gov.calridor.fasp.gl.ctrlrule.dto.CtrlContext;
import gov.calridor.fasp.gl.ctrlrule.dto.CtrlRuleDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.message.AsynchMessage;
import gov.calridor.framework.message.MessageUtil;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 提供控制规则的引擎，支持同步和异步两种处理方式。
 */
public class RuleEngineBO {
	/**
	 * Control-level code at which a failed check sends a warning message instead of throwing; both
	 * check overloads compare it against the context's level code.
	 */
	private static final String ALERT = "3"; //警示平台
	/**
	 * Read once when the class loads; it decides for every on... method whether rule hooks run in
	 * the caller's thread or are queued as messages.
	 */
	private static final boolean ASYNCHPROCESS = Globals.ASYNCPROCESS_ON;//异步处理开关
	/** 不控制 */
	private static final String NOT_CONTROL = "2"; //不控制
	/**
	 * Source of rule definitions, queried on every check and every do... call, so rule beans are
	 * looked up again each time rather than kept.
	 */
	private ICtrlRuleDAO ctrlRuleDAO;
	/**
	 * Used only by asynchProcess, to reload a control record from the ids a message carries.
	 */
	private ICtrlService ctrlService;
	/**
	 * 异步执行
	 */
	public void asynchProcess(AsynchMessage msg) {
		// Any failure, including a checked AppException from a rule hook, is printed and thrown
		// again unchecked as AppRuntimeException, keeping only the message text.
		try {
			String method = msg.getMessage();
			CtrlRecordDTO ctrlrec = null;
			//删除记录时，消息内容是CtrlRecordDTO的序列化字符串, onDeleteCtrlRecord添加
			if(method.equals("gl.rule.doOnDeleteCtrlRecord")){
				ctrlrec = (CtrlRecordDTO)StringUtils.toObject(msg.getText());
			}else{
				// string2 and string3 carry the ctrl id and ctrl type id that sendMsg writes.
				String sCtrID =  msg.getString2();
				String sCtrlType = msg.getString3();
				// A missing id becomes 0, which skips the lookup and ends in the invalid-ctrlid
				// log. A non-numeric id throws NumberFormatException, which the catch below prints
				// and throws again.
				int ctrlid = (sCtrID!=null) ? Integer.parseInt(sCtrID) : 0;
				// A type of 0 also skips the lookup, so ctrlrec stays null and the invalid-ctrlid
				// log runs.
				int ctrltype = (sCtrlType!=null) ? Integer.parseInt(sCtrlType) : 0;
				if(ctrlid > 0 && ctrltype > 0)
					ctrlrec = ctrlService.getCtrlRecord(ctrlid, ctrltype, false);
			}
			// Once a record is found, an action name that matches no branch does nothing and logs
			// nothing.
			if(ctrlrec != null){
				if(method.equals("gl.rule.doOnCreateCtrlRecord")){//当创建一条控制记录时
					doOnCreateCtrlRecord(ctrlrec);
				}else if(method.equals("gl.rule.doOnDeleteCtrlRecord")){//当删除一条控制记录时
					doOnDeleteCtrlRecord(ctrlrec);
				}else if(method.equals("gl.rule.doOnChangeEndBal")){//当修改控制记录年末余额时
					// string1 holds actualAmt.toString() from sendMsg, e.g. "1250.50", which
					// BigDecimal parses back to the same value and scale.
					doOnChangeEndBal(ctrlrec, new BigDecimal(msg.getString1()));
				}else if(method.equals("gl.rule.doOnChangeBal")){//当修改控制记录本期实际余额时
					doOnChangeBal(ctrlrec, new BigDecimal(msg.getString1()));
				}else if(method.equals("gl.rule.doOnChangeCurBal")){//当修改控制记录本期余额时
					doOnChangeCurBal(ctrlrec, new BigDecimal(msg.getString1()));
				}
			}else
				LogHelper.log("GL", "\n[GL]RuleEngineBO，异步执行错误：无效的ctrlid。");
		}catch(AppException e) {
			e.printStackTrace();
			throw new AppRuntimeException(e.getMessage());
		}catch (Exception pe) {
			pe.printStackTrace();
			throw new AppRuntimeException(pe.getMessage());
		}
	}

	/**
	 * 通用接口：根据不同的情况（该主控记录在不同类型下、不同条件下），应用不同的控制规则。
	 * 以校验规则为主，校验结果可以直接throw AppException。
	 * @param ctrlRecord
	 *        当前控制实体
	 * @param ctrlContext
	 *        不同的情况，由客户给构造出来，供规则引擎使用
	 * @throws AppException
	 *         校验不通过且控制级别不是警示时，以规则返回的错误码抛出
	 */
	public void check(CtrlRecordDTO ctrlRecord, CtrlContext ctrlContext)
	throws AppException {
		// A context with no control level skips every rule.
		if (ctrlContext.getCtrlLevel() == null) {
			return ;
		}
		String ctrlLevel = ctrlContext.getCtrlLevel().getCode();
		// Level "2" means no control, so nothing is checked.
		if (ctrlLevel.equals(RuleEngineBO.NOT_CONTROL))
			return ;
		if(ctrlContext.getRuleIDs() != null && !ctrlContext.getRuleIDs().isEmpty()) {
			List matchedRuleBOs = new ArrayList();
			// All rules are loaded and filtered by id, so matched rules run in the order the DAO
			// returns them, not the order of ids in the context; ids with no stored rule are
			// ignored.
			List ctrlRules = ctrlRuleDAO.findAllCtrlRules();
			for (int j = 0; j < ctrlRules.size(); j++) {
				CtrlRuleDTO dto = (CtrlRuleDTO)ctrlRules.get(j);
				// Boxing the int id lets contains match Integer elements of the rule-id
				// collection.
				if(ctrlContext.getRuleIDs().contains(new Integer(dto.getCtrlruleid()))) {
					ICtrlRule ruleBO = instanceRuleBO(dto);
					matchedRuleBOs.add(ruleBO);
				}
			}
			List arrRuleBO = matchedRuleBOs;
			for (int i = 0; i < arrRuleBO.size(); i++) {
				ICtrlRule ctrlRule = (ICtrlRule) arrRuleBO.get(i);
				// A null error code means the rule passed.
				String errCode = ctrlRule.controlCheck(ctrlRecord, ctrlContext);
				if ( errCode != null ) {
					// Any level other than alert ("3") stops at the first failing rule, so later
					// rules never run; at alert level every matched rule runs and each failure
					// sends one message.
					if (!ctrlLevel.equals(ALERT)) {
						throw new AppException(errCode);
					}else{
						// The alert text is built from the context's voucher, not from ctrlRecord.
						String errMsg = getErrMessage(ctrlContext);
						MessageUtil.sendMessage(0, errMsg);
					}
				}
			}}
	}

	/**
	 * 得到错误消息，根据CtrlContext对象中凭证的第一条记录。
	 * @param ctrlContext
	 *        控制上下文
	 * @return 错误消息
	 */
	public String getErrMessage(CtrlContext ctrlContext) {
		//输出格式：当前余额不足。[billicode=支付,amt=10000.00,expfunc=29601,agency=00125,bdgdocno=cshzf11]
		String billcode = "";
		String expfunc = ""; //支出功能分类
		String agency = ""; //部门（机构）
		String bdgdocno = ""; //支出预算单
		BigDecimal amt = new BigDecimal(0); //金额
		GLVoucherDTO glv = ctrlContext.getGlvoucher();
		// Without a voucher or records, the empty strings and the zero amount are formatted
		// instead.
		if(glv != null && CollectionUtils.isNotEmpty(glv.getRecords())) {
			GLRecordDTO rec = (GLRecordDTO)glv.getRecords().get(0);
			billcode = rec.getBillcode();
			amt = rec.getAmt();
			expfunc = new StringBuffer(String.valueOf(rec.getExpfunc())).toString(); //支出功能分类
			agency = new StringBuffer(String.valueOf(rec.getBdgagency())).toString(); //部门（机构）
			bdgdocno = new StringBuffer(String.valueOf(rec.getBdgdocno())).toString(); //支出预算单
		}
		// Placeholders {0} to {4} are filled in argument order: bill code, amount, expense
		// function, agency, budget document number.
		String errMsg = "当前余额不足。[billicode={0},amt={1},expfunc={2},agency={3},bdgdocno={4}]";
		return StringUtils.format(errMsg, billcode, amt.toString(), expfunc, agency, bdgdocno);
	}

	/**
	 * 通用接口：根据不同的情况（该主控记录在不同类型下、不同条件下），应用不同的控制规则。
	 * 以校验规则为主，校验结果可以直接throw AppException。
	 * 传的参数类型跟上一个不同
	 * @param glVoucher
	 *        凭证
	 * @param ctrlContext
	 *        不同的情况，由客户给构造出来，供规则引擎使用
	 * @throws AppException
	 *         校验不通过且控制级别不是警示时，以规则返回的错误码抛出
	 */
	public void check(GLVoucherDTO glVoucher, CtrlContext ctrlContext)
	throws AppException {
		if (ctrlContext.getCtrlLevel() == null) {
			return;
		}
		String ctrlLevel = ctrlContext.getCtrlLevel().getCode();
		if (ctrlLevel.equals(RuleEngineBO.NOT_CONTROL))
			return;
		if(ctrlContext.getRuleIDs() != null && !ctrlContext.getRuleIDs().isEmpty()) {
			List matchedRuleBOs = new ArrayList();
			List ctrlRules = ctrlRuleDAO.findAllCtrlRules();
			for (int j = 0; j < ctrlRules.size(); j++) {
				CtrlRuleDTO dto = (CtrlRuleDTO)ctrlRules.get(j);
				if(ctrlContext.getRuleIDs().contains(new Integer(dto.getCtrlruleid()))) {
					ICtrlRule ruleBO = instanceRuleBO(dto);
					matchedRuleBOs.add(ruleBO);
				}
			}
			List arrRuleBO = matchedRuleBOs;
			for (int i = 0; i < arrRuleBO.size(); i++) {
				ICtrlRule ctrlRule = (ICtrlRule) arrRuleBO.get(i);
				// Same selection as the record overload, but each rule checks the whole voucher.
				String errCode = ctrlRule.controlCheck(glVoucher, ctrlContext);
				if ( errCode != null ) {
					if (!ctrlLevel.equals(RuleEngineBO.ALERT)) {
						throw new AppException(errCode);
					} else{
						// Unlike the record overload, this alert text is fixed and names no
						// voucher details.
						String errMsg = "控制额度不足。";
						MessageUtil.sendMessage(0, errMsg);
					}
				}
			}
		}
	}
	/**
	 * 当一条控制记录的本期实际余额改变时触发。
	 * @param ctrlRecord
	 *        控制记录
	 * @param actualAmt
	 *        本期变化的金额
	 */
	private void doOnChangeBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt)
	throws AppException {
		LogHelper.log("GL", new StringBuffer("RuleEngineBO.doOnChangeBal() is call.[ctrlid=")
			.append(ctrlRecord.getCtrlid()).append(",actualAmt=")
			.append(actualAmt).append("]").toString());
		// Every stored rule receives the change, not only the rules a context lists.
		List arrRuleBO = getAllRuleBO();
		for (int i = 0; i < arrRuleBO.size(); i++) {
			ICtrlRule ctrlRule = (ICtrlRule) arrRuleBO.get(i);
			ctrlRule.onChangeBal(ctrlRecord, actualAmt);
		}
	}
	/**
	 * 当一条控制记录的本期余额改变时触发。
	 * @param ctrlRecord
	 *        控制记录
	 * @param actualAmt
	 *        本期变化的金额
	 */
	private void doOnChangeCurBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt)
	throws AppException {
		LogHelper.log("GL", new StringBuffer("RuleEngineBO.doOnChangeCurBal() is call.[ctrlid=")
			.append(ctrlRecord.getCtrlid()).append(",actualAmt=")
			.append(actualAmt).append("]").toString());
		List arrRuleBO = getAllRuleBO();
		for (int i = 0; i < arrRuleBO.size(); i++) {
			ICtrlRule ctrlRule = (ICtrlRule) arrRuleBO.get(i);
			ctrlRule.onChangeCurBal(ctrlRecord, actualAmt);
		}
	}
	/**
	 * 当一条控制记录的年末余额改变时触发
	 * @param ctrlRecord 控制记录
	 * @throws AppException
	 */
	private void doOnChangeEndBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt)
	throws AppException {
		LogHelper.log("GL", new StringBuffer("RuleEngineBO.doOnChangeEndBal() is call.[ctrlid=")
			.append(ctrlRecord.getCtrlid()).append(",actualAmt=")
			.append(actualAmt).append("]").toString());
		List arrRuleBO = getAllRuleBO();
		for (int i = 0; i < arrRuleBO.size(); i++) {
			ICtrlRule ctrlRule = (ICtrlRule)arrRuleBO.get(i);
			ctrlRule.onChangeEndBal(ctrlRecord, actualAmt);
		}
	}
	/**
	 * 当创建一条控制记录时触发。
	 * @param ctrlRecord
	 *        控制记录
	 * @throws AppException
	 *         找不到控制规则！
	 */
	private void doOnCreateCtrlRecord(CtrlRecordDTO ctrlRecord)
	throws AppException {
        LogHelper.log("GL",
                new StringBuffer("RuleEngineBO.doOnCreateCtrlRecord() is call.[ctrlid=").
                        append(ctrlRecord.getCtrlid()).
                        append("]").toString());
		List arrRuleBO = getAllRuleBO();
		// Creation with no rules defined fails with an AppException; the other hooks simply do
		// nothing when the list is empty.
		if(arrRuleBO.size() == 0) {
			throw new AppException("找不到控制规则！");
		}
		for (int i = 0; i < arrRuleBO.size(); i++) {
			ICtrlRule ctrlRule = (ICtrlRule) arrRuleBO.get(i);
			ctrlRule.onCreateCtrlRecord(ctrlRecord);
		}
	}
	/**
	 * 当删除一条控制记录时触发。
	 * @param ctrlRecord
	 *        控制记录
	 * @throws AppException
	 */
	private void doOnDeleteCtrlRecord(CtrlRecordDTO ctrlRecord)
	throws AppException {
        LogHelper.log("GL",
                new StringBuffer("RuleEngineBO.doOnDeleteCtrlRecord() is call.[ctrlid=").
                        append(ctrlRecord.getCtrlid()).
                        append("]").toString());
		List arrRuleBO = getAllRuleBO();
		for (int i = 0; i < arrRuleBO.size(); i++) {
			ICtrlRule ctrlRule = (ICtrlRule) arrRuleBO.get(i);
			ctrlRule.onDeleteCtrlRecord(ctrlRecord);
		}
	}
	/**
	 * Builds one rule bean per stored rule definition, in DAO order; a definition with an empty
	 * class name aborts the whole call through instanceRuleBO.
	 */
	private List getAllRuleBO() {
		List arrRuleBO = new ArrayList();
		List ctrlRules = ctrlRuleDAO.findAllCtrlRules();
		for (int i = 0; i < ctrlRules.size(); i++) {
			CtrlRuleDTO dto = (CtrlRuleDTO)ctrlRules.get(i);
			arrRuleBO.add(instanceRuleBO(dto));
		}
		return arrRuleBO;
	}
	/**
	 * 根据规则类名找到对应的spring bean，得到ruleBO。这里只能有一点点硬编码。
	 * @param ctrlRule
	 *          控制规则
	 * @return ruleBO
	 */
	private ICtrlRule instanceRuleBO(CtrlRuleDTO ctrlRule) {
		String ruleClass = ctrlRule.getRuleclass();
		// Matching is case-insensitive against three fixed class names, and each maps to a bean id
		// with the gl. prefix.
		String COMMONBALCTRLBO = "gov.calridor.fasp.gl.ctrlrule.bo.CommonBalCtrlBO";
		String FLEXCTRLBO = "gov.calridor.fasp.gl.ctrlrule.bo.FlexCtrlBO";
		String sBeanId = null;
		if( ruleClass == null || "".equals(ruleClass))
			throw new AppRuntimeException("请定义控制规则的实现类。");
		else if (COMMONBALCTRLBO.equalsIgnoreCase(ruleClass)) {
			sBeanId = "gl.CommonBalCtrlBO";
		} else if (FLEXCTRLBO.equalsIgnoreCase(ruleClass)) {
			sBeanId = "gl.FlexCtrlBO";
		} else if ("gov.calridor.fasp.gl.ctrlrule.incomeexp.IncomeExpCtrlBO".equalsIgnoreCase(ruleClass)) {
			sBeanId = "gl.IncomeExpCtrlBO";
		}
		return (ICtrlRule) DBUtil.getBeanByName(sBeanId);
	}

	/**
	 * 当一条控制记录的本期实际余额改变时触发
	 * @param ctrlRecord
	 * @param actualAmt
	 * @throws AppException
	 */
	public void onChangeBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt)
	throws AppException {
		// In async mode only a message is queued here and no rule hook is called in this thread.
		if(ASYNCHPROCESS)
			sendMsg(ctrlRecord, actualAmt.toString(), "gl.rule.doOnChangeBal");
		else
			doOnChangeBal(ctrlRecord, actualAmt);
	}

	/**
	 * 当一条控制记录的本期余额改变时触发
	 * @param ctrlRecord
	 * @param actualAmt
	 * @throws AppException
	 */
	public void onChangeCurBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt)
	throws AppException {
		if(ASYNCHPROCESS)//异步处理，使用AsynchMessage消息
			sendMsg(ctrlRecord, actualAmt.toString(), "gl.rule.doOnChangeCurBal");
		else
			doOnChangeCurBal(ctrlRecord, actualAmt);//同步处理
	}

	/**
	 * 当一条控制记录的年末余额改变时触发
	 * @param ctrlRecord
	 * @param actualAmt
	 * @throws AppException
	 */
	public void onChangeEndBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt)
	throws AppException {
		if(ASYNCHPROCESS)//异步处理，使用AsynchMessage消息
			sendMsg(ctrlRecord, actualAmt.toString(), "gl.rule.doOnChangeEndBal");
		else
			doOnChangeEndBal(ctrlRecord, actualAmt);//同步处理
	}

	/**
	 * 当创建一条控制记录时触发。
	 * @param ctrlRecord
	 * @throws AppException
	 */
	public void onCreateCtrlRecord(CtrlRecordDTO ctrlRecord)
	throws AppException {
		// An empty amount is sent because creation has none; asynchProcess does not parse string1
		// for this action.
		if(ASYNCHPROCESS)//异步处理，使用AsynchMessage消息
			sendMsg(ctrlRecord, "", "gl.rule.doOnCreateCtrlRecord");
		else
			doOnCreateCtrlRecord(ctrlRecord);//同步处理
	}

	/**
	 * 当删除一条控制记录时触发。
	 * @param ctrlRecord
	 * @throws AppException
	 */
	public void onDeleteCtrlRecord(CtrlRecordDTO ctrlRecord)
	throws AppException {
		if(ASYNCHPROCESS) {//异步处理，使用AsynchMessage消息
			AsynchMessage msg = new AsynchMessage();
			// The whole record is serialized into the text, and asynchProcess deserializes it for
			// this action instead of looking it up by id.
			msg.setText(StringUtils.toString(ctrlRecord));
			msg.setBeanid("gl.RuleEngineBPOTx");
			msg.setMessage("gl.rule.doOnDeleteCtrlRecord");
			MessageUtil.asyschMessage(msg);//发消息
		} else { //同步处理
			doOnDeleteCtrlRecord(ctrlRecord);
		}
	}

	private void sendMsg(CtrlRecordDTO ctrlRecord, String strActualAmt, String actionMsg)
		throws AppException {
		AsynchMessage msg = new AsynchMessage();
		msg.setBeanid("gl.RuleEngineBPOTx");
		msg.setMessage(actionMsg);
		msg.setString1(strActualAmt);
		// Ids are written as decimal text so asynchProcess can read them back with
		// Integer.parseInt; e.g. ctrlid 42 becomes "42".
		msg.setString2(new StringBuffer(String.valueOf(ctrlRecord.getCtrlid())).toString());
		msg.setString3(new StringBuffer(String.valueOf(ctrlRecord.getCtrltypeid())).toString());
		MessageUtil.asyschMessage(msg);
	}
	/**
	 * 设置控制规则数据访问对象
	 * @param ctrlRuleDAO
	 *        控制规则数据访问对象
	 */
	public void setCtrlRuleDAO(ICtrlRuleDAO ctrlRuleDAO) {
		this.ctrlRuleDAO = ctrlRuleDAO;
	}
	/**
	 * 返回控制规则数据访问对象
	 * @return ICtrlRuleDAO
	 */
	public ICtrlRuleDAO getCtrlRuleDAO() {
		return ctrlRuleDAO;
	}
	/**
	 * Only asynchProcess uses this service, to reload records by id.
	 */
	public void setCtrlService(ICtrlService ctrlService) {
		this.ctrlService = ctrlService;
	}
}
