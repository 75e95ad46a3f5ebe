/*
 * Builds one SQL update that fills the expression-type statistic columns from other columns of the
 * same row. The configs of an account are filtered to expression columns, replace expands
 * references between those columns into plain expressions, and makeUpdateSQL turns the resulting
 * map into a multi-column assignment from a subquery. statExpression writes t_glstatdata for one
 * control item; flexExpression writes T_Tmpstatdata for one group and then reads that row back.
 * sortStatCfg orders the same configs by dependency through an AOV graph.
 */
package gov.calridor.fasp.gl.stat.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ctrltype.dao.IControlTypeDAO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.stat.dao.IStatDataDAO;
import gov.calridor.fasp.gl.stat.dto.GLStatCfgDTO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.fasp.rule.scoperulecfg.bo.AOVGraph;
import gov.calridor.fasp.rule.scoperulecfg.bo.Vertex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Calculates expression-type statistic columns.
 */
public class StatExpressionBO
    implements IStatExpressionBO {
  /**
   * Used only by statExpression, to find the control table that is joined into the source query.
   */
  private IControlTypeDAO controlTypeDAO;

  private StatCfgBO statCfgBO;

  private IStatDataDAO statDataDAO;

  public StatExpressionBO() {
  }

  /**
   * Recalculates the expression columns of the statistic data of one control item.
   * 
   * @param acctId
   *                int
   * @param ctrlId
   *                int
   * @throws AppException
   */
  public void statExpression(int acctId, int ctrlId) throws AppException {
    List statCfgList = statCfgBO.findStatByAcctId(acctId);
    if (statCfgList.isEmpty()) {
      return;
    }

    // stat type 6 marks an expression column
    List expressionList = new ArrayList();
    for (int i = 0; i < statCfgList.size(); i++) {
      GLStatCfgDTO cfg = (GLStatCfgDTO) statCfgList.get(i);
      if (cfg.getStattype() == GLStatCfgDTO.TYPE_EXPRESSION) {
        expressionList.add(cfg);
      }
    }

    // nothing to calculate without expression columns
    if (expressionList.isEmpty()) {
      return;
    }

    // Without a control type there is no control table to join, so nothing is updated.
    CtrlTypeDTO ctrlType = controlTypeDAO.findCtrlTypeByAcctID(acctId);
    if(ctrlType == null)
        return;
    // source query joining the statistic data with the control table
    String sTable = new StringBuffer().append(" t_glstatdata a, ").append(
        ctrlType.getCtrltable()).append(" b where a.ctrlid=b.ctrlid" 
            ).append(" and a.ctrlid=?").toString();
    // Expressions can use the statistic columns plus curbal, endbal and originalbal from the
    // control-table row.
    String sFrom = new StringBuffer().append(
        "select a.*,b.curbal,b.endbal,b.originalbal from ").append(sTable).
        toString();

    // The statement holds two ? placeholders, one in the source query and one in the outer where
    // clause; updateStatData2 receives ctrlId for them.
    String sql = new StringBuffer().append(" update t_glstatdata set  ").append(
        makeUpdateSQL(expressionList, sFrom, ctrlId)).toString();
    statDataDAO.updateStatData2(sql, ctrlId);
  }

  /**
   * Columns and values come from one keySet pass, so the n-th value always matches the n-th column
   * whatever the HashMap order. For A=x+1 and B=A*2 the result is ( A,B)= (select (x+1),((x+1)*2)
   * from (sFrom) ) where ctrlid =?, with A and B possibly swapped. Callers pass at least one
   * expression column, and the comma trimming relies on that.
   */
  public String makeUpdateSQL(List expressions, String sFrom, int ctrlid) {
    HashMap valueMap = replace(expressions);

    String sColumns = "( ";
    String sValues = " (select ";
    Iterator i = valueMap.keySet().iterator();
    while (i.hasNext()) {
      String column = (String) i.next();
      sColumns = new StringBuffer().append(sColumns).append(column).append(",").toString();

      sValues = new StringBuffer().append(sValues).append(
          valueMap.get(column)).append(",").toString();

    }
    // drop the trailing comma
    sColumns = sColumns.substring(0, sColumns.length() - 1);
    sValues = sValues.substring(0, sValues.length() - 1);

    sValues = new StringBuffer().append(sValues).append(" from (").append(sFrom).append(
        ") ) where ctrlid =?").toString();
    return new StringBuffer().append(sColumns).append(")=").append(sValues).toString();
  }

  /**
   * Maps each expression column to its expression, with references to other
   * expression columns expanded until none remain.
   *
   * @param expressions List
   * @return HashMap
   */
  private HashMap replace(List expressions) {

    HashMap valueMap = new HashMap();
    for (int i = 0; i < expressions.size(); i++) {
        GLStatCfgDTO glStatCfgDTO = (GLStatCfgDTO) expressions.get(i);
        if (glStatCfgDTO.getStattype() == GLStatCfgDTO.TYPE_EXPRESSION) {
            String sExpression = new StringBuffer().append("(").append(glStatCfgDTO.getExpression()).append(")").toString();
            valueMap.put(glStatCfgDTO.getColumncode(), sExpression);
        }
    }
    
    // Putting back an existing key only changes its value, so this iteration stays valid, and
    // later columns substitute text that is already expanded.
    Iterator it = valueMap.keySet().iterator();
    while (it.hasNext()) {
        String column = (String) it.next();
        String sExpression = (String) valueMap.get(column);
        
        int iCount;
        int iPass = 0;
        
        do{
            iCount = 0;
            Iterator it2 = valueMap.keySet().iterator();
            while (it2.hasNext()) {
                String column2 = (String) it2.next();
                // The lookarounds keep A from matching inside AB or A1. The quoting makes the code
                // literal and keeps a dollar sign or backslash in an expression from acting as a
                // group reference.
                Matcher m = Pattern.compile("(?<!\\w)" + Pattern.quote(column2) + "(?!\\w)").matcher(sExpression);
                if(m.find()){
                    String sExpression2 = (String)valueMap.get(column2);
                    sExpression = m.replaceAll(Matcher.quoteReplacement(sExpression2));
                    iCount++;
                }
            }
            iPass++;
        }while(iCount!=0 && iPass <= valueMap.size());
        if (iCount != 0) {
            throw new IllegalStateException("Cyclic expression reference in column " + column);
        }
        
        valueMap.put(column,sExpression);
    }

    return valueMap;
  }

  /**
   * Calculates the expressions on the temporary statistic data of a group.
   *
   * @param acctId
   *                int
   * @param groupid
   *                int
   * @throws AppException
   * @return GLStatDataDTO
   */
  
  public GLStatDataDTO flexExpression(int acctId, int groupid) throws
      AppException {
    List statCfgList = statCfgBO.findStatByAcctId(acctId);
    if (statCfgList.isEmpty()) {
      return null;
    }

    boolean hasExpression = false;
    // The full list is passed on below; replace drops the non-expression configs.
    for (int i = 0; i < statCfgList.size(); i++) {
      if (((GLStatCfgDTO) statCfgList.get(i)).getStattype() == GLStatCfgDTO.TYPE_EXPRESSION) {
        hasExpression = true;
      }
    }
    if (!hasExpression) {
      return statDataDAO.findStatDataByTmp(groupid);
    }

    StringBuffer sb = new StringBuffer();
    // groupid stands for the ctrlid, so expressions read and write the same temporary row and see
    // no control-table balances.
    String sFrom = " select a.* from T_Tmpstatdata a where a.ctrlid=?";
    sb.append(new StringBuffer().append(" update T_Tmpstatdata set  ").append(
            makeUpdateSQL(statCfgList,sFrom,groupid)).toString());

    statDataDAO.updateStatData2(sb.toString(), groupid);
    return statDataDAO.findStatDataByTmp(groupid);
  }

  /**
   * Orders the expression configs topologically by their dependencies.
   *
   * @param statCfgList List
   * @throws AppException
   * @return GLStatCfgDTO[]
   */
  public GLStatCfgDTO[] sortStatCfg(List statCfgList) throws AppException {
    // Sized to the whole input, but only the first k slots are filled, k being the number of
    // distinct expression indexes; five configs with two expressions leave slots 2 to 4 null.
    GLStatCfgDTO[] sCfgArr = new GLStatCfgDTO[statCfgList.size()];
    AOVGraph theGraph = new AOVGraph();
    Map statCfgExpMap = new HashMap(); 
    Iterator it = statCfgList.iterator();
    while (it.hasNext()) {
      GLStatCfgDTO sCfg = (GLStatCfgDTO) it.next();
      if (sCfg.getStattype() == GLStatCfgDTO.TYPE_EXPRESSION) {
    	  theGraph.addVertex(new Vertex(sCfg.getColumncodeEx(), null));
    	  statCfgExpMap.put(new Integer(sCfg.getColumncodeEx()), sCfg);
      }
    }
    
    if (statCfgExpMap != null && statCfgExpMap.size() > 0)
    {
    	// each referenced column must be calculated before the referencing one
    	Iterator it1 = statCfgExpMap.values().iterator();
    	while (it1.hasNext()) {
    			GLStatCfgDTO sCfg = (GLStatCfgDTO) it1.next();
    			// Each referenced index becomes an edge into this column, so referenced columns
    			// sort first.
    			List relations = sCfg.indexOfAmt();
    			Iterator it2 = relations.iterator();
    			while (it2.hasNext()) {
    				Integer iRela = (Integer) it2.next();
    				theGraph.addEdge(iRela,sCfg.getColumncodeEx());
    			}
    	}

    	theGraph.topo();
    	int[] sortedArr = theGraph.getSortedArray();
    	for (int i = 0; i < statCfgExpMap.size(); i++)
    	{
    		sCfgArr[i]= (GLStatCfgDTO)statCfgExpMap.get(new Integer(sortedArr[i]));        		
    	}    
    }
     return sCfgArr;
  }

  /**
   * @param statCfgBO
   *                StatCfgBO
   */
  public void setStatCfgBO(StatCfgBO statCfgBO) {
    // Injected; both calculating methods read it without a null check.
    this.statCfgBO = statCfgBO;
  }

  /**
   * @param statDataDAO
   *                IStatDataDAO
   */
  public void setStatDataDAO(IStatDataDAO statDataDAO) {
    this.statDataDAO = statDataDAO;
  }

  /**
   * @param controlTypeDAO
   *                IControlTypeDAO
   */
  public void setControlTypeDAO(IControlTypeDAO controlTypeDAO) {
    this.controlTypeDAO = controlTypeDAO;
  }
}
