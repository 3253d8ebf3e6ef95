#!/bin/bash
# Stand-in host: prints the base operating system, name then version (the code takes the last token).
. /etc/os-release
echo "${NAME:-Linux} ${VERSION_ID:-$(uname -r)}"
