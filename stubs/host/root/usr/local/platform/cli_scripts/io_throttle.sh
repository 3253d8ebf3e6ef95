#!/bin/bash
# Stand-in host: I/O throttling of the upgrade, kept in a state file of the stand-in host.
# -status prints "I/O throttling is enabled|disabled"; -enable and -disable set it.
state=/usr/local/platform/state/io_throttle
case "$1" in
  -status) echo "I/O throttling is $(cat $state 2>/dev/null || echo enabled)" ;;
  -enable) echo enabled > $state && echo "I/O throttling is enabled" ;;
  -disable) echo disabled > $state && echo "I/O throttling is disabled" ;;
  *) echo "usage: io_throttle.sh -status|-enable|-disable" >&2; exit 2 ;;
esac
