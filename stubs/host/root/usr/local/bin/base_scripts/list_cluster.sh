#!/bin/bash
# Stand-in host: the cluster is this machine alone, the publisher, under its own full host name:
# ADDRESS HOSTNAME ALIAS Publisher callmanager DBPub [authenticated with -v]. -x (restricted) lists the same.
PATH=/usr/sbin:/usr/bin:/sbin:/bin
fqdn=$(hostname -f 2>/dev/null || hostname)
addr=$(getent ahostsv4 "$fqdn" | awk 'NR==1 {print $1}')
line="${addr:-127.0.0.1} $fqdn $(hostname -s) Publisher callmanager DBPub"
[ "${1:-}" = -v ] && line="$line authenticated"
echo "$line"
