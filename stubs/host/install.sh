#!/usr/bin/env bash
# Stand-in appliance host: lays stubs/host/root/ onto this machine (the absolute paths the code reads and runs),
# makes the directories and state files, and the TLS keystore and truststore. Run as root.
# It never changes this machine's real network, clock, time zone, users, mounts, firewall or power.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
[ "$(id -u)" = 0 ] || { echo "run as root" >&2; exit 1; }

mkdir -p /usr/local/platform/conf /usr/local/bin/base_scripts /common/log/install /common/download /common/upload \
  /var/log/install /var/log/restart /var/log/active/platform/log /opt/cisco/install/bin \
  /usr/local/platform/.security/tomcat/keys /usr/local/platform/.security/tomcat/trust-certs \
  /usr/local/platform/state
# files and scripts of the stand-in host, laid anew on each run (a rerun resets the stand-in settings)
cp -r --no-preserve=ownership "$here/root/." /
find "$here/root" -type f -perm -u+x | sed "s|^$here/root||" | xargs -r chmod 755

# TLS: the container's key pair for this host's full name, localhost and 127.0.0.1, and the truststore the code reads
keys=/usr/local/platform/.security/tomcat/keys
trust=/usr/local/platform/.security/tomcat/trust-certs
pass=changeit
fqdn=$(hostname -f 2>/dev/null || hostname)
if [ ! -s "$keys/tomcat.keystore" ] || ! keytool -list -storetype PKCS12 -keystore "$keys/tomcat.keystore" -storepass "$pass" -alias tomcat >/dev/null 2>&1; then
  rm -f "$keys/tomcat.keystore" "$trust/tomcat-trust.keystore"
  keytool -genkeypair -noprompt -alias tomcat -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
    -keystore "$keys/tomcat.keystore" -storepass "$pass" -dname "CN=$fqdn, OU=platform, O=standin, C=US" \
    -ext "SAN=dns:$fqdn,dns:$(hostname),dns:localhost,ip:127.0.0.1"
fi
keytool -exportcert -rfc -alias tomcat -keystore "$keys/tomcat.keystore" -storetype PKCS12 -storepass "$pass" > "$trust/$fqdn.pem"
rm -f "$trust/tomcat-trust.keystore"
keytool -importcert -noprompt -alias tomcat -file "$trust/$fqdn.pem" -storetype PKCS12 \
  -keystore "$trust/tomcat-trust.keystore" -storepass "$pass" >/dev/null
echo "$pass" > "$keys/tomcat.passphrase"
echo "$pass" > "$keys/tomcat-trust.passphrase"
# certificate manager units (conf/certMgmt.xml): tomcat's PEM and key taken from the keystore above, a self-signed
# ECDSA unit, the trust list, and the certificate tables; kept when already there
sec=/usr/local/platform/.security
mkdir -p $sec/tomcat/certs $sec/tomcat-ECDSA/certs $sec/tomcat-ECDSA/keys $sec/CTL /usr/local/platform/upload /usr/local/platform/bulk \
  $sec/intercompanymedianetwork/certs $sec/intercompanymedianetwork/keys $sec/intercompanymedianetwork/trust-certs
if [ ! -s $sec/tomcat/certs/tomcat.pem ] || [ ! -s "$keys/tomcat.key" ]; then
  openssl pkcs12 -in "$keys/tomcat.keystore" -passin "pass:$pass" -nocerts -nodes 2>/dev/null | openssl pkey -out "$keys/tomcat.key"
  cp "$trust/$fqdn.pem" $sec/tomcat/certs/tomcat.pem
fi
if [ ! -s $sec/tomcat-ECDSA/certs/tomcat-ECDSA.pem ]; then
  ec="$(hostname -s)-EC$(d=$(dnsdomainname 2>/dev/null || true); echo ${d:+.$d})"
  openssl req -x509 -newkey ec -pkeyopt ec_paramgen_curve:secp384r1 -sha384 -nodes -days 3650 -subj "/CN=$ec/OU=tomcat-ECDSA/O=standin" \
    -addext "subjectAltName=DNS:$ec" -keyout $sec/tomcat-ECDSA/keys/tomcat-ECDSA.key -out $sec/tomcat-ECDSA/certs/tomcat-ECDSA.pem 2>/dev/null
fi
chmod 600 "$keys/tomcat.key" $sec/tomcat-ECDSA/keys/tomcat-ECDSA.key
cat "$trust/$fqdn.pem" $sec/tomcat-ECDSA/certs/tomcat-ECDSA.pem > $sec/CTL/ctl.tlv
[ -s /usr/local/platform/state/certdb.properties ] || printf 'tomcat.hostname=%s\ntomcat.ipaddr=%s\n' "$fqdn" \
  "$(hostname -i 2>/dev/null | awk '{print $1}')" > /usr/local/platform/state/certdb.properties
# the configuration database (PostgreSQL, installed by .ci/run: apt-get install postgresql)
if [ -d /usr/lib/postgresql ]; then bash "$here/db/setup.sh"; else echo "postgresql missing: no configuration database" >&2; fi
# the container's web apps ($CATALINA_HOME=/opt/tomcat): next to each unpacked folder its archive <name>.war
for w in /opt/tomcat/webapps/*/; do (cd "$w" && jar cf "${w%/}.war" .); done
# software state of the stand-in (versions of the two sides), kept when already there
mkdir -p /var/log/active/installed_options /var/log/inactive/installed_options /partB/usr/local/platform/conf
[ -s /usr/local/platform/state/active_version ] || echo 14.0.1.10000-1 > /usr/local/platform/state/active_version
[ -e /usr/local/platform/state/inactive_version ] || echo 12.5.1.10000-1 > /usr/local/platform/state/inactive_version
echo "stand-in host installed for $fqdn"
