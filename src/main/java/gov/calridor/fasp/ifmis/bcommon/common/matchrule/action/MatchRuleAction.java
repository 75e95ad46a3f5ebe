/*
 * Handles the match-rule screens as Struts dispatch methods: listing rules, preparing the add and
 * edit forms, saving new or edited rules, deleting rules and showing one rule's details. Every
 * read goes through MatchRuleBo.findVchSubPage with a where-condition string, and each rule it
 * returns carries its detail rows. The list and edit views then look up the voucher type to add
 * its code and name. Page-building methods put JSON or maps into request attributes and forward.
 * Save and delete methods write a JSON object straight to the response and return null: an empty
 * object means success, and warnmsg plus statuCode 100 means failure.
 */
package gov.calridor.fasp.ifmis.bcommon.common.matchrule.action;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.common.CommonTools;
import gov.calridor.fasp.ifmis.bcommon.common.IfmisJsonUtils;
import gov.calridor.fasp.ifmis.bcommon.common.action.IPPAction;
import gov.calridor.fasp.ifmis.bcommon.common.matchrule.bo.MatchRuleBo;
import gov.calridor.fasp.ifmis.bcommon.common.matchrule.dto.MatchMainDTO;
import gov.calridor.fasp.ifmis.bcommon.common.matchrule.dto.MatchSubDTO;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SpComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchRuleAction extends IPPAction{

	public ActionForward listAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		MatchRuleBo mb = BcommonServiceFactory.getMatRuleBO();
		PaginationDTO page = new PaginationDTO();
		// The condition 1=1 selects every rule, within whatever page the new PaginationDTO
		// describes.
		page = mb.findVchSubPage("1=1", page);
		List list = page.getResult();
		for(int i=0;i<list.size();i++)
		{
			MatchMainDTO mdt = (MatchMainDTO)list.get(i);
			int vchtypeid = mdt.getVchtypeid();
			IVoucherTypeBPO vb = ServiceFactory.getVoucherTypeBPO() ;
			// The main row stores only the internal voucher type id, so the code and name shown in
			// the list come from this lookup, one call per rule.
			VoucherTypeDTO cto = vb.findById(String.valueOf(vchtypeid));
			mdt.setVchtypeid_code(cto.getVchcode());
			mdt.setVchtypeid_name(cto.getName());
		}
		String json = JsonUtils.ObjectToJson(list);
		request.setAttribute("json", json);
		return getNewForward(mapping, request);
	}
	
	public ActionForward turnAddAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		TreeMap vchtypeMap = new TreeMap();
		IVoucherTypeBPO voucherTypeBPO = ServiceFactory.getVoucherTypeBPO();
		List voucherTypeList = voucherTypeBPO.findAllVchType();
		SpComparator comparator = new SpComparator("vchtypeid", 1);
        Collections.sort(voucherTypeList, comparator);
        Iterator it = voucherTypeList.iterator();
        while (it.hasNext()) {
        	VoucherTypeDTO voucherTypeDTO = (VoucherTypeDTO)it.next();
        	// The TreeMap is keyed by the numeric voucher code, so the form's choices come out in
        	// ascending code order. The key is the code, not the id, which is why saveAction
        	// converts it back. A code that is not an integer throws NumberFormatException, and
        	// two types with the same code keep only the later one. Example: code 101 with name X
        	// gives 101 -> "101-X".
        	vchtypeMap.put(new Integer(voucherTypeDTO.getVchcode()), new StringBuffer().append(voucherTypeDTO.getVchcode()).append("-").append(voucherTypeDTO.getName()).toString());
        }
        MatchRuleBo mb = BcommonServiceFactory.getMatRuleBO();
        // turnToModifyAction supplies the same column map, so the add and edit forms offer the
        // same choices.
        TreeMap hm = mb.findCtrlColumn();
		request.setAttribute("vchtypeMap", vchtypeMap);
        request.setAttribute("columnMap", hm);
        return getNewForward(mapping, request);
	}
	
	public ActionForward saveAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		String json = request.getParameter("json");
		MatchRuleBo mb = BcommonServiceFactory.getMatRuleBO();
		// The form posts the chosen vchtypeMap key, that is the voucher code, in the vchtypeid
		// field.
		MatchMainDTO mdt = IfmisJsonUtils.JsonToMatchMainDTO(json);
		IVoucherTypeBPO vt = ServiceFactory.getVoucherTypeBPO();
		// The posted code is swapped for the real type id before saving: code 101 is looked up and
		// replaced by that type's vchtypeid. Parse or lookup failures here happen outside the try,
		// so they escape the method instead of becoming a JSON error.
		VoucherTypeDTO vtd = vt.findVchTypeByVchCode(String.valueOf(mdt.getVchtypeid()));
		mdt.setVchtypeid(vtd.getVchtypeid());
		
		// The BO takes a list, so the single rule is wrapped in one.
		List list = new ArrayList();
		list.add(mdt);
		JSONObject json1 = new JSONObject();
		try {
			mb.saveDate(list);
			// Success is signalled by an empty JSON object.
			CommonTools.forWrite(response, json1.toString());
		} catch (AppException appException) {
			doErrorMessage(appException,json1 );
			CommonTools.forWrite(response, json1.toString());
	    } catch (Exception e){
			// Any other failure becomes an AppException with code 0, so the client gets the same
			// warnmsg/statuCode shape.
			doErrorMessage(new AppException("0",e.getMessage()),json1);
			CommonTools.forWrite(response, json1.toString());
	    }
		// Null tells Struts not to forward, since the response body has already been written.
		return null;
	}
	
	public ActionForward saveModifyAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		String json = request.getParameter("json");
		MatchRuleBo mb = BcommonServiceFactory.getMatRuleBO();
		// There is no code-to-id conversion here. The edit form's key comes from
		// turnToModifyAction, which already holds the internal vchtypeid, and the itemid in the
		// JSON picks the row to update.
		MatchMainDTO mdt = IfmisJsonUtils.JsonToMatchMainDTO(json);
		List list = new ArrayList();
		list.add(mdt);
		JSONObject json1 = new JSONObject();
		try {
			mb.saveModDate(list);
			CommonTools.forWrite(response, json1.toString());
		} catch (AppException appException) {
			doErrorMessage(appException,json1 );
			CommonTools.forWrite(response, json1.toString());
	    } catch (Exception e){
			doErrorMessage(new AppException("0",e.getMessage()),json1);
			CommonTools.forWrite(response, json1.toString());
	    }
		return null;
	}
	
	public ActionForward turnToModifyAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		String itemid = request.getParameter("itemid");
		MatchRuleBo mb = BcommonServiceFactory.getMatRuleBO();
		PaginationDTO page = new PaginationDTO();
		// itemid is parsed to an int before it is joined into the condition, so a non-numeric
		// value fails with NumberFormatException instead of reaching the query.
		page = mb.findVchSubPage(new StringBuffer().append("itemid =").append(Integer.parseInt(itemid)).toString(), page);
		List list = page.getResult();
		
		// Only the first match is used, and an empty result makes get(0) throw.
		MatchMainDTO mdt = (MatchMainDTO)list.get(0);
		int vchtypeid = mdt.getVchtypeid();
		IVoucherTypeBPO vb = ServiceFactory.getVoucherTypeBPO() ;
		VoucherTypeDTO cto = vb.findById(String.valueOf(vchtypeid));
		mdt.setVchtypeid_code(cto.getVchcode());
		mdt.setVchtypeid_name(cto.getName());
		
		// Each MatchSubDTO in the rule's detail list is replaced in place by a map of its fields
		// plus an empty nodetype entry, the shape the edit grid receives as JSON. After this loop
		// the list holds maps, not DTOs.
		List subList = mdt.getDetails();
		for(int i=0;i<subList.size();i++)
		{
			MatchSubDTO mst = (MatchSubDTO)subList.get(i);
			HashMap hm = new HashMap();
			mst.toHashMap(hm);
			hm.put("nodetype", "");
			subList.set(i,hm);
		}
		// These are the form header values: key is the internal type id, and value is the same
		// "code-name" label vchtypeMap uses.
		HashMap hm = new HashMap();
		hm.put("key", String.valueOf(mdt.getVchtypeid()));
		hm.put("value",  new StringBuffer().append(mdt.getVchtypeid_code()).append("-").append(mdt.getVchtypeid_name()).toString());
		hm.put("name", mdt.getName());
		hm.put("sqltext",mdt.getSqltext());
		TreeMap hm1 = mb.findCtrlColumn();
        request.setAttribute("columnMap", hm1);
		String json = JsonUtils.ObjectToJson(subList);
		request.setAttribute("json", json);
		request.setAttribute("hm", hm);
		request.setAttribute("itemid", itemid);
		return getNewForward(mapping, request);
    }
	
	
	/**
	 * Fills the given object in place and also returns it. statuCode 100 is the failure flag the
	 * save and delete responses use.
	 */
	public JSONObject doErrorMessage(AppException appException, JSONObject json)
    throws JSONException {
		json.put("warnmsg", appException.getMessage());
		json.put("statuCode", 100);
		return json;
	}
	
	public ActionForward delDataAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The comma-separated ids are normalized to plain integers before they are built into an
		// IN condition on itemid.
		String json = toIdList(request.getParameter("itemids"));
		MatchRuleBo mb = BcommonServiceFactory.getMatRuleBO();
		PaginationDTO page = new PaginationDTO();
		// The rules are loaded first because delDate takes the DTOs, not the raw ids.
		page = mb.findVchSubPage(CommonTools.buildDataForIN(json, "itemid"), page);
		List list = page.getResult();
		JSONObject json1 = new JSONObject();
		try {
			mb.delDate(list);
			CommonTools.forWrite(response, json1.toString());
		} catch (AppException appException) {
			doErrorMessage(appException,json1 );
			CommonTools.forWrite(response, json1.toString());
	    } catch (Exception e){
			doErrorMessage(new AppException("0",e.getMessage()),json1);
			CommonTools.forWrite(response, json1.toString());
	    }
		return null;
	}
	
	/**
	 * Returns null for null input. Otherwise it splits on commas, trims, skips blanks and reparses
	 * each piece as an int, so " 3, ,07,12" becomes "3,7,12" and "" stays "". A piece that is not
	 * an integer throws NumberFormatException, and delDataAction calls this outside its try.
	 */
	private String toIdList(String ids) {
		if (ids == null) {
			return ids;
		}
		StringBuffer sb = new StringBuffer();
		String[] parts = ids.split(",");
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i].trim();
			if (part.length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(Integer.parseInt(part));
		}
		return sb.toString();
	}
	
	public ActionForward getDetailAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		String id = request.getParameter("id");
		MatchRuleBo mb = BcommonServiceFactory.getMatRuleBO();
		PaginationDTO page = new PaginationDTO();
		// Uses the same single-rule lookup as turnToModifyAction, but only the detail list is
		// sent, still as DTOs.
		page = mb.findVchSubPage(new StringBuffer().append("itemid =").append(Integer.parseInt(id)).toString(), page);
		List list = page.getResult();
		MatchMainDTO mdt = (MatchMainDTO)list.get(0);
		String resultJson = JsonUtils.ObjectToJson(mdt.getDetails());
		request.setAttribute("json", resultJson);
		return getNewForward(mapping, request);
	}
}
