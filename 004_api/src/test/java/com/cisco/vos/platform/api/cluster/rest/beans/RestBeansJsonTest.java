package com.cisco.vos.platform.api.cluster.rest.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cisco.vos.platform.api.cluster.element.StageDependencyRule;
import com.cisco.vos.platform.api.cluster.rest.beans.download.Checksum;
import com.cisco.vos.platform.api.cluster.rest.beans.download.DownloadStatusResponse;
import com.cisco.vos.platform.api.cluster.rest.beans.download.Software;
import com.cisco.vos.platform.api.services.element.UpgradeConfigResponse;
import com.owlike.genson.Genson;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** The JSON that the nodes send each other, as Genson writes and reads it. */
class RestBeansJsonTest {

    private final Genson genson = new Genson();

    @Test
    void statusResponseUsesTheNamesThePeersParse() {
        String json = genson.serialize(new StatusResponse("started", 9, "Operation Successful"));
        Map<?, ?> map = genson.deserialize(json, Map.class);
        assertEquals("started", map.get("status"));
        assertEquals(9L, ((Number) map.get("reasoncode")).longValue());
        assertEquals("Operation Successful", map.get("reasonstring"));

        // the publisher reads a node's reboot answer as a StatusResponse
        RebootResponse reboot = new RebootResponse();
        reboot.setStatus("inProgress");
        assertEquals("inProgress", genson.deserialize(genson.serialize(reboot), StatusResponse.class).getStatus());
    }

    @Test
    void downloadStatusCarriesSoftwareAndChecksum() {
        String json = genson.serialize(new DownloadStatusResponse("downloading",
                new Software("-", "UCSInstall.iso", new Checksum("md5", "sha"), "10Mb", "20Mb", "14.0")));
        // ClusterStatusManager looks for both names in the stored node answers
        assertTrue(json.contains("\"software\"") && json.contains("\"checksum\""), json);
        Software back = genson.deserialize(json, DownloadStatusResponse.class).getSoftware();
        assertEquals("UCSInstall.iso 10Mb 20Mb", back.getFile() + " " + back.getDownloaded() + " " + back.getSize());
    }

    @Test
    void upgradeConfigIsReadAsImageLocation() {
        UpgradeConfigResponse config = new UpgradeConfigResponse();
        config.setSource("remote");
        config.setServer("files.lab");
        config.setUsername("adm");
        config.setPassword("pw");
        config.setDirectory("/iso");
        ImageLocation loc = genson.deserialize(genson.serialize(config), ImageLocation.class);
        assertEquals("remote files.lab adm pw /iso",
                loc.getSource() + " " + loc.getServer() + " " + loc.getUsername() + " " + loc.getPassword() + " " + loc.getDirectory());
    }

    @Test
    void stageDependencyRuleNamesWhatASubscriberWaitsOn() throws Exception {
        // the stand-in host's /usr/local/platform/conf/StageDependencyRule.txt
        for (L2upgradeBean rule : StageDependencyRule.getStageDependencyRule()) {
            if ("UCM_SUB".equals(rule.getNode().getType())) {
                DependsOnBean dependsOn = rule.getNode().getWaits().get(0).getWait().getDependsOn();
                assertEquals("UCM_PUB installStart", dependsOn.getType() + " " + dependsOn.getStage());
                return;
            }
        }
        throw new AssertionError("no UCM_SUB rule");
    }
}
