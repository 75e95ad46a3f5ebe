package gov.calridor.framework.message;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.IDAOSupport;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

/**
 * 异步信息DAO接口
 *
 */
public interface IAsynchMessageDAO extends IDAOSupport {
	//获取指定ID的AsynchMessage(消息)
	public AsynchMessage find(int id);

    //查询符合条件的记录,返回异步信息值列表
    public List findByStatus(int status);

    /**
     * 以分页方式检索异步消息,在t_pubAsynchMessage中
     * @param tableName - 表名
     * @param orderColumn - 排序字段
     * @param dtoClass - 页面值类
     * @param page - 需要检索页面的页面描述
	 * @param filter 
     * @return gov.calridor.framework.util.PaginationDTO - 页面数据
     * @throws AppException
     */
    public PaginationDTO findAsyschMessagePage(String filter,String tableName,String orderColumn,Class dtoClass,PaginationDTO page) 
    throws AppException;
}
