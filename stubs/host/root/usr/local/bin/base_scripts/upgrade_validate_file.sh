#!/bin/bash
# Stand-in host: checks that an upgrade file can be fetched from its source.
# upgrade_validate_file.sh method= source_dir= file_name= [remote_host= user_name=] file_type= file_signed=
. /usr/local/bin/base_scripts/standin_upgrade_lib.sh
folder=$(source_folder) || exit 1
[ -f "$folder/$arg_file_name" ] || fail "File $arg_file_name not found"
ilog "validated $arg_file_name"
results ok
