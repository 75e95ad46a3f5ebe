/*
 * Handles the wait-task page request. It copies the mainmenu request parameter into a request
 * attribute of the same name, turns off browser caching on the response, then returns the forward
 * chosen by the inherited getNewForward.
 */
package gov.calridor.fasp.ifmis.datacommon.task.action;

import gov.calridor.fasp.ifmis.struts.action.BaseAction;
import gov.calridor.fasp.ifmis.struts.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ShowWaitTaskAction extends BaseAction {
    /**
     * 传递主菜单参数，清除浏览器缓存后跳转
     */
    public ActionForward showWaitTaskAction(ActionMapping mapping,
                                            ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // A missing mainmenu parameter stores a null attribute.
        request.setAttribute("mainmenu",request.getParameter("mainmenu"));
        WebUtils.clearBrowerCache(response);
        return getNewForward(mapping, request);
    }
}
