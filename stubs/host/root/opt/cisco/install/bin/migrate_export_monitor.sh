#!/bin/bash
# Stand-in host: data export monitor. -s prints DATA_EXPORT_SCRIPT_PID=<pid> while migrate_export runs;
# -k stops that export and prints the same line. Nothing is printed about the pid when no export runs.
PATH=/usr/sbin:/usr/bin:/sbin:/bin
pidfile=/var/log/install/migrate_export.pid
pid=$(cat $pidfile 2>/dev/null)
if [ -z "$pid" ] || ! kill -0 "$pid" 2>/dev/null; then
  echo "No data export is running"
  exit 0
fi
case "$1" in
  -s) echo "DATA_EXPORT_SCRIPT_PID=$pid" ;;
  -k) pkill -TERM -P "$pid"; kill "$pid"; rm -f $pidfile; echo "DATA_EXPORT_SCRIPT_PID=$pid stopped" ;;
  *) echo "usage: migrate_export_monitor.sh -s|-k" >&2; exit 2 ;;
esac
