#!/usr/bin/env bash
# Starts the program: PostgreSQL, the stubs/ servers, then the web app in Jetty on
# http://localhost:9090/leucobot (Ctrl-C stops Jetty; `bash stubs/start.sh stop` stops the stubs).
# Extra arguments go to Maven, e.g. ./run.sh -Djetty.port=9091
set -euo pipefail
cd "$(dirname "$0")"

service postgresql start >/dev/null 2>&1 || true
bash stubs/start.sh
exec mvn -B -pl leucobot -am -DskipTests "$@" org.eclipse.jetty:jetty-maven-plugin:run
