package gov.calridor.app.importmod.dao;

import gov.calridor.app.importmod.format.dto.ImportFormatDTO;
import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;

import java.util.List;

public interface IImportDAO {

    /**
     * 執行sql
     * @param sql
     * @return
     */
    public Object updateImport(String sql,TableDTO tableDTO,List columnList,List importList);

    /**
    *判斷要素的ID
    * @param columnDTO
    * @param elementcode
    * @return
    */
   public long checkElement(ColumnDTO columnDTO, String elementcode) throws AppException;
    
    /**
     * 執行sql
     * 
     * @param sql
     * @return
     */
    public Object updateImportForBatch(String sql);
    
    
    
   
    /**
     * 執行sql
     * 
     * @param sql
     * @return
     */
    public Object deleteImport(String sql);
    
    
    /**
     * 查詢資料
     * @param tableName
     * @return
     */
    public List findImport(String tableName);
    
    
    /**
     * 依條件取暫存檔內資料
     * @param tableName
     * @param condition
     * @return
     */
    public List findAllByCondition(String tableName,String condition);
    
    
    /**
     * 取號
     * @param sequenceName
     * @return
     */
    public Object getSequence(String sequenceName);
    
    
    /**
     * 依條件取匯入檔資料(create.vchtypeid=?,creater=?)
     * @param importFormatDTO
     * @param creater
     * @param arrColumn
     * @return
     */
    public List findImportByVchtypeIdAndCreater(ImportFormatDTO importFormatDTO,int creater,List arrColumn);
    
    
    /**
     * 依條件取匯入檔資料(batchno=?)
     * @param importFormatDTO
     * @param batchno
     * @return
     */
    public List findImportByBatch(ImportFormatDTO importFormatDTO,int batchno);
    
    
}
