/*
 * Struts actions to list, edit, save and delete t_plus_taskremind settings, using the TRProcessBO
 * bean and the WaitTaskVoucherUtil bean. The list and edit actions pass rows through
 * appendMainVouchExplain and store them as JSON request attributes for the page. saveAction turns
 * the posted JSON into a TRProcessDTO and then into a HashMap tagged with the table name. It
 * inserts when itemid is 0 and updates by itemid otherwise. deleteAction writes a JSON object
 * directly to the response, filled with error details if the delete fails.
 */
package gov.calridor.fasp.ifmis.plusin.taskremind;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.common.IfmisJsonUtils;
import gov.calridor.fasp.ifmis.bcommon.common.action.IPPAction;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.WebUtils;
import gov.calridor.fasp.ifmis.common.bo.VoucherUtil;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.framework.util.DTOUtil;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONObject;

public class TRProcessAction extends IPPAction
{

	/**
	 * The bean is fetched from ServiceFactory on every call; this class does not cache it.
	 */
	private VoucherUtil getVoucherUtil()	{
		return (VoucherUtil) ServiceFactory.getBean("WaitTaskVoucherUtil");
	}
	public ActionForward listAction(ActionMapping mapping, ActionForm actionForm,HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		TRProcessBO TRProcessBO = getTRProcessBO();	

		List result = TRProcessBO.findAll();
		VoucherUtil voucherUtil = getVoucherUtil();
		// result is replaced by the list that appendMainVouchExplain returns.
		result = voucherUtil.appendMainVouchExplain(request, result);
		String json = JsonUtils.ListToJson(result);
		request.setAttribute("json", json);
		return getNewForward(mapping, request);
	}

	private TRProcessBO getTRProcessBO()
	{
		TRProcessBO TRProcessBO = (TRProcessBO)BcommonServiceFactory.getBean("ifmis.plusin.taskremind.process");
		return TRProcessBO;
	}
	/*
	 * 编辑
	 */
	public ActionForward editAction(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		String selectedbillids = request.getParameter("selectedbillids");
		// With no id, a blank DTO with itemid 0 is shown, so saving it later inserts a new row. If
		// an id matches no row, getTRProcess returns null and null is what gets stored.
		TRProcessDTO oTRProcessDTO = new TRProcessDTO();
		if (selectedbillids != null)
		{
			oTRProcessDTO = getTRProcessBO().getTRProcess(selectedbillids);
		}
		request.setAttribute("mainVouDTO", oTRProcessDTO);

		VoucherUtil voucherUtil = getVoucherUtil();
		List result = new ArrayList();
		// The single DTO is wrapped in a list because appendMainVouchExplain and ListToJson both
		// take lists.
		result.add(oTRProcessDTO);
		result = voucherUtil.appendMainVouchExplain(request, result);
		String json = JsonUtils.ListToJson(result);
		request.setAttribute("mainJson", json);

		return getNewForward(mapping, request);
	}

	/*
	 * 保存
	 */
	public ActionForward saveAction(ActionMapping mapping,ActionForm actionForm, HttpServletRequest request,HttpServletResponse response) throws Exception
	{
		String maindata = request.getParameter("maindata");
		// If maindata is missing, nothing is saved and no forward is returned.
		if (maindata == null) return null;
		TRProcessDTO oTRProcessDTO = (TRProcessDTO)IfmisJsonUtils.JsonToObject(maindata,new TRProcessDTO());
		TRProcessBO TRProcessBO = getTRProcessBO();
		HashMap hmVoucher = DTOUtil.Object2HashMap(oTRProcessDTO);
		// The table name is stored under the VouDAO.table key next to the field values.
		hmVoucher.put(VouDAO.table, "t_plus_taskremind");
		// itemid 0 is the DTO default, so posted JSON without an itemid becomes an insert.
		// insertData is given the key column itemid and the name s_plus_taskremind.
		if (oTRProcessDTO.getItemid() == 0)
		{
			List vouchers = new ArrayList();
			vouchers.add(hmVoucher);
			TRProcessBO.getProcessdao().insertData(vouchers,"t_plus_taskremind", null, "itemid","s_plus_taskremind");
		} 
		else
		{
			// Any nonzero itemid, for example 7, updates the existing row with that itemid.
			TRProcessBO.getProcessdao().updateData(hmVoucher,	new String[] { "itemid" });
		}
	    WebUtils.clearBrowerCache(response); 		
		return getNewForward(mapping, request);
	}

	/*
	 * 删除
	 */
	public ActionForward deleteAction(ActionMapping mapping,ActionForm actionForm, HttpServletRequest request,HttpServletResponse response) throws Exception
	{
		// The header and writer are set up before the try block, so the success path and the error
		// path both print JSON.
		response.setHeader("Content-Type", "application/json;charset=GBK");
        PrintWriter pw = response.getWriter();

        JSONObject json = new JSONObject();
        try{
	        String selectedbillids = request.getParameter("selectedbillids");

	        TRProcessBO TRProcessBO = getTRProcessBO();
	        if(selectedbillids != null){
	        	TRProcessBO.deleteTRProcess(selectedbillids);
	        }
	        // On success the body is an empty JSON object.
	        pw.print(json.toString());
        }catch(Exception e){
	        // The message is wrapped in an AppException with code "0", which doErrorMessage uses
	        // to fill json before it is printed.
	        doErrorMessage(new AppException("0",e.getMessage()), json);
	        pw.print(json.toString());
        }
	    WebUtils.clearBrowerCache(response); 		

		// The response has already been written, so there is no forward.
		return null;
	}
	
}
