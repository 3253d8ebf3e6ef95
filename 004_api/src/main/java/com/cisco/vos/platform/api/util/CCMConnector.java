/*
 * Database connector whose no-argument constructor passes the admin web user name to the parent,
 * and whose statements default to forward-only, read-only result sets.
 */
package com.cisco.vos.platform.api.util;

import com.cisco.ccm.dbl.ConnectorPub;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * CCM connector will not have a singleton instance
 * 
 */

public final class CCMConnector extends ConnectorPub{
  public final static String ADMIN_USR = "dbadminweb";
  public final static String USER_USR = "dbuserweb";
  public final static String IMS_USR = "dbims";

  public CCMConnector() {
      super(ADMIN_USR);
  }

  public CCMConnector(String user){
      super(user);
  }

  /**
   * Rows can be read only once, front to back, and cannot be updated.
   */
  public Statement createStatement() throws SQLException
  {
      return createStatement(ResultSet.TYPE_FORWARD_ONLY, 
                             ResultSet.CONCUR_READ_ONLY);
  }  
}
