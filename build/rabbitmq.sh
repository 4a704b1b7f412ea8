#!/usr/bin/env bash
# Starts Debian's RabbitMQ broker on localhost:5672 (guest/guest) unless it is already up; the school-exam
# hand-ins are published to it by the app and consumed by the backend replacement in stubs/server.
set -u
if rabbitmqctl -q status >/dev/null 2>&1; then exit 0; fi
rabbitmq-server -detached >/dev/null 2>&1 || true
for _ in $(seq 1 60); do
    rabbitmqctl -q await_startup >/dev/null 2>&1 && exit 0
    sleep 1
done
echo "rabbitmq did not start" >&2
exit 1
