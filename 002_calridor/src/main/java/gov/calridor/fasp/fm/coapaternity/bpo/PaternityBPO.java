/*
 * Exposes the paternity service operations for splits, their fathers and sons, and lookups by
 * user, flexibility and code, by forwarding each service call unchanged to the PaternityBO held in
 * paternityBO. No method adds checks, transformations or exception handling of its own, so results
 * and AppExceptions come straight from the BO. The BO must be set through setPaternityBO before
 * any service method runs.
 */
package gov.calridor.fasp.fm.coapaternity.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.coapaternity.bo.PaternityBO;
import gov.calridor.fasp.fm.coapaternity.dto.PaternitySpiltDTO;

import java.util.List;

/**
 * BPO service for the paternity business logic, delegating to PaternityBO.
 */
public class PaternityBPO implements IPaternityService{

    /**
     * This is the sole collaborator; it stays null until setPaternityBO is called, and every
     * service method dereferences it.
     */
    private PaternityBO paternityBO;

    /* (non-Javadoc)
     * @see gov.calridor.fasp.fm.coapaternity.bpo.IPaternityService#findAcctInfoByUserID(java.lang.Integer)
     */
    public List findAcctInfoByUserID(Integer iUserID) throws AppException {
        // The account lookup is answered by the BO's account system type query, so the list holds
        // whatever that method returns for the user id.
        return paternityBO.findAcctSysTypeByUserID(iUserID);
    }
    
    /* (non-Javadoc)
     * @see gov.calridor.fasp.fm.coapaternity.bpo.IPaternityService#findFlexInfoByUserID(java.lang.Integer)
     */
    public List findFlexInfoByUserID(Integer iUserID) throws AppException {
        // The user id is passed through boxed; a null reaches the BO as is.
        return paternityBO.findFlexInfoByUserID(iUserID);
    }

    
    /**
     * @param paternityBO
     *            the paternityBO to set
     */
    public void setPaternityBO(PaternityBO paternityBO) {
        // This is the injection point; calling it again swaps the BO used by all later calls.
        this.paternityBO = paternityBO;
    }

    
    /* (non-Javadoc)
     * @see gov.calridor.fasp.fm.coapaternity.bpo.IPaternityService#createPaternitySpilt(java.util.List)
     */
    public void createPaternitySpilt(List paternitySpilts) throws AppException
    {
        // The whole list is passed in one call, as in the update and delete variants below, so
        // per-item handling is left to the BO.
        paternityBO.createPaternitySpilt( paternitySpilts );
    }

    
    
    /* (non-Javadoc)
     * @see gov.calridor.fasp.fm.coapaternity.bpo.IPaternityService#updatePaternitySpilt(java.util.List)
     */
    public void updatePaternitySpilt(List paternitySpilts) throws AppException
    {
        paternityBO.updatePaternitySpilt( paternitySpilts );
    }

    
    

    /* (non-Javadoc)
     * @see gov.calridor.fasp.fm.coapaternity.bpo.IPaternityService#deletePaternitySpilt(java.util.List)
     */
    public void deletePaternitySpilt(List paternitySpilts) throws AppException
    {
        paternityBO.deletePaternitySpilt( paternitySpilts );
    }

    
    
    /* (non-Javadoc)
     * @see gov.calridor.fasp.fm.coapaternity.bpo.IPaternityService#findPaternitySpiltByFlexId(java.lang.Integer)
     */
    public List findPaternitySpiltByFlexId(Integer iFlexId) throws AppException
    {
        // The flexibility id is forwarded without conversion; the returned list comes straight
        // from the BO.
        return paternityBO.findPaternitySpiltByFlexId( iFlexId );
    }

    
    
    /* (non-Javadoc)
     * @see gov.calridor.fasp.fm.coapaternity.bpo.IPaternityService#findPaternitySpiltById(java.lang.Integer)
     */
    public PaternitySpiltDTO findPaternitySpiltById(Integer iPaternityId) throws AppException
    {
        // The single split for this id is returned exactly as the BO yields it.
        return paternityBO.findPaternitySpiltById( iPaternityId );
    }

    
    /* (non-Javadoc)
     * @see gov.calridor.fasp.fm.coapaternity.bpo.IPaternityService#findAllPaternitySpilt()
     */
    public List findAllPaternitySpilt() throws AppException
    {
        return paternityBO.findAllPaternitySpilt();
    }

    /* (non-Javadoc)
     * @see gov.calridor.fasp.fm.coapaternity.bpo.IPaternityService#createPaternityFaths(java.util.List)
     */
    public void createPaternityFaths(List paternityFaths) throws AppException
    {
        // Father records follow the same pattern as the splits above, with the whole list passed
        // in one call.
        paternityBO.createPaternityFaths(paternityFaths);
    }   
        
