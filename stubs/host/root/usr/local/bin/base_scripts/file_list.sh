#!/bin/bash
# Stand-in host: lists the upgrade files of a source into dest_file as InstallItem/FilteredItem XML.
# file_list.sh method=M source_dir=D dest_file=F [remote_host=H user_name=U] (password in TAOS_PASSWORD)
# file_list.sh check_flag="true": exit 0 while a listing runs, 2 otherwise
. /usr/local/bin/base_scripts/standin_upgrade_lib.sh
check_mode "$WORK_DIR/file_list.pid"
echo $$ > "$WORK_DIR/file_list.pid"
trap 'rm -f "$WORK_DIR/file_list.pid"' EXIT
folder=$(source_folder) || exit 1
ilog "listing $arg_method ${arg_remote_host:-} ${arg_source_dir:-}"
{
  echo "<UpgradeFiles>"
  for f in "$folder"/*; do
    [ -f "$f" ] && describe "${f##*/}"
  done
  echo "</UpgradeFiles>"
} > "$arg_dest_file"
results ok
