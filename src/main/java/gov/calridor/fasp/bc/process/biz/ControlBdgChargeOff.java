/*
 * Handles manual switching of year-start control amounts into official budgets for a voucher's
 * details. onSave refuses the save when any target has on-way records, then subtracts the balances
 * through GLCommonUtils and calls lockTempBdg with true. onDelete restores those balances and
 * calls lockTempBdg with false, and onAction makes only that lockTempBdg call. afterAction
 * performs the actual switch on audit and refuses undo-audit. Every method returns an empty list.
 */
package gov.calridor.fasp.bc.process.biz;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBCProcessService;
import gov.calridor.fasp.gl.component.GLCommonUtils;
import gov.calridor.fasp.gl.service.dto.AccountNode;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ControlBdgChargeOff implements IBCProcessService{
	private GLCommonUtils glUtils;
	
	/**
	 * 透支核销要用到的配置
	 */
	private String switchCfgType;
	
	/**
	 * Element-matching key that is passed only to switch2ActualBdg.
	 */
	private String replaceElement;

	public List afterAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
			throws AppException {
		AccountNode acctNode = newVoucher.getAccountnodeEx();
		// Undo-audit always throws, so an audited switch cannot be reversed here; a node in
		// neither state leaves the voucher untouched and still returns an empty list.
		if(acctNode.isAudit()){
			glUtils.switch2ActualBdg(newVoucher, this.getSwitchCfgType(),getReplaceElement());
		}else if(acctNode.isUndoAudit()){
			//直接报错
			throw new AppException("0","\u8be5\u5e74\u521d\u63a7\u5236\u6570\u5df2\u5b8c\u6210\u5207\u6362\uff0c\u4e0d\u5141\u8bb8\u53d6\u6d88\u5ba1\u6838\u3002");
		}
		return new ArrayList<>();
	}

	public List afterDelete(VoucherDTO newVoucher) throws AppException {
		return new ArrayList<>();
	}

	public List afterSave(VoucherDTO newVoucher) throws AppException {
		return new ArrayList<>();
	}

	public List process(VoucherDTO oldVoucher, VoucherDTO newVoucher)
			throws AppException {
		ArrayList glvList = new ArrayList();
		return glvList;
	}

	public List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
			throws AppException {
		// Calls lockTempBdg with false, the opposite flag to the one onSave passes.
		glUtils.lockTempBdg(newVoucher, false);
		return process(oldVoucher,newVoucher);
	}

	/**
	 * Reverses onSave: balances are updated with minus false, then lockTempBdg is called with
	 * false.
	 */
	public List onDelete(VoucherDTO newVoucher) throws AppException {
		//记录减少
		updateOnwayCurbal(newVoucher, switchCfgType,false);
		glUtils.lockTempBdg(newVoucher, false);		
		return process(null,newVoucher);
	}

	/**
	 * Order matters: the on-way check runs first, so a rejected save changes no balance; only then
	 * are balances subtracted and lockTempBdg called with true.
	 */
	public List onSave(VoucherDTO newVoucher) throws AppException {
		// 增加记录
		rejectIfOnwayWorkNotCompleted(newVoucher);
		onwayDoSubtractCurbal(newVoucher, switchCfgType);
		glUtils.lockTempBdg(newVoucher, true);
		return process(null, newVoucher);
	}
	
	/**
	 * 检查是否有在途工作未完成
	 * @param newVoucher
	 * @throws AppException
	 */
	private void rejectIfOnwayWorkNotCompleted(VoucherDTO newVoucher) throws AppException{
		// Checks each detail's target for pending on-way records and throws at the first target
		// that has any.
		List details = newVoucher.getDetails();
		for (int i = 0; i < details.size(); i++) {
			VoucherDTO sub = (VoucherDTO) details.get(i);
			//获取目标控制主键ID号
			int ctrlId = sub.getToctrlid();
			 List onWayRecords =glUtils.getGlDepend().getGlService().findOnWayRecords(ctrlId);
			if (CollectionUtils.isNotEmpty(onWayRecords)) {
				StringBuffer buffer = new StringBuffer();
				buffer.append("\u8be5\u5e74\u521d\u63a7\u5236\u6570\u6709\u5728\u9014\u5355\u636e\u672a\u5904\u7406\uff0c\u6682\u4e0d\u80fd\u5207\u6362\u3002\n\u5355\u53f7:");
				// Lists every pending bill code followed by a comma; e.g. codes B1 and B2 end the
				// message with "B1,B2,".
				for (int j = 0; j < onWayRecords.size(); j++) {
					GLRecordDTO glrec = (GLRecordDTO) onWayRecords.get(j);
					buffer.append(new StringBuffer().append(
							glrec.getBillcode()).append(",").toString());
				}
				throw new AppException("0", buffer.toString());
			}			
		}
	}
	
	/**
	 * 在途扣减该年初控制数
	 * @param voucher
	 * @throws AppException
	 */
	private void onwayDoSubtractCurbal(VoucherDTO voucher,String switchCfgType) throws AppException{
		updateOnwayCurbal(voucher,switchCfgType,true);		
	}
	
	/**
	 * Each detail is verified just before its own update, so a zero id on a later detail throws
	 * after the earlier details were already updated.
	 */
	private void updateOnwayCurbal(VoucherDTO voucher,String switchCfgType,boolean minus) throws AppException{
		 List details = voucher.getDetails();
		for (int i = 0; i < details.size(); i++) {
			VoucherDTO sub = (VoucherDTO) details.get(i);
			verifyVoucher(sub);
			// minus is true when saving and false when deleting; switchCfgType chooses the
			// configuration used for the update.
			glUtils.updateActualBdgCurbal(sub.getFromctrlid(), sub.getFromctrltype(), sub.getToctrlid(), sub.getToctrltype(), minus,switchCfgType);
		}
	}
	
	private void verifyVoucher(VoucherDTO voucher) throws AppException{
		// Checks run in the order fromctrltype, fromctrlid, toctrltype, toctrlid, and the first
		// zero found is reported.
		handleSwitchError(voucher.getFromctrltype(),"\u672a\u8bbe\u7f6e\u6765\u6e90\u6b63\u5f0f\u6307\u6807\u63a7\u5236\u8868\u7c7b\u578b fromctrltype ");
		handleSwitchError(voucher.getFromctrlid(),"\u672a\u8bbe\u7f6e\u6765\u6e90\u6b63\u5f0f\u6307\u6807\u63a7\u5236\u8868ID fromctrlid ");
		handleSwitchError(voucher.getToctrltype(),"\u672a\u8bbe\u7f6e\u76ee\u6807\u5e74\u521d\u63a7\u5236\u6570\u63a7\u5236\u8868\u7c7b\u578b toctrltype ");
		handleSwitchError(voucher.getToctrlid(),"\u672a\u8bbe\u7f6e\u76ee\u6807\u5e74\u521d\u63a7\u5236\u6570\u63a7\u5236\u8868ID toctrlid ");
	}
	
	private void handleSwitchError(int val,String message) throws AppException{
		// Only zero is rejected; negative ids pass this check.
		if (val==0){
			throw new AppException("0","\u5e74\u521d\u63a7\u5236\u6570\u624b\u5de5\u5207\u6362\u5f02\u5e38\uff1a"+message);
		}
	}

	/**
	 * @param glUtils the glUtils to set
	 */
	public void setGlUtils(GLCommonUtils glUtils) {
		this.glUtils = glUtils;
	}

	public String getSwitchCfgType() {
		return switchCfgType;
	}

	public void setSwitchCfgType(String switchCfgType) {
		this.switchCfgType = switchCfgType;
	}

	public void setReplaceElement(String replaceElement) {
		this.replaceElement = replaceElement;
	}

	public String getReplaceElement() {
		return replaceElement;
	}
	
}
