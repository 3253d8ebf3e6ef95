// Stand-in for the appliance's IPsec library (outside library, not served by any registry).
package com.cisco.cpi.ipsec;

import java.util.List;
import java.util.Map;

/** The IPsec associations of the host, grouped by policy (group) name. */
public interface IPSecManager {

    List getPolicyNames() throws IPSecException;

    List getAssociationNames(String policyName) throws IPSecException;

    Map getAssociation(String policyName, String assocName) throws IPSecException;

    void createAssociation(Map association) throws IPSecException;

    void deleteAssociation(String policyName, String assocName) throws IPSecException;

    void enableAssociation(String policyName, String assocName) throws IPSecException;

    void disableAssociation(String policyName, String assocName) throws IPSecException;
}
