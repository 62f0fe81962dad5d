#!/usr/bin/env bash
# Starts the app: the status server stand-in on the port the app's strings name, then
# SplashActivity in Robolectric (src/test/.../start/StartApp.java), which prints the main screen.
set -euo pipefail
cd "$(dirname "$0")/.."
java stubs/java/stubs/StatusServer.java stubs/media 8089 &
server=$!
trap 'kill $server' EXIT
until (exec 3<>/dev/tcp/localhost/8089) 2>/dev/null; do sleep 0.2; done
mvn -B -q test -Dtest=StartApp
