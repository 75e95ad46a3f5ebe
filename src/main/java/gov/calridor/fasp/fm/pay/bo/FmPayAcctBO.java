/*
 * Passes an account system's pay-account assignment reads, saves, updates and deletes straight to
 * an injected DAO. It adds no checks, logging or exception wrapping, so any DAO error reaches the
 * caller as thrown. The DAO must be set through setTheFmPayAcctdao before any other call.
 */
package gov.calridor.fasp.fm.pay.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.pay.dao.IFmPayAcctDAO;
import gov.calridor.fasp.fm.pay.dto.FmPayAcctDTO;

import java.util.List;

public class FmPayAcctBO {
    //账套帐套分配BO类
    private IFmPayAcctDAO theFmPayAcctdao;
    public void saveFmPayAcct(List dto)throws AppException{
    	//帐套帐户分配
    	theFmPayAcctdao.saveFmPayAcct(dto);
    }
    public List findFmPayAcct(int acctsysid)throws AppException{
    	//帐户
    	return theFmPayAcctdao.findFmPayAcct(acctsysid);
    }
    
    public List findAllFmPayAcct(int acctsysid)throws AppException{
    	//帐户
    	return theFmPayAcctdao.findAllFmPayAcct(acctsysid);
    }
    
    public void deleteFmPayAcct (FmPayAcctDTO dto)throws AppException{
    	theFmPayAcctdao.deleteFmPayAcct(dto);
    }
    
    public void deleteAllFmPayAcct (int acctsysid)throws AppException{
    	theFmPayAcctdao.deleteAllFmPayAcct(acctsysid);
    }
    
    /**
     * Returns the DAO's list as it comes back; this class does not inspect it.
     */
    public List updateAllFmPayAcct(List dtos)throws AppException{
      return  theFmPayAcctdao.updateAllFmPayAcct(dtos);
    }
    public FmPayAcctDTO updateFmPayAcct(FmPayAcctDTO dto)throws AppException{
        return theFmPayAcctdao.updateFmPayAcct(dto);
    }
    /**
     * @param theFmPayAcctdao The theFmPayAcctdao to set.
     */
    public void setTheFmPayAcctdao(IFmPayAcctDAO theFmPayAcctdao) {
        this.theFmPayAcctdao = theFmPayAcctdao;
    }
}
