package gov.calridor.fasp.wf;

import gov.calridor.fasp.IWorkflow;

/**
 * 工作流服务：即 IWorkflow 的全部操作（由 WfBPO 实现）
 */
public interface IWfService extends IWorkflow {

}
