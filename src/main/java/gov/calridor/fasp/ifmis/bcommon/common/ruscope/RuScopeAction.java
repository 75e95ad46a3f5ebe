/*
 * Serves the rule-scope screens for rules of type RULETYPE_INDIPAY, and every method fetches
 * RuScopeBO from the service factory. findRuScope and addRuScope place JSON in request attributes
 * and forward to the mapped view. The save, delete and map methods write their reply straight to
 * the response and return null, so no forward follows.
 */
package gov.calridor.fasp.ifmis.bcommon.common.ruscope;

import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.common.CommonTools;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.common.action.IfmisMappingDispatchAction;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class RuScopeAction extends IfmisMappingDispatchAction {
    
	@SuppressWarnings("unchecked")
	public ActionForward findRuScope(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	    throws IOException {
		RuScopeBO ruScopeBO = BcommonServiceFactory.getRuScopeBO();
		List returnList = ruScopeBO.findRuScopeByType(RuScopeBO.RULETYPE_INDIPAY);
		// The whole JSON text is lowercased, so string values as well as keys reach the page in
		// lower case.
		request.setAttribute("json", JsonUtils.ObjectToJson(returnList).toLowerCase());
		return getNewForward(mapping, request);
	}
	
	public ActionForward addRuScope(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	    throws Exception {		
		RuScopeBO ruScopeBO = BcommonServiceFactory.getRuScopeBO();
		// The rulejson parameter is passed to the page unchanged, next to the JSON list of all
		// elements.
		request.setAttribute("ruScopeMainDTO", request.getParameter("rulejson"));
		List allElement = ruScopeBO.findElementsByTableCode();
		request.setAttribute("elementset", JsonUtils.ObjectToJson(allElement));
		return getNewForward(mapping, request);
	}
	
	public ActionForward saveRuScope(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	    throws Exception {		
		RuScopeBO ruScopeBO = BcommonServiceFactory.getRuScopeBO();
		String json = request.getParameter("rulelist");
		// The raw rulelist JSON goes to the BO, and success is written only if saving does not
		// throw.
		ruScopeBO.saveRuScope(json, RuScopeBO.RULETYPE_INDIPAY);		
		CommonTools.forWrite(response, "success");
		return null;
	}
	
	public ActionForward deleteRuScope(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	    throws Exception {		
		RuScopeBO ruScopeBO = BcommonServiceFactory.getRuScopeBO();
		String ruleid = request.getParameter("ruleid");
		// A missing or non-numeric ruleid makes Integer.parseInt throw NumberFormatException
		// before the BO is called.
		ruScopeBO.deleteRuScope(Integer.parseInt(ruleid));
		CommonTools.forWrite(response, "success");
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public ActionForward getRuScopeMap(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	    throws Exception {		
		RuScopeBO ruScopeBO = BcommonServiceFactory.getRuScopeBO();
		String ruleid = request.getParameter("ruleid");
		Map returnMap = ruScopeBO.getRuScopeMap(Integer.parseInt(ruleid));
		CommonTools.forWrite(response, JsonUtils.ObjectToJson(returnMap));
		return null;
	}
	
}
