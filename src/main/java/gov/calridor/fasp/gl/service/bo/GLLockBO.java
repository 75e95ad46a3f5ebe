/*
 * Locks or unlocks a control record together with every record below it and the GL vouchers tied
 * to each. lock and unlock load the enabled control types once, fetch the starting record and walk
 * the tree depth-first. Each record's status is written first, then its children for every control
 * type are visited, then its own vouchers are switched. Record status 4 marks locked and 0 marks
 * unlocked; vouchers move between STATUS_OPEN and STATUS_LOCK.
 */
package gov.calridor.fasp.gl.service.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrltype.dao.IControlTypeDAO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dao.IGLControlDAO;
import gov.calridor.fasp.gl.service.dao.IGLVoucherDAO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;

import java.util.Iterator;
import java.util.List;

public class GLLockBO {

    private IGLVoucherDAO glVoucherDAO;

    private ICtrlService ctrlService;

    private IControlTypeDAO ctrlTypeDAO;

    private IGLControlDAO glControlDAO;

    public GLLockBO() {
        super();
    }
    
    /**
     * The enabled types list is read once and passed down, so every level searches for children of
     * the same set of types.
     */
    public void lock(int ctrlId, int ctrlTypeId) throws AppException {
        // 获取其他可能用到的ctrlType信息
        List ctrlTypes = ctrlTypeDAO.findEnabledCtrlTypes();
        CtrlRecordDTO ctrlRecord = ctrlService.getCtrlRecord(ctrlId, ctrlTypeId, true);
        lockCtrlRecord(ctrlRecord, ctrlTypes);
    }
    
    //递归锁定冻结内部关联记录。
    private void lockCtrlRecord(CtrlRecordDTO ctrlRecord, List ctrlTypes) throws AppException {
        int ctrlId = ctrlRecord.getCtrlid();
        
        // 状态4：已锁定
        if(ctrlRecord.getStatus() == 4){
            // An already locked record is skipped together with its subtree. This also stops the
            // walk when a record is reached again, as long as findSubRecords returns the stored
            // status.
            return;
        }
        
        // updateCtrlRecord sets the status on this DTO and saves it through ctrlService before any
        // child is read.
        updateCtrlRecord(ctrlRecord, 4);

        Iterator itCtrlType = ctrlTypes.iterator();
        while (itCtrlType.hasNext()) {
            CtrlTypeDTO subCtrlType = (CtrlTypeDTO) itCtrlType.next();
            List arrSubCtrlRecord = glControlDAO.findSubRecords(ctrlId, subCtrlType);

            Iterator itSub = arrSubCtrlRecord.iterator();
            while (itSub.hasNext()) {
                CtrlRecordDTO subCtrlRecord = (CtrlRecordDTO) itSub.next();
                lockCtrlRecord(subCtrlRecord, ctrlTypes);
            }
        }
        // Vouchers are switched only after the whole subtree is done. An exception while handling
        // a child leaves this record saved at 4 with its own vouchers not yet locked.
        lockGLVoucher(ctrlRecord);
    }

    public void unlock(int ctrlId, int ctrlTypeId) throws AppException {
        // 获取其他可能用到的ctrlType信息
        List ctrlTypes = ctrlTypeDAO.findEnabledCtrlTypes();
        CtrlRecordDTO ctrlRecord = ctrlService.getCtrlRecord(ctrlId, ctrlTypeId, true);
        unLockCtrlRecord(ctrlRecord, ctrlTypes);
    }
    
    //递归解冻冻结内部关联记录。
    private void unLockCtrlRecord(CtrlRecordDTO ctrlRecord, List ctrlTypes) throws AppException {
        int ctrlId = ctrlRecord.getCtrlid();
        
        // Only records at status 4 are processed. A record in any other status ends its branch, so
        // its children are not visited.
        if(ctrlRecord.getStatus() != 4){
            return;
        }
        
        // 状态0：未锁定
        updateCtrlRecord(ctrlRecord, 0);

        Iterator itCtrlType = ctrlTypes.iterator();
        while (itCtrlType.hasNext()) {
            CtrlTypeDTO subCtrlType = (CtrlTypeDTO) itCtrlType.next();
            List arrSubCtrlRecord = glControlDAO.findSubRecords(ctrlId, subCtrlType);

            Iterator itSub = arrSubCtrlRecord.iterator();
            while (itSub.hasNext()) {
                CtrlRecordDTO subCtrlRecord = (CtrlRecordDTO) itSub.next();
                unLockCtrlRecord(subCtrlRecord, ctrlTypes);
            }
        }
        unLockGLVoucher(ctrlRecord);        
    }
    
    private void lockGLVoucher(CtrlRecordDTO ctrlRecord) {
        // Finds the GL records by this record's control id and type id; each record carries its
        // voucher.
        List glRecordList = glVoucherDAO.findGLRecords(
        		ctrlRecord.getCtrlid(),
        		ctrlRecord.getCtrltypeid());
        
        Iterator it = glRecordList.iterator();
        while(it.hasNext()){
        	GLRecordDTO glRecordDTO = (GLRecordDTO)it.next();
            GLVoucherDTO glVoucherDTO = glRecordDTO.getVoucher();
            // 凭证状态0：录入；4：锁定
            if(glVoucherDTO.getStatus() == GLVoucherDTO.STATUS_OPEN){
            	glVoucherDTO.setStatus(GLVoucherDTO.STATUS_LOCK);
            	glVoucherDAO.updateGLVoucher(glVoucherDTO);
            }
        }
    }
    
    private void unLockGLVoucher(CtrlRecordDTO ctrlRecord) {
        List glRecordList = glVoucherDAO.findGLRecords(
        		ctrlRecord.getCtrlid(),
        		ctrlRecord.getCtrltypeid());
        
        Iterator it = glRecordList.iterator();
        while(it.hasNext()){
        	GLRecordDTO glRecordDTO = (GLRecordDTO)it.next();
            GLVoucherDTO glVoucherDTO = glRecordDTO.getVoucher();
            // Every voucher found at STATUS_LOCK is reopened, whether or not lock set it.
            if(glVoucherDTO.getStatus() == GLVoucherDTO.STATUS_LOCK){
            	glVoucherDTO.setStatus(GLVoucherDTO.STATUS_OPEN);
            	glVoucherDAO.updateGLVoucher(glVoucherDTO);
            }
        }
    }

    private void updateCtrlRecord(CtrlRecordDTO ctrlRecordDTO, int status) throws AppException{

        ctrlRecordDTO.setStatus(status);
        this.ctrlService.updateCtrlRecord(ctrlRecordDTO);
    }

    /**
     * 锁定科目下指定预算版本的控制记录
     */
    public void lockControlBdg(int acctid, int bdgversion) throws AppException {
        // Delegates entirely to glControlDAO; nothing here recurses or changes vouchers.
        glControlDAO.lockControlBdg(acctid, bdgversion);
    }

    public void setCtrlService(ICtrlService ctrlService) {
        this.ctrlService = ctrlService;
    }

    public void setGlControlDAO(IGLControlDAO glControlDAO) {
        this.glControlDAO = glControlDAO;
    }

    public void setGlVoucherDAO(IGLVoucherDAO glVoucherDAO) {
        this.glVoucherDAO = glVoucherDAO;
    }

    public void setCtrlTypeDAO(IControlTypeDAO ctrlTypeDAO) {
        this.ctrlTypeDAO = ctrlTypeDAO;
    }
}
