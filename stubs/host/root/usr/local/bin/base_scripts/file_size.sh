#!/bin/bash
# Stand-in host: prints the size of an upgrade file in MB (rounded up), nothing else.
# file_size.sh method= source_dir= file_name= [remote_host= user_name=] ...
. /usr/local/bin/base_scripts/standin_upgrade_lib.sh
unset ILOG_RESULTS_FILE
folder=$(source_folder) || exit 1
[ -f "$folder/$arg_file_name" ] || exit 1
bytes=$(stat -c %s "$folder/$arg_file_name")
echo $(( (bytes + 1048575) / 1048576 ))
