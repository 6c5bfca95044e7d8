#!/usr/bin/env python3
"""Stand-in for the shop's server, which can't be had: a small working replacement.

Serves the site's pages (a home page whose links cover every route of the app's router), the
JSON routes that the app's *NetworkData classes post to (Api/<Module>/<action>, form-encoded,
answered as {"status": 1 or 0, "msg": ..., ...}), and an image for any image path. All state
(users, carts, orders, addresses, comments, uploads) lives in memory, seeded from data.json.
It listens on 127.0.0.1 at the port that src/main/res/raw/base_url names.

Start by hand: python3 stubs/server.py            (Ctrl-C stops it)
Options: --watch-stdin  exit when standard input closes (the tests start it this way)
POST /__reset puts the seed data back (for tests).
"""
import copy, json, os, struct, sys, threading, time, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
BASE_URL = open(os.path.join(HERE, "..", "src", "main", "res", "raw", "base_url")).read().strip()
PORT = urlparse(BASE_URL).port

SEED = json.load(open(os.path.join(HERE, "data.json"), encoding="utf-8"))
STATE = {}
LOCK = threading.Lock()
ROUTES = {}      # "Module/action" -> function(params) returning a dict
PAGES = {}       # site page path ("" for home) -> function(query) returning HTML


def reset():
    STATE.clear()
    STATE.update(copy.deepcopy(SEED))
    STATE["uploads"] = {}


def route(name):
    def register(fn):
        ROUTES[name] = fn
        return fn
    return register


def page(name):
    def register(fn):
        PAGES[name] = fn
        return fn
    return register


def ok(**fields):
    return dict(status=1, msg="ok", **fields)


def fail(msg):
    return {"status": 0, "msg": msg}


def png(rgb, w=64, h=64):
    raw = b"".join(b"\0" + bytes(rgb) * w for _ in range(h))
    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


IMAGE_TYPES = {".png": "image/png", ".jpg": "image/jpeg", ".jpeg": "image/jpeg", ".gif": "image/gif"}

# ---- routes ----
# (parts/*.py are read in here while the routes are written; see the end of the file)


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.0"

    def log_message(self, fmt, *args):
        pass

    def answer(self, code, body, ctype):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def site(self):
        url = urlparse(self.path)
        path = url.path.strip("/")
        ext = os.path.splitext(path)[1].lower()
        if ext in IMAGE_TYPES:
            with LOCK:
                data = STATE["uploads"].get(path)
            if data is None:  # any image path: a solid colour picked from the path
                data, ext = png(tuple(zlib.crc32(path.encode()).to_bytes(4, "big")[:3])), ".png"
            return self.answer(200, data, IMAGE_TYPES[ext])
        if path in PAGES:
            html = PAGES[path]({k: v[0] for k, v in parse_qs(url.query).items()})
            return self.answer(200, html.encode("utf-8"), "text/html; charset=utf-8")
        self.answer(404, b"<html><body>404 Not Found</body></html>", "text/html")

    do_GET = site
    do_HEAD = site

    def do_POST(self):
        url = urlparse(self.path)
        path = url.path.strip("/")
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length).decode("utf-8") if length else ""
        params = {k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()}
        params.update({k: v[0] for k, v in parse_qs(url.query).items() if k not in params})
        if path == "__reset":
            with LOCK:
                reset()
            return self.answer(200, b'{"status":1}', "application/json")
        name = path[4:] if path.startswith("Api/") else None
        if name not in ROUTES:
            return self.answer(404, b'{"status":0,"msg":"no such route"}', "application/json")
        with LOCK:
            try:
                result = ROUTES[name](params)
            except (KeyError, ValueError, TypeError) as e:
                result = fail("bad request: %s" % e)
        self.answer(200, json.dumps(result, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8")


def main():
    reset()
    server = ThreadingHTTPServer(("127.0.0.1", PORT), Handler)
    if "--watch-stdin" in sys.argv:
        def watch():
            sys.stdin.read()
            os._exit(0)
        threading.Thread(target=watch, daemon=True).start()
    print("shop stub listening on %s" % BASE_URL, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


# while the routes are written in parts/, each part is read in here and its seed data merged
for _name in sorted(os.listdir(os.path.join(HERE, "parts"))) if os.path.isdir(os.path.join(HERE, "parts")) else []:
    _file = os.path.join(HERE, "parts", _name)
    if _name.endswith(".json"):
        SEED.update(json.load(open(_file, encoding="utf-8")))
    elif _name.endswith(".py"):
        exec(compile(open(_file, encoding="utf-8").read(), _file, "exec"))

if __name__ == "__main__":
    main()
