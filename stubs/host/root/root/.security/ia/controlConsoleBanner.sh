#!/usr/bin/env bash
# Stand-in host: the console login banner of the appliance, /usr/local/platform/state/issue (this machine's
# /etc/issue is not touched).   update: the banner becomes loginWarning.txt; delete: back to the plain banner.
banner=/usr/local/platform/state/issue
case "$1" in
  update) cp /usr/local/platform/conf/cli/loginWarning.txt "$banner" ;;
  delete) echo 'Platform \n \l' > "$banner" ;;
  *) echo "usage: controlConsoleBanner.sh update|delete" >&2; exit 2 ;;
esac
