#!/usr/bin/env bash
# Stand-in host: creates a virtual server from CONFIG on the virtual machine host VMHOST. The stand-in keeps the
# servers it made in /usr/local/platform/state/virtual-servers ("VMHOST CONFIG" lines) and contacts no host.
#   vm_create.sh VMHOST USER PASSWORD CONFIG     exit 0, 3 when that server exists already
[ $# -eq 4 ] || { echo "usage: vm_create.sh VMHOST USER PASSWORD CONFIG" >&2; exit 2; }
st=/usr/local/platform/state/virtual-servers; touch "$st"
grep -qxF "$1 $4" "$st" && { echo "server $4 exists on $1" >&2; exit 3; }
echo "$1 $4" >> "$st"
