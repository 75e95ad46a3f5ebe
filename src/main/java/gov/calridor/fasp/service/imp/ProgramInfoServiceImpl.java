/*
 * Treats projects as element codes of the given element and forwards add, delete and update to the
 * year's exchange service. These are the same createElementCode, deleteElementCode and
 * updateElementCode calls that ElementServiceImpl uses. The user is passed as a UserDTO with an
 * empty password.
 */
package gov.calridor.fasp.service.imp;

import gov.calridor.fasp.service.ProgramInfoService;
import gov.calridor.fasp.service.dto.UserDTO;
import gov.calridor.fasp.service.util.FaspRemotingFactory;

import java.util.List;

/**
 * 项目信息服务（RPC：/exserver/remoting/adapterservice?api=gov.calridor.fasp.service.imp.ProgramInfoServiceImpl）。
 * 项目是数据元代码（elementCode 为项目数据元），由平台的交换服务 IExService（ExServiceBPO）增删改，
 * programs 为 List(Map)。调用者只给出用户编码，不带密码，所以不切换登录用户。
 */
public class ProgramInfoServiceImpl implements ProgramInfoService {

	public ProgramInfoServiceImpl() {
	}

	private UserDTO getUser(String userCode, int year) {
		// A null user code becomes an empty string, and the year is sent as its decimal string.
		return new UserDTO(userCode == null ? "" : userCode, "", String.valueOf(year));
	}

	public List addProgramInfo(String userCode, String elementCode, int year, List programs) throws Exception {
		return FaspRemotingFactory.getExService(year).createElementCode(getUser(userCode, year), elementCode, programs);
	}

	public List deleteProgramInfo(String userCode, String elementCode, int year, List programs) throws Exception {
		return FaspRemotingFactory.getExService(year).deleteElementCode(getUser(userCode, year), elementCode, programs);
	}

	public List updateProgramInfo(String userCode, String elementCode, int year, List programs) throws Exception {
		return FaspRemotingFactory.getExService(year).updateElementCode(getUser(userCode, year), elementCode, programs);
	}
}
