/*
 * Stores and reads signature-check configuration as main rows in one table, each owning child rows
 * of seal names, and runs related queries on signature records. insert and update take ids from
 * getSequence and write each main row before its children, because every child copies the main
 * itemid. update and delete first remove all child rows for a main itemid, so children are always
 * rewritten wholesale, never edited one by one. findOriDTO puts one main row back together with
 * its children. The other queries return raw rows for callers to match seals against bills and
 * voucher types.
 */
package gov.calridor.fasp.ifmis.bcommon.system.signaturecheck.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.system.signaturecheck.dto.SignatureCheckMainDTO;
import gov.calridor.fasp.ifmis.bcommon.system.signaturecheck.dto.SignatureCheckSubDTO;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SignatureCheckDAO extends VouDAO
{
    /**
     * Pages over every main-table row, wrapped as a subquery aliased t, applies condition to it,
     * passes itemid as the column argument, and maps each row to SignatureCheckMainDTO.
     */
    public PaginationDTO queryAll(String tableName, String condition,
            PaginationDTO page)
    {
        page = super.findPageBySql(
                null,
                condition,
                page,
                "(select t.* from t_pubsignconfcheckmain t ) t ",
                " itemid ",
                SignatureCheckMainDTO.class );

        return page;
    }

    /**
     * Returns one row per seal name in ifmis_t_seal, with no bind parameters.
     */
    public List queryAllSealName()
    {

        return super.executeQuery( "select sealname from ifmis_t_seal",
                null );
    }

    /**
     * Each element must be a SignatureCheckMainDTO whose parameters list is non-null, since its
     * size is read directly; elements are changed in place and the same list is returned.
     */
    public List insert(List saveList, int scoperuleid) throws AppException
    {
        for (int i = 0; i < saveList.size(); i++) {
            SignatureCheckMainDTO signatureCheckMainDTO = (SignatureCheckMainDTO) saveList.get(i);
            // The id is set before Object2HashMap runs, so the inserted map carries the new
            // itemid.
            signatureCheckMainDTO.setItemid( this
                    .getSequence( SignatureCheckMainDTO.TABLE_NAME ) );
            // 设置主表表名
            signatureCheckMainDTO.setTableName( SignatureCheckMainDTO.TABLE_NAME );
            //设置规则id
            signatureCheckMainDTO.setScoperuleid(scoperuleid);
            HashMap hmVou = DTOUtil.Object2HashMap(signatureCheckMainDTO);
            this.insertData(hmVou);
            List parameters = signatureCheckMainDTO.getParameters();
            int loopK = parameters.size();
            for (int j = 0; j < loopK; j++) {
                SignatureCheckSubDTO sub = (SignatureCheckSubDTO) parameters.get(j);
                sub.setTableName( SignatureCheckSubDTO.TABLE_NAME );
                sub.setItemid( this.getSequence( SignatureCheckSubDTO.TABLE_NAME ) );
                // Children point at the id just assigned: a main given itemid 17 gives every child
                // mainitemid 17.
                sub.setMainitemid(new Integer(signatureCheckMainDTO.getItemid()));
                HashMap subHm = DTOUtil.Object2HashMap(sub);
                this.insertData(subHm);
                // The loop writes the same object back into its slot, so the list keeps the child
                // with its new itemid and mainitemid.
                parameters.set(j, sub);
            }
            // insert success then put the vouherDTO pojo into list
            signatureCheckMainDTO.setParameters(parameters);

            saveList.set(i, signatureCheckMainDTO);
        }
        return saveList;
    }
    /**
     * One bind list holding itemid serves both queries, since both use :itemid. With no matching
     * main row, a fresh DTO is returned with itemid 0 and null parameters.
     */
    public SignatureCheckMainDTO findOriDTO(int itemid)
    {
        SignatureCheckMainDTO mainVou = new SignatureCheckMainDTO();
        String mainSql = new StringBuffer().append("select * from ").append(
                SignatureCheckMainDTO.TABLE_NAME ).append(" where itemid=:itemid").toString();
        String itemSql = new StringBuffer().append("select * from ").append(
                SignatureCheckSubDTO.TABLE_NAME ).append(" where mainitemid=:itemid").toString();
        List mainParams = new ArrayList();
        mainParams.add(new Integer(itemid));
        List mainList = this.executeQuery( mainSql,mainParams,
                SignatureCheckMainDTO.class );
        if (null != mainList && mainList.size() > 0)
        {
            mainVou = (SignatureCheckMainDTO) mainList.get( 0 );
            mainVou.setTableName( SignatureCheckMainDTO.TABLE_NAME );
            List parameters = this.executeQuery( itemSql,mainParams,
                    SignatureCheckSubDTO.class );
            // A null child result becomes an empty list, so a found main row never has null
            // parameters.
            if(null==parameters){
                parameters=new ArrayList();
            }else{
                Iterator it=parameters.iterator();
                while(it.hasNext()){
                    SignatureCheckSubDTO sub=(SignatureCheckSubDTO)it.next();
                    sub.setTableName(SignatureCheckSubDTO.TABLE_NAME);
                }
            }
            mainVou.setParameters( parameters );
        }
        return mainVou;
    }

    
    /**
     * Child rows are removed before the main row, matched on TABLE_PK (itemid), so no child is
     * left pointing at a deleted main id.
     */
    public void delete(List vouList) throws AppException
    {
        String deleteSubSql = new StringBuffer().append("delete from ").append(
                SignatureCheckSubDTO.TABLE_NAME ).append(" where mainitemid=:itemid").toString();
        for (int i = 0; i < vouList.size(); i++)
        {
            SignatureCheckMainDTO signatureCheckMainDTO = (SignatureCheckMainDTO) vouList.get( i );
            // 删除下级
            List params = new ArrayList();
            params.add(new Integer(signatureCheckMainDTO.getItemid()));
            this.executeUpdate( deleteSubSql, params );
            // 删除自己
            HashMap hmVou = DTOUtil.Object2HashMap(signatureCheckMainDTO);
            this.deleteData(
                    hmVou,
                    SignatureCheckMainDTO.TABLE_PK );
        }
    }

    /**
     * Sets scoperuleid, deletes all children, updates the main row by itemid, then inserts every
     * child again. Child ids change on each call: three children with ids 5, 6 and 7 come back
     * with three new sequence ids.
     */
    public List update(List vouList, int scoperuleid) throws AppException
    {
        String deleteItemSql = new StringBuffer().append("delete from ").append(SignatureCheckSubDTO.TABLE_NAME).append(" where mainitemid=:itemid").toString();
        for (int i = 0; i < vouList.size(); i++)
        {
            SignatureCheckMainDTO expressionruleMainDTO = (SignatureCheckMainDTO) vouList
                    .get( i );
            //设置规则id
            expressionruleMainDTO.setScoperuleid(scoperuleid);
            
            // 删除子表数据
            List params = new ArrayList();
            params.add(new Integer(expressionruleMainDTO.getItemid()));
            executeUpdate(deleteItemSql, params);
            
            HashMap hmVou = DTOUtil.Object2HashMap(expressionruleMainDTO);
            // 更新主表数据
            hmVou.put("tableName",            		SignatureCheckMainDTO.TABLE_NAME);
            updateData(
                    hmVou,
                    SignatureCheckMainDTO.TABLE_PK);
            // 重新插入相对应的分录到子表中、先忽略更新操作
            List parameters = expressionruleMainDTO.getParameters();
            int loopK = parameters.size();
            for (int j = 0; j < loopK; j++) {
                SignatureCheckSubDTO sub = (SignatureCheckSubDTO) parameters.get(j);
                sub.setTableName( SignatureCheckSubDTO.TABLE_NAME );
                sub.setItemid( this.getSequence( SignatureCheckSubDTO.TABLE_NAME ) );
                sub.setMainitemid(new Integer(expressionruleMainDTO.getItemid()));
                HashMap subHm = DTOUtil.Object2HashMap(sub);
                insertData(subHm);
                parameters.set(j, sub);
            }
            // insert success then put the vouherDTO pojo into list
            expressionruleMainDTO.setParameters(parameters);
            vouList.set(i, expressionruleMainDTO);
        }
        return vouList;
    }

    /**
     * condition is appended raw after WHERE, so it must be a non-empty SQL predicate; rows map to
     * VouDTO.
     */
    public List getBussinessDate(String tableName,String condition)
    {
        String sql = new StringBuffer().append("select * from ").append(tableName).append(" where  ").append(condition).toString();
        return super.executeQuery(sql, null, VouDTO.class);
    }

    public List getSignRecordDate(String billidStr,String vchStr)
    {
        // Each fragment sits in its own parentheses, so an OR chain such as "billid=1 or billid=2"
        // cannot escape the AND with the other fragment or with status=2.
        String sql = new StringBuffer().append("SELECT  DISTINCT t.sealname,t.billid,t.vchtypeid  FROM t_auditsignature  t where (").append(billidStr).append(")  and  (").append(vchStr).append(") and status=2").toString();
        return super.executeQuery(sql, null);
    }


    public List getSignConfigDate()
    {
        // Joins workflow actions to main configs on both actiondescid and wfdescid, then to their
        // children; each configured seal yields one row with the action's deststepid as
        // billstatus.
        String sql = "SELECT a.deststepid as billstatus,c.sealname,b.scoperuleid FROM t_wfactiondesc a,t_pubsignconfcheckmain b,t_pubsignconfchecksub c WHERE a.actiondescid = b.actiondescid AND a.wfdescid = b.wfdescid AND b.itemid = c.mainitemid";

        return super.executeQuery(sql, null);
    }
    public List getSignConfigByVch()
    {
        // Gives one row per child seal, paired with its main row's vchid aliased as vchtypeid.
        String sql = "SELECT a.vchid as vchtypeid,b.sealname FROM t_pubsignconfchecksub b,t_pubsignconfcheckmain a WHERE b.mainitemid = a.itemid";

        return super.executeQuery(sql, null);
    }

    /**
     * Sorting by itemid descending makes the first row the highest-itemid signature record for the
     * bill; null is returned when there is none.
     */
    public Map getSelsignData(String billid)
    {
        String sql = "select t.* from t_auditsignature t where t.billid = :billid order by t.itemid desc";
        List params = new ArrayList();
        params.add(billid);
        List list = super.executeQuery(sql, params);
        if(list != null && list.size() > 0)
          return (Map)list.get(0);
        else
          return null;
    }

}
