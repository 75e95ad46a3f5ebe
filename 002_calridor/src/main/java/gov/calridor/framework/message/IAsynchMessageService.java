package gov.calridor.framework.message;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

/**
 * 异步消息处理服务接口
 *
 */
public interface IAsynchMessageService {

	//异常处理再运行
	public void asyschRedo(int id);

    //返回所有的异步信息
    public List findAsyschMessage();

    //返回符合条件的异步消息
    public List findAsyschMessageByState(int status);

    //记录异步信息
    public void asyschMessage(AsynchMessage msg) throws AppException;

    /**
     * 以分页方式检索异步消息
     * @param page - 需要检索页面的页面描述
     * @return gov.calridor.framework.util.PaginationDTO - 页面数据
     * @throws AppException
     */
    public PaginationDTO findAsyschMessagePage(String filter,PaginationDTO page)
    throws AppException;
}
