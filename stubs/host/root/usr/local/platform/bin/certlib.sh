#!/usr/bin/env bash
# Shared part of the stand-in certificate manager scripts (certmgr.sh, certbulk.sh).
# Arguments: decode op:<op> key:value ... ; with "decode" each value is URL-decoded.
# Every run writes the results file (resultfile:, else the certificate manager's default) that the
# platform API reads: <result-document><result>ok|fail</result><description>...</description></result-document>.
declare -A A=()
CONF=/usr/local/platform/conf/certM.conf
conf() { sed -n "s/^$1=//p" "$CONF" | head -1; }
XML=$(conf cert.config)

urldecode() { local v="${1//+/ }"; printf '%b' "${v//%/\\x}"; }
parse_args() {
  local decode=0 a
  for a in "$@"; do
    if [ "$a" = decode ]; then decode=1; continue; fi
    if [ $decode = 1 ]; then A[${a%%:*}]=$(urldecode "${a#*:}"); else A[${a%%:*}]=${a#*:}; fi
  done
  RESULT=${A[resultfile]:-$(conf platform.dir.log)/certde-info.xml}
}
xml_escape() { sed 's/&/\&amp;/g; s/</\&lt;/g; s/>/\&gt;/g'; }
result() { # ok|fail description
  { printf '<result-document><result>%s</result><description>' "$1"
    printf '%s' "$2" | xml_escape
    printf '</description></result-document>\n'; } > "$RESULT"
  local log=${A[logfile]:-}
  [ -n "$log" ] && [ -d "$(dirname "$log")" ] && echo "$(date -u "+%F %T") ${A[op]:-?} ${A[unit]:-} $1: $(printf "%s" "$2" | tr "\n" " " | head -c 200)" >> "$log"
  [ "$1" = ok ]; exit $?
}
fail() { result fail "$1"; }
need() { local k; for k in "$@"; do [ -n "${A[$k]:-}" ] || fail "missing argument $k"; done; }

# a unit's setting from its line of the certificate configuration, e.g. unit_field tomcat dir
unit_field() { grep -m1 "<$1><dir>" "$XML" | sed -n "s|.*<$2>\([^<]*\)</$2>.*|\1|p"; }
# a certificate file as PEM on stdout (PEM or DER input)
to_pem() { openssl x509 -in "$1" 2>/dev/null || openssl x509 -inform DER -in "$1" 2>/dev/null; }
# trust file name for a certificate: its subject CN, unsafe characters as "_", ".pem"
cert_file_name() {
  local cn; cn=$(openssl x509 -in "$1" -noout -subject -nameopt RFC2253 | sed 's/^subject=//' | tr ',' '\n' | sed -n 's/^CN=//p' | head -1)
  printf '%s.pem' "$(printf '%s' "${cn:-$(openssl x509 -in "$1" -noout -subject -nameopt RFC2253 | sed 's/^subject=//')}" | sed 's/[^A-Za-z0-9._-]/_/g')"
}
# put a PEM certificate into a trust folder with its description, and into the folder's keystore if there is one
add_trust() { # pem dir unit description keydir
  local name; name=$(cert_file_name "$1")
  cp "$1" "$2/$name" && printf '%s\n<UNIT>%s</UNIT>\n' "$4" "$3" > "$2/${name%.pem}.description" || return 1
  if [ -f "$2/$3.keystore" ] && [ -f "$5/$3.passphrase" ]; then
    keytool -importcert -noprompt -alias "${name%.pem}" -file "$1" -storetype PKCS12 -keystore "$2/$3.keystore" \
      -storepass "$(head -1 "$5/$3.passphrase")" >/dev/null 2>&1 || true
  fi
  echo "$name"
}
# a new private key: EC for ECDSA units (curve from the size, else P-384), RSA otherwise (2048 when the size does not fit)
new_key() { # unit size file
  local size=$2
  if [[ "${1,,}" == *ecdsa* ]]; then
    case $size in 256) c=prime256v1;; 521) c=secp521r1;; *) c=secp384r1;; esac
    openssl genpkey -algorithm EC -pkeyopt ec_paramgen_curve:$c -out "$3" 2>/dev/null
  else
    [[ "$size" =~ ^[0-9]+$ ]] && [ "$size" -ge 1024 ] || size=2048
    openssl genpkey -algorithm RSA -pkeyopt rsa_keygen_bits:$size -out "$3" 2>/dev/null
  fi
}
digest() { case ${1^^} in SHA1) echo -sha1;; SHA384) echo -sha384;; SHA512) echo -sha512;; *) echo -sha256;; esac; }
# the common name a unit's own certificate carries: the full host name, for ECDSA units <short>-EC[.<domain>]
unit_cn() {
  if [[ "${1,,}" == *ecdsa* ]]; then local d; d=$(dnsdomainname 2>/dev/null || true); echo "$(hostname -s)-EC${d:+.$d}"
  else hostname -f 2>/dev/null || hostname; fi
}
same_key() { [ -f "$2" ] && [ "$(openssl x509 -in "$1" -noout -pubkey)" = "$(openssl pkey -in "$2" -pubout 2>/dev/null)" ]; }
