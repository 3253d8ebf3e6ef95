#!/usr/bin/env bash
# Stand-in bulk certificate manager of the appliance host (the <bulk-exec> of certMgmt.xml). The bulk
# store (cert.bulk.dir of certM.conf) holds <unit>/store/<cluster>.p12, a node's export, and
# <unit>/bulk/<unit>.p12, the consolidated file; sftp.properties keeps the SFTP settings.
. "$(dirname "$0")/certlib.sh"
parse_args "$@"
unit=${A[unit]:-}
store=$(conf cert.bulk.dir) pwd=$(conf cert.bulk.default.pwd)
tmp=$(mktemp -d); trap 'rm -rf "$tmp"' EXIT
bulk_unit() { [[ ",$(conf cert.bulk.units)," == *",$1,"* ]] || fail "$1 is not a bulk certificate unit"; }

case ${A[op]:-} in
export)
  need unit pubhostname
  bulk_unit "$unit"
  cert="$(unit_field "$unit" dir).pem" key="$(unit_field "$unit" key-dir)/$unit.key"
  [ -f "$cert" ] && [ -f "$key" ] || fail "No certificate and key of $unit"
  mkdir -p "$store/$unit/store"
  openssl pkcs12 -export -in "$cert" -inkey "$key" -name "$unit" -passout "pass:$pwd" \
    -out "$store/$unit/store/${A[pubhostname]}.p12" 2>"$tmp/err" || fail "Cannot export $unit: $(cat "$tmp/err")"
  result ok "Exported the $unit certificate of ${A[pubhostname]}" ;;
consolidate)
  need unit
  bulk_unit "$unit"
  ls "$store/$unit/store/"*.p12 >/dev/null 2>&1 || fail "No exported $unit certificates to consolidate"
  for f in "$store/$unit/store/"*.p12; do
    openssl pkcs12 -in "$f" -nokeys -passin "pass:$pwd" 2>/dev/null | openssl x509 >> "$tmp/all.pem" || fail "Cannot read $f"
  done
  mkdir -p "$store/$unit/bulk"
  openssl pkcs12 -export -nokeys -in "$tmp/all.pem" -passout "pass:$pwd" -out "$store/$unit/bulk/$unit.p12" 2>"$tmp/err" \
    || fail "Cannot consolidate $unit: $(cat "$tmp/err")"
  result ok "Consolidated the $unit certificates" ;;
import)
  need unit
  bulk_unit "$unit"
  f="$store/$unit/bulk/$unit.p12"
  [ -f "$f" ] || fail "No consolidated $unit file to import"
  trust=$(unit_field "$unit" trust-name); dir=$(unit_field "$trust" dir)
  [ -d "$dir" ] || fail "No trust folder for $unit"
  openssl pkcs12 -in "$f" -nokeys -passin "pass:$pwd" -out "$tmp/all.pem" 2>/dev/null || fail "Cannot read $f"
  csplit -s -z -f "$tmp/c" "$tmp/all.pem" '/-----BEGIN CERTIFICATE-----/' '{*}'
  n=0
  for c in "$tmp"/c*; do
    openssl x509 -in "$c" -out "$c.pem" 2>/dev/null || continue
    add_trust "$c.pem" "$dir" "$trust" "Imported from the bulk $unit file" "$(unit_field "$trust" key-dir)" >/dev/null && n=$((n+1))
  done
  result ok "Imported $n $unit certificate(s) into $trust" ;;
sftp)
  need ipaddr port user pwd dir
  [[ "${A[port]}" =~ ^[0-9]+$ ]] || fail "Port ${A[port]} is not a number"
  mkdir -p "$store" && umask 077 && printf 'ipaddr=%s\nport=%s\nuser=%s\npwd=%s\ndir=%s\n' \
    "${A[ipaddr]}" "${A[port]}" "${A[user]}" "${A[pwd]}" "${A[dir]}" > "$store/sftp.properties" || fail "Cannot store the SFTP settings"
  result ok "Stored the SFTP settings" ;;
*)
  fail "Unknown operation ${A[op]:-}" ;;
esac
