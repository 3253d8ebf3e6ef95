#!/usr/bin/env bash
# Stand-in host: deletes the virtual server CONFIG from VMHOST (see vm_create.sh).
#   vm_delete.sh VMHOST USER PASSWORD CONFIG     exit 0, 4 when there is no such server
[ $# -eq 4 ] || { echo "usage: vm_delete.sh VMHOST USER PASSWORD CONFIG" >&2; exit 2; }
st=/usr/local/platform/state/virtual-servers; touch "$st"
grep -qxF "$1 $4" "$st" || { echo "no server $4 on $1" >&2; exit 4; }
grep -vxF "$1 $4" "$st" > "$st.new"; mv "$st.new" "$st"
