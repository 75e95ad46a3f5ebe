/*
 * Server side of the exchange: each method tags every record in the list with a flag chosen by its
 * boolean argument, then hands the same list to the InspectExchangeBO and returns that object's
 * result. Receiving sets hasdetail, detailed processing sets controltypecode, and abolishing tags
 * nothing.
 */
package gov.calridor.fasp.ifmis.ltinspect.exchange.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.ltinspect.exchange.bo.InspectExchangeBO;
import gov.calridor.fasp.ifmis.ltinspect.exchange.dto.InspectFlowCacheDTO;

import java.util.List;

public class InspectExchangeBPO implements IInspectExchangeBPO {
	/**
	 * Null until setInspectExchangeBO runs; without that call every method fails inside its try.
	 */
	private InspectExchangeBO inspectXmBO;

	public List receiveBussinessData(List bussinessData, boolean isCheckDetail)
			throws AppException {
		try {
			for (int i = 0; i < bussinessData.size(); i++) {
				InspectFlowCacheDTO oneData = (InspectFlowCacheDTO) bussinessData.get(i);
				if (isCheckDetail)
					oneData.setHasdetail(1);
				else {
					oneData.setHasdetail(0);
				}
			}

			return this.inspectXmBO.receiveBussinessData(bussinessData);
		} catch (Exception e) {
			e.printStackTrace();
			// Any Exception, including one from a null list or an element that is not an
			// InspectFlowCacheDTO, is printed and rethrown unchecked, never as the declared
			// AppException.
			throw new RuntimeException("财政监督系统数据接收出现异常,请联系财政监督系统管理员.", e);
		}
	}

	public List dealInspectData(List bussinessData, boolean isPass)throws AppException
	{
		try{
			for(int i = 0 ;i< bussinessData.size() ;i++)
			{
				InspectFlowCacheDTO oneData = (InspectFlowCacheDTO)bussinessData.get(i);
				if(isPass)
					oneData.setControltypecode("0");
				else{
					oneData.setControltypecode("1");
				}
			}

			return this.inspectXmBO.dealInspectData(bussinessData);
		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException("财政监督系统数据接收出现异常,请联系财政监督系统管理员.", e);
		}
	}

	/**
	 * flag is never read.
	 */
	public List abolishedInspectData(List bussinessData, boolean flag)throws AppException
	{
		try
		{
			return this.inspectXmBO.abolishedInspectData(bussinessData);
		}catch(Exception e)
		{
			e.printStackTrace();
			throw new RuntimeException("财政监督系统数据接收出现异常,请联系财政监督系统管理员.", e);
		}
	}

	public InspectExchangeBO getInspectExchangeBO() {
		return this.inspectXmBO;
	}

	public void setInspectExchangeBO(InspectExchangeBO xmBO) {
		this.inspectXmBO = xmBO;
	}
}
