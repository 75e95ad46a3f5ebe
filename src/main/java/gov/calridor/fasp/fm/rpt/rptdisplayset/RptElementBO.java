/*
 * Keeps report elements and their display-set rows in step through an injected IRptElementDAO,
 * which setRptElementDAO must supply first. Creating an element also creates its display row,
 * stamped with the current user's id from SecureUtil. The elementcode overload of deleteRptElement
 * also removes the matching display row. Both list update methods merge an incoming list into the
 * stored one: entries with id 0 are inserted, and each remaining entry is matched to a stored row
 * by elementcode and copied onto it. Stored rows that find no match are deleted.
 */
package gov.calridor.fasp.fm.rpt.rptdisplayset;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RptElementBO {
   /**
    * Null until setRptElementDAO is called; every method dereferences it.
    */
   private IRptElementDAO rptElementDAO;


	    public void createFmRptElement(RptElementDTO rptEle) throws AppException {
	        this.rptElementDAO.createRptElement(rptEle);
	        this.createRptDisplaySetByRptElement(rptEle);
	    }

	    /**
	     * Inserts each entry in list order and returns that same list; a null or empty list
	     * returns null.
	     */
	    public List createRptDisplaySet(List rptDisplaySetDTOs) throws AppException {
	        if ((rptDisplaySetDTOs != null) && (!rptDisplaySetDTOs.isEmpty())) {
	            for (Iterator it = rptDisplaySetDTOs.iterator(); it.hasNext();) {
	                RptDisplaySetDTO temp = (RptDisplaySetDTO) it.next();
	                this.createRptDisplaySet(temp);
	            }
	            return rptDisplaySetDTOs;
	        }
	        return null;
	    }

	    private void createRptDisplaySet(RptDisplaySetDTO rptDisplay) throws AppException {
	        this.rptElementDAO.createRptDisplaySet(rptDisplay);
	    }

	    /**
	     * Builds the display row for a new element: reportid from the element, isdisplay from its
	     * ismust, displaylevel DISPLAY_DETAIL (9), and istotal and displayorder both 0. A
	     * logged-in user is required, because the current user is dereferenced to read its id.
	     */
	    private void createRptDisplaySetByRptElement(RptElementDTO rptEle) throws AppException {

	        int userid = getCurrUser().getUserid();
	        String elementcode = rptEle.getElementcode();
	        RptDisplaySetDTO rptDis = new RptDisplaySetDTO(0, rptEle.getReportid(), rptEle.getIsmust(),
	                RptDisplaySetDTO.DISPLAY_DETAIL, 0, 0, elementcode, userid);
	        this.createRptDisplaySet(rptDis);
	    }

	    public List createRptElement(List rptElementDTOs) throws AppException {
	        if ((rptElementDTOs != null) && (!rptElementDTOs.isEmpty())) {
	            for (Iterator it = rptElementDTOs.iterator(); it.hasNext();) {
	                RptElementDTO rptEle = (RptElementDTO) it.next();
	                this.rptElementDAO.createRptElement(rptEle);
	                this.createRptDisplaySetByRptElement(rptEle);
	            }
	            return rptElementDTOs;
	        }
	        return null;
	    }

	    public void deleteRptDisplaySet(RptDisplaySetDTO rptDisplay) throws AppException {
	        this.rptElementDAO.deleteRptDisplaySet(rptDisplay);
	    }

	    private void deleteRptDisplaySetByRptid(int rptid) {
	        this.rptElementDAO.deleteRptDisplaySet(rptid);
	    }

	    public void deleteRptElement(RptElementDTO rptEle) throws AppException {
	        this.rptElementDAO.deleteRptElement(rptEle);

	    }

	    /**
	     * Deletes the element first, then looks up the display row by the element's reportid and
	     * the given elementcode, and deletes that row only if one exists.
	     */
	    public void deleteRptElement(RptElementDTO ele, String elementcode) throws AppException {
	        this.deleteRptElement(ele);
	        RptDisplaySetDTO rptDisplay = findRptDisplaySet(ele.getReportid(), elementcode);
	        if (rptDisplay != null) {
	            this.deleteRptDisplaySet(rptDisplay);
	        }
	    }

	    /**
	     * Removes every element of the report first, then every display row of the same report.
	     */
	    public void deleteRptElementByRptid(int reportid) {
	        this.rptElementDAO.deleteRptElement(reportid);

	        this.deleteRptDisplaySetByRptid(reportid);

	    }

	    public List findAllReportElement() throws AppException {
	        return this.rptElementDAO.findAllReportElement();
	    }

	    public List findDisplaySetByReport(int reportid) throws AppException {
	        return this.rptElementDAO.findDisplaySetByReport(reportid);
	    }

	    public List findElementByReport(int reportid) throws AppException {
	        return this.rptElementDAO.findElementByReport(reportid);
	    }

	    public RptDisplaySetDTO findRptDisplaySet(int rptid, String elementcode) throws AppException {
	        return this.rptElementDAO.findRptDisplaySet(rptid, elementcode);
	    }

	    private UserDTO getCurrUser() {
	        return SecureUtil.getCurrentUser();
	    }

	    public void setRptElementDAO(IRptElementDAO rptElementDAO) {
	        this.rptElementDAO = rptElementDAO;
	    }

	    /**
	     * A null or empty incoming list deletes every display row of the report and returns a new
	     * empty list. If the report has no stored rows, every incoming row is inserted whatever
	     * its id, and the input list is returned.
	     */
	    public List updateRptDisplaySet(int rptid, List rptDisplaySetDTOs) throws AppException {
	        if (ValidateFmVoucherUtil.isNullOrEmpty(rptDisplaySetDTOs)) {
	            this.deleteRptDisplaySetByRptid(rptid);
	            return new ArrayList();
	        }
	        // Stored rows are read before any insert, so rows inserted below are never seen by the
	        // delete loop.
	        List oldRptDisplaySets = this.findDisplaySetByReport(rptid);
	        if (ValidateFmVoucherUtil.isNullOrEmpty(oldRptDisplaySets)) {
	            for (Iterator it = rptDisplaySetDTOs.iterator(); it.hasNext();) {
	                RptDisplaySetDTO rptDisplay = (RptDisplaySetDTO) it.next();
	                this.createRptDisplaySet(rptDisplay);
	            }
	            return rptDisplaySetDTOs;
	        }

	        // 新记录（id为0）直接新增，其余按elementcode与已有记录对应
	        Map hmNewRptDispaySet = new HashMap();
	        RptDisplaySetDTO rptDisplaySet = null;
	        // Entries with id 0 are inserted at once; the others are keyed by elementcode, and
	        // when two share a code the later one wins.
	        for (Iterator it = rptDisplaySetDTOs.iterator(); it.hasNext();) {
	            rptDisplaySet = (RptDisplaySetDTO) it.next();
	            if (rptDisplaySet.getId() == 0) {
	                this.createRptDisplaySet(rptDisplaySet);
	                continue;
	            }
	            hmNewRptDispaySet.put(rptDisplaySet.getElementcode(), rptDisplaySet);
	        }

	        // Example: stored rows exist for codes A and B, and the input holds {id 0, code C} and
	        // {id 5, code A}. C is inserted, A is overwritten and updated, B is deleted, and the
	        // reread list holds A and C. An id-0 entry whose code matches a stored row does not
	        // keep that row: the stored row is deleted unless a non-zero entry also carries the
	        // code.
	        for (Iterator it = oldRptDisplaySets.iterator(); it.hasNext();) {
	            RptDisplaySetDTO oldRptDisplay = (RptDisplaySetDTO) it.next();

	            RptDisplaySetDTO newRptDisplay = (RptDisplaySetDTO) hmNewRptDispaySet.get(oldRptDisplay
	                    .getElementcode());
	            if (newRptDisplay == null) {
	                this.deleteRptDisplaySet(oldRptDisplay);
	                continue;
	            }

	            newRptDisplay.copy2(oldRptDisplay);
	            this.updateRptDisplaySet(oldRptDisplay);
	        }

	        // Returns the list as reread from storage, not the input list.
	        return this.findDisplaySetByReport(rptid);
	    }


	    private void updateRptDisplaySet(RptDisplaySetDTO rptDisplaySet) throws AppException {
	        this.rptElementDAO.updateRptDisplaySet(rptDisplaySet);

	    }

	    /**
	     * Unlike updateRptDisplaySet, an empty incoming list deletes nothing and only returns an
	     * empty list. When nothing is stored, every incoming element is created together with its
	     * display row.
	     */
	    public List updateRptElement(int rptid, List eles) throws AppException {
	        if (ValidateFmVoucherUtil.isNullOrEmpty(eles)) {
	            return new ArrayList();
	        }
	        List oldRptEles = this.findElementByReport(rptid);
	        if (ValidateFmVoucherUtil.isNullOrEmpty(oldRptEles)) {// 当没有数据时。就新增
	            this.createRptElement(eles);
	        } else {
	            // 新记录（id为0）直接新增，其余按elementcode与已有记录对应
	            Map hmNewEle = new HashMap();
	            RptElementDTO ele = null;
	            String eleCode;
	            for (Iterator it = eles.iterator(); it.hasNext();) {
	                ele = (RptElementDTO) it.next();
	                if (ele.getId() == 0) {
	                    this.createFmRptElement(ele);
	                    continue;
	                }
	                hmNewEle.put(ele.getElementcode(), ele);
	            }
	            // A stored element with no matching non-zero entry is deleted along with its
	            // display row. A matched element receives the incoming values through copy2 and is
	            // updated, and its display row's isdisplay is then reset to the element's ismust.
	            for (Iterator it = oldRptEles.iterator(); it.hasNext();) {
	                RptElementDTO oldEle = (RptElementDTO) it.next();
	                eleCode = oldEle.getElementcode();
	                RptElementDTO newEle = (RptElementDTO) hmNewEle.get(eleCode);
	                if (newEle == null) {// 说明该业务已经不存在，
	                    this.deleteRptElement(oldEle, eleCode);
	                } else {
	                    newEle.copy2(oldEle);
	                    this.updateRptElement(oldEle);

	                    RptDisplaySetDTO rptDisplay = this.findRptDisplaySet(oldEle.getReportid(), eleCode);
	                    if (rptDisplay != null) {
	                        rptDisplay.setIsdisplay(oldEle.getIsmust());
	                        this.updateRptDisplaySet(rptDisplay);
	                    }

	                }

	            }

	        }

	        // Returns the incoming list as given, without rereading it from storage.
	        return eles;
	    }

	    private void updateRptElement(RptElementDTO rptEle) throws AppException {
	        this.rptElementDAO.updateRptElement(rptEle);
	    }


}
