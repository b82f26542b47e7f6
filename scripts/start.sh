#!/bin/bash
# The start command: builds, runs the SOAP stand-in server as a process on 127.0.0.1, points the app's
# service address at it and starts the app from its launcher activity in Robolectric (see StartApp).
set -e
cd "$(dirname "$0")/.."
PORT=${PORT:-18040}
mvn -B -q test-compile
java -cp target/classes standin.SoapStandInServer "$PORT" stubs/data &
SERVER=$!
trap 'kill $SERVER' EXIT
mvn -B -q surefire:test -Dtest=StartApp \
    -Dservice.url="http://127.0.0.1:$PORT/CA_Service/CmCaServiceForMobileMain" -Dupdate.url="http://127.0.0.1:$PORT/update/app.apk"
