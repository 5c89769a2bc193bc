#!/usr/bin/env bash
# The start: mosquitto and the venue-server stand-in, then the launcher app.pelvivex.foodapp.MainActivity
# (with MApplication) under Robolectric against them; prints each activity it reaches and stops.
set -euo pipefail
cd "$(dirname "$0")"
port=${PORT:-18080}
pgrep -x mosquitto >/dev/null || mosquitto -d -p 1883
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -cp "target/classes:$(cat target/classpath.txt)" standin.VenueServer "$port" &
server=$!
trap 'kill $server' EXIT
until (exec 3<>/dev/tcp/127.0.0.1/"$port") 2>/dev/null; do sleep 0.2; done
mvn -B -q surefire:test -Dtest=StartApp -Dpelvivex.api=http://127.0.0.1:"$port" -Dpelvivex.udp=127.0.0.1
