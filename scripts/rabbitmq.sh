#!/usr/bin/env bash
# Starts Debian's rabbitmq-server on 127.0.0.1:6631 with the account that utils/RabbitMQManager
# names (installs it when missing). Leaves a broker that already answers as it is.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v rabbitmq-server >/dev/null; then
  apt-get update && DEBIAN_FRONTEND=noninteractive apt-get install -y rabbitmq-server
fi
if ! rabbitmqctl -q status >/dev/null 2>&1; then
  RABBITMQ_CONFIG_FILE="$PWD/stubs/rabbitmq/rabbitmq" rabbitmq-server -detached
  for _ in $(seq 60); do rabbitmqctl -q status >/dev/null 2>&1 && break; sleep 1; done
fi
rabbitmqctl -q await_startup
rabbitmqctl -q add_user mq_user YOUR_RABBITMQ_PASSWORD 2>/dev/null || true
rabbitmqctl -q set_permissions -p / mq_user '.*' '.*' '.*'
