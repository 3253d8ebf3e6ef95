#!/bin/bash
# Stand-in host: prints the active version (state file of the stand-in host).
cat /usr/local/platform/state/active_version
