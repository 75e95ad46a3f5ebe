/*
 * Turns voucher events into queued messages and, when each message is processed, updates the
 * dynamic balance statistics through StatAction. onAudit, onCreate, onDelete and onUndoAudit send
 * one message per voucher record that has a control item. A delete message also carries the
 * serialized voucher; the others carry only its ids. In real-time mode (StateCalMode 0),
 * asynchProcess reloads or deserializes the voucher and dispatches on the message name; otherwise
 * it passes every message to StatAction.reCalStatData. The query methods and flexExpression
 * delegate directly to StatSumBO and StatExpressionBO.
 */
package gov.calridor.fasp.gl.stat.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.gl.service.dao.IGLVoucherDAO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.stat.bo.StatAction;
import gov.calridor.fasp.gl.stat.bo.StatExpressionBO;
import gov.calridor.fasp.gl.stat.bo.StatSumBO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.message.AsynchMessage;
import gov.calridor.framework.message.AsynchProcess;
import gov.calridor.framework.message.MessageUtil;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Dynamic balance statistics, processed asynchronously on voucher events.
 */
public class StatBPO
    extends AsynchProcess implements IStatBPO {
  /**
   * Performs every statistic change and recalculation triggered here.
   */
  private StatAction statAction;

  private StatExpressionBO statExp;

  private StatSumBO statSum;

  /**
   * Together with fastService, rebuilds a voucher from the ids in a message.
   */
  private IGLVoucherDAO glVoucherDAO;

  private IFmAccountSystemTypeService fastService;

  public StatBPO() {
  }

  /**
   * Handles a queued statistic message.
   *
   * @param msg AsynchMessage
   * @throws AppException
   */
  public void asynchProcess(AsynchMessage msg) throws AppException {
    String method = msg.getMessage();

    if (Globals.StateCalMode == 0) { // real-time calculation

      GLVoucherDTO glv = null;

      if (method.equals("gl.Stat.doOnDelete")) {
        // Rebuilt from the message text, not from the database.
        glv = (GLVoucherDTO) StringUtils.toObject(msg.getText());
      }
      else {
        String vchid = msg.getString1();
        // A missing id becomes 0 and skips the lookup; a non-numeric one makes parseInt throw
        // NumberFormatException.
        int vchId = vchid != null ? Integer.parseInt(vchid) : 0;

        if (vchId > 0) {
          String strAST = msg.getString2();
          int acctSysTypeID = strAST != null ? Integer.parseInt(strAST) : 0;

          if (acctSysTypeID > 0) {
            // The account system type is resolved first because findGLVoucher needs it alongside
            // the voucher id.
            FmAccountSystemTypeDTO acctSysType = fastService.find(
                acctSysTypeID);
            // Loaded at processing time, so the statistics use the voucher as stored then, not as
            // it was when the message was sent.
            glv = glVoucherDAO.findGLVoucher(vchId, acctSysType);
          }
        }
      }

      // Every record message of a voucher reloads the whole voucher and runs the action on it; the
      // record fields in string3 to string5 are not read on this path. A name matching none of the
      // four branches does nothing.
      if (glv != null) {
        if (method.equals("gl.Stat.doOnAudit")) {
          // doOnAudit takes a list, so the single voucher is wrapped.
          List glvList = new ArrayList();
          glvList.add(glv);
          doOnAudit(glvList);

        }
        else if (method.equals("gl.Stat.doOnUndoAudit")) {
          doOnUndoAudit(glv);
        }
        else if (method.equals("gl.Stat.doOnCreate")) {
          doOnCreate(glv);
        }
        else if (method.equals(
            "gl.Stat.doOnDelete")) {
          doOnDelete(glv);
        }
      }
      else {
        // A null voucher is only logged in debug mode and is otherwise dropped.
        if (Globals.DEBUG) {
          LogHelper.log("GL",
                        "\n[GL]\u52a8\u6001\u4f59\u989d\u7edf\u8ba1\u5f02\u6b65\u5904\u7406\u9519\u8bef\uff1avchid\u6216acctSysTypeID\u65e0\u6548\uff0c\u6216\u6d41\u5bf9\u8c61\u8f6c\u6362\u9519\u8bef\u3002");
        }
      }
    }
    else {
      // Outside real-time mode the message name is not checked here.
      reCalStatData(msg);
    }
  }

  /**
   * Audit.
   *
   * @param glVoucherList List
   * @throws AppException
   */
  private void doOnAudit(List glVoucherList) throws AppException {
    // All vouchers go through createOrDropNewCtrl with true before any AUDIT action runs, so the
    // two steps never interleave across vouchers.
    Iterator it = glVoucherList.iterator();
    while (it.hasNext()) {
      GLVoucherDTO glVoucher = (GLVoucherDTO) it.next();
      statAction.createOrDropNewCtrl(glVoucher, true);
      if (Globals.DEBUG) {
        LogHelper.log("GL",
                      new StringBuffer().append("StatBPO.doOnAudit() is call.[vchid=").append(
                          glVoucher.getVchid()).append("]").toString());
      }
    }
    it = glVoucherList.iterator();
    while (it.hasNext()) {
      GLVoucherDTO glVoucher = (GLVoucherDTO) it.next();
      statAction.action(glVoucher, StatAction.AUDIT);
    }
  }

  /**
   * Create.
   *
   * @param objVoucher Object
   */
  private void doOnCreate(Object objVoucher) throws AppException {
    // The cast is made only for logging; StatAction receives the untyped object.
    if (Globals.DEBUG) {
      LogHelper.log("GL",
                    new StringBuffer().append("StatBPO.doOnCreate() is call.[vchid=").append(
                        ( (GLVoucherDTO) objVoucher).getVchid()).append("]").toString());
    }
    statAction.action(objVoucher, StatAction.CREATE);
  }

  /**
   * Delete.
   *
   * @param objVoucher Object
   */
  private void doOnDelete(Object objVoucher) throws AppException {
    if (Globals.DEBUG) {
      LogHelper.log("GL",
                    new StringBuffer().append("StatBPO.doOnDelete() is call.[vchid=").append(
                        ( (GLVoucherDTO) objVoucher).getVchid()).append("]").toString());
    }
    statAction.action(objVoucher, StatAction.DELETE);
  }

  /**
   * Undo audit.
   *
   * @param objVoucher Object
   */
  private void doOnUndoAudit(Object objVoucher) throws AppException {
    if (Globals.DEBUG) {
      LogHelper.log("GL",
                    new StringBuffer().append("StatBPO.doOnUndoAudit() is call.[vchid=").append(
                        ( (GLVoucherDTO) objVoucher).getVchid()).append("]").toString());
    }
    // The reverse of doOnAudit: the UNDOAUDIT action runs first, then createOrDropNewCtrl with
    // false.
    statAction.action(objVoucher, StatAction.UNDOAUDIT);

    statAction.createOrDropNewCtrl( (GLVoucherDTO) objVoucher, false);
  }  
  

  /**
   * Pages the statistic data of a control table.
   *
   * @param ctrltable String
   * @param plusSQL String
   * @param page PaginationDTO
   * @param year int
   * @throws AppException
   * @return PaginationDTO
   */
  public PaginationDTO findStatDataByCtrlTable(String ctrltable,
                                               String plusSQL,
                                               PaginationDTO page, int year) throws
      AppException {
    // An empty order clause is passed on.
    return findStatDataByCtrlTable(ctrltable,plusSQL,page,year,"");
  }

  /**
   * Pages the statistic data of a control table.
   *
   * @param ctrltable String
   * @param plusSQL String
   * @param page PaginationDTO
   * @param year int
   * @param orderSQL String
   * @throws AppException
   * @return PaginationDTO
   */
  public PaginationDTO findStatDataByCtrlTable(String ctrltable,
                                               String plusSQL,
                                               PaginationDTO page, int year,
                                               String orderSQL) throws
      AppException {
    // plusSQL and orderSQL go to StatSumBO unchanged.
    return statSum.findStatDataByCtrlTable(ctrltable,
                                           plusSQL,
                                           page,
                                           year,orderSQL);
  }

  public GLStatDataDTO findStatDataByIdAndType(int ctrlId,
                                               int ctrlTypeId, int year) throws
      AppException {
    return statSum.findStatDataByIdAndType(ctrlId, ctrlTypeId, year);
  }



  /**
   * Audit event.
   */
  public void onAudit(List objVouchers) throws AppException {
    // Messages are only sent here; the statistics change later, when asynchProcess handles them.
    Iterator it = objVouchers.iterator();
    while (it.hasNext()) {
      GLVoucherDTO glv = (GLVoucherDTO) it.next();
      sendMsg("gl.Stat.doOnAudit", glv);
    }
  }

  /**
   * Create event.
   */
  public void onCreate(Object objVoucher) throws AppException {
    // An argument that is not a GLVoucherDTO fails this cast with ClassCastException.
    GLVoucherDTO glv = (GLVoucherDTO) objVoucher;
    sendMsg("gl.Stat.doOnCreate", glv);
  }

  /**
   * Delete event.
   */
  public void onDelete(Object objVoucher) throws AppException {
    GLVoucherDTO glv = (GLVoucherDTO) objVoucher;
    sendMsg("gl.Stat.doOnDelete", glv);
  }

  /**
   * Undo audit event.
   */
  public void onUndoAudit(Object objVoucher) throws AppException {
    GLVoucherDTO glv = (GLVoucherDTO) objVoucher;
    sendMsg("gl.Stat.doOnUndoAudit", glv);
  }


  /**
   * Carries only the voucher id and the account system type id, which is all the non-delete branch
   * of asynchProcess needs to reload a voucher; no text is set.
   */
  private void sendMsg(String vchid, String acctSysTypeID, String strMsg) throws
      AppException {
    AsynchMessage msg = new AsynchMessage();
    msg.setString1(vchid);
    msg.setString2(acctSysTypeID);
    msg.setBeanid("gl.StatBPO");
    msg.setMessage(strMsg);
    msg.setBillid(StringUtils.getTime());
    MessageUtil.asyschMessage(msg);
  }

  private void sendMsg(String strMsg, GLVoucherDTO glVoucher) {
    // the voucher is gone when a delete message runs, so that message carries it
    String text = strMsg.equals("gl.Stat.doOnDelete") ? StringUtils.toString(glVoucher) : null;
    // The serialized text, or null for other events, is shared by every record message; a voucher
    // without records produces no message.
    Iterator iter = glVoucher.getRecords().iterator();
    while (iter.hasNext()) {
      GLRecordDTO glRecord = (GLRecordDTO) iter.next();
      sendMsg(strMsg, glRecord, text);
    }
  }

  // one message per record that has a control item
  private void sendMsg(String strMsg, GLRecordDTO glRecord, String text) {
    // A ctrlid of 0 marks a record with no control item.
    if (glRecord.getCtrlid() == 0) {
      return;
    }

    AsynchMessage msg = new AsynchMessage();
    msg.setBeanid("gl.StatBPO");
    msg.setMessage(strMsg);
    msg.setBillid(StringUtils.getTime());
    msg.setText(text);
    // Ids are stored as strings, and asynchProcess parses string1 and string2 back with
    // Integer.parseInt, so they must stay numeric.
    msg.setString1(new StringBuffer().append(glRecord.getVchid())
                   .append("").toString());
    msg.setString2(new StringBuffer().append(glRecord.getAcctsystype())
                   .append("").toString());
    // The account, control type and control item ids are not read by asynchProcess itself; outside
    // real-time mode the whole message goes to StatAction.reCalStatData.
    msg.setString3(new StringBuffer().append(glRecord.getAccount())
                   .append("").toString());
    msg.setString4(new StringBuffer().append(glRecord.getCtrltypeid())
                   .append("").toString());
    msg.setString5(new StringBuffer().append(glRecord.getCtrlid())
                   .append("").toString());
    MessageUtil.asyschMessage(msg);
  }

  /**
   * Setters inject the collaborators, which every handler uses without null checks.
   */
  public void setStatAction(StatAction statAction) {
    this.statAction = statAction;
  }

  public void setStatSum(StatSumBO statSum) {
    this.statSum = statSum;
  }

  public void setGlVoucherDAO(IGLVoucherDAO glVoucherDAO) {
    this.glVoucherDAO = glVoucherDAO;
  }

  public void setFastService(IFmAccountSystemTypeService fastService) {
    this.fastService = fastService;
  }

  public void setStatExp(StatExpressionBO statExp) {
    this.statExp = statExp;
  }

  /**
   * Calculates the expressions on the temporary statistic data of a group.
   *
   * @param acctId int
   * @param groupid int
   * @throws AppException
   * @return GLStatDataDTO
   */
  public GLStatDataDTO flexExpression(int acctId, int groupid) throws
      AppException {
    // StatExpressionBO updates the group's temporary statistic row and returns it, or returns null
    // when the account has no configs.
    return statExp.flexExpression(acctId, groupid);
  }
  
  /**
   * Recalculates statistic data outside real-time mode.
   *
   * @param msg AsynchMessage
   * @throws AppException
   */
  private void reCalStatData(AsynchMessage msg) throws AppException{ 
	  // Receives each message unchanged, whatever its name.
	  statAction.reCalStatData(msg);
  }

}
