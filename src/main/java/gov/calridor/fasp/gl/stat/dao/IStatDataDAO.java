/*
 * Declares access to statistic data: creating a placeholder record; saving, updating and deleting
 * by object or ctrlid; lookups by control code with type or year, and by groupid; paged listing
 * over a control table with filter, year and order; raw SQL updates for a ctrlid; and
 * recalculation driven by an AsynchMessage.
 */
package gov.calridor.fasp.gl.stat.dao;

import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.framework.message.AsynchMessage;

/**
 * 统计数据DAO接口
 * 
 * 将统计数据与自定义控制码进行一对一关联
 * 
 *
 */
public interface IStatDataDAO {
	
	public void initRecord(int ctrlId, int ctrlTypeId);

	//保存统计记录
	public void createStatData(GLStatDataDTO statData);
	
	//修改统计记录
	public void updateStatData(GLStatDataDTO statData);
	
	//删除统计记录
	public void deleteStatData(GLStatDataDTO statData);
	
	//根据外键删除统计记录
	public void deleteStatData(int ctrlId);

	//根据ID取回统记录
	public GLStatDataDTO findStatDataByPK(int ctrlId, CtrlTypeDTO ctrlType);

	public GLStatDataDTO findStatDataByTmp(int groupid);

	public GLStatDataDTO findStatDataByIdAndType(int ctrlId, int ctrlTypeId, int year);

	public PaginationDTO findStatDataByCtrlTable(String ctrltable, String plusSQL, PaginationDTO page, int year, String orderSQL) throws AppException;

	public String getSFilter(String plusSQL);

	public String getTableName(String ctrltable, String user);

	public void updateStatData2(String sql, int ctrlid);

	public void reCalStatData(AsynchMessage msg) throws AppException;
}
