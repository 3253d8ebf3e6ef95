#!/bin/bash
# Stand-in host: is_unrestricted_install.sh [partB]; exit 0 means an unrestricted install. The stand-in is restricted.
exit 1
