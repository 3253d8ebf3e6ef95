/*
 * Rewrites the address, subnet mask and gateway held under the NetworkSettings element of the
 * network configuration XML in /tmp, using a device's values. The file is parsed, edited in memory
 * through the inherited DomHelper methods and written back whole. All of this happens while a
 * class-wide write lock is held, so two callers cannot interleave their read-modify-write cycles.
 */
package com.cisco.vos.platform.api.config;

import com.cisco.vos.platform.api.element.NetworkDevice;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;

public class DiagnoseConfig extends DomHelper
{

    private static Log                     log  = LogFactory.getLog(DiagnoseConfig.class);

    /**
     * Static, so one lock guards the file for every caller in this JVM that goes through this
     * class; it is separate from the lock in HostnameChangeStatus.
     */
    private static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public static final String DIAGNOSTIC_CONFIG_TEMPLATE = "/usr/local/platform/diagnostics/diagnose.xml";
    public static final String DIAGNOSTIC_CONFIG_FILE     = "/tmp/diagnose.xml";

    public static final String NETWORK_CONFIG_TEMPLATE    = "/usr/local/platform/diagnostics/configure.xml";
    public static final String NETWORK_CONFIG_FILE        = "/tmp/configure.xml";
    public static final String NETWORK_SETTINGS           = "NetworkSettings";

    private static final String IP_ADDRESS                = "IPAddress";
    private static final String SUBNET_MASK               = "SubnetMask";
    private static final String GATEWAY                   = "Gateway";


    public static boolean setNetworkSettings( NetworkDevice device )
    {
        log.info( "setting values for sub tags under " + NETWORK_SETTINGS + " tag" );

        // Stays false unless saveDoc reports that the write succeeded; a missing device value
        // throws inside the inner try, is logged, and leaves it false.
        boolean success = false;

        try
        {
            lock.writeLock().lock();

            Document doc = getDoc( NETWORK_CONFIG_FILE );
            if ( doc == null )
            {
                log.error( "could not load " + NETWORK_CONFIG_FILE );
                return false;
            }
            try
            {
                log.info( "setting the ip address sub tag" );
                setFirstSubElementValue( NETWORK_SETTINGS, IP_ADDRESS,
                                         device.getIpAddress().replaceAll( "000", "0" ), doc );
                log.info( "setting the subnet mask sub tag" );
                setFirstSubElementValue( NETWORK_SETTINGS, SUBNET_MASK,
                                         device.getIpMask().replaceAll( "000", "0" ), doc );
                log.info( "setting the gateway sub tag" );
                setFirstSubElementValue( NETWORK_SETTINGS, GATEWAY,
                                         device.getGateway().replaceAll( "000", "0" ), doc );

                success = saveDoc( NETWORK_CONFIG_FILE, doc );
            }
            catch ( Exception e )
            {
                log.error( "could not set NetworkSettings", e );
            }
        }
        finally
        {
            lock.writeLock().unlock();
        }

        log.info( "successfully set NetworkSettings tag in diagnostic file" );

        return success;
    }
}
