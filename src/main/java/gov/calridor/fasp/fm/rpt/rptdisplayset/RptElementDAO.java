/*
 * Stores and queries report display-set rows and report element rows through the Hibernate support
 * base class. Create and update methods hand each DTO to save or update and return the same
 * instance. Deletes work either on one entity or on every row of a report id through an HQL query
 * string. Lookups bind the report id as a named parameter.
 */
package gov.calridor.fasp.fm.rpt.rptdisplayset;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.Iterator;
import java.util.List;

public class RptElementDAO extends CommonHibernateDAOSupport implements
  IRptElementDAO {
 public RptDisplaySetDTO createRptDisplaySet(RptDisplaySetDTO rptDisplaySetDTO)
   throws AppException {
  // The instance passed in is returned after save, so the caller keeps working with the object
  // that was handed to the session.
  save(rptDisplaySetDTO);
  return rptDisplaySetDTO;
 }

 public RptElementDTO createRptElement(RptElementDTO rptElementDTOs)
   throws AppException {
  save(rptElementDTOs);
  return rptElementDTOs;
 }

 public void deleteRptDisplaySet(int reportid) {
  // The id is an int, so the concatenated query text holds only digits after the equals sign; this
  // overload selects every display-set row of the report.
  delete("from RptDisplaySetDTO where reportid ="+String.valueOf(reportid));
 }

 public void deleteRptDisplaySet(RptDisplaySetDTO rptDisplay)
   throws AppException {
  delete(rptDisplay);
 }

 public void deleteRptElement(int reportid) {
  delete("from RptElementDTO where reportid ="+String.valueOf(reportid));
 }

 public void deleteRptElement(RptElementDTO rptEle) throws AppException {
  delete(rptEle);
 }

 public List findAllReportElement() throws AppException {
  return find("from RptElementDTO");
 }

 public List findDisplaySetByReport(int reportid) throws AppException {
  // new Integer boxes the int because the named-parameter call takes an Object value.
  return findByNamedParam("from RptDisplaySetDTO dto where dto.reportid = :rptid", "rptid", new Integer(reportid));
 }

 public List findElementByReport(int reportid) throws AppException {
  return findByNamedParam("from RptElementDTO dto where dto.reportid = :rptid", "rptid", new Integer(reportid));
 }

 public RptDisplaySetDTO findRptDisplaySet(int rptid, String elementcode)
   throws AppException {
  // Two parallel arrays bind rptid and ele by position, so their orders must match.
  List dispaySets = findByNamedParam("from RptDisplaySetDTO where reportid =:rptid and elementcode =:ele",new String[]{"rptid","ele"},
    new Object[]{new Integer(rptid),elementcode});
  // No match yields null; otherwise only the first row is used, and any further rows with the same
  // report and element code are ignored.
  if(ValidateFmVoucherUtil.isNullOrEmpty(dispaySets)){
	  return null;
  }else{
	  RptDisplaySetDTO displaySet = (RptDisplaySetDTO)dispaySets.get(0);
	  return displaySet;
  }
 }

 public List updateRptDisplaySet(List rptDisplaySetDTOs)
   throws AppException {
  // Null or empty input returns null rather than an empty list, so callers must handle a null
  // result.
  if(rptDisplaySetDTOs==null||rptDisplaySetDTOs.isEmpty())
   return null;
  Iterator it = rptDisplaySetDTOs.iterator();
  while(it.hasNext())
  {
   RptDisplaySetDTO temp = (RptDisplaySetDTO)it.next();
   // Rows are updated one at a time; if update throws on one row, the rows after it are not
   // reached by this loop.
   update(temp);
  }
  return rptDisplaySetDTOs;
 }

 public void updateRptDisplaySet(RptDisplaySetDTO rptDisplaySet)
   throws AppException {
  update(rptDisplaySet);
 }

 public RptElementDTO updateRptElement(RptElementDTO rptElementDTO)
   throws AppException {
  update(rptElementDTO);
  return rptElementDTO;
 }
}
