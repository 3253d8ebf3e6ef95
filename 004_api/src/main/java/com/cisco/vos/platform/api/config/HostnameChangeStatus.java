/*
 * Records the outcome of a network change in a results XML file and reads it back.
 * updateResultsFile adds a passed or failed results element under the root, stamps the endTime
 * inside setNetworkInfo and saves the file, all under the write side of a shared static lock.
 * getResults reads the value under the read side, so reads made through this class wait for an
 * update that is in progress.
 */
package com.cisco.vos.platform.api.config;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HostnameChangeStatus extends DomHelper
{

    private static Log                     log              = LogFactory.getLog( HostnameChangeStatus.class );

    protected static final ReentrantReadWriteLock lock             = new ReentrantReadWriteLock();

    /**
     * The tag name is matched exactly as spelled, so the file's root element must use this same
     * spelling for getResults to find anything.
     */
    protected static final String PLATFORM_NOTIFICATION_TAG = "PlatformNotificatonResults";
    protected static final String SET_NETWORK_TAG           = "setNetworkInfo";
    protected static final String VERSION_TAG               = "Version";
    protected static final String RESULTS_TAG               = "results";
    public static final String RESULTS_PASSED               = "passed";
    public static final String RESULTS_FAILED               = "failed";
    protected static final String STARTTIME_TAG             = "startTime";
    protected static final String ENDTIME_TAG               = "endTime";


    public static boolean updateResultsFile( boolean passed, String resultsFile )
    {
        log.info( "Updating " + resultsFile );

        boolean result = false;

        try
        {
            lock.writeLock().lock();

            Document doc = getDoc( resultsFile );

            // Each call appends another results element to the root rather than reusing an
            // existing one; a null doc from getDoc fails here, is caught, and makes the method
            // return false.
            Element resultsElement = addElement( RESULTS_TAG, doc.getDocumentElement(), true, doc );

            if ( passed )
            {
                setElementValue( resultsElement, RESULTS_PASSED, doc );
            }
            else
            {
                setElementValue( resultsElement, RESULTS_FAILED, doc );
            }

            // update the end time
            Element endTimeElement = getFirstElement( ENDTIME_TAG, getFirstElement( SET_NETWORK_TAG, doc ) );

            GregorianCalendar gc = new GregorianCalendar();
            // The pattern gives weekday, month, day, 24-hour time, zone and year in the JVM's
            // default locale and time zone.
            SimpleDateFormat sdf = new SimpleDateFormat( "E MMM dd HH:mm:ss z yyyy" );
            String date = sdf.format( gc.getTime() );

            setElementValue( endTimeElement, date, doc );

            result = saveDoc( resultsFile, doc );

        }
        catch ( Exception e )
        {
            log.info( "Could update results file", e );
        }
        finally
        {
            lock.writeLock().unlock();
        }

        return result;
    }


    public static String getResults( String resultsFile )
    {
        log.info( "getting results" );

        String results = "";

        try
        {
            lock.readLock().lock();

            // The relative path is evaluated from the document node, so it matches only a results
            // child of the root element; when there are several results elements, the first one's
            // text is returned.
            results = getElementValue( PLATFORM_NOTIFICATION_TAG + "/" + RESULTS_TAG, resultsFile );
        }
        catch ( Exception e )
        {
            log.warn( "Results are not available: " + e.getMessage() );
        }
        finally
        {
            lock.readLock().unlock();
        }

        return ( null == results ) ? "" : results;
    }


}
