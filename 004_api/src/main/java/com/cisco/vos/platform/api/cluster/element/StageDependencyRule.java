/*
 * Loads the upgrade stage dependency rules from a fixed JSON file on the first request and keeps
 * the parsed list in static fields, so later calls return it without reading the disk. The
 * constructor is private, so callers only use the static getter.
 */
package com.cisco.vos.platform.api.cluster.element;

import com.cisco.vos.platform.api.cluster.exception.PlatformApiException;
import com.cisco.vos.platform.api.cluster.rest.beans.ErrorCodes;
import com.cisco.vos.platform.api.cluster.rest.beans.L2upgradeBean;
import com.cisco.vos.platform.api.cluster.rest.beans.StageDependencyBean;
import com.owlike.genson.Genson;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StageDependencyRule {

    private static final Log LOG = LogFactory.getLog(StageDependencyRule.class);
    private static StageDependencyBean stageDependencyBean;
    private static List<L2upgradeBean> l2upgradeBeans;
    private static final String STAGE_DEPENDENCY_RULE_FILE_NAME = "/usr/local/platform/conf/StageDependencyRule.txt";

    private StageDependencyRule() {

    }

    /**
     * Synchronized on the class, so two concurrent first calls cannot both read and parse the
     * file; after one successful load, later calls return the same cached list object.
     */
    public static synchronized List<L2upgradeBean> getStageDependencyRule() throws PlatformApiException {
        // The cache is set only on success, so a failed read is retried on the next call; if the
        // parsed bean has no l2upgrade list, the field stays null and the file is read again each
        // time.
        if (null == l2upgradeBeans) {
            try {
                Path path = Paths.get(STAGE_DEPENDENCY_RULE_FILE_NAME);
                stageDependencyBean = new Genson().deserialize(Files.readAllBytes(path), StageDependencyBean.class);
                l2upgradeBeans = stageDependencyBean.getL2upgrade();
            } catch (IOException ioException) {
                LOG.error("IOException file reading " + STAGE_DEPENDENCY_RULE_FILE_NAME);
                throw new PlatformApiException(
                        ErrorCodes.PlatformErrorCode.STAGE_DEPENDENCY_RULE_FILE_READ_ERROR,
                        500);
            } catch (Exception exception) {
                LOG.error("Couldn't deserialize, verify  if json " + STAGE_DEPENDENCY_RULE_FILE_NAME
                        + "is valid and StageDependencyBean's validity ", exception);
                throw new PlatformApiException(
                        ErrorCodes.PlatformErrorCode.STAGE_DEPENDENCY_RULE_FILE_INVALID_JSON_FORMAT_OR_DESERIALIZE_ERROR,
                        500);
            }
        }
        return l2upgradeBeans;
    }

}
