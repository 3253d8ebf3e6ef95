#!/usr/bin/env bash
# Stand-in host: "status" prints the authentication state of each configured NTP server: enabled when autokey is
# on for it (sd_ntp -enableautokey S yes), else disabled.
[ "$1" = status ] || { echo "usage: cmdNTPAuth.sh status" >&2; exit 2; }
for s in $(/usr/local/bin/base_scripts/sd_ntp -list -s | awk '{print $1}'); do
  if grep -qx "$s yes" /usr/local/platform/state/ntp.autokey 2>/dev/null; then a=enabled; else a=disabled; fi
  echo "$s  :  ntp authentication is $a"
done
