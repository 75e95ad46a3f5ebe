/*
 * Turns a budget control record into an application voucher and submits it through the workflow
 * service. doSaveIndi loads the control record when its id is positive and copies it into one
 * detail voucher. It then derives a main voucher from that detail and passes the main voucher to
 * the workflow action as a one-item list. doError reads the workflow result map and joins any
 * reported error messages into one string, which doSaveIndi throws as a RuntimeException. Both
 * injected services must be set before doSaveIndi runs.
 */
package gov.calridor.fasp.ifmis.bcommon.indi.face;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.MainVouDTO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.SubVouDTO;
import gov.calridor.fasp.ifmis.common.IViewCommand;
import gov.calridor.fasp.ifmis.common.ViewCommand;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.wf.work.IWfBPO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class IndiFace implements IIndi {

	/**
	 * Workflow service that runs the save action on the built voucher list; it is injected through
	 * the setter.
	 */
	private IWfBPO iwfBPO;

	private IVoucherTypeBPO voucherTypeBo;

	
	public IWfBPO getIwfBPO() {
		return iwfBPO;
	}

	public void setIwfBPO(IWfBPO iwfBPO) {
		this.iwfBPO = iwfBPO;
	}

	public IVoucherTypeBPO getVoucherTypeBo() {
		return voucherTypeBo;
	}

	public void setVoucherTypeBo(IVoucherTypeBPO voucherTypeBo) {
		this.voucherTypeBo = voucherTypeBo;
	}

	public void doSaveIndi(int ctrlid, BigDecimal amt, int freezeType,int userid)
			throws AppException {

		String vouchTypeCode = "1066";// 增加额度单号

		VoucherTypeDTO vouchertype = voucherTypeBo
				.findVchTypeByVchCode(vouchTypeCode);

		CtrlRecordDTO recodeDTO = new CtrlRecordDTO();
		// With a non-positive id the new, empty CtrlRecordDTO stays in use, so both the copied
		// fields and the source control id come from a blank record.
		if (ctrlid > 0) {
			// 凭证查询
			recodeDTO = BcommonServiceFactory.getPayVouBO().findCtrlRecord(
					ctrlid, 1);
		}

		IViewCommand copyCtril = new ViewCommand();

		// 复制到单据时 的配置ConfigElement
		ConfigElement editFormElement = new ConfigElement();
		SubVouDTO detailVou = new SubVouDTO();

		List detailList = new ArrayList();
		String inditext13 = null;
		if (null != (inditext13 = detailVou.getInditext13())
				&& !"".equals(inditext13)) {
			editFormElement.put("indinumber7", "");
			editFormElement.put("inditext13", "");
			editFormElement.put("inditext16", "");
		}

		// Copies the control record's fields into the detail voucher, using editFormElement as the
		// copy configuration.
		detailVou = (SubVouDTO) copyCtril.copyCtrilToApp(recodeDTO, detailVou,
				editFormElement);

		detailVou.setModify(true);

		detailVou.setVchtypeid(vouchertype.getVchtypeid());

		detailVou.setOpertype(1);// 预算录入
		detailVou.setAmt(amt);
		detailVou.setElement14(freezeType);// 配置年度预算
		// 收集回写控制的信息
		detailVou.setFromctrlid(recodeDTO.getCtrlid());
		detailVou.setFromctrltype(1);// 区分预算恢复or预算冻结 0->预算恢复 1->预算冻结

		detailList.add(detailVou);

		// 配置主单据的转换属性
		ConfigElement emptyFormElement = new ConfigElement();

		MainVouDTO vouchtemp = new MainVouDTO();

		// Builds the main voucher from the finished detail, so every detail field must be set
		// before this call; the amount and the detail list are then set on the main voucher
		// directly.
		MainVouDTO appVouDTO = (MainVouDTO) copyCtril.copyFromSrcVoucher(
				detailVou, vouchtemp, emptyFormElement);

		appVouDTO.setAmt(amt);
		appVouDTO.setDetails(detailList);
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setOperattype(1);

		List saveList = new ArrayList();
		saveList.add(appVouDTO);

		// Runs workflow operation type 1 with the cancel flag of a fresh OperatTypeDTO, acting as
		// the account user of the current login.
		HashMap rstMap = iwfBPO.doAction2(operateTypeDTO.getOperattype(),
				operateTypeDTO.isCancel(), SecureUtil.getAuthUser()
						.getAccuserid(), saveList);
		// 取得返回值
		rstMap.get("wfcontext");
		// A non-null message means the workflow reported errors, so the save fails with an
		// unchecked exception that carries them.
		String errorInfo= this.doError(rstMap);
		if(errorInfo != null){
			throw new RuntimeException(errorInfo);
		}
		
	}

	
    /*******************************************************************************************
     * 返回异常信息
     * @param resultMap
     * @return
     */
    public String doError(HashMap resultMap) {
    	// Stays null when the result has no errorinfo map or that map has no keys.
    	String result = null;
        HashMap errorlist = (HashMap)resultMap.get("errorinfo");
        if (errorlist != null && errorlist.keySet() != null) {
            if (errorlist.keySet().size() > 0) {
                String error = "";
                Iterator ir = errorlist.keySet().iterator();
                while (ir.hasNext()) {
                    String key = (String) ir.next();
                    // Messages are joined with no separator, in the map's iteration order, which a
                    // HashMap does not define.
                    error = error + errorlist.get(key);
                }
                // Newlines become spaces, so a single entry whose value is x, newline, y yields "x
                // y".
                error = error.replaceAll("\n", " ");
                result = error;
            }
        }
        return result;
    }

}
