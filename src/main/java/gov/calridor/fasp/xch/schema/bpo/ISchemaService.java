/*
 * Service contract over schema records for creating, looking up, updating, cancelling and
 * restoring them, where each call may fail with AppException.
 */
package gov.calridor.fasp.xch.schema.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.schema.dto.SchemaDTO;

import java.util.List;

public interface ISchemaService {

    SchemaDTO createSchema(SchemaDTO schemadto) throws AppException;

    SchemaDTO findSchemaById(int schemaId) throws AppException;

    SchemaDTO updateSchema(SchemaDTO schema) throws AppException;

    List findAllSchema() throws AppException;

    List findSechemaByCode(String schemaCode) throws AppException;

    /**
     * The elements are SchemaDTO objects, not codes: the layers below cast each element to
     * SchemaDTO.
     */
    void deleteSchema(List codes) throws AppException;
    
    void deleteSchemaByDTO(SchemaDTO schemaDTO) throws AppException;
    
    SchemaDTO unDeleteSchemaByDTO(SchemaDTO schemaDTO) throws AppException;
}
