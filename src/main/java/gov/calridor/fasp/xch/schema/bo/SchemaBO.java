/*
 * Business layer for schema records. Most calls go straight to the ISchemaDAO, but both delete
 * paths first refuse to cancel a schema that any data unit still points to. Both collaborators
 * arrive through setters and must be set before use. dataUnitBO is read only by the two delete
 * methods. A schema still in use raises AppException 213003 before the DAO is touched.
 */
package gov.calridor.fasp.xch.schema.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.dataunit.bo.DataUnitBO;
import gov.calridor.fasp.xch.dataunit.dto.DataUnitDTO;
import gov.calridor.fasp.xch.schema.dao.ISchemaDAO;
import gov.calridor.fasp.xch.schema.dto.SchemaDTO;

import java.util.Iterator;
import java.util.List;

public class SchemaBO {

    ISchemaDAO schemaDAO;
    private DataUnitBO dataUnitBO;

    public SchemaDTO createSchema(SchemaDTO schemadto) throws AppException {

        return schemaDAO.createSchema(schemadto);
    }

    public SchemaDTO findSchemaById(int schemaId) throws AppException {

        return schemaDAO.findSchemaById(schemaId);
    }

    public SchemaDTO updateSchema(SchemaDTO schema) throws AppException {

        return schemaDAO.updateSchema(schema);
    }

    public List findAllSchema() throws AppException {

        return schemaDAO.findAllSchema();
    }

    public List findSchemaByCode(String schemaCode) throws AppException {

        return schemaDAO.findSchemaByCode(schemaCode);
    }

    public void deleteSchema(List schemas) throws AppException {

        // Every data unit is loaded and compared with every schema in the list, which costs units
        // × schemas comparisons. Units with no schema are skipped.
        List dataunitlist = dataUnitBO.findAllDataUnit();
        Iterator DataUnitIterator = dataunitlist.iterator();
        while (DataUnitIterator.hasNext()) {
        	DataUnitDTO dto = (DataUnitDTO)DataUnitIterator.next();
        	Iterator schemaIterator = schemas.iterator();
        	while(schemaIterator.hasNext()){
        		SchemaDTO schemadto = (SchemaDTO)schemaIterator.next();
        	    // The match is by schemaid only. If a unit points at schema 5 and the list holds
        	    // ids 4 and 5, the pass over id 5 throws and nothing is cancelled.
        	    if(dto.getSchemadto() != null && dto.getSchemadto().getSchemaid() == schemadto.getSchemaid()){
    	        	throw new AppException("213003", "此schema正在使用，不能注销", "此schema正在使用，不能注销");
        	    }
        	}
        }
        // Reached only when no unit uses any listed schema, so a single in-use schema blocks the
        // whole list.
        schemaDAO.deleteSchema(schemas);
    }
    /**
     * The same in-use check as deleteSchema, applied to one schema.
     */
    public void deleteSchemaByDTO(SchemaDTO schemadto) throws AppException {
        List dataunitlist = dataUnitBO.findAllDataUnit();
        Iterator DataUnitIterator = dataunitlist.iterator();
        while (DataUnitIterator.hasNext()) {
        	DataUnitDTO dto = (DataUnitDTO)DataUnitIterator.next();
        	if(dto.getSchemadto() != null && dto.getSchemadto().getSchemaid() == schemadto.getSchemaid()){
	        	throw new AppException("213003", "此schema正在使用，不能注销", "此schema正在使用，不能注销");
        	}
        }
        schemaDAO.deleteSchemaByDTO(schemadto);
    }
    /**
     * Restoring runs no data-unit check.
     */
    public SchemaDTO unDeleteSchemaByDTO(SchemaDTO schemaDTO)throws AppException {
        return schemaDAO.unDeleteSchemaByDTO(schemaDTO);
    }
    public void setSchemaDAO(ISchemaDAO schemaDAO) {

        this.schemaDAO = schemaDAO;
    }

	public void setDataUnitBO(DataUnitBO dataUnitBO) {
		this.dataUnitBO = dataUnitBO;
	}
}
