#!/usr/bin/env bash
# Stand-in certificate manager of the appliance host (the <common-exec> of certMgmt.xml): does each
# operation with openssl/keytool on the unit's files and writes the results file (see certlib.sh).
. "$(dirname "$0")/certlib.sh"
parse_args "$@"
unit=${A[unit]:-}
tmp=$(mktemp -d); trap 'rm -rf "$tmp"' EXIT

case ${A[op]:-} in
display)
  need cert-dir src-cert
  f="${A[cert-dir]}/${A[src-cert]}"
  [ -f "$f" ] || fail "No certificate file $f"
  text=$(openssl x509 -in "$f" -noout -text 2>/dev/null || openssl x509 -inform DER -in "$f" -noout -text 2>/dev/null) \
    || fail "$f is not a certificate"
  result ok "$text" ;;
displayCSR)
  need key-dir src-cert
  f="${A[key-dir]}/${A[src-cert]}"
  [ -f "$f" ] || fail "No certificate signing request $f"
  text=$(openssl req -in "$f" -noout -text 2>/dev/null) || fail "$f is not a certificate signing request"
  result ok "$text" ;;
delete)
  need unit cert-dir
  f=${A[cert-dir]}
  [ -f "$f" ] || fail "No certificate file $f"
  rm -f "$f" "${f%.*}.der" "${f%.*}.description" || fail "Cannot delete $f"
  ks="$(dirname "$f")/$unit.keystore" pw="${A[key-dir]:-}/$unit.passphrase"
  if [ "${A[type]:-}" = trust-certs ] && [ -f "$ks" ] && [ -f "$pw" ]; then
    keytool -delete -alias "$(basename "${f%.*}")" -storetype PKCS12 -keystore "$ks" -storepass "$(head -1 "$pw")" >/dev/null 2>&1
  fi
  result ok "Deleted $f" ;;
genCertDelete)
  # the cluster-wide delete event: this stand-in cluster is this host alone, which has deleted it already
  need unit commonname
  result ok "Delete event for ${A[commonname]} of $unit sent to the cluster" ;;
regenerate)
  need unit cert-dir key-dir
  mkdir -p "$(dirname "${A[cert-dir]}")" "${A[key-dir]}"
  new_key "$unit" "${A[key]:-}" "$tmp/key.pem" || fail "Cannot make a key for $unit"
  cn=$(unit_cn "$unit")
  # the country that the platform configuration holds (CertX509/Country)
  c=$(sed -n 's|.*<Country><ParamValue>\([^<]*\)</ParamValue>.*|\1|p' /usr/local/platform/conf/platformConfig.xml | head -1)
  openssl req -x509 -new -key "$tmp/key.pem" $(digest "${A[algo]:-}") -days 1825 -subj "/CN=$cn/OU=$unit/O=standin${c:+/C=$c}" \
    -addext "subjectAltName=DNS:$cn" -set_serial "0x$(openssl rand -hex 16)" -out "$tmp/cert.pem" 2>"$tmp/err" \
    || fail "Cannot make a certificate for $unit: $(cat "$tmp/err")"
  cp "$tmp/key.pem" "${A[key-dir]}/$unit.key" && chmod 600 "${A[key-dir]}/$unit.key" && cp "$tmp/cert.pem" "${A[cert-dir]}.pem" \
    || fail "Cannot write the certificate of $unit"
  result ok "Regenerated the self-signed certificate of $unit" ;;
csr)
  need unit key-dir commonname
  mkdir -p "${A[key-dir]}"
  new_key "$unit" "${A[key]:-}" "$tmp/key.pem" || fail "Cannot make a key for $unit"
  san=""
  IFS=, read -ra names <<< "${A[san]:-}"
  for n in "${names[@]}"; do n=$(echo $n); [ -n "$n" ] && san="${san:+$san,}DNS:$n"; done
  openssl req -new -key "$tmp/key.pem" $(digest "${A[algo]:-}") -subj "/CN=${A[commonname]}/OU=$unit/O=standin" \
    ${san:+-addext "subjectAltName=$san"} -addext "keyUsage=digitalSignature,keyEncipherment" -out "$tmp/req.csr" 2>"$tmp/err" \
    || fail "Cannot make a certificate signing request for $unit: $(cat "$tmp/err")"
  cp "$tmp/key.pem" "${A[key-dir]}/$unit-csr.key" && chmod 600 "${A[key-dir]}/$unit-csr.key" && cp "$tmp/req.csr" "${A[key-dir]}/$unit.csr" \
    || fail "Cannot write the certificate signing request of $unit"
  result ok "Generated the certificate signing request of $unit" ;;
