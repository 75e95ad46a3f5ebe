/*
 * Hibernate DAO for element-code mappings, built on the save, update, delete and find helpers of
 * CommonHibernateDAOSupport. Write methods return the same object or list they were given. Some
 * queries compare codes through upper() on both sides, while the single-row lookups compare
 * exactly.
 */
package gov.calridor.fasp.fm.balanceyearinit;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

public class FmElementCodeMappingDAO extends CommonHibernateDAOSupport
        implements IFmElementCodeMappingDAO {

    public FmElementCodeMappingDTO saveMapping(
            FmElementCodeMappingDTO fmElementCodeMapping) {
        save(fmElementCodeMapping);
        return fmElementCodeMapping;
    }

    public List saveMappings(List fmElementCodeMappings) {
        saveAll(fmElementCodeMappings);
        return fmElementCodeMappings;
    }

    public FmElementCodeMappingDTO updateMapping(
            FmElementCodeMappingDTO fmElementCodeMapping) {
        update(fmElementCodeMapping);
        return fmElementCodeMapping;
    }

    /**
     * Calls saveOrUpdateAll rather than an update-only helper, so the list is written with
     * save-or-update behaviour.
     */
    public List updateMappings(List fmElementCodeMappings) {
        saveOrUpdateAll(fmElementCodeMappings);
        return fmElementCodeMappings;
    }

    public void deleteMapping(FmElementCodeMappingDTO fmElementCodeMapping) {
        delete(fmElementCodeMapping);
    }

    public void deleteMappings(List fmElementCodeMappings) {
        deleteAll(fmElementCodeMappings);
    }

    /**
     * Returns every mapping ordered by mappingid, with no filter.
     */
    public List findAllMappings() {
        return find("from FmElementCodeMappingDTO order by mappingid");
    }

    /**
     * The int key is boxed to Integer before it goes to get.
     */
    public FmElementCodeMappingDTO getMapping(int mappingId) {
        return (FmElementCodeMappingDTO) get(FmElementCodeMappingDTO.class, new Integer(mappingId));
    }

    /**
     * Wraps both the column and the parameter in upper(), so "Account" and "ACCOUNT" select the
     * same rows. Results are ordered by mappingid.
     */
    public List findAllMappingsBySourceElementcode(String sourceElementcode) {
        return findByNamedParam(new StringBuffer()
                .append(
                        "from FmElementCodeMappingDTO where upper(sourceelementcode)=upper(:sourceelementcode) ")
                .append(
                        "order by mappingid").toString(),
                new String[] {"sourceelementcode"},
                new Object[] {sourceElementcode});
    }

    /**
     * Ignores case for both the element code and the account system. The parameter names must stay
     * in the same order as the values array: element code first, then account system.
     */
    public List findAllMappingsBySourceElementcode(String sourceAcctsys,
            String sourceElementcode) {
        return findByNamedParam(new StringBuffer().append(
                "from FmElementCodeMappingDTO where upper(sourceelementcode)=upper(:sourceelementcode) and ")
                .append(
                        "upper(sourceacctsys)=upper(:sourceacctsys)")
                .append(" order by mappingid").toString(),
                new String[] {"sourceelementcode", "sourceacctsys"},
                new Object[] {sourceElementcode, sourceAcctsys});
    }

    /**
     * A null or empty element code or source code returns null without running a query. The
     * comparison is case-sensitive. When several rows match, only the first one returned by the
     * query is used.
     */
    public FmElementCodeMappingDTO findElementMapping(
            String sourceElementcode, String sourceCode){
        if(sourceElementcode == null || sourceElementcode.equals("")){
            return null;
        }
        if(sourceCode == null || sourceCode.equals("")){
            return null;
        }
           StringBuffer queryString = new StringBuffer(500);
            queryString.append("from FmElementCodeMappingDTO where ");
            queryString.append(" sourceelementcode=:sourceelementcode");
            queryString.append(" and sourcecode=:sourcecode");
            String[] columnNames = {"sourceelementcode","sourcecode"};
            Object[] values ={sourceElementcode,sourceCode};
            List rList =findByNamedParam(queryString.toString(), columnNames, values);
            if(rList == null || rList.isEmpty()){
                return null;
            }
            return (FmElementCodeMappingDTO)rList.get(0);
    }
    /**
     * Returns null when either argument is null or empty. The element code is fixed to "ACCOUNT",
     * so only account mappings are searched.
     */
    public FmElementCodeMappingDTO findElementMappingAccount(
           String sourceAcctsys, String sourceCode){
       if(sourceAcctsys == null || sourceAcctsys.equals("")){
           return null;
       }
       if(sourceCode == null || sourceCode.equals("")){
           return null;
       }
          StringBuffer queryString = new StringBuffer(500);
           queryString.append("from FmElementCodeMappingDTO where ");
           queryString.append(" sourceelementcode=:sourceelementcode");
           queryString.append(" and sourceacctsys =:sourceacctsys");
           queryString.append(" and sourcecode=:sourcecode");
           String[] columnNames = {"sourceelementcode","sourceacctsys","sourcecode"};
           // For example, account system "S1" and code "1001" query element ACCOUNT, account
           // system S1, code 1001, and the first matching row is returned.
           Object[] values ={"ACCOUNT",sourceAcctsys,sourceCode};
           List rList =findByNamedParam(queryString.toString(), columnNames, values);
           if(rList == null || rList.isEmpty()){
               return null;
           }
           return (FmElementCodeMappingDTO)rList.get(0);


   }
}
