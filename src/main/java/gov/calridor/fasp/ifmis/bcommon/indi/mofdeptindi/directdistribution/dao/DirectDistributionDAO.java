/*
 * Deletes, logs and updates direct-distribution vouchers together with their detail rows through
 * the inherited VouDAO helpers. Each voucher and each entry from getDetails is turned into a
 * HashMap by DTOUtil.Object2HashMap. That map is passed to deleteData, insertData or updateData,
 * with key column names where the helper takes them. Detail rows are handled in the same loop as
 * their parent: before it on delete, after it on logging and update.
 */
package gov.calridor.fasp.ifmis.bcommon.indi.mofdeptindi.directdistribution.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.SubVouDTO;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.framework.util.DTOUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 间接调拨-直接下达
 */


public class DirectDistributionDAO extends VouDAO{

    public void deleteVou(List vouList,String[] pkcolumn,String[] pkSubcolumn) throws AppException
    {
        // Each voucher's details are deleted before the voucher itself, so the parent row goes
        // last. pkSubcolumn keys the detail maps and pkcolumn keys the voucher map.
        for(int i = 0;i<vouList.size();i++)
        {
            VouDTO vouDTO=(VouDTO)vouList.get(i) ;
            List subList=vouDTO.getDetails();
			int loopK=subList.size();
			for(int j=0;j<loopK;j++){
				VouDTO subDTO=(VouDTO)subList.get(j);
				HashMap subHm=DTOUtil.Object2HashMap(subDTO);
				deleteData(subHm,pkSubcolumn);
            }
            HashMap hmVou=DTOUtil.Object2HashMap(vouDTO);
            deleteData(hmVou,pkcolumn);
        }
    }
    /**
     * Removes the rows of tablename whose indinumber1 equals the argument. The table name is
     * joined into the SQL text, while the number is bound as a parameter.
     */
    public void deleteSubVou(String tablename, int indinumber1) throws AppException
    {
        String strSql =" delete "+tablename+" where indinumber1 =? ";
        List paramsList=new ArrayList();
        paramsList.add(new Integer(indinumber1));
        this.executeUpdate(strSql,paramsList);
    }

    public void createLogWithGivenTable(List mainList) throws AppException {
		for (int i = 0; i < mainList.size(); i++) {

			SubVouDTO vouDTO = (SubVouDTO)mainList.get(i);
			// The log suffix is written back into the DTO, so the caller's objects keep the log
			// table name after this method returns.
			vouDTO.setTableName(vouDTO.getTableName()+"log");
			HashMap hmVou = gov.calridor.framework.util.DTOUtil.Object2HashMap(vouDTO);
			// logno comes from the sequence of the log table and is stored as text, so a sequence
			// value of 42 is put as "42".
			hmVou.put("logno",getSequence(vouDTO.getTableName())+"");
			insertData(hmVou);
			
			List subList = vouDTO.getDetails();
			int loopK = subList.size();
			for (int j = 0; j < loopK; j++) {
				SubVouDTO subDTO = (SubVouDTO) subList.get(j);
				// Each detail is tied to its main voucher by copying the voucher's billid into
				// mainid before the map is built.
				subDTO.setMainid(vouDTO.getBillid());
				subDTO.setTableName(subDTO.getTableName()+"log");
				HashMap subHm = gov.calridor.framework.util.DTOUtil.Object2HashMap(subDTO);
				subHm.put("logno",getSequence(subDTO.getTableName())+"");
				insertData(subHm);
			}
		}

	}

    public List updateVou(List vouList) throws AppException
    {
        // Main rows are matched on billid alone, and detail rows on billid plus mainid.
        String[] pkcolumn={"billid"};
        String[] pkSubcolumn={"billid","mainid"};
                 for (int i = 0; i < vouList.size(); i++) {
            VouDTO vouDTO=(VouDTO)vouList.get(i) ;
            HashMap hmVou=DTOUtil.Object2HashMap(vouDTO);
            updateData(hmVou,pkcolumn);
            List subList=vouDTO.getDetails();
            int loopK=subList.size();
            for(int j=0;j<loopK;j++){
                VouDTO subDTO=(VouDTO)subList.get(j);
                // Each detail is written to t_bdgsub whatever table it named before. It also takes
                // the parent's bill status and workflow status, so one voucher's rows end with the
                // same statuses.
                subDTO.setTableName("t_bdgsub");
                subDTO.setBillstatus(vouDTO.getBillstatus());
                subDTO.setWfstatus(vouDTO.getWfstatus());
                HashMap subHm=DTOUtil.Object2HashMap(subDTO);
                updateData(subHm,pkSubcolumn);
            }
        }
        // Returns the list it was given, whose details now carry t_bdgsub and their parent's
        // statuses.
        return vouList;
    }
}
