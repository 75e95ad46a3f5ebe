package gov.calridor.fasp.gl.stat.dao;

import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.framework.util.PaginationDTO;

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
	public GLStatDataDTO findStatDataByPK(int ctrlId);
	
	public GLStatDataDTO findStatDataByIdAndType(int ctrlId, int ctrlTypeId);
	
	//根据报表控制码对应表取回
	public PaginationDTO findStatDataByCtrlTable(String ctrltable, String plusSQL,
			PaginationDTO page);
	
	//更新统计记录
	public void updateStatData2(String sql);
}
