/*
 * Data access for sending: two SQL-driven queries returning raw untyped lists, plus a statement
 * run without any result.
 */
package gov.calridor.fasp.dic.datapacking4dept.dao;

import gov.calridor.fasp.AppException;

import java.util.List;

/** 
 * @description: 在发送时用来查询源表中所要发送的数据
 */
public interface IDataPacking4DeptDAO {
    /**
     * Unlike the other two methods, declares no checked AppException.
     */
    List findXmlNeedData(String sql, List list);

    List findAllDep(String sSql) throws AppException;

    void execute(String sSql) throws AppException;
}
