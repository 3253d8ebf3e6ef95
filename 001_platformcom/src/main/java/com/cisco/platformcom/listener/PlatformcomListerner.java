/*
 * Web application lifecycle listener that, when the application starts on the primary node,
 * resumes the cluster manager if the persisted cluster status lists a reboot or version switch
 * job. Shutdown only logs a warning.
 */
package com.cisco.platformcom.listener;

import com.cisco.vos.platform.api.cluster.element.ClusterStatus;
import com.cisco.vos.platform.api.cluster.element.ClusterStatusBean;
import com.cisco.vos.platform.api.cluster.manager.ClusterMainManager;
import com.cisco.vos.platform.api.cluster.util.Utility;
import com.cisco.vos.platform.api.config.PlatformConfig;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PlatformcomListerner implements ServletContextListener {
    private static final Log LOG = LogFactory.getLog(PlatformcomListerner.class);

    @Override
    public final void contextInitialized(ServletContextEvent servletContextEvent) {
        // System Bootup steps
        LOG.info("The platformcom app is starting");
        // Any failure in the resume check is logged and swallowed so the application still starts.
        try {
            restartClusterMainManager();
        } catch (Exception exp) {
            LOG.error("Failed to check restart of cluster manager :", exp);
        }
    }

    @Override
    public final void contextDestroyed(ServletContextEvent servletContextEvent) {
        LOG.warn("The platformcom app is stopping");
    }

    /**
     * Check if the cluster upgrade was in progress and restart the cluster manager thread on primary node
     */
    private void restartClusterMainManager() {
        // Non-primary nodes skip the check entirely.
        if (PlatformConfig.isPrimaryNode()) {
            ClusterStatusBean clsStatus = Utility.getClusterStatusFromFile();
            // A null status from the file means no upgrade has run, so there is nothing to resume.
            if (clsStatus == null) {
                LOG.info("The cluster status is null. No Cluster Upgrade in progress or previously done");
                return;
            }
            List<String> jobList = new ArrayList<String>();
            jobList = clsStatus.getJobs();
            if (jobList == null || jobList.size() == 0) {
                return;
            }
            // The first job named "reboot" or "switchversion" triggers the resume and the loop
            // then stops, so the manager is started at most once however many such jobs are
            // listed.
            for (String job : jobList) {
                if (job.equals("reboot") || job.equals("switchversion")) {
                    // The persisted cluster state is loaded before the manager is started.
                    ClusterStatus.getInstance().loadPersistedState();
                    ClusterMainManager.getInstance().start();
                    break;
                }
            }
        }
    }
}
