package gov.calridor.fasp.ifmis.ltinspect.exchange.bpo;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * <p>中央垂直系统交换接口类<p>
 *
 */

public interface IInspectExchangeBPO {
     /**
      * Result markers are plain strings, so anything matching on them depends on this exact text,
      * case included.
      */
     public static final String SUCCESS = "success";   
     public static final String NOTEXISTS = "notExists";   
     public static final String ISDEALED = "isDealed";   

     /**
      * 取消或作废中间表记录
      * @param ltInspectData
      * @return
      * @throws AppException
      */
     public List cancelLTInspectData(List ltInspectData) throws AppException;
     
     /**
      * 接收业务数据保存中间表
      * @param ltInspectData
      * @param isCheckDetail
      * @return
      * @throws AppException
      */
     public List receiveBussinessData(List ltInspectData,boolean isCheckDetail) throws AppException;
     
     /**
      * 处理监控信息，对当前单据进行状态更新
      * @param ltInspectData
      * @param isCancelRecord
      * @return
      * @throws AppException
      */
     public List dealInspectData(List ltInspectData,boolean isCancelRecord) throws AppException;
     
     /**
      * 处理子系统监控信息，对当前单据进行状态更新
      * @param ltInspectData
      * @return
      * @throws AppException
      */
     public List dealInspectDataFromSub(List ltInspectData) throws AppException;
     
     /**
      * 处理子系统作废监控信息，对当前单据进行状态更新
      * @param ltInspectData
      * @param isCheckStatus
      * @return
      * @throws AppException
      */
     public List abolishedInspectData(List ltInspectData,boolean isCheckStatus) throws AppException;

     /**
      * 获取监控要素字典
      * @return
      * @throws AppException 
      */
	public List findProvicialRules() throws AppException;
	
     /**
      * 接收子系统业务数据。
      * @param ltInspectData
      * @return
      * @throws AppException
      */
     public List receiveBussinessDataFromSub(List ltInspectData) throws AppException;

}
