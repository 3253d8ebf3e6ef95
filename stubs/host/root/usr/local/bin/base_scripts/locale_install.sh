#!/bin/bash
# Stand-in host: installs an option (COP) file: records it in the options directory and writes the result file.
# locale_install.sh --taos-locale-op install --taos-rpm-file P --taos-basepath B --taos-logfile L
#                   --taos-resultfile R --taos-optionsdir O
PATH=/usr/sbin:/usr/bin:/sbin:/bin
while [ $# -gt 1 ]; do
  case "$1" in
    --taos-rpm-file) rpm=$2 ;; --taos-logfile) logfile=$2 ;; --taos-resultfile) resultfile=$2 ;; --taos-optionsdir) optionsdir=$2 ;;
  esac
  shift 2
done
if [ -f "${rpm:-}" ] && mkdir -p "$optionsdir" && cp "$rpm" "$optionsdir/${rpm##*/}"; then
  echo "$(date '+%m/%d/%Y %H:%M:%S') installed option ${rpm##*/}" >> "$logfile"
  echo "<results><result>ok</result></results>" > "$resultfile"
else
  echo "$(date '+%m/%d/%Y %H:%M:%S') option ${rpm:-} not found" >> "$logfile"
  echo "<results><result>failed</result><description>Option file ${rpm:-} not found</description></results>" > "$resultfile"
  exit 1
fi
