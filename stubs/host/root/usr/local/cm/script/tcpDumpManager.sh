#!/usr/bin/env bash
# Stand-in host: manages the packet capture (tcpdump) that the platform API started; those are the tcpdump
# processes with the same parent as this script.
#   status   writes running or stopped to /tmp/tcpdumpStatus
#   kill     stops the capture (SIGTERM); exit 1 when none runs
pids=$(pgrep -P "$PPID" -x tcpdump)
case "$1" in
  status) if [ -n "$pids" ]; then echo running; else echo stopped; fi > /tmp/tcpdumpStatus ;;
  kill) [ -n "$pids" ] || { echo "no capture running" >&2; exit 1; }; kill -TERM $pids ;;
  *) echo "usage: tcpDumpManager.sh status|kill" >&2; exit 2 ;;
esac
