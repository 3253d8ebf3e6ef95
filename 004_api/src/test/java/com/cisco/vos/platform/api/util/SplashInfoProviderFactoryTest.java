/*
 * Checks which provider SplashInfoProviderFactory.getProvider returns, and the links it gives for
 * each LinkType. Without the single sign-on jar it returns a plain provider whose first product
 * link is the admin page, with recovery off. Once the jar, an SSO status file and two web
 * application archives exist, it returns an SSOSplashInfoProvider, which also lists the web apps.
 * The jar's folder, the status file and the web app folder are restored in finally.
 */
package com.cisco.vos.platform.api.util;

import static org.junit.jupiter.api.Assertions.*;

import com.cisco.vos.platform.api.HostFiles;
import com.cisco.vos.platform.api.element.InstalledComponent;
import com.cisco.vos.platform.api.util.SplashInfoProvider.LinkType;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Splash page links: the installed products, and with the single sign-on backend present
 * (/usr/local/platform/jar/ssobackend.jar) also the platform web apps present while SAML SSO is on.
 */
class SplashInfoProviderFactoryTest {

    private static final File JAR = new File("/usr/local/platform/jar/ssobackend.jar");
    private static final Path STATUS = Paths.get("/usr/local/platform/sso/saml/status/ssostatus.properties");

    @Test
    void theLinksListTheProductsAndWithSamlSsoOnTheWebAppsPresent() throws Exception {
        Path webapps = Paths.get(InstalledComponent.WEBAPP_COMPONENT_DIR);
        HostFiles host = new HostFiles(JAR.toPath().getParent(), STATUS, webapps);
        try {
            // Deleting the jar first makes the first lookup independent of whatever the host
            // already had installed.
            Files.deleteIfExists(JAR.toPath());
            SplashInfoProvider base = SplashInfoProviderFactory.getProvider();
            assertFalse(base instanceof SSOSplashInfoProvider);
            List<SplashLink> products = base.getLinks(LinkType.PRODUCT);
            assertEquals("displayName=Call Control , href=/admin , showRecovery=false", products.get(0).toString());

            // Empty files are enough here, because only their presence is under test.
            for (Path f : Arrays.asList(JAR.toPath(), webapps.resolve("cmplatform.war"), webapps.resolve("drf.war"))) {
                Files.createDirectories(f.getParent());
                Files.write(f, new byte[0]);
            }
            Files.createDirectories(STATUS.getParent());
            // This status content is what the test uses for SAML SSO being on.
            Files.write(STATUS, "statusCode=2\nvanityURLStatus=true\n".getBytes());
            SplashInfoProvider sso = SplashInfoProviderFactory.getProvider();
            assertTrue(sso instanceof SSOSplashInfoProvider);
            List<SplashLink> platform = sso.getLinks(LinkType.PLATFORM_APP);
            // The two hrefs are compared as a set; the recovery flags below are then checked by
            // position.
            assertEquals(new HashSet<String>(Arrays.asList("/cmplatform", "/drf")),
                new HashSet<String>(Arrays.asList(platform.get(0).href, platform.get(1).href)));
            assertEquals(2, platform.size());
            assertTrue(platform.get(1).showRecovery);
            assertFalse(platform.get(0).showRecovery);
            assertEquals("/admin", sso.getLinks(LinkType.PRODUCT).get(0).href);
            // With SSO on, the product link keeps its href but shows recovery, unlike the base
            // provider's link.
            assertTrue(sso.getLinks(LinkType.PRODUCT).get(0).showRecovery);
        } finally {
            host.restore();
        }
    }
}
