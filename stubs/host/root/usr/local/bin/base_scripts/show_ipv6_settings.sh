#!/usr/bin/env bash
# Stand-in for the appliance's IPv6 settings report, read from the stand-in host's network state file:
#   -q       the global IPv6 address
#   -s IF    the static address/prefix of IF
#   -g       "Gateway: <address>"
state=/usr/local/platform/state/network.conf
val() { [ -f "$state" ] && sed -n "s/^$1=//p" "$state" | tail -1; }
enabled=$(val ipv6)
addr=$(val ipv6addr); prefix=$(val ipv6prefix); gw=$(val ipv6gw)
case "${1:-}" in
  -q) [ "$enabled" = yes ] && [ -n "$addr" ] && echo "$addr" ;;
  -s) [ -n "$addr" ] && echo "$addr/$prefix" ;;
  -g) echo "Gateway: $gw" ;;
  *) echo "usage: show_ipv6_settings.sh -q | -s <interface> | -g" >&2; exit 2 ;;
esac
exit 0
