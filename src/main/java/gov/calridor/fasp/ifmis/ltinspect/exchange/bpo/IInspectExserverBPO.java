package gov.calridor.fasp.ifmis.ltinspect.exchange.bpo;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * <p>中央垂直系统交换接口类<p>
 *
 */

public interface IInspectExserverBPO {
	 /**
     * 接口数据转换
     * 外部数据转FASP数据
     * @param inspectData
     * @return
     * @throws AppException
     */
    public List convert(List inspectData) throws AppException;
    /**
     * 接口数据转换
     * 外部数据转FASP数据
     * @param inspectData
     * @param ACTIONMETHOD
     * @return
     * @throws AppException
     */
    public List convert(List inspectData,String ACTIONMETHOD) throws AppException;

    /**
     * 接口数据转换
     * FASP数据转外部数据
     * @param inspectData
     * @return
     * @throws AppException
     */
    public List revert(List inspectData) throws AppException;
    /**
     * 接口数据转换
     * FASP数据转外部数据
     * @param inspectData
     * @param ACTIONMETHOD
     * @return
     * @throws AppException
     */
    public List revert(List inspectData,String ACTIONMETHOD) throws AppException;

}
