#!/bin/bash
# Stands in for the app's backend: starts PostgreSQL 15 + PostGIS (127.0.0.1:5433) and server.js (Parse on
# http://127.0.0.1:1337/parse; HTTPS on 127.0.0.1:443 for the app's hosts), then seeds. Run as root; rerunnable.
set -euo pipefail
D=$(cd "$(dirname "$0")" && pwd) RUN=$D/run
PGBIN=/usr/lib/postgresql/15/bin PGDATA=/var/lib/postgresql/peco-5433 PORT=5433
mkdir -p "$RUN"; cd "$D"
[ -d node_modules/parse-server ] || npm ci --no-audit --no-fund --loglevel=error

# TLS certificate, Java trust store, hosts file and master key, made once.
if [ ! -s "$RUN/cert.pem" ] || [ ! -s "$RUN/key.pem" ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=www.fuelprices.example \
    -keyout "$RUN/key.pem" -out "$RUN/cert.pem" 2>/dev/null -addext \
    subjectAltName=DNS:www.fuelprices.example,DNS:www.stations.example,DNS:maps.googleapis.com,DNS:localhost,IP:127.0.0.1
  rm -f "$RUN/truststore.jks"
fi
[ -s "$RUN/truststore.jks" ] || keytool -importcert -noprompt -alias peco-stub -file "$RUN/cert.pem" \
  -keystore "$RUN/truststore.jks" -storepass changeit >/dev/null 2>&1
printf '127.0.0.1 %s\n' localhost www.fuelprices.example www.stations.example maps.googleapis.com > "$RUN/hosts"
[ -s "$RUN/masterkey" ] || openssl rand -hex 24 > "$RUN/masterkey"

# PostgreSQL + PostGIS, data owned by postgres (initdb refuses root).
psql() { PGOPTIONS='-c client_min_messages=warning' "$PGBIN/psql" -h 127.0.0.1 -p $PORT -U postgres -qAtX -v ON_ERROR_STOP=1 "$@"; }
if [ ! -s "$PGDATA/PG_VERSION" ]; then
  mkdir -p "$PGDATA" && chown postgres:postgres "$PGDATA" && chmod 700 "$PGDATA"
  runuser -u postgres -- "$PGBIN/initdb" -D "$PGDATA" -U postgres -A trust -E UTF8 --locale=C >/dev/null
fi
if ! "$PGBIN/pg_isready" -U postgres -q -h 127.0.0.1 -p $PORT; then
  setsid nohup runuser -u postgres -- "$PGBIN/postgres" -D "$PGDATA" -p $PORT \
    -c listen_addresses=127.0.0.1 -c unix_socket_directories= >> "$RUN/postgres.log" 2>&1 < /dev/null &
  for i in $(seq 60); do "$PGBIN/pg_isready" -U postgres -q -h 127.0.0.1 -p $PORT && break; sleep 0.5; done
  "$PGBIN/pg_isready" -U postgres -q -h 127.0.0.1 -p $PORT || { echo "postgres did not start, see $RUN/postgres.log" >&2; exit 1; }
fi
[ "$(psql -c "SELECT 1 FROM pg_database WHERE datname='parse'")" = 1 ] || psql -c 'CREATE DATABASE parse'
psql -d parse -c 'CREATE EXTENSION IF NOT EXISTS postgis'

# server.js: stop a copy started from this folder before, then start it again.
mine() { for f in /proc/[0-9]*/cmdline; do
  [ "$(tr "\0" " " 2>/dev/null < "$f")" = "node $D/server.js " ] && { f=${f#/proc/}; echo "${f%/cmdline}"; }; done; true; }
old=$(mine)
if [ -n "$old" ]; then
  kill $old 2>/dev/null || true
  for i in $(seq 40); do [ -z "$(mine)" ] && break; sleep 0.25; done
  old=$(mine); [ -z "$old" ] || kill -9 $old 2>/dev/null || true
fi
for p in 1337 443; do
  if (exec 3<>/dev/tcp/127.0.0.1/$p) 2>/dev/null; then echo "port $p is taken by another process" >&2; exit 1; fi
done
setsid nohup node "$D/server.js" >> "$RUN/server.log" 2>&1 < /dev/null &
echo $! > "$RUN/server.pid"
node seed.js
