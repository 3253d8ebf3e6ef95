#!/usr/bin/env bash
# Stand-in host: exit 0 when IP is the address of a node of this cluster (list_cluster.sh -x), else 1.
[ "$1" = -h ] && [ -n "$2" ] || { echo "usage: isClusterNodeValid.sh -h IP" >&2; exit 2; }
/usr/local/bin/base_scripts/list_cluster.sh -x | awk -v ip="$2" '$1 == ip { found = 1 } END { exit !found }'
