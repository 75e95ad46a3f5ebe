package gov.calridor.fasp.gl.service.query;

import gov.calridor.fasp.AppException;

import java.util.Map;

/**
 * 控制记录图形路由查询数据访问接口
 */
public interface IGLGraphQueryDAO {

	/**
	 * 查询控制记录的路由图:"route" 路由列表,"ctrlrecord" 按科目分组的控制记录
	 */
	public Map findCtrlGraph(int ctrlId) throws AppException;
}
