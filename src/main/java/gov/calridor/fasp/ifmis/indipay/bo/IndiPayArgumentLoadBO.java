/*
 * Copies system settings into the HTTP session for the portal. systemSetBPO must be set through
 * its setter before findPortalProgram runs. findPortalProgram reads pub_isshowmaxpage,
 * websign_control and websign_address, in that order. websign_address is cut down to the part that
 * follows the current server's host:port.
 */
package gov.calridor.fasp.ifmis.indipay.bo;

import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.ifmis.portal.login.IPortalProgram;
import gov.calridor.fasp.systemset.bpo.SystemSetBPO;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import javax.servlet.http.HttpServletRequest;

public class IndiPayArgumentLoadBO extends IPortalProgram {

	/**
	 * Injected through setSystemSetBPO. The find methods use it without a null check, so calling
	 * them before injection throws a NullPointerException.
	 */
	private SystemSetBPO systemSetBPO=null;
	
	public SystemSetBPO getSystemSetBPO() {
		return systemSetBPO;
	}

	public void setSystemSetBPO(SystemSetBPO systemSetBPO) {
		this.systemSetBPO = systemSetBPO;
	}

	/**
	 * Copies three system settings into the session. A setting that is missing or has null data
	 * leaves the session attribute unchanged.
	 */
	public void findPortalProgram(UserDTO user,HttpServletRequest request) {
		this.findPubIsShowMaxpage(request);
		this.findWebsignConfig(request);
		this.findWebsignAddress(request);
	}
	
	private void findPubIsShowMaxpage(HttpServletRequest request){
		SystemSetDTO systemSetDTO=systemSetBPO.findSystemSetByCode("pub_isshowmaxpage");
		if(systemSetDTO!=null&&systemSetDTO.getParamdata()!=null){
			request.getSession().setAttribute("pub_isshowmaxpage", systemSetDTO.getParamdata());
		}
	}
	
	private void findWebsignAddress(HttpServletRequest request){
		SystemSetDTO systemSetDTO=systemSetBPO.findSystemSetByCode("websign_address");
		if(systemSetDTO!=null&&systemSetDTO.getParamdata()!=null){
			String addressLs=systemSetDTO.getParamdata();
			String webserver=request.getServerName()+":"+request.getServerPort();
			// Skips one separator after host:port. For "a:80,x;b:90,y" on server b:90, beginIndex
			// is 7+4+1=12, giving "y". A value with no ";" is used whole.
			if(addressLs.indexOf(";")>0){
				// 多个地址以分号分隔,取当前服务器(主机:端口)之后的那一段
				if(addressLs.indexOf(webserver)<0){
					// If the current host:port is not in the list, the session attribute stays as
					// it was.
					return;
				}
				int beginIndex=addressLs.indexOf(webserver)+webserver.length()+1;
				// The segment ends at the next ";" after beginIndex, or at the end of the string
				// if there is none.
				int endIndex=addressLs.indexOf(";", beginIndex);
				if(endIndex<0){
					request.getSession().setAttribute("websign_address", addressLs.substring(beginIndex));
				}else{
					// For "a:80,x;b:90,y" on server a:80, beginIndex is 0+4+1=5 and endIndex is 6,
					// giving "x".
					request.getSession().setAttribute("websign_address", addressLs.substring(beginIndex, endIndex));
				}
			}else{
				// A value whose only ";" is at index 0 also comes here and is stored whole.
				request.getSession().setAttribute("websign_address", addressLs);
			}
		}
	}
	
	private void findWebsignConfig(HttpServletRequest request){
		SystemSetDTO systemSetDTO=systemSetBPO.findSystemSetByCode("websign_control");
		if(systemSetDTO!=null&&systemSetDTO.getParamdata()!=null){
			request.getSession().setAttribute("websign_control", systemSetDTO.getParamdata());
		}
	}

	
}
