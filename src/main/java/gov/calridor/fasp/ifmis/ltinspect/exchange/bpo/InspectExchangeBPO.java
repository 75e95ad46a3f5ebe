/*
 * Forwards each exchange call to the injected InspectExchangeBO and adjusts records before two of
 * them: receiveBussinessData resets fields on every InspectFlowCacheDTO and cancels any existing
 * intermediate-table rows before sending, and dealInspectData sets each record's control type
 * code. The BO must be set through setInspectExchangeBO before any call. An AppException from the
 * BO is printed and rethrown unchanged, while any other exception is wrapped in a new AppException
 * with code "0" and a message.
 */
package gov.calridor.fasp.ifmis.ltinspect.exchange.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.ltinspect.exchange.bo.InspectExchangeBO;
import gov.calridor.fasp.ifmis.ltinspect.exchange.dto.InspectFlowCacheDTO;

import java.util.List;

/**
 * <p>中央垂直系统交换实现类<p>
 *
 */
public class InspectExchangeBPO implements IInspectExchangeBPO {
	/**
	 * Shared by every method. It is null until the setter runs, and a call made before that fails
	 * on dereference and is wrapped as an AppException.
	 */
	private InspectExchangeBO inspectXmBO;
    public List receiveBussinessData(List bussinessData, boolean isCheckDetail) throws AppException {
        try {
            for(int i=0;i<bussinessData.size();i++) {
                InspectFlowCacheDTO oneData = (InspectFlowCacheDTO) bussinessData.get(i);
                // The flag becomes an int on each record: true stores 1 and false stores 0.
                if(isCheckDetail ) {
                    oneData.setHasdetail(1);
                }else {
                    oneData.setHasdetail(0);
                }
                // These four fields are cleared on each record so the BO always receives them as
                // null, whatever the caller filled in.
                oneData.setInspectresult(null);
                oneData.setRulearray(null);
                
                oneData.setLinkname(null);
                oneData.setLinktel(null);
            }
            
            //中间表已存在数据则先作废，再做发送
            cancelLTInspectData(bussinessData);
        	// The records were changed in place above, so the BO receives the same list objects
        	// that the caller passed.
        	return inspectXmBO.receiveBussinessData(bussinessData);
        } catch(AppException e) {
            e.printStackTrace();
            throw e;
        } catch(Exception e) {

            e.printStackTrace();
            throw new AppException("0","动态监控异常！","",e);
        }
    }

	/**
	 * This parameter is isCancelRecord in the interface, and here it is the pass flag: true sets
	 * control type code "0" and false sets "1". The same flag is also passed on to the BO.
	 */
	public List dealInspectData(List bussinessData, boolean isPass) throws AppException {
        try {
            for(int i=0;i<bussinessData.size();i++) {
            	InspectFlowCacheDTO oneData = (InspectFlowCacheDTO) bussinessData.get(i);
                if(isPass ) {
                    oneData.setControltypecode("0");
                }else {
                    oneData.setControltypecode("1");
                }
            }
        	return inspectXmBO.dealInspectData(bussinessData,isPass);
        } catch(AppException e) {
            e.printStackTrace();
            throw e;
        } catch(Exception e) {

            e.printStackTrace();
            throw new AppException("0","动态监控异常！","",e);
        }
    }

    /**
     * The same wrapping pattern as the other methods, with its own error message text.
     */
    public List dealInspectDataFromSub(List bussinessData) throws AppException {
        try {
        	return inspectXmBO.dealInspectDataFromSub(bussinessData);
        } catch(AppException e) {
            e.printStackTrace();
            throw e;
        } catch(Exception e) {

            e.printStackTrace();
            throw new AppException("0","省级动态监控异常！","",e);
        }
    }
    
    public List abolishedInspectData(List bussinessData, boolean isCancelRecord) throws AppException {
        try {
        	return inspectXmBO.abolishedInspectData(bussinessData);
        } catch(AppException e) {
            e.printStackTrace();
            throw e;
        } catch(Exception e) {

            e.printStackTrace();
            throw new AppException("0","动态监控异常！","",e);
        }
    }

	public InspectExchangeBO getInspectExchangeBO() {
		return inspectXmBO;
	}

	public void setInspectExchangeBO(InspectExchangeBO inspectXmBO) {
		this.inspectXmBO = inspectXmBO;
	}

	/**
	 * This catch takes every exception, so an AppException from the BO is wrapped in a new one
	 * here rather than rethrown as is.
	 */
	public List findProvicialRules() throws AppException {
		try {
			return inspectXmBO.findProvicialRules();
		} catch(Exception e) {
            e.printStackTrace();
            throw new AppException("0","动态监控异常！","",e);
        }
	}

	public List receiveBussinessDataFromSub(List bussinessData) throws AppException {
		try {
			return inspectXmBO.receiveBussinessDataFromSub(bussinessData);
		} catch(AppException e) {
            e.printStackTrace();
            throw e;
        } catch(Exception e) {
            e.printStackTrace();
            throw new AppException("0","动态监控异常！","",e);
        }
	}

	/**
	 * Also called from receiveBussinessData before sending, so any failure here stops that send.
	 */
	public List cancelLTInspectData(List bussinessData) throws AppException {
		try {
			return inspectXmBO.cancelLTInspectData(bussinessData);
		} catch(AppException e) {
            e.printStackTrace();
            throw e;
        } catch(Exception e) {
            e.printStackTrace();
            throw new AppException("0","动态监控异常！","",e);
        }
	}
}
