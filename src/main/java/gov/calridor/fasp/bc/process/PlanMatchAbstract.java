/*
 * Turns a voucher into a list of BcVoucherDTO results for the action, save and delete events. It
 * works on the voucher's detail vouchers or, when it has none, on the voucher itself, and
 * subclasses decide in matchNewVoucher how each entry is matched. onAction pairs old and new
 * entries by billids and tags each result by which side holds it, onSave matches every new entry,
 * and onDelete returns every entry unmatched. preSetting runs before any matching in onAction and
 * onSave, so entries already carry their to flag, bctypeid and accountnode. Each onAction or
 * onSave call creates one ctrlMap and hands it to every matchNewVoucher call it makes, so a
 * subclass can carry state from one entry to the next.
 */
package gov.calridor.fasp.bc.process;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class PlanMatchAbstract extends BcProcess {


    /**
     * Returns null when there is no new voucher. Example: old details with billids A and B and new
     * details with B and C give B tagged 3, C matched and tagged 2, and A passed on unmatched with
     * tag 1; results follow HashSet order, not detail order.
     */
    public List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {

        if (newVoucher == null)
            return null;

        preSetting(newVoucher);

        List vlist = new ArrayList();
        Map oldsMap = getObjectsMap(oldVoucher);
        Map newsMap = getObjectsMap(newVoucher);

        Set keysall = new HashSet(oldsMap.keySet());
        keysall.addAll(newsMap.keySet());
        Iterator it = keysall.iterator();

        // One map serves the whole call, so balances a subclass records for an earlier entry are
        // seen by later ones.
        HashMap ctrlMap = new HashMap();
        while (it.hasNext()) {
            String billids = (String) it.next();

            VoucherDTO objnew = (VoucherDTO) newsMap.get(billids);
            VoucherDTO objold = (VoucherDTO) oldsMap.get(billids);

            boolean hasOld = objold != null;
            boolean hasNew = objnew != null;

            if (hasOld && hasNew) {
                // The modify flag comes from the header voucher, and only when it is set is a
                // shared entry matched again; otherwise the new entry is passed on as it stands.
                boolean isModify = newVoucher.isModify();

                objnew.setModify(isModify);                
                
                VoucherDTO newv = new VoucherDTO();
                if (isModify) {
                    newv = matchNewVoucher(objnew, ctrlMap);
                } else {
                    newv = objnew;
                }

                // A null match drops the entry from the result.
                if (newv == null)
                    continue;
                newv.setModify(isModify);
                vlist.add(new BcVoucherDTO(newv, 3));
            } else if (!hasOld) {
                VoucherDTO newv = this.matchNewVoucher(objnew, ctrlMap);
                if (newv == null)
                    continue;
                vlist.add(new BcVoucherDTO(newv, 2));
            } else if (!hasNew) {
                vlist.add(new BcVoucherDTO(objold, 1));
            }

        }
        return vlist;
    }

    /**
     * Neither preSetting nor matching runs here, and every entry is tagged 3 as it is.
     */
    public List onDelete(VoucherDTO voucher) throws AppException {
        List vlist = this.getObjectsALL(voucher);
        List bcVouchers = new ArrayList();
        for (Iterator it = vlist.iterator(); it.hasNext();) {
            VoucherDTO detail = (VoucherDTO) it.next();
           bcVouchers.add(new BcVoucherDTO(detail, 3));
        }
        return bcVouchers;
    }

    public List onSave(VoucherDTO newSpecVch) throws AppException {
        if (newSpecVch == null)
            return null;

        preSetting(newSpecVch);

        List vlist = new ArrayList();
        List newvchlist = getObjectsALL(newSpecVch);

        if (CollectionUtils.isNotEmpty(newvchlist)) {
            Iterator it = newvchlist.iterator();

            HashMap ctrlMap = new HashMap();
            while (it.hasNext()) {

                VoucherDTO newVch = (VoucherDTO) it.next();
                // All entries share one ctrlMap, and null matches are left out.
                VoucherDTO vch = this.matchNewVoucher(newVch, ctrlMap);
                if (vch != null)
                    vlist.add(new BcVoucherDTO(vch, 3));
            }
            return vlist;
        }
        return vlist;
    }


    /**
     * Implementations return the entry to record, possibly changed, or null to skip it; ctrlMap is
     * fresh per onAction or onSave call and shared by all of that call's entries.
     */
    abstract public VoucherDTO matchNewVoucher(VoucherDTO voucher, Map ctrlMap) throws AppException;

    public List afterAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
        return null;
    }

    public List afterDelete(VoucherDTO newVoucher) throws AppException {
        return null;
    }

    public List afterSave(VoucherDTO newVoucher) throws AppException {
        return null;
    }


    /**
     * Returns the detail vouchers, or the voucher itself when it has no details.
     */
    protected List getObjectsALL(VoucherDTO newSpecVch) {

        List newvchlist = new ArrayList();
        if (CollectionUtils.isNotEmpty(newSpecVch.getDetails())) {
            for (Iterator it = newSpecVch.getDetails().iterator(); it.hasNext();) {
                VoucherDTO subVoucher = (VoucherDTO) it.next();
                // The header's accountnode overwrites each detail's, changing the detail objects
                // themselves.
                subVoucher.setAccountnode(newSpecVch.getAccountnode());
                newvchlist.add(subVoucher);
            }
        }
        if (CollectionUtils.isEmpty(newvchlist)) {
            newvchlist.add(newSpecVch);
        }
        return newvchlist;
    }

    /**
     * Marks the details (or the voucher itself) as "to" entries and copies
     * header values down to the details.
     */
    public VoucherDTO preSetting(VoucherDTO newSpecVch) {

        if (CollectionUtils.isNotEmpty(newSpecVch.getDetails())) {
            for (Iterator it = newSpecVch.getDetails().iterator(); it.hasNext();) {
                VoucherDTO subV = (VoucherDTO) it.next();

                subV.setTo(true);
                subV.setFrom(false);
                subV.setBctypeid(newSpecVch.getBctypeid());
                // vchtypeid is copied only when the detail has none above zero, while bctypeid and
                // accountnode are always overwritten; when there are details, the header itself
                // keeps its own flags.
                if (subV.getVchtypeid() <= 0)
                    subV.setVchtypeid(newSpecVch.getVchtypeid());
                subV.setAccountnode(newSpecVch.getAccountnode());
            }

            return newSpecVch;
        } else {
            newSpecVch.setTo(true);
            newSpecVch.setFrom(false);
            return newSpecVch;
        }
    }

    // Keyed by billids; falls back to the voucher itself when it has no details
    private Map getObjectsMap(VoucherDTO voucher) {

        HashMap objsmap = new HashMap();
        if (CollectionUtils.isNotEmpty(voucher.getDetails())) {
            for (Iterator it1 = voucher.getDetails().iterator(); it1.hasNext();) {
                VoucherDTO subv = (VoucherDTO) it1.next();
                // Details sharing a billids collapse into one entry, and the last one wins.
                objsmap.put(subv.getBillids(), subv);
            }
        }
        if (objsmap.isEmpty()) {
            objsmap.put(voucher.getBillids(), voucher);
        }

        return objsmap;
    }

}
