#!/bin/sh
# Stand-in for the Advanced View program (another product): records the arguments it was given,
# one a line, in ${TMPDIR:-/tmp}/advanced-view-args.txt.
printf '%s\n' "$@" > "${TMPDIR:-/tmp}/advanced-view-args.txt"
