#!/usr/bin/env bash
# Starts RabbitMQ and the stand-in backend, then the app from its launcher under Robolectric (its host),
# which prints the screen that shows and its texts. With an account and password it logs in too:
#   bash scripts/start.sh [account password]
set -euo pipefail
cd "$(dirname "$0")/.."
port=${RLI_PORT:-6634}
bash scripts/rabbitmq.sh
mvn -B -q test-compile
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/test-cp.txt -Dmdep.includeScope=test
java -cp "target/test-classes:target/classes:$(cat target/test-cp.txt)" backend.Backend "$port" stubs/backend/data &
backend=$!
trap 'kill $backend' EXIT
for _ in $(seq 50); do (echo > "/dev/tcp/127.0.0.1/$port") 2>/dev/null && break; sleep 0.2; done
mvn -B -q surefire:test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false \
  -Dhost.server="127.0.0.1:$port" -Dhost.account="${1:-}" -Dhost.password="${2:-}"
