/*
 * Starts and stops the web application's Spring root context and attaches platform work to those
 * events and to session teardown. On startup the context is created first, because the version
 * check reads beans from it. Then the Quartz schedulers may be started and the asynchronous timer
 * service runs, and any failure aborts startup. On shutdown the context is closed. When a session
 * ends, the logged-in user held in its Acegi security context is removed through SecureUtil.
 */
package gov.calridor.framework.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.pa.paservice.bo.WorkDateOperateBO;
import gov.calridor.fasp.pa.paservice.util.DateUtil;
import gov.calridor.fasp.sec.user.dto.UserInfo;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.message.AsynchTimerService;
import gov.calridor.framework.quartz.Quartz;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.acegisecurity.Authentication;
import org.acegisecurity.context.SecurityContext;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.ContextLoader;

public class ContextLoaderListener implements ServletContextListener, HttpSessionListener {

	private ContextLoader contextLoader;
	
	/**
	 * Kept from contextInitialized so that later private steps can fetch beans by name; it stays
	 * null if context creation fails.
	 */
	private ApplicationContext context;

	/**
	 * Initialize the root web application context.
	 */
	public void contextInitialized(ServletContextEvent event) {
		try {
			this.contextLoader = createContextLoader();
			this.context = this.contextLoader.initWebApplicationContext(event.getServletContext());
			checkFaspVersion();
			if (Globals.UseQuartz) this.startQuartz();
			AsynchTimerService.start();
		} catch (Exception ex) {
			ex.printStackTrace();
			// Rethrowing as RuntimeException makes the container treat the application as failed
			// to start, instead of letting it run without its context.
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Create the ContextLoader to use. Can be overridden in subclasses.
	 * @return the new ContextLoader
	 */
	protected ContextLoader createContextLoader() {
		return new ContextLoader();
	}

	/**
	 * Return the ContextLoader used by this listener.
	 * @return the current ContextLoader
	 */
	public ContextLoader getContextLoader() {
		return this.contextLoader;
	}

	/**
	 * Close the root web application context.
	 */
	public void contextDestroyed(ServletContextEvent event) {
		// The loader is null when contextInitialized never got as far as creating it, and then
		// there is nothing to close.
		if (this.contextLoader != null) {
			this.contextLoader.closeWebApplicationContext(event.getServletContext());
		}
	}
	
	private void startQuartz() {
		Quartz quartz = new Quartz();
		// All configured data sources are handed over so that a scheduler can be set up for each
		// of them before the thread's data source is reset below.
		quartz.setDataSources(MultiDataSource.getDatasources());
		quartz.init();
		// 各年度的调度器启动时把本线程的数据源指向该年度，启动后恢复缺省，其后的启动工作（远程服务登记等）用缺省数据源
		MultiDataSource.cleanupUserContext();
	}
	/**
	 * 同步工作日期
	 */
	private void syncSystemDate() {
		WorkDateOperateBO operate = (WorkDateOperateBO) context.getBean("fasp.pa.paservice.workDateOperateBO");
		try {
			String workDate = operate.findWorkDate().getParamdata();// 平台工作日期
			String today = DateUtil.getInstance().parseDate2SepString(new Date());// 当前系统日期
			if (!workDate.equalsIgnoreCase(today)) {// 工作日期与系统日期不一致，提示用户，并根据用户的选择决定是否将工作日设置为系统日期
				System.out.println("平台参数工作日[" + workDate + "]与当前系统日期[" + today + "]不一致");
				String input = null;
				BufferedReader buf = new BufferedReader(new InputStreamReader(System.in));
				while ((input == null || !input.equalsIgnoreCase("Y")) && (input == null || !input.equalsIgnoreCase("N"))) {
					System.out.println("是否切换工作日为当前系统日期？ Y/N");
					try {
						input = buf.readLine();
					} catch (IOException e) {
						throw new AppRuntimeException(e.getMessage());
					}
				}
				if (input.equalsIgnoreCase("Y")) {
					operate.updateWorkDate(today);
					System.out.println("系统已同步工作日");
				}
			}
		} catch (AppException e) {
			throw new AppRuntimeException(e.getMessage());
		}
	}
	private void checkFaspVersion() {
		String faspVersionOnCode = "1.4.18.10";//平台版本
		String faspVersionOnDB = null;//数据库中记录的平台版本
		ISystemSetService systemSetService = (ISystemSetService) context.getBean("fasp.systemset.systemSetBPO");
		// The version in the code is compared with the fasp_version setting stored in the
		// database. A mismatch or a missing setting is only printed to standard output, and
		// startup continues.
		SystemSetDTO systemSetDTO = systemSetService.findSystemSetByCode("fasp_version");
		if (systemSetDTO != null) {
			faspVersionOnDB = systemSetDTO.getParamdata();
			if (!faspVersionOnDB.equals(faspVersionOnCode)) {// 平台版本不一致，在后台打印错误
				String msg = "平台版本与数据库版本不一致，请联系系统管理员，平台版本=" + faspVersionOnCode + ",数据库版本=" + faspVersionOnDB;
				System.out.println(msg);
			}
		}else{
			String msg = "未发现数据库版本,系统版本=" + faspVersionOnCode;
			System.out.println(msg);
		}
	}

	public void sessionCreated(HttpSessionEvent se) {
		
	}
	

	public void sessionDestroyed(HttpSessionEvent se) {
		HttpSession session = se.getSession();
		if(session==null) return ;
		// Each step from session attribute to principal is checked, and the method returns quietly
		// at the first null, so sessions without a login are ignored.
		Object contextFromSessionObject = session.getAttribute("ACEGI_SECURITY_CONTEXT");
		if(contextFromSessionObject==null) return ;
		// Attributes of any other type are skipped.
		if(contextFromSessionObject instanceof SecurityContext){
			Authentication authentication = ((SecurityContext) contextFromSessionObject).getAuthentication();
			if (authentication == null) {
		        return ;
		    }
		    final Object user = authentication.getPrincipal();
		    // Only UserInfo principals are handled; the object returned by their getUser is what
		    // SecureUtil.removeUser receives.
		    if ((null != user) && (user instanceof UserInfo)) {
		    	SecureUtil.removeUser(((UserInfo)user).getUser());
		    }			
		}
	}
}
