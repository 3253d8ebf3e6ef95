#!/usr/bin/env bash
# Stand-in host: cancels the running platform diagnostics (diag.sh); exit 1 when none runs.
pid=$(cat /tmp/diag.pid 2>/dev/null) && [ -n "$pid" ] && kill -0 "$pid" 2>/dev/null || { echo "no diagnostics running" >&2; exit 1; }
kill -TERM "$pid"
