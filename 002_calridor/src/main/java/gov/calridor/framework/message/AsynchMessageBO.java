/*
 * Business logic for asynchronous messages. asyschMessage validates a message and stores it in
 * status 0, where the scheduled tasks pick it up. asyschRedo runs error-status messages, or one
 * message by id, through their processor beans. The query and paging methods pass straight to the
 * DAO, which must be injected through setAsynchdao before any method is called.
 */
package gov.calridor.framework.message;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 异步消息处理逻辑类
 *
 */
public class AsynchMessageBO {
    //异步消息DAO
    private IAsynchMessageDAO asynchdao = null;

    /**
     * 记录异步信息
     */
	public void asyschMessage(AsynchMessage msg) {

		// A bean id and a message text are both required. Without them a runtime exception is
		// thrown and nothing is stored.
		if ((msg.getBeanid() == null) || (msg.getMessage() == null)) {
			throw new AppRuntimeException("消息内容不完整");
		}

		// The start time and status 0 replace any values the caller set, so the status-0 scans
		// pick the message up.
		msg.setStartdate(new Date());
		msg.setStatus((byte) 0);
		asynchdao.create(msg);
	}

	/**
	 * 异常处理再运行
	 * @param id - 消息id，如果 id>0，表示运行特定id的消息，如果 id<=0，运行所有错误状态的消息
	 */
	public void asyschRedo(int id) {
		SecureUtil.getAuthUser();
		if (id <= 0) {
			// 状态3：出错的消息
			List result = asynchdao.findByStatus(3);
			// No catch here. An exception from the bean lookup or the cast ends the loop and
			// reaches the caller, and the remaining error messages are not rerun.
			Iterator it = result.iterator();
			while (it.hasNext()) {
				AsynchMessage msg = (AsynchMessage) it.next();
				IAsynchProcess process = (IAsynchProcess) DBUtil.getBeanByName(msg.getBeanid());
				process.asynch(msg);
			}
		} else {
			//获取Message
			AsynchMessage msg = (AsynchMessage) asynchdao.find(id);

			// An id with no matching row is silently ignored.
			if (msg == null) {
				return;
			}
			IAsynchProcess process = (IAsynchProcess) DBUtil.getBeanByName(msg.getBeanid());
			process.asynch(msg);
		}

	}

	/**
	 * 返回所有的异步消息
	 * @return java.util.List
	 */
	public List findAsyschMessage() {
	    
	    return asynchdao.findAll();
	    
	}

	/**
	 * 返回符合条件的异步消息
	 * @param value 查询条件
	 * @return java.util.List
	 */
	public List findAsyschMessage(int value) {
	    List result= asynchdao.findByStatus(value);
	    return result;
	}

    /**
     * 按查询语句检索异步消息
     * @param queryString
     * @param value
     * @return java.util.List
     */
    public List findAsyschMessage(String queryString, Object[] value) {
        return asynchdao.find(queryString, value);
    }

    /**
     * 设置DAO
     * @param asynchdao
     */
    public void setAsynchdao(IAsynchMessageDAO asynchdao) {
        this.asynchdao = asynchdao;
    }

    /**
     * 以分页方式检索异步消息
     * 
     * @param filter -过滤串
     * @param page - 需要检索页面的页面描述
     * @return gov.calridor.framework.util.PaginationDTO - 页面数据
     * @throws AppException
     */
    public PaginationDTO findAsyschMessagePage(String filter, PaginationDTO page) throws AppException {
        // The table name and the ordering column are fixed here, so callers supply only the filter
        // and the page.
        return asynchdao.findAsyschMessagePage(filter,
            "t_pubasynchmessage",
            "id",
            AsynchMessage.class,
            page);
    }
    
}
