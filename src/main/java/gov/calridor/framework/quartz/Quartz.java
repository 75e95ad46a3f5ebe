/*
 * Builds, starts and registers one Quartz scheduler for each year key in the injected data source
 * map, and keeps them in a static year-to-scheduler map. getScheduler reads that map using the
 * year the current user selected. As a TimerTask, run calls init. For each year, init copies the
 * fasp-quartz bundle, overrides the instance name, thread pool and JDBC job store settings,
 * switches the data source context to that year, and builds the scheduler over that year's data
 * source. Triggers whose end time has passed are unscheduled before start, and destroy shuts down
 * every registered scheduler.
 */
package gov.calridor.framework.quartz;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.cache.Request;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.DBUtil;

import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TimerTask;

import javax.sql.DataSource;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;

public final class Quartz extends TimerTask
{
    private static final String FASP_QUARTZ_PROPERTIES = "fasp-quartz";

    /**
     * The bundle is loaded once, when the class is initialised, so a missing fasp-quartz bundle
     * stops the class from loading at all.
     */
    private static final ResourceBundle properties = ResourceBundle.getBundle(FASP_QUARTZ_PROPERTIES);

    private MultiDataSource multidatasource;

    private Map dataSources;

    /**
     * Shared by all instances. It is filled by init(year, scheduler) and read by getScheduler and
     * destroy.
     */
    private static HashMap schedulers = new HashMap();

    public static Scheduler getScheduler(){
        // Returns null for a year that has no started scheduler, for example one whose startup
        // failed in initForMultiDatasource.
        String year = SecureUtil.getUserSelectYear();
        return (Scheduler)schedulers.get(year);
    }

    /**
     * A second call for the same year replaces the earlier scheduler without shutting it down.
     */
    public static void init(String year, Scheduler scheduler){
        schedulers.put(year, scheduler);
    }

    public void setDataSources(Map maps){
        dataSources = maps;
    }

    public Map getDataSources(){
        return dataSources;
    }

    public DataSource getDataSourceByYear(String year){
        return (DataSource)dataSources.get(year);
    }

    public void init(){
        initForMultiDatasource();
    }

    public void initForProxyDatasource(){
        MultiDataSource datasource = (MultiDataSource)DBUtil.getBeanByName("dataSource");
    }

    private void initForMultiDatasource(){
        // Only the keys of this map are used as years here; the data source each scheduler uses
        // comes from the "dataSource" bean below, not from the map's values.
        if((dataSources == null) || (dataSources.isEmpty())){
            return;
        }

        Iterator it = dataSources.keySet().iterator();
        while(it.hasNext()){
            // toString lets keys of any type serve as year strings.
            String year = it.next().toString();
            Properties props = buildProperties(year);
            // The data source context is reset and then switched to this year before Request.init
            // and scheduler construction, so the calls that follow run with this year selected.
            MultiDataSource.cleanupUserContext();
            MultiDataSource.setLoginDS(year);
            MultiDataSource.setCurrentDS(year);            
            Request.init();
            FaspSchedulerFactory factory = null;
            Scheduler scheduler = null;
            try{
                factory = new FaspSchedulerFactory(props);
                MultiDataSource datasource = (MultiDataSource)DBUtil.getBeanByName("dataSource");
                factory.setDatasource(datasource.getDataSourceByYear(year));
                factory.setYear(year);
                scheduler = factory.getScheduler();
                // Expired triggers are pruned before start. An AppException from pruning lands in
                // the catch below, and that scheduler is shut down.
                checkTrigger(scheduler);
                scheduler.start();
                System.out.println(year+"定时任务启动完成....");
                // Registered only after start succeeds, so a failed year stays absent from the
                // map.
                init(year, scheduler);
            }catch(Exception e){
                e.printStackTrace();
                if(scheduler != null){
                    try{
                        scheduler.shutdown();
                    }catch(SchedulerException se){
                        se.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Bundle entries are copied first, and the fixed keys below then overwrite any entries with
     * the same names. For example, a bundle threadCount of 10 ends up as 3. The year becomes the
     * instance name, so each year's scheduler has a distinct name.
     */
    private Properties buildProperties(String year){
        Properties props = new Properties();
        Enumeration keys = properties.getKeys();
        while(keys.hasMoreElements()){
            String key = keys.nextElement().toString();
            props.put(key, properties.getString(key));
        }
        props.put("org.quartz.scheduler.instanceName", year);
        props.put("org.quartz.scheduler.wrapJobExecutionInUserTransaction", "false");
        props.put("org.quartz.threadPool.class", "org.quartz.simpl.SimpleThreadPool");
        props.put("org.quartz.threadPool.threadCount", "3");
        props.put("org.quartz.threadPool.threadPriority", "5");
        props.put("org.quartz.jobStore.class", "org.quartz.impl.jdbcjobstore.JobStoreTX");

        return props;
    }

    /**
     * Every timer execution runs init again and builds new schedulers, which replace the map
     * entries for the same years.
     */
    public void run(){
        init();
    }

    public void destroy(){
        // The catch sits outside the loop, so an exception from one shutdown leaves any later
        // schedulers running. Map entries are not removed.
        try{
            if(schedulers != null){
                Iterator it = schedulers.keySet().iterator();
                while(it.hasNext()){
                    String year = (String)it.next();
                    Scheduler scheduler = (Scheduler)schedulers.get(year);
                    scheduler.shutdown();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Walks every trigger group and every trigger name in it, and unschedules each trigger whose
     * end time is earlier than now. Triggers with no end time are kept, and null name lists or
     * missing triggers are skipped.
     */
    public void checkTrigger(Scheduler scheduler) throws AppException{
        String[] triggerGroupNames = null;
        String[] triggerNames = null;
        Trigger tri = null;
        try{
            triggerGroupNames = scheduler.getTriggerGroupNames();
            if(triggerGroupNames == null){
                return;
            }
            for(int i=0; i<triggerGroupNames.length; i++){
                triggerNames = scheduler.getTriggerNames(triggerGroupNames[i]);
                if(triggerNames != null){
                    for(int j=0; j<triggerNames.length; j++){
                        tri = scheduler.getTrigger(triggerNames[j], triggerGroupNames[i]);
                        if(null==tri){
                            continue;
                        }
                        Date endTime = tri.getEndTime();
                        if((null != endTime)){
                            // A result of -1 means the end time lies strictly before the current
                            // time.
                            if(endTime.compareTo(new Date(System.currentTimeMillis()))==-1){
                                scheduler.unscheduleJob(tri.getName() ,tri.getGroup());      //删除trigger
                            }
                        }
                    }
                }
            }
        }catch(SchedulerException e){
            // The SchedulerException message is wrapped in an AppException with code "0", which
            // ends pruning at the first failure.
            throw new AppException("0","删除无效定时器时抛出异常",e.getMessage());
        }
    }

    public MultiDataSource getMultidatasource(){
        return multidatasource;
    }

    public void setMultidatasource(MultiDataSource multidatasource){
        this.multidatasource = multidatasource;
    }

}
