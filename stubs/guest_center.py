#!/usr/bin/env python3
# Stands in for the hotel's guest center (GUEST_CENTER_HOST, default localhost:8080), whose API the
# program reaches at JProperties.getGuestCenterApiUrl() = http://<host>/guestcenter/api/v1.
#   GET /guestcenter/api/v1/rooms           -> JSON array of rooms (com.obroro.apphost...JRoom)
#   GET /guestcenter/api/v1/rooms/<number>  -> that room, 404 when there is none
# The rooms are read from rooms.json beside this file at every request, so tests may edit it.
# Usage: python3 guest_center.py [port]   (listens on 127.0.0.1 only, port 8080 by default)
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote, urlsplit

BASE = "/guestcenter/api/v1/rooms"
ROOMS_FILE = os.path.join(os.path.dirname(os.path.abspath(__file__)), "rooms.json")


class Handler(BaseHTTPRequestHandler):

    def send_json(self, code, value):
        body = json.dumps(value, ensure_ascii=False).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", "application/json; charset=UTF-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        path = urlsplit(self.path).path.rstrip("/")
        if path != BASE and not path.startswith(BASE + "/"):
            return self.send_json(404, {"error": "not found: " + path})
        try:
            with open(ROOMS_FILE, encoding="utf-8") as f:
                rooms = json.load(f)
        except (OSError, ValueError) as e:
            return self.send_json(500, {"error": "cannot read rooms.json: %s" % e})
        if path == BASE:
            return self.send_json(200, rooms)
        number = unquote(path[len(BASE) + 1:])
        room = next((r for r in rooms if str(r.get("number")) == number), None)
        if room is None:
            return self.send_json(404, {"error": "room not found: " + number})
        self.send_json(200, room)

    def log_request(self, code="-", size="-"):
        pass  # quiet: only errors reach the log


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("guest center stub on http://127.0.0.1:%d%s" % (port, BASE), flush=True)
    server.serve_forever()
