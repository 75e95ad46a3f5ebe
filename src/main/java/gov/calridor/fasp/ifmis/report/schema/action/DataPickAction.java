/*
 * Builds the list of grouping elements offered on the report schema settings page for the
 * session's account system type. One SQL query picks the columns whose source element belongs to
 * an account of that type. Each column code is then resolved through the dictionary service into a
 * map with default display settings. The list is stored as the request attribute groupList, and
 * the same request is forwarded to /report/schemasetting.do.
 */
package gov.calridor.fasp.ifmis.report.schema.action;

import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.report.common.ReportServiceFactory;
import gov.calridor.fasp.ifmis.report.common.bo.ReportFormsBO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.MappingDispatchAction;

public class DataPickAction extends MappingDispatchAction {
	private ReportFormsBO reportFormsBO = ReportServiceFactory.getReportFormsBO();
	private IDictionaryService dicService = ServiceFactory.getDicService();

	public ActionForward dataPick(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// The account system type comes from the session as a String and is appended directly into
		// the query text.
		String acctsystype = (String) request.getSession().getAttribute(
				"acctsystype");
		List list = reportFormsBO
				.getReportDAO()
				.getJdbcTemplate()
				.queryForList(
						new StringBuffer()
								.append(
										"select columncode, sourceelement, elementname, systempretag, iscoa, isself, isused, elementseq from t_fmcolumn t where exists( select distinct elementcode from t_fmacctelement s where exists (select acctid from t_fmaccount t where rownum=1 and t.acctid=s.acctid and t.acctsystypeid=")
								.append(acctsystype).append(")").append(
										" and t.sourceelement=s.elementcode)")
								.toString());
		List groupList = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			Map map = (Map) list.get(i);
			// The column code is looked up in the dictionary; that element's own code, name and
			// code format fill the map.
			ElementDTO e = dicService.findElementByCode((String) map
					.get("columncode"));
			Map newMap = new HashMap();
			newMap.put("elementcode", e.getElementcode());
			// The number of levels is the count of dash-separated parts in the code format; for
			// example, a format of 2-2-2 gives 3.
			newMap.put("displaylevels", new Integer(e.getCodeformat().split(
					"-").length));
			// Every entry starts at level 1, with isshow and istotal set to 0.
			newMap.put("displaylevel", new Integer(1));
			newMap.put("elementname", e.getName());
			newMap.put("isshow", new Integer(0));
			newMap.put("istotal", new Integer(0));
			groupList.add(newMap);

		}
		request.setAttribute("groupList", groupList);
		// A server-side forward keeps the same request, so the groupList set above is visible to
		// the target handler.
		RequestDispatcher requestDispatcher = request
				.getRequestDispatcher("/report/schemasetting.do");
		requestDispatcher.forward(request, response);
		return mapping.findForward("success");
	}

}
