/*
 * Contract for plugins: one entry point takes a single workflow context, and the other takes a
 * list of contexts.
 */
package gov.calridor.fasp.ifmis.plusin.commond;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.wf.work.WfContextDTO;

import java.util.List;

/**
 * 简要描述： 插件实现的公共接口
 */
public interface IProcess {
	 public int doprocess(WfContextDTO wfContextDTO) throws AppException;
	 public int doprocess2(List list) throws AppException;
}
