/*
 * Prepares exchange-rate DTO lists and passes them to the account DAO to create, update or delete.
 * Each DTO being created or updated has setBigDec called on it first. On create, a DTO whose
 * addallterm is 1 is replaced by one clone per term from the term service. Both collaborators come
 * in through setters and must be set before any method is called.
 */
package gov.calridor.fasp.fm.account.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.dao.IFmAccountDAO;
import gov.calridor.fasp.fm.account.dto.FmExRateDTO;
import gov.calridor.fasp.fm.acctterm.bpo.IFmTermService;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FmExRateBO {

    private IFmAccountDAO theAccountDAO;

    private IFmTermService theTermService;

    /**
     * A null list gives null back with no DAO call. Example: two DTOs, the second flagged, with 12
     * terms known, sends 1 + 12 = 13 entries to the DAO.
     */
    public List createRate(List list) throws AppException {
        if (list == null) {
            return null;
        }
        List addlist = new ArrayList();
        FmExRateDTO dto;
        for (Object aList : list) {
            dto = (FmExRateDTO) aList;
            dto.setBigDec();
            int add = dto.getAddallterm();
            if (add == 1) {
                // The flagged DTO itself is never added, so when there are no terms it adds
                // nothing.
                List l = setFmExRate2AllTerm(dto);
                addlist.addAll(l);
            } else {
                addlist.add(dto);
            }
        }
        return theAccountDAO.createRate(addlist);
    }

    public List updateRate(List list) throws AppException {
        if (list == null) {
            return null;
        }
        FmExRateDTO dto;
        for (Object aList : list) {
            dto = (FmExRateDTO) aList;
            dto.setBigDec();
        }
        return theAccountDAO.updateRate(list);
    }

    public void deleteRate(List list) throws AppException {
        theAccountDAO.deleteRate(list);
    }

    private List setFmExRate2AllTerm(FmExRateDTO mster) throws AppException {
        List result;
        List list = theTermService.findAllFmTerm();

        if ((list == null) || list.isEmpty()) {
            return new ArrayList();
        }
        // Runs once per flagged DTO, before any clone is made; an AppException from it leaves
        // createRate before the DAO save is reached.
        theAccountDAO.checkTermnoIsExitFmExRate(mster.getCyid(), -1);

        List l = new ArrayList();
        for (Object aList1 : list) {
            FmTermDTO term = (FmTermDTO) aList1;
            FmExRateDTO dto = null;
            try {
                dto = mster.cloneFmExRate();
            } catch (Exception ex) {
                HashMap p = new HashMap();
                p.put("<errinfo>", "保存货币汇率出错,请与管理员联系！");
                // A failed clone is rethrown as an AppException carrying a message under the
                // errinfo key, which ends the whole create batch.
                throw new AppException("61038", p, "");
            }
            dto.setTermno(new Integer(term.getTermno()));
            l.add(dto);
        }
        result = l;
        return result;
    }

    public void setTheAccountDAO(IFmAccountDAO theAccountDAO) {
        this.theAccountDAO = theAccountDAO;
    }

    public void setTheTermService(IFmTermService theTermService) {
        this.theTermService = theTermService;
    }

}
