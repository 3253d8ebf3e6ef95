#!/usr/bin/env bash
# Stand-in host: makes an uploaded TFTP file readable to the TFTP service.   tftp_upload_security.sh FILE TFTPDIR
# Exit 1 when FILE is not a file under TFTPDIR.
f=$(readlink -f "$1") d=$(readlink -f "$2")
[ -f "$f" ] && [ -n "$d" ] && [ "${f#"$d"/}" != "$f" ] || { echo "not a file under $2: $1" >&2; exit 1; }
chmod 644 "$f"
