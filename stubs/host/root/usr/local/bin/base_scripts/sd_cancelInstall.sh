#!/bin/bash
# Stand-in host: sd_cancelInstall.sh CANCEL <log> COP|NOTCOP <version> stops a running listing, fetch or install;
# sd_cancelInstall.sh INSTALL <log> COP|NOTCOP ... records the start of an install. Both note it in the log.
PATH=/usr/sbin:/usr/bin:/sbin:/bin
WORK_DIR=/var/log/install
if [ "$1" = CANCEL ]; then
  for job in file_list upgrade_get_file upgrade_install; do
    [ -f "$WORK_DIR/$job.pid" ] && pkill -TERM -P "$(cat "$WORK_DIR/$job.pid")" 2>/dev/null; [ -f "$WORK_DIR/$job.pid" ] && kill "$(cat "$WORK_DIR/$job.pid")" 2>/dev/null
    rm -f "$WORK_DIR/$job.pid"
  done
  rm -f "$WORK_DIR/checksum.pid" "$WORK_DIR/fileAuth.pid"
fi
[ -n "${2:-}" ] && echo "$(date '+%m/%d/%Y %H:%M:%S') sd_cancelInstall.sh: $*" >> "$2"
exit 0
