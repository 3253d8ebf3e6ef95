#!/bin/bash
# Stand-in host: installs the fetched upgrade of the given version onto the inactive side. It writes the stage
# ledger /common/log/install/upgradeLedger.csv and "PROGRESS <stage> <percent>" lines in the install log as it
# goes; with "boot" it then switches to the new version (recorded only, nothing restarts).
# upgrade_install.sh version=V dest_dir=D work_dir=W [boot]
# upgrade_install.sh check_flag="true": exit 0 while an install runs, 2 otherwise
. /usr/local/bin/base_scripts/standin_upgrade_lib.sh
check_mode "$WORK_DIR/upgrade_install.pid"
echo $$ > "$WORK_DIR/upgrade_install.pid"
trap 'rm -f "$WORK_DIR/upgrade_install.pid"' EXIT
LEDGER=/common/log/install/upgradeLedger.csv
STEP_SECONDS=${STANDIN_STEP_SECONDS:-2}
ledger() { echo "$(date '+%m/%d/%Y %H:%M:%S'),$1,$2" >> "$LEDGER"; ilog "PROGRESS $1 ${3:-0}"; }
echo "<components></components>" > "$WORK_DIR/component_failed.xml"
mkdir -p "${LEDGER%/*}"
ledger upgradeStart "Upgrade to $arg_version started" 100
sleep "$STEP_SECONDS"
ledger validateStart "Validating the upgrade file" 100
if ! ls "${arg_dest_dir%/}"/*"$arg_version"* >/dev/null 2>&1; then
  echo "<components><FailedComponent>platform $arg_version</FailedComponent></components>" > "$WORK_DIR/component_failed.xml"
  fail "No upgrade file of version $arg_version in $arg_dest_dir"
fi
sleep "$STEP_SECONDS"
ledger installStart "Installing the new version" 100
sleep "$STEP_SECONDS"
echo "$arg_version" > "$STATE/inactive_version"
ledger dataMigrationStart "Migrating data" 100
sleep "$STEP_SECONDS"
ledger upgradeEnd "Upgrade done" 100
for a in "$@"; do
  if [ "$a" = boot ]; then
    was=$(cat "$STATE/active_version"); cp "$STATE/inactive_version" "$STATE/active_version"; echo "$was" > "$STATE/inactive_version"
    echo "$(date) SWITCH-VER after install of $arg_version" >> "$STATE/restart.log"
  fi
done
results ok
