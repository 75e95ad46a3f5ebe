/*
 * Passes conversion between external data and FASP data straight to an injected InspectExserverBO.
 * The one-argument convert and revert pass a null action method, while the two-argument forms
 * forward the caller's value. The inspectExchangeBPO field is only stored and returned by its
 * accessors.
 */
package gov.calridor.fasp.ifmis.ltinspect.exchange.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.ltinspect.exchange.bo.InspectExserverBO;

import java.util.List;

/**
 * <p>中央垂直系统交换实现类<p>
 *
 */
public class InspectExserverBPO implements IInspectExserverBPO {
	IInspectExchangeBPO inspectExchangeBPO;
	InspectExserverBO inspectExserverBO;


	public InspectExserverBO getInspectExserverBO() {
		return inspectExserverBO;
	}

	/**
	 * Must be called before convert or revert, because every one of them dereferences this BO
	 * without a null check.
	 */
	public void setInspectExserverBO(InspectExserverBO inspectExserverBO) {
		this.inspectExserverBO = inspectExserverBO;
	}

	public IInspectExchangeBPO getInspectExchangeBPO() {
		return inspectExchangeBPO;
	}

	public void setInspectExchangeBPO(IInspectExchangeBPO inspectExchangeBPO) {
		this.inspectExchangeBPO = inspectExchangeBPO;
	}


	public List convert(List inspectData) throws AppException {
		return inspectExserverBO.convert(inspectData,null);
	}

	public List revert(List inspectData) throws AppException {
		return inspectExserverBO.revert(inspectData,null);
	}
	
	public List convert(List inspectData,String ACTIONMETHOD) throws AppException {
		return inspectExserverBO.convert(inspectData,ACTIONMETHOD);
	}

	public List revert(List inspectData,String ACTIONMETHOD) throws AppException {
		return inspectExserverBO.revert(inspectData,ACTIONMETHOD);
	}

}
