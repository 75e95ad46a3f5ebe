/*
 * Process-wide collector of MoniData records for HTTP invoker and Hessian calls. A caller first
 * takes a record from moniDataPrepared, which stamps the start time, and completes it after the
 * call with a save method that turns the stamp into elapsed milliseconds and fills in method,
 * path, IP and user code. The Hessian save stores the record itself, while the HTTP invoker save
 * leaves storing to addTomoniDatas. Preparing and saving are skipped while disabled, and additions
 * to the shared list hold the instance lock.
 */
package gov.calridor.framework.profiler.monitor;

import com.caucho.hessian.io.HessianInput;

import gov.calridor.fasp.sec.user.dto.UserInfo;
import gov.calridor.framework.profiler.StateAware;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.acegisecurity.context.SecurityContext;
import org.springframework.remoting.support.RemoteInvocation;

public class Monitor implements StateAware {

    private static Monitor instance = new Monitor();

    public static Monitor getInstance() {
        return instance;
    }

    private List moniDatas;

    private boolean useable;
    
    private final static int DEFAULT_MAXSIZE=100000;
    
    private int maxSize=DEFAULT_MAXSIZE;

    public void enable() {
        // Each enable starts a fresh list and drops earlier records; getMoniDatas returns this
        // same list, not a copy.
        moniDatas = new ArrayList();
        useable = true;
    }

    public boolean isEnable() {
        return useable;
    }

    public void disable() {
        useable = false;
    }

    public void clearMoniDatas() {
        moniDatas.clear();
    }

    public MoniData moniDataPrepared() {
        if (!useable) {
            return null;
        }
        final MoniData detail = new MoniData();
        detail.setBegin(new Date());
        detail.setTime(System.currentTimeMillis());
        return detail;
    }

    public void saveMoniDataForHttpInvoke(HttpServletRequest request,
            final RemoteInvocation invocation,
            MoniData detail) {
        if (!useable || detail == null) {
            return;
        }
        // Example: a record stamped at 1000 and finished at 1250 gets a time of 250 ms.
        final long time = System.currentTimeMillis() - detail.getTime();
        detail.setTime(time);
        detail.setMethodname(invocation.getMethodName());
        detail.setSerivceurl(request.getPathInfo());
        detail.setUserip(request.getRemoteAddr());
        detail.setUsercode(this.getLoginUsercode(request));
    }

    public synchronized void addTomoniDatas(MoniData detail) {
        // A record is added while the size is at most maxSize, so the list can reach maxSize + 1
        // entries; any later record is dropped silently.
        if(moniDatas.size()>maxSize){
            return;
        }
        moniDatas.add(detail);
    }

    public void saveMoniDataForHessian(HttpServletRequest request,
            HessianInput in, MoniData detail) {
        if (!useable || detail == null) {
            return;
        }
        // Same elapsed-time and field filling as the HTTP invoker path, but the method name comes
        // from the Hessian input.
        final long time = System.currentTimeMillis() - detail.getTime();
        detail.setTime(time);
        detail.setMethodname(in.getMethod());
        detail.setSerivceurl(request.getPathInfo());
        detail.setUserip(request.getRemoteAddr());
        detail.setUsercode(this.getLoginUsercode(request));
        synchronized (this) {
            if(moniDatas.size()>maxSize){
                return;
            }
            moniDatas.add(detail);
        }
    }

    private String getLoginUsercode(HttpServletRequest request) {
        // getSession() creates a session when none exists; a session without a stored security
        // context yields a null user code.
        final SecurityContext context = (SecurityContext) request.getSession().getAttribute(
                "ACEGI_SECURITY_CONTEXT");
        if (context == null) {
            return null;
        } else {
            return ((UserInfo) context.getAuthentication().getPrincipal()).getUser().getCode();
        }
    }

    public List getMoniDatas() {
        return moniDatas;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

}
