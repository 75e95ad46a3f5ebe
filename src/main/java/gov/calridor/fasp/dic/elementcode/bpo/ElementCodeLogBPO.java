package gov.calridor.fasp.dic.elementcode.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.elementcode.bo.ElementCodeLogBO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

/**
 * 数据元值集变更日志服务实现类
 */
public class ElementCodeLogBPO implements IElementCodeLogBPO {
	ElementCodeLogBO elementCodeLogBO;

	/**
	 * 查询数据元值集变更日志
	 * 
	 * @param String filter
	 * @param PaginationDTO page
	 * @return  PaginationDTO
	 * @throws  AppException
	 */
	public PaginationDTO findElementCodeLog(String filter, PaginationDTO page)
			throws AppException {
		return elementCodeLogBO.findElementCodeLog(filter, page);
	}

	/**
	 * 查询数据元值集变更日志明细
	 * 
	 * @param int prevlogid, int logsubid
	 * @return  List
	 * @throws  AppException
	 */
	public List findElementCodeLogDetail(int prevlogid, int logsubid)
			throws AppException {
		return elementCodeLogBO.findElementCodeLogDetail(prevlogid, logsubid);
	}

	/**
	 * 设置 elementCodeLogBO
	 * 
	 * @param ElementCodeLogBO
	 *            elementCodeLogBO
	 */
	public void setElementCodeLogBO(ElementCodeLogBO elementCodeLogBO) {
		this.elementCodeLogBO = elementCodeLogBO;
	}

	/**
	 * 查询较核对象
	 * @return  List
	 * @throws  AppException
	 * @see IElementCodeLogBPO
	 */
	public List findElement() throws AppException{
		return elementCodeLogBO.findElement();
	}
}
