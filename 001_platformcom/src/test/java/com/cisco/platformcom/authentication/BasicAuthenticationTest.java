/*
 * Checks the servlet filter BasicAuthentication and AuthenticationService without a container.
 * filter() gives the filter dynamic-proxy request and response objects and a chain lambda, all
 * writing into one map, and reports what was recorded: the status code the filter set, "passed" if
 * it called the chain, or "null" if neither happened. The tests cover a loopback caller, a remote
 * caller with and without the PlatformConfig.getSftpPwCrypt value as password, and how the
 * password is cut out of the header.
 */
package com.cisco.platformcom.authentication;

import static org.junit.jupiter.api.Assertions.*;

import com.cisco.platformcom.utility.PlatformConstants.AuthResponseCode;
import com.cisco.vos.platform.api.config.PlatformConfig;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

/** The filter web.xml puts before every path: local callers pass, remote ones need the SftpPwCrypt value. */
class BasicAuthenticationTest {

    private static String basic(String userAndPassword) {
        // Builds an Authorization value from "Basic " plus the Base64 of the UTF-8 bytes, so
        // basic("admin:x") encodes the text admin:x.
        return "Basic " + Base64.getEncoder().encodeToString(userAndPassword.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the filter for a caller address and Authorization header; answers the status set, or "passed". */
    private static String filter(String remoteAddress, String authorization) throws Exception {
        Map<String, Object> seen = new HashMap<String, Object>();
        // Answers every getHeader call with the given value, whatever header name is asked, and
        // returns null for all other methods.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getLoader(), new Class[] { HttpServletRequest.class },
                (p, m, a) -> "getRemoteAddr".equals(m.getName()) ? remoteAddress : "getHeader".equals(m.getName()) ? authorization : null);
        // Records only the first argument of setStatus, so an Integer 401 later reads back as
        // "401" through String.valueOf.
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getLoader(), new Class[] { HttpServletResponse.class },
                (p, m, a) -> "setStatus".equals(m.getName()) ? seen.put("status", a[0]) : null);
        // Runs only if the filter lets the request through, and it overwrites any status recorded
        // before.
        FilterChain chain = (req, res) -> seen.put("status", "passed");
        BasicAuthentication auth = new BasicAuthentication();
        auth.init(null);
        auth.doFilter(request, response, chain);
        return String.valueOf(seen.get("status"));
    }

    private static ClassLoader getLoader() {
        return BasicAuthenticationTest.class.getClassLoader();
    }

    @Test
    void aLocalCallerPassesWithoutCredentials() throws Exception {
        assertEquals("passed", filter("127.0.0.1", null));
    }

    @Test
    void aRemoteCallerPassesOnlyWithTheStoredEncryptedCommonPassword() throws Exception {
        String stored = PlatformConfig.getSftpPwCrypt();
        assertEquals("passed", filter("127.0.0.2", basic("admin:" + stored)));
        assertEquals("401", filter("127.0.0.2", basic("admin:StandinCommon1")));
        assertEquals("401", filter("127.0.0.2", null));
    }

    @Test
    void thePasswordIsWhatFollowsTheLastColonAndIsRequired() throws Exception {
        AuthenticationService service = new AuthenticationService();
        // The user part may itself hold colons, and only what follows the last colon is compared.
        assertEquals(AuthResponseCode.AUTH_SUCCESS, service.authenticate(basic("any:user:" + PlatformConfig.getSftpPwCrypt())));
        assertEquals(AuthResponseCode.INVALID_CREDENTIAL, service.authenticate(basic("admin")));
        assertEquals(AuthResponseCode.INVALID_CREDENTIAL, service.authenticate(basic("admin:")));
    }
}
