/*
 * Implements the service contract by handing each call unchanged to a SchemaBO injected through
 * setSchemaBo, which must be set before any other method is used. It adds no checks, transactions
 * or conversions of its own. The in-use checks on delete and every AppException come from the
 * layers below.
 */
package gov.calridor.fasp.xch.schema.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.schema.bo.SchemaBO;
import gov.calridor.fasp.xch.schema.dto.SchemaDTO;

import java.util.List;

public class SchemaBPO implements ISchemaService {

    private SchemaBO schemaBo;

    public SchemaDTO createSchema(SchemaDTO schemadto) throws AppException {

        return schemaBo.createSchema(schemadto);
    }

    public SchemaDTO findSchemaById(int schemaId) throws AppException {

        return schemaBo.findSchemaById(schemaId);
    }

    public SchemaDTO updateSchema(SchemaDTO schema) throws AppException {

        return schemaBo.updateSchema(schema);
    }

    public List findAllSchema() throws AppException {

        return schemaBo.findAllSchema();
    }

    /**
     * Routes the service's findSechemaByCode to SchemaBO.findSchemaByCode. When no uncancelled row
     * matches, the layer below throws 213001 instead of returning an empty list.
     */
    public List findSechemaByCode(String schemaCode) throws AppException {

        return schemaBo.findSchemaByCode(schemaCode);
    }

    public void deleteSchema(List schemas) throws AppException {

        schemaBo.deleteSchema(schemas);
    }

    public void setSchemaBo(SchemaBO schemaBo) {

        this.schemaBo = schemaBo;
    }

    public void deleteSchemaByDTO(SchemaDTO schemadto) throws AppException {
        schemaBo.deleteSchemaByDTO(schemadto);
    }
    
    public SchemaDTO unDeleteSchemaByDTO(SchemaDTO schemaDTO)throws AppException{
    	return schemaBo.unDeleteSchemaByDTO(schemaDTO);    	
    }
}
