package gov.calridor.fasp.file;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

public class FileDAO extends CommonHibernateDAOSupport {

    /**
     * 附件的增加
     * @param file
     * @return
     * @throws AppException
     */
    public int createFile(FileDTO file)throws AppException{
      save(file);
      // The id is read from the DTO after save, so it is the one assigned during saving.
      return file.getId();
    }

    /**
     * 附件的查询
     * @param fileId
     * @return
     * @throws AppException
     */
    public FileDTO getFile(int fileId)throws AppException{
      return (FileDTO)this.get(FileDTO.class,new Integer(fileId));
    }


}
