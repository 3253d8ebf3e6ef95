#!/usr/bin/env bash
# Stand-in host: restarts the appliance's NTP daemon (a state file; this machine's time service is not touched),
# which then reads the new server list.
echo running > /usr/local/platform/state/ntpd
echo "$(date -u '+%F %T') ntpd restarted with $(grep -c ^server /usr/local/platform/state/ntp.conf 2>/dev/null || echo 0) servers" \
  >> /usr/local/platform/state/ntpd.log
