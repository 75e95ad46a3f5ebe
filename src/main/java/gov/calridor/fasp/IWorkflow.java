/*
 * Declares workflow operations on vouchers, keyed by account node, step IDs, voucher state,
 * workflow ID or voucher type. It covers moving voucher lists to destination steps, listing
 * pending, jumped or historical items, looking up steps and actions, and changing a voucher's
 * state. Every method may throw AppException, and the paged queries take a PaginationDTO and
 * return one.
 */
package gov.calridor.fasp;

import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.HashMap;
import java.util.List;

public interface IWorkflow {
	
	
	List doAction(int accountnode,boolean isAllSuccess,int dest_stepid,List Voucherlist) throws AppException;
	
	/**
	 * Same inputs as doAction, but the result comes back as a HashMap instead of a List.
	 */
	HashMap doAction2(int accountnode,boolean isAllSuccess,int dest_stepid,List Voucherlist) throws AppException;
	
    List doActionByVoucherType(int vchtypeid,int accountnode,boolean isAllSuccess,int dest_stepid,List Voucherlist) throws AppException;
	
	PaginationDTO findProcess(int accountnode,boolean isAll,int currentStep,int reserve,int voucherstate,List filter,PaginationDTO pageInfo) throws AppException;
	
	HashMap findCountProcess(int accountnode,int currentStep,int voucherstate) throws AppException;
	
	List findActionByStep(int currentStep,int voucherstate) throws AppException;	
	
	List findHistoryStep(int voucherid) throws AppException;
	
	List findJumpedVoucher(int accountnode,int currentStep,int voucherstate) throws AppException;
	
	/**
	 * Takes the same step and state parameters as findJumpedVoucher, whose List result matches the
	 * jumpedList parameter type.
	 */
	void transferSteptoCurrentStep(List jumpedList,int currentStep,int voucherstate) throws AppException;
	
	List findStepdescByUser(int accountnode,int voucherstate) throws AppException;
	
	List findStepInfoByWf(int accountnode) throws AppException;	
		
	WfDescDTO findRunWfDescByBilltype(int vchtypeid) throws AppException;
		
	List findActionBySrcStep(int srcStepID) throws AppException;
	
	List findActionByDestStep(int destStepID) throws AppException;
	
	List findActionByWf(int workFlowId) throws AppException;	

	List findStepDescByWf(int workFlowId) throws AppException;
				
	StepDescDTO findStartStep(int workFlowId) throws AppException;

	List doProcess(List vouchersList) throws AppException;
	
	/**
	 * Takes an array of destination step IDs rather than the single int that doAction takes.
	 */
	void doJoin(List vouchers,int[] destStepId) throws AppException;
	
	List getNextStepInfo(VoucherDTO voucher) throws AppException;
	
	PaginationDTO findAllProcess(int accountnode,int currentStep,int voucherstate,List filter,PaginationDTO pageInfo) throws AppException;
	
	List nextOperate(List voucherids,int srcStepID) throws AppException;
	
	/**
	 * Unlike the int voucherstate elsewhere, this takes a byte, so int states need a cast.
	 */
	boolean changeState(int voucherid,byte voucherstate) throws AppException;
	
	HashMap findWaitOperate(int userid,List accountnodes) throws AppException;
}
