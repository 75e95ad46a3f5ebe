/*
 * Assembles up to two VoucherDTOs from a command's parameters. Each setParam call parses one
 * "name=value" fragment and writes it to the first voucher until a second voucher parameter
 * arrives. From then on every parameter, including that one, goes to the second voucher. For
 * example, "voucher=a", "bctype=b", "voucher=c" puts a and b on the first voucher and c on the
 * second. getSecondVoucher then copies the header fields from the first.
 */
package gov.calridor.fasp.bctest.script.explain.param;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.bctest.script.core.ScriptTranslation;
import gov.calridor.fasp.bctest.script.explain.ExplainFactory;
import gov.calridor.fasp.bctest.script.explain.Param;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.gl.service.dto.AccountNode;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.Map;

/**
 * 构造凭证DTO
 *
 */
public class VoucherBuilder {
	
	/**
	 * 首次扫描到的凭证
	 */
	private VoucherDTO firstVoucher = new VoucherDTO();
	/**
	 * Receives values only after a second voucher parameter has arrived; otherwise only the fields
	 * copied in getSecondVoucher are set on it.
	 */
	private VoucherDTO secondVoucher = new VoucherDTO();		
	private int voucherCount = 0;
	/**
	 * 本次解析的命令是否含单个相同参数的多个值
	 */
	private boolean hasMultiVouchers = false;
	
	/**
	 * 是否含有多个相同参数的值，如：扣变前、扣变后
	 * @return
	 */
	public boolean hasMultiVouchers(){
		return this.hasMultiVouchers;
	}

	public VoucherDTO getFirstVoucher(){
		return this.firstVoucher;
	}
	/**
	 * Copies bctype id, voucher type id, account node and control level from the first voucher on
	 * every call, replacing any of these that parameters set on the second voucher.
	 */
	public VoucherDTO getSecondVoucher(){
		this.secondVoucher.setBctypeid(firstVoucher.getBctypeid());
		this.secondVoucher.setVchtypeid(firstVoucher.getVchtypeid());
		this.secondVoucher.setAccountnode(firstVoucher.getAccountnode());
		this.secondVoucher.setCtrlLevel(firstVoucher.getCtrlLevel());
		return this.secondVoucher;
	}
	
	public void setParam(String param) throws AppException{
		Param p = Param.Utils.analyseParam(param);
		// Counting happens before routing, so the second voucher parameter itself lands in the
		// second voucher; a third or later one goes there too.
		if(p.getName().equals(ExplainFactory.PARAM_VOUCHER)){
			voucherCount++;
			if(voucherCount>1)
				this.hasMultiVouchers = true;
		}
		setParamVal(p,hasMultiVouchers?secondVoucher:firstVoucher);
	}
	
	/**
	 * Dispatches on the parameter name. Names not handled here, including fallback string
	 * parameters, end in an AppException.
	 */
	private void setParamVal(Param p,VoucherDTO voucher) throws AppException {
		if(p.getName().equals(ExplainFactory.PARAM_VCHSUB)){
			Map voucherMap = (Map)p.getValue();
			VoucherDTO sub = new VoucherDTO();
			ScriptTranslation.populate(sub,voucherMap);
			// Each vchsub appends a new detail, so repeated entries accumulate rather than replace
			// one another.
			voucher.getDetails().add(sub);
			return;
		}
		if(p.getName().equals(ExplainFactory.PARAM_VOUCHER)){
			Map voucherMap = (Map)p.getValue();
			ScriptTranslation.populate(voucher,voucherMap);
			return;
		}
		if(p.getName().equals(ExplainFactory.PARAM_ACCTNODE)){
			AccountNode node = (AccountNode)p.getValue();
			voucher.setAccountnode(node);
			return;
		}
		if(p.getName().equals(ExplainFactory.PARAM_BCTYPE)){
			BctypeDTO bctype = (BctypeDTO)p.getValue();
			// Only the id is kept, not the whole BctypeDTO.
			voucher.setBctypeid(bctype.getBctypeid());
			return;
		}
		if(p.getName().equals(ExplainFactory.PARAM_CTRLLEVEL)){
			EnumItemDTO ctrlLevel = (EnumItemDTO)p.getValue();
			voucher.setCtrlLevel(ctrlLevel);
			return;
		}
		if(p.getName().equals(ExplainFactory.PARAM_VCHTYPECODE)){
			Map vchtype = (Map)p.getValue();
			Integer vchtypeid = (Integer)vchtype.get("vchtypeid");
			voucher.setVchtypeid(vchtypeid);
			return;
		}
		if(p.getName().equals(ExplainFactory.PARAM_BILLID)){
			Integer billid = (Integer)p.getValue();
			voucher.setBillid(billid);
			return;
		}
        throw new AppException("0","命令[save]不支持该参数:"+p.getName());
	}    
}
