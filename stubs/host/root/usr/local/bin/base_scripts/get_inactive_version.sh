#!/bin/bash
# Stand-in host: prints the inactive version in the 8-word sentence the code parses; nothing if there is none.
v=$(cat /usr/local/platform/state/inactive_version 2>/dev/null)
[ -z "$v" ] || echo "The inactive version of the system is $v"
