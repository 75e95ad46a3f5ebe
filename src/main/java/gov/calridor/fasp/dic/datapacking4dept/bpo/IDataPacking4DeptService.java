/*
 * Contract for sending department data, with or without the iSign flag; failures surface as
 * AppException.
 */
package gov.calridor.fasp.dic.datapacking4dept.bpo;

import gov.calridor.fasp.AppException;

/** 
 * @description: 各部门的打包和拆包需要实现的接口
 */
public interface IDataPacking4DeptService {
    String sendData() throws AppException;

    /**
     * 发送数据：iSign 为 1 时另按一级单位各发一份预算项目
     */
    String sendData(int iSign) throws AppException;
}
