# Stand-in host: shared part of the upgrade scripts (sourced, not run). One folder,
# /usr/local/platform/state/upgrade-files, holds the upgrade files and stands for the local disk, the DVD and
# the remote SFTP server (this machine, account in /usr/local/platform/state/sftp-account as user:password).
PATH=/usr/local/sbin:/usr/local/bin:/usr/sbin:/usr/bin:/sbin:/bin
STATE=/usr/local/platform/state
UPGRADE_FILES=$STATE/upgrade-files
WORK_DIR=/var/log/install

# name=value arguments become arg_name variables; the quotes of check_flag="true" stay as the code passes them
for a in "$@"; do
  case "$a" in
    [a-z_]*=*) k=${a%%=*}; printf -v "arg_$k" '%s' "${a#*=}" ;;
  esac
done

ilog() { [ -n "${ILOG_FILE:-}" ] && echo "$(date '+%m/%d/%Y %H:%M:%S') ${0##*/}: $*" >> "$ILOG_FILE"; return 0; }

# results <ok|failed> [description]
results() {
  ilog "result $1 ${2:-}"
  [ -n "${ILOG_RESULTS_FILE:-}" ] || return 0
  { echo "<results><result>$1</result>"; [ -n "${2:-}" ] && echo "<description>$2</description>"; echo "</results>"; } > "$ILOG_RESULTS_FILE"
}

fail() { results failed "$1"; echo "$1" >&2; exit 1; }

# check mode (check_flag="true"): exit 0 while the job of pid file $1 runs, 2 when none runs
check_mode() {
  [ -n "${arg_check_flag:-}" ] || return 0
  [ -f "$1" ] && kill -0 "$(cat "$1")" 2>/dev/null && exit 0
  exit 2
}

# prints the folder that the method (and for remote methods host, user and TAOS_PASSWORD) stands for
source_folder() {
  case "${arg_method:-}" in
    local_download_dir|local_dvd|local_upload_dir) echo "$UPGRADE_FILES" ;;
    remote_sftp|remote_ftp)
      case "${arg_remote_host:-}" in
        localhost|127.0.0.1|::1|"$(hostname)"|"$(hostname -f)") ;;
        *) fail "Could not connect to the remote server ${arg_remote_host:-}" ;;
      esac
      [ "${arg_user_name:-}:${TAOS_PASSWORD:-}" = "$(cat "$STATE/sftp-account")" ] || fail "Login to ${arg_remote_host} failed for user ${arg_user_name:-}"
      local dir="$UPGRADE_FILES/${arg_source_dir#/}"
      [ -d "$dir" ] || fail "Directory ${arg_source_dir:-} not found on ${arg_remote_host}"
      echo "${dir%/}" ;;
    *) fail "Unknown method ${arg_method:-}" ;;
  esac
}

# prints the InstallItem or FilteredItem line that the filter gives a file name
describe() {
  local name=$1 plain=${1%.sgn} version type reboot=no essu="" signed=no active_major
  version=$(echo "$name" | grep -oE '[0-9]+(\.[0-9]+){3}-[0-9]+' | head -1)
  [ "$plain" != "$name" ] || [ "${name%.sgn.iso}" != "$name" ] && signed=yes
  case "$name" in
    *.cop|*.cop.sgn) type=cop ;;
    *.iso) type=su; essu=20261201000000 ;;
    *) echo "<FilteredItem file=\"$name\" result=\"notupgrade\"/>"; return ;;
  esac
  active_major=$(cut -d. -f1 "$STATE/active_version")
  if [ -z "$version" ] || [ "${version%%.*}" -lt "$active_major" ]; then
    echo "<FilteredItem file=\"$name\" result=\"incompatible\"/>"; return
  fi
  echo "<InstallItem secure-file=\"$name\" file=\"$plain\" type=\"$type\" version=\"$version\" essu-date=\"$essu\" reboot=\"$reboot\" signed=\"$signed\" unrestricted=\"no\"/>"
}
