package gov.calridor.framework.message;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

/**
 * 异步消息处理服务类
 *
 */
public class AsynchMessageBPO implements IAsynchMessageService {
    /**
     * This is injected through setAsynchMessageBO. Every method delegates to it, so it must be set
     * before any call.
     */
    AsynchMessageBO asynchMessageBO;

    /**
     * 异常处理再运行
     * @param id - 消息id，如果 id>0，表示运行特定id的消息，如果 id<=0，运行所有错误状态的消息
     */
    public void asyschRedo(int id) {
        asynchMessageBO.asyschRedo(id);
    }

    /**
     * 返回所有的异步消息
     * @return java.util.List
     */
    public List findAsyschMessage() {
        return asynchMessageBO.findAsyschMessage();
    }

    /**
     * 返回符合条件的异步消息
     * @param status 异步信息状态
     * @return java.util.List
     */
    public List findAsyschMessageByState(int status) {
        // Status codes are 0 new, 1 running, 2 finished and 3 error.
        return asynchMessageBO.findAsyschMessage(status);
    }

    /**
     * 记录异步信息
     */
    public void asyschMessage(AsynchMessage msg) throws AppException {
        // Throws AppRuntimeException when beanid or message is null.
        asynchMessageBO.asyschMessage(msg);
    }

    /**
     * 设置异步消息BO
     * @param asynchMessageBO
     */
    public void setAsynchMessageBO(AsynchMessageBO asynchMessageBO) {
        this.asynchMessageBO = asynchMessageBO;
    }

    /**
     * 以分页方式检索异步消息
     * 
     * @param filter - 过滤串
     * @param page - 需要检索页面的页面描述
     * @return gov.calridor.framework.util.PaginationDTO - 页面数据
     * @throws AppException
     */
    public PaginationDTO findAsyschMessagePage(String filter,PaginationDTO page)
    throws AppException{
        return asynchMessageBO.findAsyschMessagePage(filter,page);
    }
    
}
