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
# files and scripts of the stand-in host; state files are kept when already there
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
echo "stand-in host installed for $fqdn"
