/*
 * Indexes a list of reference rows, each a Map, by their "itemid" and "code" entries so callers
 * can translate between the two. The constructor builds both indexes once, so rows added to the
 * list later are not indexed.
 */
package gov.calridor.fasp.ifmis.datacommon.common.ref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RefEnumDTO {
	
	private Map codeMap = new HashMap();
	private Map idMap = new HashMap();
	private List refList = new ArrayList();
	
	public RefEnumDTO(List refList){
		this.refList = refList;
		Iterator iter = refList.iterator();
		while(iter.hasNext()){
			Map ref = (Map)iter.next();
			// Rows without a code can only be reached by itemid; when two rows share a key, the
			// later row wins.
			if(ref.get("code") != null)
				codeMap.put(ref.get("code"), ref);
			
			idMap.put(ref.get("itemid"), ref);
		}
	}

	public Map getById(String id){
		return (Map)idMap.get(id);
	}

	public Map getByCode(String code){
		return (Map)codeMap.get(code);
	}
	
    public String getRefCode(String id){
    	String code = null;
        Map ref = getById(id);
        if(ref != null && ref.get("code") != null){
  	      code = ref.get("code").toString();
  	    }
    	return code;
    }
    
    public String getRefId(String code){
  	  // Returns "0" when the code is unknown, whereas getRefCode returns null for an unknown id.
  	  String id = "0";
  	  Map ref = getByCode(code);
  	  if(ref != null){
  		  id = ref.get("itemid").toString();
  	    }
  	  
  	  return id;
    }

	public List getRefList() {
		return refList;
	}

}
