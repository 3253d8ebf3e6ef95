#!/usr/bin/env bash
# Stand-in host: sets the appliance clock to "Y-M-D h:m:s" (no zero padding needed). The stand-in keeps the set
# time and its offset from this machine's clock in /usr/local/platform/state/clock; this machine's clock is not
# changed. Exit 1 on a date that does not parse.
t=$(date -d "$1 $2" +%s 2>/dev/null) || { echo "invalid date: $*" >&2; exit 1; }
printf 'set=%s\noffset=%s\n' "$(date -d "@$t" '+%F %T')" "$((t - $(date +%s)))" > /usr/local/platform/state/clock
