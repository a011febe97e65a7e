#!/usr/bin/env bash
# Starts the app under Robolectric as a TV launcher would, then sends the given keys.
#   bash tools/start.sh [KEY_OR_TEXT ...]     e.g. bash tools/start.sh DPAD_DOWN DPAD_CENTER
# Screenshots go to $START_OUT (default app/target/screens).
set -euo pipefail
cd "$(dirname "$0")/.."
keys=$(IFS=,; echo "$*")
out=${START_OUT:-$PWD/app/target/screens}
exec mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.keys="$keys" -Dstart.out="$out" -DtrimStackTrace=false
