/*
 * Declares a stateless persistence contract for serial rules, their items and single-number rules,
 * covering lookups, create/update/delete, raw query text, locking and sequence calls; the
 * interface itself fixes no order between these calls.
 */
package gov.calridor.fasp.pa.vchserialrule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleItemDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SingleNoRuleDTO;

import java.util.Collection;
import java.util.List;

/**
 * Data access for serial rules and their items, plus single-number rules and the cached XML
 * history values stored for them.
 */
public interface IVchSerialRuleDAO {

    /**
     * Filters on both a voucher type id and a type code, returning a raw List whose element type
     * the signature leaves open.
     */
    public List findSerialRule(int vchTypeId, int type);

    public List findSerialRuleByType(int type) throws AppException;

    public SerialRuleDTO findSerialRuleByVchTypeID(int vchTypeId);

    public SerialRuleDTO getSerialRule(int serialRuleId) throws AppException;

    public List findSerialRuleItem(int serialRuleId);

    /**
     * The caller supplies the complete query text, since no parameters are passed separately.
     */
    public List findSerialByQuery(String query);

    /**
     * Also takes complete statement text, and returns nothing, so callers get no affected-row
     * count back.
     */
    public void updateByQuery(String query);

    public SerialRuleDTO createSerialRule(SerialRuleDTO serialRule) throws
            AppException;

    public SerialRuleDTO updateSerialRule(SerialRuleDTO serialRule) throws
            AppException;

    public void updateSerialRuleItem(SerialRuleItemDTO serialRuleItem);

    public void deleteSerialRule(SerialRuleDTO serialRule) throws AppException;

    public void deleteAll(Collection c);

    public void delete(Object obj) throws AppException;

    public SingleNoRuleDTO findSingleNo(int singleNoRuleId) throws AppException;

    public void updateSingleNoRuleCache(SingleNoRuleDTO dto) throws AppException;

    /**
     * Unlike updateSingleNoRuleCache, this returns an int to the caller alongside writing the
     * supplied XML.
     */
    public int updateSingleNoHistoryValue(SingleNoRuleDTO dto, String cacheXML) throws AppException;

    public void lockSerialRule(int serialruleid) throws AppException;

    public void updateSerialNumber(int serialruleid, int maxId, String prefix) throws AppException;

    /**
     * Takes the rule id as a String, while every other rule-id parameter here is an int.
     */
    public boolean checkSerialNo(String serialruleid);

    public int getNextSequence(int serialRuleID, String elementInCalculate) throws AppException;

    public int getSequence(String seqname);
}
