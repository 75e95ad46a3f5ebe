/*
 * Routes general-ledger control records and vouchers to pluggable control rule objects, both to
 * check them against a control level and to pass on lifecycle events such as create, delete and
 * balance changes. Rule objects are built from the rules the DAO returns: each configured class
 * name is mapped to a bean id and the bean is fetched by name. When the async flag is on, most
 * public event methods queue an AsynchMessage instead of running, and asynchProcess later decodes
 * it and calls the matching private handler. Both collaborators are injected through setters, and
 * ctrlService is used only on the async path.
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

public class RuleEngineBO {
    /**
     * Read once when the class loads, so every instance uses the same sync or async mode for its
     * whole life.
     */
    private static final boolean ASYNCHPROCESS = Globals.ASYNCPROCESS_ON;
    private ICtrlRuleDAO ctrlRuleDAO;
    private ICtrlService ctrlService;

    public RuleEngineBO() {
    }

    /**
     * Handles queued messages built by sendMsg and onDeleteCtrlRecord; the field layout must match
     * those two. Any failure is printed and thrown again, so the message layer marks the message
     * as failed.
     */
    public void asynchProcess(AsynchMessage msg) {
        try {
            String method = msg.getMessage();
            CtrlRecordDTO ctrlrec = null;
            // Delete messages carry the whole record serialized in the text field. Every other
            // method carries only ids, so the record is loaded again from the service.
            if (method.equals("gl.rule.doOnDeleteCtrlRecord")) {
                ctrlrec = (CtrlRecordDTO) StringUtils.toObject(msg.getText());
            } else {
                String sCtrID = msg.getString2();
                String sCtrlType = msg.getString3();
                // A missing or non-positive id leaves ctrlrec null, which is logged below. A
                // non-numeric id throws NumberFormatException, which is caught and rethrown as a
                // runtime exception.
                int ctrlid = sCtrID != null ? Integer.parseInt(sCtrID) : 0;
                int ctrltype = sCtrlType != null ? Integer.parseInt(sCtrlType) : 0;
                if (ctrlid > 0 && ctrltype > 0)
                    ctrlrec = ctrlService.getCtrlRecord(ctrlid, ctrltype, false);
            }
            // A valid record with a method name not listed here is ignored without any log.
            if (ctrlrec != null) {
                if (method.equals("gl.rule.doOnCreateCtrlRecord"))
                    doOnCreateCtrlRecord(ctrlrec);
                else if (method.equals("gl.rule.doOnDeleteCtrlRecord"))
                    doOnDeleteCtrlRecord(ctrlrec);
                else if (method.equals("gl.rule.doOnChangeEndBal"))
                    doOnChangeEndBal(ctrlrec, new BigDecimal(msg.getString1()));
                else if (method.equals("gl.rule.doOnChangeBal"))
                    doOnChangeBal(ctrlrec, new BigDecimal(msg.getString1()));
            } else {
                LogHelper.log("GL", "\n[GL]RuleEngineBO，异步执行错误：无效的ctrlid。");
            }
        } catch (AppException e) {
            e.printStackTrace();
            throw new AppRuntimeException(e.getMessage());
        } catch (Exception pe) {
            pe.printStackTrace();
            throw new AppRuntimeException(pe.getMessage());
        }
    }

    /**
     * The context's control level decides behaviour. A null level, code "2" or an empty rule id
     * list returns at once. Here a non-null error code only leads to a warning message when the
     * level is "3"; other levels take no action on it.
     */
    public void check(CtrlRecordDTO ctrlRecord, CtrlContext ctrlContext) throws AppException {
        //检查是否有控制级别：
        if (ctrlContext.getCtrlLevel() == null)
            return;
        String ctrlLevel = ctrlContext.getCtrlLevel().getCode();
        //无控制，直接返回不用检查：
        if (ctrlLevel.equals("2"))
            return;
        //检查是否有实现了的控制对象：
        if (null == ctrlContext.getRuleIDs() || ctrlContext.getRuleIDs().isEmpty())
            return;
        List arrRuleBO = new ArrayList();
        // Every check reloads all rules from the DAO and keeps those whose id is in the context
        // list. Ids are boxed to Integer for contains, so the context collection must hold Integer
        // values.
        List ctrlRules = ctrlRuleDAO.findAllCtrlRules();
        for (int i = 0, size = ctrlRules.size(); i < size; i++) {
            CtrlRuleDTO dto = (CtrlRuleDTO) ctrlRules.get(i);
            if (ctrlContext.getRuleIDs().contains(new Integer(dto.getCtrlruleid()))) {
                ICtrlRule ruleBO = instanceRuleBO(dto);
                arrRuleBO.add(ruleBO);
            }
        }
        for (int i = 0, size = arrRuleBO.size(); i < size; i++) {
            ICtrlRule ctrlRule = (ICtrlRule) arrRuleBO.get(i);
            //对各个控制对象实现校验：
            String errCode = ctrlRule.controlCheck(ctrlRecord, ctrlContext);
            if (errCode != null && ctrlLevel.equals("3")) {//软控制：
                String errMsg = getErrMessage(ctrlContext);
                //软控制只发告警信息：
                MessageUtil.sendMessage(0, errMsg);
            }
        }
    }

    /**
     * Only the first record of the context's voucher fills the message. A missing voucher or an
     * empty record list leaves the fields blank and amt at 0. Null numeric fields become the text
     * "null" through the + "" concatenation. Example: billcode B1 and amt 100 give
     * "...[billicode=B1,amt=100,...]".
     */
    public String getErrMessage(CtrlContext ctrlContext) {
        String billcode = "";
        String expfunc = "";
        String agency = "";
        String bdgdocno = "";
        BigDecimal amt = new BigDecimal("0");
        GLVoucherDTO glv = ctrlContext.getGlvoucher();
        if (glv != null && CollectionUtils.isNotEmpty(glv.getRecords())) {
            GLRecordDTO rec = (GLRecordDTO) glv.getRecords().get(0);
            billcode = rec.getBillcode();
            amt = rec.getAmt();
            expfunc = rec.getExpfunc() + "";
            agency = rec.getBdgagency() + "";
            bdgdocno = rec.getBdgdocno() + "";
        }
        String errMsg = "当前余额不足。[billicode={0},amt={1},expfunc={2},agency={3},bdgdocno={4}]";
        return StringUtils.format(errMsg, billcode, amt.toString(), expfunc, agency, bdgdocno);
    }

    /**
     * Unlike the record overload, any level other than "2" and "3" is a hard control. The first
     * rule that returns an error code throws AppException with that code, so later rules are not
     * checked. Level "3" sends a fixed warning and goes on to the next rule.
     */
    public void check(GLVoucherDTO glVoucher, CtrlContext ctrlContext) throws AppException {
        //检查是否有控制级别：
        if (ctrlContext.getCtrlLevel() == null)
            return;
        String ctrlLevel = ctrlContext.getCtrlLevel().getCode();
        //无控制，直接返回不用检查：
        if (ctrlLevel.equals("2"))
            return;
        //检查是否有实现了的控制对象：
        if (null == ctrlContext.getRuleIDs() || ctrlContext.getRuleIDs().isEmpty())
            return;
        List arrRuleBO = new ArrayList();
        List ctrlRules = ctrlRuleDAO.findAllCtrlRules();
        for (int i = 0, size = ctrlRules.size(); i < size; i++) {
            CtrlRuleDTO dto = (CtrlRuleDTO) ctrlRules.get(i);
            if (ctrlContext.getRuleIDs().contains(new Integer(dto.getCtrlruleid()))) {
                ICtrlRule ruleBO = instanceRuleBO(dto);
                arrRuleBO.add(ruleBO);
            }
        }
        for (int i = 0, size = arrRuleBO.size(); i < size; i++) {
            ICtrlRule ctrlRule = (ICtrlRule) arrRuleBO.get(i);
            //对各个控制对象实现校验：
            String errCode = ctrlRule.controlCheck(glVoucher, ctrlContext);
            if (errCode != null) {
                if (!ctrlLevel.equals("3"))//硬控制：
                    throw new AppException(errCode);
                else {
                    String errMsg = "控制额度不足。";
                    //软控制只发告警信息：
                    MessageUtil.sendMessage(0, errMsg);
                }
            }
        }
    }

    /**
     * Balance events go to every configured rule, not only to the ids in a context.
     */
    private void doOnChangeBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt) throws AppException {
        LogHelper.log("GL", new StringBuffer().append("RuleEngineBO.doOnChangeBal() is call.[ctrlid=").append(ctrlRecord.getCtrlid())
                .append(",actualAmt=").append(actualAmt) .append("]").toString());
        List arrRuleBO = getAllRuleBO();
        for (int i = 0, size = arrRuleBO.size(); i < size; i++) {
            ICtrlRule ctrlRule = (ICtrlRule) arrRuleBO.get(i);
            ctrlRule.onChangeBal(ctrlRecord, actualAmt);
        }
    }

    /**
     * Both lists are passed unchanged to each rule. This path has no async variant.
     */
    private void doOnChangeCurBal(List ctrlRecords, List arrAmt) throws AppException {
        List arrRuleBO = getAllRuleBO();
        for (int i = 0, size = arrRuleBO.size(); i < size; i++) {
            ICtrlRule ctrlRule = (ICtrlRule) arrRuleBO.get(i);
            ctrlRule.onChangeCurBal(ctrlRecords, arrAmt);
        }
    }

    private void doOnChangeEndBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt) throws AppException {
        LogHelper.log("GL", new StringBuffer().append("RuleEngineBO.doOnChangeEndBal() is call.[ctrlid=").append(ctrlRecord.getCtrlid())
                .append(",actualAmt=").append(actualAmt).append("]").toString());
        List arrRuleBO = getAllRuleBO();
        for (int i = 0, size = arrRuleBO.size(); i < size; i++) {
            ICtrlRule ctrlRule = (ICtrlRule) arrRuleBO.get(i);
            ctrlRule.onChangeEndBal(ctrlRecord, actualAmt);
        }
    }

    private void doOnCreateCtrlRecord(CtrlRecordDTO ctrlRecord) throws AppException {
        LogHelper.log("GL", new StringBuffer().append("RuleEngineBO.doOnCreateCtrlRecord() is call.[ctrlid=").append(ctrlRecord.getCtrlid())
                .append("]").toString());
        List arrRuleBO = getAllRuleBO();
        // Creating a control record requires at least one configured rule. Deletion has no such
        // check.
        if (arrRuleBO.size() == 0)
            throw new AppException("找不到控制规则！");
        for (int i = 0; i < arrRuleBO.size(); i++) {
            ICtrlRule ctrlRule = (ICtrlRule) arrRuleBO.get(i);
            ctrlRule.onCreateCtrlRecord(ctrlRecord);
        }
    }

    private void doOnDeleteCtrlRecord(CtrlRecordDTO ctrlRecord) throws AppException {
        LogHelper.log("GL", new StringBuffer().append("RuleEngineBO.doOnDeleteCtrlRecord() is call.[ctrlid=").append(ctrlRecord.getCtrlid())
                .append("]").toString());
        List arrRuleBO = getAllRuleBO();
        for (int i = 0; i < arrRuleBO.size(); i++) {
            ICtrlRule ctrlRule = (ICtrlRule) arrRuleBO.get(i);
            ctrlRule.onDeleteCtrlRecord(ctrlRecord);
        }
    }

    private List getAllRuleBO() {
        List arrRuleBO = new ArrayList();
        List ctrlRules = ctrlRuleDAO.findAllCtrlRules();
        for (int i = 0; i < ctrlRules.size(); i++) {
            CtrlRuleDTO dto = (CtrlRuleDTO) ctrlRules.get(i);
            arrRuleBO.add(instanceRuleBO(dto));
        }
        return arrRuleBO;
    }

    /**
     * The class name is not loaded by reflection. It only selects a bean id by a case-insensitive
     * match against three fixed names. A null or empty name throws a runtime exception before any
     * lookup.
     */
    private ICtrlRule instanceRuleBO(CtrlRuleDTO ctrlRule) {
        String ruleClass = ctrlRule.getRuleclass();
        String COMMONBALCTRLBO = "gov.calridor.fasp.gl.ctrlrule.bo.CommonBalCtrlBO";
        String FLEXCTRLBO = "gov.calridor.fasp.gl.ctrlrule.bo.FlexCtrlBO";
        String sBeanId = null;
        if (null == ruleClass || "".equals(ruleClass))
            throw new AppRuntimeException("请定义控制规则的实现类。");

        if (COMMONBALCTRLBO.equalsIgnoreCase(ruleClass))
            sBeanId = "gl.CommonBalCtrlBO";
        else if (FLEXCTRLBO.equalsIgnoreCase(ruleClass))
            sBeanId = "gl.FlexCtrlBO";
        else if ("gov.calridor.fasp.gl.ctrlrule.incomeexp.IncomeExpCtrlBO".equalsIgnoreCase(ruleClass))
            sBeanId = "gl.IncomeExpCtrlBO";
        return (ICtrlRule)DBUtil.getBeanByName(sBeanId);
    }

    /**
     * In async mode the amount travels as its toString text and asynchProcess rebuilds it with new
     * BigDecimal. That round trip keeps both value and scale, for example "12.50" stays 12.50.
     */
    public void onChangeBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt) throws AppException {
        if (ASYNCHPROCESS)
            sendMsg(ctrlRecord, actualAmt.toString(), "gl.rule.doOnChangeBal");
        else
            doOnChangeBal(ctrlRecord, actualAmt);
    }

    /**
     * Always runs synchronously, whatever the async flag says.
     */
    public void onChangeCurBal(List ctrlRecord, List actualAmt) throws AppException {
        doOnChangeCurBal(ctrlRecord, actualAmt);
    }

    public void onChangeEndBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt) throws AppException {
        if (ASYNCHPROCESS)
            sendMsg(ctrlRecord, actualAmt.toString(), "gl.rule.doOnChangeEndBal");
        else
            doOnChangeEndBal(ctrlRecord, actualAmt);
    }

    /**
     * Create has no amount, so an empty string fills string1. Only the balance handlers parse
     * string1.
     */
    public void onCreateCtrlRecord(CtrlRecordDTO ctrlRecord) throws AppException {
        if (ASYNCHPROCESS)
            sendMsg(ctrlRecord, "", "gl.rule.doOnCreateCtrlRecord");
        else
            doOnCreateCtrlRecord(ctrlRecord);
    }

    /**
     * The record is serialized whole into the text field instead of being sent as ids.
     * asynchProcess rebuilds it from that text without calling the service.
     */
    public void onDeleteCtrlRecord(CtrlRecordDTO ctrlRecord) throws AppException {
        if (ASYNCHPROCESS) {
            AsynchMessage msg = new AsynchMessage();
            msg.setText(StringUtils.toString(ctrlRecord));
            msg.setBeanid("gl.RuleEngineBPO");
            msg.setMessage("gl.rule.doOnDeleteCtrlRecord");
            MessageUtil.asyschMessage(msg);
        } else
            doOnDeleteCtrlRecord(ctrlRecord);
    }

    /**
     * The ids go as decimal strings into string2 and string3, and asynchProcess acts only when
     * both parse to values above zero. The bean id names the receiver that later runs
     * asynchProcess, and actionMsg must be one of the method names it compares against.
     */
    private void sendMsg(CtrlRecordDTO ctrlRecord,String strActualAmt,String actionMsg) throws AppException {
            AsynchMessage msg = new AsynchMessage();
            msg.setBeanid("gl.RuleEngineBPO");
            msg.setMessage(actionMsg);
            msg.setString1(strActualAmt);
            msg.setString2(new StringBuffer().append(ctrlRecord.getCtrlid()).append("").toString());
            msg.setString3(new StringBuffer().append(ctrlRecord.getCtrltypeid()).append("").toString());
            MessageUtil.asyschMessage(msg);
    }

    /**
     * Must be set before any check or event call, because every path that builds rule objects
     * calls the DAO.
     */
    public void setCtrlRuleDAO(ICtrlRuleDAO ctrlRuleDAO) {
        this.ctrlRuleDAO = ctrlRuleDAO;
    }

    public ICtrlRuleDAO getCtrlRuleDAO() {
        return ctrlRuleDAO;
    }

    /**
     * Needed only when async processing reloads a record by its ids. Synchronous calls never use
     * it.
     */
    public void setCtrlService(ICtrlService ctrlService) {
        this.ctrlService = ctrlService;
    }


}
