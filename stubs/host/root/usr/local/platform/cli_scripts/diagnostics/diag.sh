#!/usr/bin/env bash
# Stand-in host: platform diagnostics. Collects the platform logs into DIR/diag.tar.gz, writing the current stage
# to /tmp/diagStage and the size that the finished archive will have (kB) to /tmp/log_collection_info.txt on the way.
#   diag.sh -d DIR [-s IPT_TRACE -e CM_TRACE]     exit 0 done, 15 cancelled (SIGTERM, see diag_terminate.sh)
dir= ipt= cm=
while getopts d:s:e: o; do case $o in d) dir=$OPTARG ;; s) ipt=$OPTARG ;; e) cm=$OPTARG ;; *) exit 2 ;; esac; done
[ -d "$dir" ] || { echo "no directory: $dir" >&2; exit 2; }
logs=(/var/log/active/platform/log /var/log/install /common/log/install)
work=$(mktemp -d)
trap 'rm -rf "$work" "$dir/diag.tar.gz" /tmp/diag.pid; echo canceled > /tmp/diagStage; exit 15' TERM
trap 'rm -rf "$work"' EXIT
echo $$ > /tmp/diag.pid
stage() { echo "$1" > /tmp/diagStage; sleep "${DIAG_STAGE_SECONDS:-1}" & wait $!; }
stage "Collecting system information"
{ uname -a; cat /proc/meminfo /proc/loadavg; df -Pk; echo "ipt trace: ${ipt:-default}"; echo "cm trace: ${cm:-default}"; } > "$work/system.txt" 2>&1
tar czf "$work/diag.tar.gz" -C / --ignore-failed-read "${logs[@]#/}" -C "$work" system.txt 2>/dev/null
echo $(( $(stat -c %s "$work/diag.tar.gz") / 1024 )) > /tmp/log_collection_info.txt
stage "Collecting platform logs"
cp "$work/diag.tar.gz" "$dir/diag.tar.gz" &
wait $!
stage "Diagnostics complete"
rm -f /tmp/diag.pid
