package gov.calridor.fasp.wf;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.wf.work.WfContextDTO;

/**
 * 工作流自定义条件：条件的 invokeclass 指向实现本接口的 bean
 */
public interface IWfCustomCondition {

	/**
	 * 工作流上下文是否满足本条件
	 * @param context 工作流上下文
	 * @return 满足时为 true
	 * @throws AppException
	 */
	public boolean isMatch(WfContextDTO context) throws AppException;

}