import)
  need unit src-cert cert-dir
  to_pem "${A[src-cert]}" > "$tmp/cert.pem" || fail "${A[src-cert]} is not a certificate"
  if [ "${A[type]:-}" = trust-certs ]; then
    name=$(add_trust "$tmp/cert.pem" "${A[cert-dir]}" "$unit" "${A[description]:-Trust certificate}" "${A[key-dir]:-}") \
      || fail "Cannot write the trust certificate into ${A[cert-dir]}"
    result ok "Imported $name into $unit"
  fi
  need key-dir trust-dir
  kd=${A[key-dir]}
  if same_key "$tmp/cert.pem" "$kd/$unit-csr.key"; then key="$kd/$unit-csr.key"
  elif same_key "$tmp/cert.pem" "$kd/$unit.key"; then key="$kd/$unit.key"
  else fail "The certificate does not match the private key of $unit"; fi
  cat "${A[trust-dir]}"/*.pem > "$tmp/trust.pem" 2>/dev/null
  openssl verify -CAfile "$tmp/trust.pem" "$tmp/cert.pem" >/dev/null 2>&1 \
    || fail "The certificate of $unit is not signed by a certificate of ${A[trust-dir]}"
  base=$(basename "${A[src-cert]}"); dest="${A[cert-dir]}/${base%.*}.pem"
  cp "$tmp/cert.pem" "$dest" && printf '%s\n<UNIT>%s</UNIT>\n' "${A[description]:-Signed Certificate}" "$unit" > "${dest%.pem}.description" \
    || fail "Cannot write $dest"
  if [ "$key" = "$kd/$unit-csr.key" ]; then mv "$key" "$kd/$unit.key"; rm -f "$kd/$unit.csr"; fi
  result ok "Imported the CA-signed certificate of $unit" ;;
csr_push)
  need unit key-dir csr csrPrivateKey
  kd=${A[key-dir]} bk="${A[key-dir]}/.csr_push_$unit"
  printf '%s\n' "${A[csr]}" > "$tmp/req.csr"; printf '%s\n' "${A[csrPrivateKey]}" > "$tmp/key.pem"
  [ "$(openssl req -in "$tmp/req.csr" -noout -pubkey 2>/dev/null)" = "$(openssl pkey -in "$tmp/key.pem" -pubout 2>/dev/null)" ] \
    && [ -s "$tmp/req.csr" ] || fail "The pushed CSR and private key of $unit do not belong together"
  rm -rf "$bk"; mkdir -p "$bk"
  for f in "$unit.csr" "$unit-csr.key"; do [ -f "$kd/$f" ] && cp -p "$kd/$f" "$bk/"; done
  cp "$tmp/req.csr" "$kd/$unit.csr" && cp "$tmp/key.pem" "$kd/$unit-csr.key" && chmod 600 "$kd/$unit-csr.key" \
    || fail "Cannot write the CSR of $unit"
  result ok "Stored the pushed CSR and private key of $unit" ;;
csr_rollback)
  need unit key-dir
  kd=${A[key-dir]} bk="${A[key-dir]}/.csr_push_$unit"
  [ -d "$bk" ] || fail "No pushed CSR of $unit to roll back"
  rm -f "$kd/$unit.csr" "$kd/$unit-csr.key"
  cp -p "$bk"/* "$kd/" 2>/dev/null; rm -rf "$bk"
  result ok "Rolled back the pushed CSR of $unit" ;;
*)
  fail "Unknown operation ${A[op]:-}" ;;
esac
