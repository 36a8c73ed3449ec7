#!/usr/bin/env bash
# Starts the stand-ins for the two outside servers in the background: guest_center.py (the hotel's
# guest center, 127.0.0.1:8080) and bot_server.py (the bot server, 127.0.0.1:8686), then waits
# until both answer. Logs and pid files go to stubs/logs/. A server already listening is left
# running. `stubs/start.sh stop` stops the servers this script started (by their pid files).
set -u
cd "$(dirname "$0")"
mkdir -p logs

# name port path-that-answers
SERVERS="guest_center 8080 /guestcenter/api/v1/rooms
bot_server 8686 /leucobot/api/v1/bot/received/notification"

answers() { curl -s -o /dev/null --max-time 2 "http://127.0.0.1:$1$2"; }

ours() { # the pid in logs/$1.pid is alive and runs $1.py
  local pid
  pid=$(cat "logs/$1.pid" 2>/dev/null) || return 1
  ps -p "$pid" -o args= 2>/dev/null | grep -q "$1.py"
}

if [ "${1:-start}" = stop ]; then
  while read -r name port path; do
    if ours "$name"; then
      kill "$(cat "logs/$name.pid")"
      for _ in $(seq 50); do ours "$name" || break; sleep 0.1; done
      echo "$name stopped"
    fi
    rm -f "logs/$name.pid"
  done <<< "$SERVERS"
  exit 0
fi

while read -r name port path; do
  if answers "$port" "$path"; then
    echo "$name already listening on $port"
  else
    nohup python3 "$name.py" "$port" >> "logs/$name.log" 2>&1 &
    echo $! > "logs/$name.pid"
  fi
done <<< "$SERVERS"

while read -r name port path; do
  for _ in $(seq 100); do answers "$port" "$path" && break; sleep 0.1; done
  if ! answers "$port" "$path"; then
    echo "$name does not answer on $port; see stubs/logs/$name.log:" >&2
    tail -n 20 "logs/$name.log" >&2
    exit 1
  fi
  echo "$name answers on http://127.0.0.1:$port"
done <<< "$SERVERS"
