#!/usr/bin/env bash
# Stand-in host: the configuration database on this machine's PostgreSQL (Debian package postgresql), which the
# stand-in database connector (stubs: com.cisco.ccm.dbl.ConnectorPub) reaches on loopback. Starts the server,
# makes the database users and tables, and writes /usr/local/platform/conf/ccmdb.properties. Run as root.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
ver=$(ls /usr/lib/postgresql | sort -n | tail -n 1)
pg_lsclusters -h | grep -q "^$ver main" || pg_createcluster "$ver" main >/dev/null
pg_ctlcluster "$ver" main status >/dev/null 2>&1 || pg_ctlcluster "$ver" main start
port=$(pg_lsclusters -h | awk -v v="$ver" '$1 == v && $2 == "main" {print $3}')
settings=/usr/local/platform/conf/ccmdb.properties
pass=$(sed -n 's/^password.dbadminweb=//p' "$settings" 2>/dev/null || true)
[ -n "$pass" ] || pass=$(head -c 18 /dev/urandom | base64 | tr -dc 'A-Za-z0-9')
psql_() { PGOPTIONS="-c client_min_messages=warning" runuser -u postgres -- psql -p "$port" -v ON_ERROR_STOP=1 -q "$@"; }
for u in dbadminweb dbuserweb dbims; do
  psql_ -v u="$u" -v p="$pass" <<'SQL'
SELECT format('CREATE ROLE %I LOGIN', :'u') WHERE NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = :'u') \gexec
ALTER ROLE :"u" PASSWORD :'p';
SQL
done
psql_ -tc "SELECT 1 FROM pg_database WHERE datname = 'ccm'" | grep -q 1 || psql_ -c "CREATE DATABASE ccm"
psql_ -d ccm -v host="$(hostname -f 2>/dev/null || hostname)" -f "$here/ccm.sql"
umask 077
printf 'url=jdbc:postgresql://127.0.0.1:%s/ccm\npassword.dbadminweb=%s\npassword.dbuserweb=%s\npassword.dbims=%s\n' \
  "$port" "$pass" "$pass" "$pass" > "$settings"
echo "stand-in configuration database ready on port $port"
