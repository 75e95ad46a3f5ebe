/*
 * Runs workflow actions and process queries through one shared IWfBPO for the current user.
 * doActions and doAction turn any reported error into a RuntimeException. doActionsByDTO returns
 * null on failure instead. All three pass the workflow result through convertList to get vouchers.
 * The finder methods return null when an AppException occurs.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.realpay.common;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.PerformanceTest;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.wf.work.IWfBPO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 对iwfbpo的封装接口
 */
public class WorkFlow {
	
    /**
     * Looked up once when the class loads and shared by every static method here.
     */
    private static IWfBPO wfbpo =(IWfBPO)BcommonServiceFactory.getBean("fasp.wf.WfBPO"); 

    /**
     * Runs the action's type and cancel flag for the logged-in user over datas, then reads the
     * "wfcontext" list and the "errorinfo" map from the result.
     */
    public static List doActions(OperatTypeDTO operate,
            List datas) {
        if (PerformanceTest.Debug_PerfTest > 0) {
            System.out.println("********>\u748b\u51aa\u6564WorkFlow.doActions\u5bee?\ue78a");
        }
        
        HashMap result = null;
        List retlist = null;
        HashMap errorlist=null;
        try {
            result = wfbpo.doAction2(operate.getOperattype(), operate
                    .isCancel(), SecureUtil.getAuthUser().getAccuserid(), datas);
            // The value must be an ArrayList; any other type throws, and the catch below rewraps
            // it.
            retlist = (ArrayList) result.get("wfcontext");
            errorlist=(HashMap)result.get("errorinfo");
            // Both branches throw when errorinfo has entries. When the list is empty and there are
            // no errors, the method returns an empty list. For errors {"B1":"late","B2":"closed"}
            // the message is "late\nclosed\n", in the map's iteration order.
            if (null == retlist || 0 == retlist.size()) {
            	if(errorlist!=null&&errorlist.keySet()!=null&&errorlist.keySet().size()>0){
            		// nothing came back: report every error message
            		String error="";
            		Iterator ir=errorlist.keySet().iterator();
            		while(ir.hasNext()){
            			String billid=(String)ir.next();
            			error+=errorlist.get(billid)+"\n";
            		}
            		throw new RuntimeException(error);
            	}
            } else {
            	if(errorlist!=null&&errorlist.keySet()!=null&&errorlist.keySet().size()>0){
            		String error="";
            		Iterator ir=errorlist.keySet().iterator();
            		while(ir.hasNext()){
            			error+=errorlist.get(ir.next())+"\n";
            		}
            		throw new RuntimeException(error);
            	}
            }
        } catch (Exception e) {
            // This also catches the RuntimeExceptions thrown above and rewraps them, keeping only
            // the message.
            throw new RuntimeException(e.getMessage());
        }
        List vchlist = convertList(retlist);
        return vchlist;
    }
    
    
    /**
     * Clears the modify flag on the caller's own VoucherDTO objects before sending them. Any
     * element that is not a VoucherDTO throws before the try block is reached.
     */
    public static List doActionsByDTO(OperatTypeDTO operate,
            List datas) {
        if (PerformanceTest.Debug_PerfTest > 0) {
            System.out.println("********>\u748b\u51aa\u6564WorkFlow.doActions\u5bee?\ue78a");
        }
        
        HashMap result = null;
        List retlist = null;
        List input=new ArrayList();
        Iterator ir=datas.iterator();
        while(ir.hasNext()){
            VoucherDTO data=(VoucherDTO)ir.next();
            data.setModify(false);
            input.add(data);
        }
        try {
            result = wfbpo.doAction2(operate.getOperattype(), operate
                    .isCancel(), SecureUtil.getAuthUser().getAccuserid(), input);
            retlist = (ArrayList) result.get("wfcontext");
        } catch (Exception e) {
           // Unlike doActions, errorinfo is never read here, and any failure yields null instead
           // of an exception, so callers must check for null.
           return null;
        }
        List vchlist = convertList(retlist);
        if (PerformanceTest.Debug_PerfTest > 0) {
        }
        return vchlist;
    }

    /**
     * Wraps a single voucher in a list so it goes through the same error handling as doActions.
     */
    public static List doAction(OperatTypeDTO actiondesc, VoucherDTO data) {
        List list = new ArrayList();
        list.add(data);
        return doActions(actiondesc, list);
    }

    /**
     * Always returns a new list, never null, in the same order. WfContextDTO items are replaced by
     * their voucher and other items are kept as they are, e.g. [ctx(v1), v2] becomes [v1, v2].
     */
    public static List convertList(List retlist) {
        List vchlist = new ArrayList();
        if (retlist == null || retlist.size() == 0) {
            return vchlist;
        } else {
            Iterator retIter = retlist.iterator();
            while (retIter.hasNext()) {
                Object o = retIter.next();
                if (o instanceof WfContextDTO) {
                    WfContextDTO context = (WfContextDTO) o;
                    VoucherDTO voucher = context.getVoucher();
                    vchlist.add(voucher);
                } else {
                    vchlist.add(o);
                }
            }
            return vchlist;
        }
    }

    public static List findActionByStep(int stepdescid,int userid){
        try {
            return wfbpo.findActionByStep(stepdescid, userid);
        } catch (AppException e) {
            // The trace is printed and null is returned in place of the exception.
            e.printStackTrace();
        }
        return null;
    }

    public static PaginationDTO findProcess(int vchTypeId,OperatTypeDTO operateType,
            int menuid, List conditions, PaginationDTO findpage,int stepid){
        PaginationDTO pagin = null;
        try {
        	if (PerformanceTest.Debug_PerfTest > 0) {
                System.out.println("********>\u748b\u51aa\u6564WorkFlow.findProcess\u5bee?\ue78a");
            }
            // A stepid of 0 selects findAllProcess, which is keyed by vchTypeId and does not take
            // a user. Any other stepid queries that step for the current user's id, and vchTypeId
            // is then not used.
            if(stepid!=0)
        	pagin = wfbpo.findProcess(operateType.getOperattype(), operateType.isCancel(),
                    menuid, stepid, SecureUtil.getCurrentUser().getUserid(),
                    conditions, findpage);
            else
            pagin = wfbpo.findAllProcess(vchTypeId , operateType.getOperattype(),
                    menuid,conditions, findpage);
            return pagin;
        } catch (AppException e) {
            return null;
        }
    }
}
