/*
 * Serves the console-group permission screen. Each handler reads parameters from the request or a
 * HashMap, calls the business object looked up by bean name, and returns a Map with the data or a
 * result flag. Query handlers wrap lists in RecordSets. Save handlers catch exceptions and report
 * "1" for success and "0" for failure instead of throwing.
 */
package gov.calridor.fasp.ifmis.datacommon.formrule.service;

import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.portal.component.AbstractComponentService;

import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.datacommon.common.util.DefaultRequestReader;
import gov.calridor.fasp.ifmis.datacommon.formrule.bo.DataCommonAgencyRuleBO;
import gov.calridor.fasp.ifmis.datacommon.json.JSONDeserializer;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DataCommonAgencyRuleService extends AbstractComponentService
{
  private static final Log logger = LogFactory.getLog(DataCommonAgencyRuleService.class);
  /**
   * The business object is fetched from the bean factory on every call rather than kept in a
   * field.
   */
  public DataCommonAgencyRuleBO getFormModelPermSetBO()
  {
    return 
      (DataCommonAgencyRuleBO)FramestrutsFactory.getBean("dc.DCAgencyRuleBOTx");
  }

  /**
   * Fills config with the users for the submenu id, the console groups and the menu ids. If any of
   * this fails, result is "0" and menuid keeps whatever value was read, which is 0 if submenu
   * could not be read.
   */
  public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config)
    throws Exception
  {
    int result = 1;
    int menuId = 0;
    try {
      DefaultRequestReader reqReader = new DefaultRequestReader(request);
      menuId = reqReader.readInt("submenu");
      int mainmenu = reqReader.readInt("mainmenu");

      config.put("mainmenu", String.valueOf(mainmenu));

      List bdgmanagedivisionUsers = getFormModelPermSetBO().getUserBdgagency(menuId);

      List consoleGroup = getFormModelPermSetBO().getConsoleGroup();
      RecordSet rs = new RecordSet(bdgmanagedivisionUsers);
      RecordSet rsconsoleGroup = new RecordSet(consoleGroup, false);

      config.put("userData", rs);
      config.put("modelId", new StringBuffer().append(String.valueOf(menuId)).append("").toString());
      config.put("consoleGroup", rsconsoleGroup);
    } catch (Exception e) {
      e.printStackTrace();
      result = 0;
    }
    // This is written after the try block so the page always receives result and menuid, even when
    // loading failed.
    config.put("result", new StringBuffer().append(result).append("").toString());
    config.put("menuid", String.valueOf(menuId));
    return config;
  }

  public Map getFromSubData(HashMap hm) throws Exception
  {
    Map temmaps = new HashMap();
    String formidString = (String)hm.get("formid");
    String consoleCodeString = (String)hm.get("consoleCode");
    List subDataList = getFormModelPermSetBO().getFromSubData(consoleCodeString, formidString);
    RecordSet rs = new RecordSet(subDataList, false);
    temmaps.put("result", rs);
    return temmaps;
  }

  /**
   * mainarrays and subarrays are JSON texts, and a formtag of 0 means a new group. A new group
   * whose name already exists is refused with result "0" and a name-exists message, while an edit
   * may keep its name. Parse or save errors give result "0" with an empty message.
   */
  public Map saveConsoleGroup(HashMap hm) throws Exception
  {
    Map temmaps = new HashMap();
    String resultflag = "1";
    String messageString = "";
    try {
      String mainarrays = (String)hm.get("mainarrays");
      String subarrays = (String)hm.get("subarrays");
      String consoleNameString = (String)hm.get("consoleName");
      String code = (String)hm.get("code");

      List mainList = JsonUtils.JsonToArrayList(mainarrays);
      JSONDeserializer jsonDeserializer = new JSONDeserializer();
      List subList = 
        (List)jsonDeserializer.deserialize(subarrays, List.class);
      // A missing formtag makes toString throw, and the catch turns that into result "0".
      int status = Integer.parseInt(hm.get("formtag").toString());
      int size = getFormModelPermSetBO().getConsoleDataByName(consoleNameString);
      if ((size > 0) && (status == 0)) {
        resultflag = "0";
        messageString = "控制组名称已存在，请检查!";
      } else {
        getFormModelPermSetBO().saveConsoleGroup(consoleNameString, mainList, subList, code, status);
      }
    } catch (Exception e) {
      e.printStackTrace();
      resultflag = "0";
    }
    temmaps.put("result", resultflag);
    temmaps.put("message", messageString);
    return temmaps;
  }

  public Map saveConsoleAndUserGroup(HashMap hm) throws Exception {
    Map temmaps = new HashMap();
    String resultflag = "1";
    try {
      String userarrays = (String)hm.get("userarrays");
      String consoleCode = (String)hm.get("consoleCode");
      getFormModelPermSetBO().saveUserAndConsoleGroup(consoleCode, userarrays);
    } catch (Exception e) {
      e.printStackTrace();
      resultflag = "0";
    }
    temmaps.put("result", resultflag);
    return temmaps;
  }

  public Map getFromData(HashMap hm) throws Exception {
    Map temmaps = new HashMap();
    String consoleCodeString = (String)hm.get("consoleCode");
    List formDataList = getFormModelPermSetBO().getFromData(consoleCodeString);
    RecordSet rs = new RecordSet(formDataList, false);
    temmaps.put("result", rs);
    return temmaps;
  }

  public Map getMainList(HashMap hm) throws Exception {
    Map config = new HashMap();
    List mainPermList = getFormModelPermSetBO().getFormModelMainPermSet();
    RecordSet rs = new RecordSet(mainPermList, false);
    config.put("mainList", rs);
    return config;
  }

  /**
   * Unlike the other queries, this list is returned as it is, without a RecordSet wrapper.
   */
  public Map getFromDataByAgency(HashMap hm) throws Exception {
    Map temmaps = new HashMap();
    String bdgagency = (String)hm.get("bdgagency");
    List formDataList = getFormModelPermSetBO().getFromDataByAgency(bdgagency);
    temmaps.put("result", formDataList);
    return temmaps;
  }

  /**
   * There is no catch here, so a failed delete propagates; whenever the method returns, result is
   * "1".
   */
  public Map deleteConsoleGroup(HashMap hm) throws Exception {
    Map temmaps = new HashMap();
    String resultflag = "1";
    String consoleCode = (String)hm.get("consoleCode");
    getFormModelPermSetBO().deleteConsoleGroup(consoleCode);
    temmaps.put("result", resultflag);
    return temmaps;
  }
}
