#!/bin/bash
# Stand-in host: fetches an upgrade file into dest_dir, also under its name without .sgn, and writes
# <dest_dir>/<file_name>.md5 as "MD5 (<file_name>) = <md5>".
# upgrade_get_file.sh method= source_dir= file_name= dest_dir= [remote_host= user_name=] version= file_type= file_signed=
# upgrade_get_file.sh check_flag="true": exit 0 while a fetch runs, 2 otherwise
. /usr/local/bin/base_scripts/standin_upgrade_lib.sh
check_mode "$WORK_DIR/upgrade_get_file.pid"
echo $$ > "$WORK_DIR/upgrade_get_file.pid"
trap 'rm -f "$WORK_DIR/upgrade_get_file.pid" "$WORK_DIR/checksum.pid" "$WORK_DIR/fileAuth.pid"' EXIT
folder=$(source_folder) || exit 1
[ -f "$folder/$arg_file_name" ] || fail "File $arg_file_name not found"
mkdir -p "$arg_dest_dir"
ilog "PROGRESS download 0"
sleep 2
cp "$folder/$arg_file_name" "$arg_dest_dir/$arg_file_name" || fail "Could not copy $arg_file_name"
[ "${arg_file_name%.sgn}" = "$arg_file_name" ] || cp "$folder/$arg_file_name" "$arg_dest_dir/${arg_file_name%.sgn}"
echo $$ > "$WORK_DIR/checksum.pid"
sleep 1
echo "MD5 ($arg_file_name) = $(md5sum < "$arg_dest_dir/$arg_file_name" | cut -d' ' -f1)" > "$arg_dest_dir/$arg_file_name.md5"
ilog "PROGRESS download 100"
results ok
