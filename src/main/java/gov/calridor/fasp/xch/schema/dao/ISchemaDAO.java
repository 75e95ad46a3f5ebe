/*
 * Persistence contract that the schema business layer calls for reading and writing schema
 * records, where every method may raise AppException.
 */
package gov.calridor.fasp.xch.schema.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.schema.dto.SchemaDTO;

import java.util.List;

public interface ISchemaDAO {

   
    SchemaDTO createSchema(SchemaDTO schemadto) throws AppException;

    SchemaDTO findSchemaById(int schemaId) throws AppException;

    SchemaDTO updateSchema(SchemaDTO Schema) throws AppException;

    List findAllSchema() throws AppException;

    List findSchemaByCode(String schemaCode) throws AppException;

    /**
     * The elements are SchemaDTO objects, and SchemaDAO cancels them one at a time.
     */
    void deleteSchema(List schema) throws AppException;
    
    void deleteSchemaByDTO(SchemaDTO schemaDTO) throws AppException;
    
    SchemaDTO unDeleteSchemaByDTO(SchemaDTO schemaDTO) throws AppException;
}
