#!/usr/bin/env bash
# Stand-in host: the MAC address of eth0 (or of the first network interface) as 12 lowercase hex digits.
dev=eth0
[ -e /sys/class/net/$dev/address ] || dev=$(ls /sys/class/net | grep -v '^lo$' | head -n 1)
[ -n "$dev" ] || exit 1
tr -d ':\n' < /sys/class/net/$dev/address | tr 'A-F' 'a-f'
