#!/usr/bin/env bash
# Stand-in host: the platform's diagnose tool (a shell script under the tool's name).
#   diag.py -c diagnose -f fixauto -t validate_network
# checks that the host has a default route and a name server; exit 0 when both are there, 1 otherwise.
[ "$*" = "-c diagnose -f fixauto -t validate_network" ] || { echo "unsupported: $*" >&2; exit 2; }
rc=0
if awk 'NR > 1 && $2 == "00000000" { found = 1 } END { exit !found }' /proc/net/route; then
  echo "validate_network: default route ... passed"
else
  echo "validate_network: default route ... failed"; rc=1
fi
if grep -q '^nameserver' /etc/resolv.conf 2>/dev/null; then
  echo "validate_network: name server ... passed"
else
  echo "validate_network: name server ... failed"; rc=1
fi
exit $rc
