-- Stand-in host: the tables and columns of the appliance's configuration database that the code reads
-- (RebootConfig), with this machine as the only node, the publisher. Loaded by stubs/host/db/setup.sh.
-- :'host' is this machine's full host name.
DROP TABLE IF EXISTS processnodeservice, callmanagergroupmember, callmanager, device, devicepool,
  callmanagergroup, processnode;
CREATE TABLE processnode (pkid varchar(36) PRIMARY KEY, nodeid integer, name varchar(255), systemnode boolean,
  isactive boolean, tknodeusage integer, tkprocessnoderole integer);
CREATE TABLE processnodeservice (pkid varchar(36) PRIMARY KEY, fkprocessnode varchar(36), tkservice integer,
  isactive boolean);
CREATE TABLE callmanagergroup (pkid varchar(36) PRIMARY KEY, name varchar(50));
CREATE TABLE callmanager (pkid varchar(36) PRIMARY KEY, fkprocessnode varchar(36));
CREATE TABLE callmanagergroupmember (pkid varchar(36) PRIMARY KEY, fkcallmanagergroup varchar(36),
  fkcallmanager varchar(36), priority integer);
CREATE TABLE devicepool (pkid varchar(36) PRIMARY KEY, fkcallmanagergroup varchar(36));
CREATE TABLE device (pkid varchar(36) PRIMARY KEY, name varchar(129), fkdevicepool varchar(36), tkclass integer);

INSERT INTO processnode VALUES ('pn-0', 1, 'EnterpriseWideData', true, true, 0, 1),
  ('pn-1', 2, :'host', false, true, 0, 1);
INSERT INTO processnodeservice VALUES ('pns-1', 'pn-1', 0, true), ('pns-2', 'pn-1', 1, true);
INSERT INTO callmanagergroup VALUES ('cmg-1', 'Default');
INSERT INTO callmanager VALUES ('cm-1', 'pn-1');
INSERT INTO callmanagergroupmember VALUES ('cmgm-1', 'cmg-1', 'cm-1', 0);
INSERT INTO devicepool VALUES ('dp-1', 'cmg-1');
INSERT INTO device VALUES ('d-1', 'SEP000000000001', 'dp-1', 1), ('d-2', 'SEP000000000002', 'dp-1', 1);
GRANT SELECT ON ALL TABLES IN SCHEMA public TO dbadminweb, dbuserweb, dbims;
