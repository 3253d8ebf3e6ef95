#!/bin/bash
# Stand-in for the appliance's IPsec tunnel check. One argument: "<destination> <protocol> <source port> <destination port>"
# (a value "ipsecpolicy.type.any" means any), or just a host. It looks for an enabled IPsec association of the stand-in
# host (/usr/local/platform/state/ipsec/<group>/<name>.properties) to the destination and prints the result; protocol
# and ports are only shown, not checked. No traffic is sent.
set -u
read -r dest proto sport dport <<< "${1:-}"
[ -n "${dest:-}" ] || { echo "Usage: ipsec_validate.sh \"<destination> [protocol source-port destination-port]\""; exit 2; }
any=ipsecpolicy.type.any
prop() { sed -n "s/^$1=//p" "$2" | tail -1; }
echo "Validating the IPsec tunnel to $dest (protocol ${proto:-$any}, source port ${sport:-$any}, destination port ${dport:-$any})"
for f in /usr/local/platform/state/ipsec/*/*.properties; do
  [ -f "$f" ] || continue
  [ "$(prop destAddr "$f")" = "$dest" ] || continue
  name=$(basename "$(dirname "$f")")/$(basename "$f" .properties)
  if [ "$(prop status "$f")" != enabled ]; then
    echo "IPsec policy $name to $dest is disabled"
    continue
  fi
  echo "Result: IPsec tunnel to $dest is valid (policy $name)"
  exit 0
done
echo "Result: no enabled IPsec policy covers $dest"
exit 1
