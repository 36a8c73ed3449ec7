#!/usr/bin/env python3
# Stands in for the bot server at the SERVER_HOST setting (default http://localhost:8686/leucobot),
# which the program reaches through com.obroro.apiclient.JAPIClient.
#   POST /leucobot/api/v1/bot/guest-checkout | pendency | notification
#        records the JSON body (in memory and one line in received/<endpoint>.jsonl), answers
#        200 {"status":"ok"}
#   POST /leucobot/api/v1/bot/list  {"list":"<name>"}
#        answers {"users":[...]}: the bot users (JBotUser fields) of that list in lists.json,
#        read at every request; an unknown list gives [], a body without "list" gives 400
#   GET    /leucobot/api/v1/bot/received/<endpoint>  -> JSON array of the bodies received (kept
#          across restarts: the .jsonl files are read back on start)
#   DELETE /leucobot/api/v1/bot/received/<endpoint>  -> clears them (memory and .jsonl file)
# Usage: python3 bot_server.py [port]   (listens on 127.0.0.1 only, port 8686 by default)
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit

BASE = "/leucobot/api/v1/bot/"
ENDPOINTS = ("guest-checkout", "pendency", "notification")
HERE = os.path.dirname(os.path.abspath(__file__))
LISTS_FILE = os.path.join(HERE, "lists.json")
RECEIVED_DIR = os.path.join(HERE, "received")

received = {name: [] for name in ENDPOINTS}
lock = threading.Lock()


def received_file(name):
    return os.path.join(RECEIVED_DIR, name + ".jsonl")


class Handler(BaseHTTPRequestHandler):

    def send_json(self, code, value):
        body = json.dumps(value, ensure_ascii=False).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", "application/json; charset=UTF-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def route(self):
        """The part of the path after /leucobot/api/v1/bot/, or None outside it."""
        path = urlsplit(self.path).path.rstrip("/")
        return path[len(BASE):] if path.startswith(BASE) else None

    def do_POST(self):
        name = self.route()
        if name not in ENDPOINTS and name != "list":
            return self.send_json(404, {"error": "not found: " + self.path})
        length = int(self.headers.get("Content-Length") or 0)
        try:
            body = json.loads(self.rfile.read(length).decode("utf-8"))
        except ValueError as e:
            return self.send_json(400, {"error": "body is not JSON: %s" % e})
        if name in ENDPOINTS:
            with lock:
                received[name].append(body)
                with open(received_file(name), "a", encoding="utf-8") as f:
                    f.write(json.dumps(body, ensure_ascii=False) + "\n")
            return self.send_json(200, {"status": "ok"})
        if not isinstance(body, dict) or "list" not in body:
            return self.send_json(400, {"error": "the body needs a \"list\""})
        try:
            with open(LISTS_FILE, encoding="utf-8") as f:
                lists = json.load(f)
        except (OSError, ValueError) as e:
            return self.send_json(500, {"error": "cannot read lists.json: %s" % e})
        self.send_json(200, {"users": lists.get(str(body["list"]), [])})

    def received_name(self):
        name = self.route() or ""
        name = name[len("received/"):] if name.startswith("received/") else None
        if name not in ENDPOINTS:
            self.send_json(404, {"error": "not found: " + self.path})
            return None
        return name

    def do_GET(self):
        name = self.received_name()
        if name:
            with lock:
                self.send_json(200, list(received[name]))

    def do_DELETE(self):
        name = self.received_name()
        if name:
            with lock:
                received[name].clear()
                open(received_file(name), "w").close()
            self.send_json(200, {"status": "ok"})

    def log_request(self, code="-", size="-"):
        pass  # quiet: only errors reach the log


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8686
    os.makedirs(RECEIVED_DIR, exist_ok=True)
    for name in ENDPOINTS:  # what was received before a restart and not cleared stays readable
        if os.path.exists(received_file(name)):
            with open(received_file(name), encoding="utf-8") as f:
                received[name] = [json.loads(line) for line in f if line.strip()]
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("bot server stub on http://127.0.0.1:%d%s" % (port, BASE), flush=True)
    server.serve_forever()
