package gov.calridor.fasp;

import gov.calridor.fasp.gl.ctrlrule.dto.CtrlContext;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;

import java.math.BigDecimal;

/**
 * Control checks and hooks for control records. The two controlCheck overloads differ only in the
 * type of their first argument, a single control record or a GL voucher.
 */
public interface IGLCtrlRule {

    

     /**
      * <PRE>
      * 执行指定的一组控制帐账本控制。
      * </PRE>
      * @param ctrlRecord
      * @param ctx
      * @return
      */
     public String controlCheck(CtrlRecordDTO ctrlRecord, CtrlContext ctx)
          throws AppException;

     /**
      * <PRE>
      * 执行对应凭证的所有相关控制帐账本控制。
      * </PRE>
      * @param glRecord
      * @param ctx
      * @return
      */
     public String controlCheck(GLVoucherDTO glRecord, CtrlContext ctx)
          throws AppException;

     /**
      * 控制帐当前余额变动时的处理。
      * @param record
      * @param amt
      * @throws AppException
      */
     public void onChangeCurBal(CtrlRecordDTO record, BigDecimal amt)
          throws AppException;
     
     /**
      * Same record-and-amount signature as onChangeCurBal.
      */
     public void onChangeEndBal(CtrlRecordDTO record, BigDecimal amt)
     throws AppException;
     
     /**
      * Same record-and-amount signature as onChangeCurBal and onChangeEndBal.
      */
     public void onChangeBal(CtrlRecordDTO record, BigDecimal amt)
     throws AppException;
     

     
     /**
      * 在插入控制帐记录之前的处理。包括对父级的新旧全帐号设值。
      * @param ctrlRecord
      * @throws AppException
      */
     public void onCreateCtrlRecord(CtrlRecordDTO ctrlRecord) throws AppException;
     
     /**
      * 在删除控制帐记录之前的处理。包括对父级的全帐号设值。
      * @param record
      * @throws AppException
      */
     public void onDeleteCtrlRecord(CtrlRecordDTO record) throws AppException;

}
