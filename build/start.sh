#!/usr/bin/env bash
# The start command: brings up RabbitMQ and the backend replacement (stubs/server, in the same JVM), then opens
# the launcher activity under Robolectric, prints what the screen shows and writes target/start-screen.png.
set -euo pipefail
cd "$(dirname "$0")/.."
bash build/rabbitmq.sh
mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
