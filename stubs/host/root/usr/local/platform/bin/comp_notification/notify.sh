#!/usr/bin/env bash
# Stand-in for the appliance's component notification of a host name or IP address change:
#   notify.sh -f RESULTS_FILE -b -n HOST/IP
# writes the results file the platform API completes afterwards, and exits 0.
file=""; change=""
while [ $# -gt 0 ]; do
  case "$1" in
    -f) file=$2; shift ;;
    -n) change=$2; shift ;;
  esac
  shift
done
[ -n "$file" ] && [ -n "$change" ] || { echo "usage: notify.sh -f <file> -b -n <host>/<ip>" >&2; exit 2; }
cat > "$file" <<XML
<PlatformNotificatonResults><setNetworkInfo><startTime>$(date '+%a %b %d %H:%M:%S %Z %Y')</startTime><endTime/></setNetworkInfo></PlatformNotificatonResults>
XML
echo "components notified of $change"
exit 0
