/*
 * Contract for step-description business operations: single and batch create, update and delete,
 * and lookups by id, by workflow definition and for a definition's start step. It also covers
 * permission and user-role queries keyed by step or definition id.
 */
package gov.calridor.fasp.wf.step;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import java.util.List;

/**
 * StepDescBPO 的服务接口
 */
public interface IStepDescBPO {

	public StepDescDTO find(int id);

	public StepDescDTO create(Object entity) throws AppException;

	public void delete(Object entity) throws AppException;

	public StepDescDTO update(Object entity) throws AppException;

	public List findAll();

	public List findPermission(int stepdescid);

	public List findAllByWf(int wfdescid);

	public StepDescDTO findStartStep(WfDescDTO wf);

	public List updateAll(List list) throws AppException;

	public List findUserRole(int wfdescid);

	public List createAll(List list) throws AppException;

	public void deleteAll(List list) throws AppException;

}
