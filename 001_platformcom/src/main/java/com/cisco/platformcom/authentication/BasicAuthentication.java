/*
 * Servlet filter that lets requests from this host through without credentials and sends every
 * other HTTP request through Basic authentication. init gathers the host's own addresses once.
 * doFilter compares each request's remote address against them and a few loopback literals. For
 * any other address, handleBasicAuth asks AuthenticationService to check the Authorization header,
 * then either continues the chain or ends the request with a bare status code.
 */
package com.cisco.platformcom.authentication;

import com.cisco.platformcom.utility.PlatformUtility;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BasicAuthentication implements Filter {

    private static final Log LOG = LogFactory.getLog(BasicAuthentication.class);
    /**
     * Addresses treated as local, filled only by init; before init runs, only the loopback
     * literals in doFilter can match.
     */
    private Set<String> localAddresses = new HashSet<String>();

    public BasicAuthentication() {}

    public void init(FilterConfig config) throws ServletException {
        try {

            // Adds the address the machine's own host name resolves to, then every address of
            // "localhost"; the set keeps one copy when both lookups return the same address.
            this.localAddresses.add(InetAddress.getLocalHost().getHostAddress());
            for (InetAddress inetAddress : InetAddress.getAllByName("localhost")) {
                this.localAddresses.add(inetAddress.getHostAddress());
            }
        } catch (IOException ioExp) {
            LOG.error("Unable to lookup local addresses" + PlatformUtility.getStackTrace(ioExp));
            // A failed lookup fails init, so the container does not put the filter into service.
            throw new ServletException("Unable to lookup local addresses");
        }
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain filter) throws IOException, ServletException {

        // Requests or responses that are not HTTP are neither passed on nor answered here.
        if (request instanceof HttpServletRequest && response instanceof HttpServletResponse) {
            HttpServletRequest httpServletRequest = (HttpServletRequest) request;
            HttpServletResponse httpServletResponse = (HttpServletResponse) response;

            String remoteIP = request.getRemoteAddr();

            // IPv6 loopback is checked in both its full and short text forms because the remote
            // address string may come in either form.
            if (this.localAddresses.contains(remoteIP) || "127.0.0.1".equals(remoteIP) || "0:0:0:0:0:0:0:1".equals(remoteIP)
                    || "::1".equals(remoteIP)) {
                LOG.info("local host request, skip the basic auth : remote address : " + request.getRemoteAddr());
                filter.doFilter(request, response);
            } else {
                String authCredentials = httpServletRequest.getHeader("Authorization");

                handleBasicAuth(request, response, filter, authCredentials, httpServletResponse);
            }
        }
    }

    private void handleBasicAuth(ServletRequest request, ServletResponse response, FilterChain filter, String authCredentials,
            HttpServletResponse httpServletResponse) throws ServletException {
        LOG.info("Not a local host request, continue with the basic auth : " + request.getRemoteAddr());
        try {

            AuthenticationService authenticationService = new AuthenticationService();

            // AuthenticationService returns INVALID_CREDENTIAL for a missing header, a decoded
            // value without ':' or an empty password, and INTERNAL_ERROR when no stored password
            // can be read. On any result other than success, the chain is not continued and the
            // response gets only a status.
            switch (authenticationService.authenticate(authCredentials)) {
            case AUTH_SUCCESS:
                filter.doFilter(request, response);
                break;
            case INVALID_CREDENTIAL:
                httpServletResponse.setStatus(401);
                break;
            case INTERNAL_ERROR:
                httpServletResponse.setStatus(500);
                break;
            // Any other code the enum may hold ends as 403.
            default:
                httpServletResponse.setStatus(403);
                break;
            }
        } catch (NoSuchElementException noSuchElExp) {
            LOG.error(PlatformUtility.getStackTrace(noSuchElExp));
            httpServletResponse.setStatus(500);
        } catch (IOException ioExp) {
            LOG.error(PlatformUtility.getStackTrace(ioExp));
            httpServletResponse.setStatus(500);
        }
    }

    @Override
    public void destroy() {}
}