    /* (non-Javadoc)
     * @see gov.calridor.fasp.fm.coapaternity.bpo.IPaternityService#updatePaternityFaths(java.util.List)
     */
    public void updatePaternityFaths(List paternityFaths) throws AppException
    {
        paternityBO.updatePaternityFaths(paternityFaths);
    }        
    
    /* (non-Javadoc)
     * @see gov.calridor.fasp.fm.coapaternity.bpo.IPaternityService#deletePaternityFaths(java.util.List)
     */
    public void deletePaternityFaths(List paternityFaths) throws AppException
    {
        paternityBO.deletePaternityFaths(paternityFaths);
    }        
    
    
    /* (non-Javadoc)
     * @see gov.calridor.fasp.fm.coapaternity.bpo.IPaternityService#findPaternityFathByFlexiId(java.lang.Integer)
     */
    public List findPaternityFathByFlexiId(Integer iFlexId) throws AppException
    {
        // The father lookup keys on the flexibility id, not on a split id; use the next method to
        // scope to one split.
        return paternityBO.findPaternityFathByFlexiId( iFlexId );
    }
    
    
    /* (non-Javadoc)
     * @see gov.calridor.fasp.fm.coapaternity.bpo.IPaternityService#findPaternityFathsByPaternitySpiltId(java.lang.Integer)
     */
    public List findPaternityFathsByPaternitySpiltId(Integer iPaternitySpiltId) throws AppException
    {
        return paternityBO.findPaternityFathsByPaternitySpiltId( iPaternitySpiltId );
    }
    
    
    /* (non-Javadoc)
     * @see gov.calridor.fasp.fm.coapaternity.bpo.IPaternityService#createPaternitySons(java.util.List)
     */
    public void createPaternitySons(List paternitySons) throws AppException
    {
        // Son records are forwarded the same way, with the whole list passed in one call.
        paternityBO.createPaternitySons(paternitySons);
    }    
    
    /* (non-Javadoc)
     * @see gov.calridor.fasp.fm.coapaternity.bpo.IPaternityService#updatePaternitySons(java.util.List)
     */
    public void updatePaternitySons(List paternitySons) throws AppException
    {
        paternityBO.updatePaternitySons(paternitySons);
    }    
    
    /* (non-Javadoc)
     * @see gov.calridor.fasp.fm.coapaternity.bpo.IPaternityService#deletePaternitySons(java.util.List)
     */
    public void deletePaternitySons(List paternitySons) throws AppException
    {
        paternityBO.deletePaternitySons(paternitySons);
    }    
    
    /* (non-Javadoc)
     * @see gov.calridor.fasp.fm.coapaternity.bpo.IPaternityService#findElementsByPaternityFathId(java.lang.Integer)
     */
    public List findElementsByPaternityFathId(Integer iPaternityFathId) throws AppException
    {
       // This lists the son records of one father; the method name refers to elements, but the
       // lookup key is the father id.
       return paternityBO.findElementsByPaternityFathId( iPaternityFathId );
    }
 

    /* (non-Javadoc)
     * @see gov.calridor.fasp.fm.coapaternity.bpo.IPaternityService#findPaternitySpiltByFlexIDAndElement(java.lang.Integer, java.lang.String)
     */
    public PaternitySpiltDTO findPaternitySpiltByFlexIDAndElement(Integer iFlexId, String sourceElement) throws AppException
    {
       // Returns the single split the BO finds for the pair of flexibility id and source element.
       return paternityBO.findPaternitySpiltByFlexIDAndElement( iFlexId, sourceElement);
    }

    public void deletePaternitySonsByFathId(Integer fathId) throws AppException {
        // Removes the sons of one father by its id in one call, unlike deletePaternitySons, which
        // takes the son objects themselves.
        paternityBO.deletePaternitySonsByFathId( fathId );
        
    }   

    public List findPaternitySpiltUsedByRule(Integer iFlexibilityId)throws AppException{
    	// Returns the split ids the BO reports as referenced by rules under this flexibility.
    	return paternityBO.findPaternitySpiltUsedByRule(iFlexibilityId);
    }

	public String findSourceElementByPaternCode(String paternitycode, Integer flexibilityId)throws AppException {
		// Maps a split code within a flexibility to its source element string; the argument order
		// is code first, then flexibility id.
		return paternityBO.findSourceElementByPaternCode(paternitycode, flexibilityId);	
	}

    public List findAllPaternityFaths()throws AppException {
        // Takes no filter and returns the father records the BO lists.
        return paternityBO.findAllPaternityFaths();
        
    } 
    
}
