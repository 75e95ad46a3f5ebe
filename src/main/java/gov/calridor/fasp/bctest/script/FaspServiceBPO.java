/*
 * Implements IFaspService by forwarding every call unchanged to a FaspServiceBO held in a single
 * field, adding no logic of its own. The collaborator is injected through setFaspServiceBO, which
 * must run before any other method because each of them dereferences that field.
 */
package gov.calridor.fasp.bctest.script;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.bctest.script.faspfacade.FaspServiceBO;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.gl.service.dto.AccountNode;

import java.util.List;
import java.util.Map;

public class FaspServiceBPO implements IFaspService {
    /**
     * Shared by all methods and null until the setter runs, so any call made before injection
     * fails with a NullPointerException.
     */
    private FaspServiceBO faspServiceBO;

    public void setFaspServiceBO(FaspServiceBO faspService) throws AppException {
        this.faspServiceBO = faspService;
    }


    public void clearupGLByYear(String year) throws AppException {
        this.faspServiceBO.clearupGLByYear(year);
    }

    public List convertCodeToID(String tableCode, List list) throws AppException {
        return this.faspServiceBO.convertCodeToID(tableCode, list);
    }
    /**
     * Calls the same BO method as convertIDToCode below but discards the list it returns, so
     * callers see only whatever changes it makes to the list passed in.
     */
    public void convertIdToCode(String tableCode, List list) throws AppException {
        this.faspServiceBO.convertIdToCode(tableCode, list);
    }

    public void executeSQL(String sql) throws AppException {
        this.faspServiceBO.executeSQL(sql);
    }

    public Map findUniqueEntity(String tableName, String filters) throws AppException {
        return this.faspServiceBO.findUniqueEntity(tableName, filters);
    }

    public List queryForList(String sql) throws AppException {
        return this.faspServiceBO.queryForList(sql);
    }

    public AccountNode getAccountNode(String code) throws AppException {
        return this.faspServiceBO.getAccountNode(code);
    }

    public BctypeDTO getBctype(String code) throws AppException {
        return this.faspServiceBO.getBctype(code);
    }

    public EnumItemDTO getCtrllevel(String code) throws AppException {
        return this.faspServiceBO.getCtrllevel(code);
    }

    public int getVchtypeid(String vchCode) throws AppException {
        return this.faspServiceBO.getVchtypeid(vchCode);
    }

    public Map getDatasources() throws AppException {
        return this.faspServiceBO.getDatasources();
    }

    /**
     * Differs from convertIdToCode only in handing the BO's returned list back to the caller.
     */
    public List convertIDToCode(String tableCode, List list) throws AppException {
        return this.faspServiceBO.convertIdToCode(tableCode, list);
    }
}
