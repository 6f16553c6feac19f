#!/usr/bin/env python3
"""Stand-in server for the app's tests and tries.

It replaces, on one port, the briefing portal's REST API (authorize, attendee preferences,
consolidated data, notifications), the portal's photo servlet, the geocoding web service
and the weather (YQL) web service, and serves a small PDF for document downloads. The app is
pointed here with the system property ebc.server=http://127.0.0.1:PORT, which keeps each URL's
path and query. Python 3.11 standard library only; data lives in data/ next to this file.

Usage: python3 server.py [--port N]   (default 8099; 0 picks a free port)
The first stdout line is "listening on http://127.0.0.1:PORT".
"""
import argparse
import copy
import datetime as dt
import json
import re
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path
from urllib.parse import parse_qs, unquote_plus, urlsplit

DATA = Path(__file__).resolve().parent / "data"
API = "/myebc/services/apexrest/ebc/1.0"
START = dt.date.today()  # every "{day...}" token counts from the day the server starts

# Templating in data strings, resolved when serving:
#   {day+N} / {day-N}      -> the date START+N days as yyyy-MM-dd
#   {day+NTHH:MM}          -> that date at HH:MM UTC as yyyy-MM-dd'T'HH:mm:ss.SSS+0000
#   {base}                 -> http://<Host header of the request>, so URLs point back here
TOKEN = re.compile(r"\{(?:day([+-]\d+)(?:T(\d\d:\d\d))?|base)\}")


def load(name):
    return json.loads((DATA / name).read_text(encoding="utf-8"))


def fill(obj, base):
    """Return a copy of obj with every template token resolved."""
    if isinstance(obj, dict):
        return {k: fill(v, base) for k, v in obj.items()}
    if isinstance(obj, list):
        return [fill(v, base) for v in obj]
    if not isinstance(obj, str):
        return obj

    def sub(m):
        if m.group(0) == "{base}":
            return base
        day = START + dt.timedelta(days=int(m.group(1)))
        return f"{day.isoformat()}T{m.group(2)}:00.000+0000" if m.group(2) else day.isoformat()
    return TOKEN.sub(sub, obj)


def norm_address(text):
    return " ".join(text.lower().split()).rstrip(".").strip()


ACCOUNTS = load("accounts.json")
PREFS = {a["key"]: copy.deepcopy(a["preferences"]) for a in ACCOUNTS}  # saved in memory
PREFS_LOCK = threading.Lock()
GEOCODE = {norm_address(k): v for k, v in load("geocode.json").items()}
WEATHER = {k.lower(): dict(v, city=k) for k, v in load("weather.json").items() if not k.startswith("_")}
YQL_CITY = re.compile(r'text\s*=\s*"((?:[^"\\]|\\.)*)"')


def geocode(address):
    """Exact (normalised) match, else the one entry that starts with the address plus a comma."""
    key = norm_address(address)
    hit = GEOCODE.get(key)
    if hit is None:
        near = [v for k, v in GEOCODE.items() if k.startswith(key + ",")] if key else []
        hit = near[0] if len(near) == 1 else None
    if hit is None:
        return {"results": [], "status": "ZERO_RESULTS"}
    return {"results": [{"formatted_address": hit["formatted_address"],
                         "geometry": {"location": {"lat": hit["lat"], "lng": hit["lng"]},
                                      "location_type": "ROOFTOP"},
                         "types": ["street_address"]}], "status": "OK"}


def weather(city):
    created = dt.datetime.now(dt.timezone.utc).strftime("%Y-%m-%dT%H:%M:%SZ")
    w = WEATHER.get(city.strip().lower())
    if w is None:
        return {"query": {"count": 0, "created": created, "lang": "en-US", "results": None}}
    try:
        from zoneinfo import ZoneInfo
        now = dt.datetime.now(ZoneInfo(w["timezone"]))
    except Exception:  # no tz database on this machine
        now = dt.datetime.now(dt.timezone.utc)
    name = w["city"]
    forecast = []
    for i, f in enumerate(w["forecast"]):
        day = now.date() + dt.timedelta(days=i)
        forecast.append({"code": f["code"], "date": f"{day.day} {day:%b %Y}", "day": f"{day:%a}",
                         "high": f["high"], "low": f["low"], "text": f["text"]})
    build = now.strftime("%a, %d %b %Y %I:%M %p ") + (now.tzname() or "UTC")
    channel = {"title": f"Weather - {name}, {w['region']}", "lastBuildDate": build,
               "units": {"temperature": "F", "distance": "mi", "pressure": "in", "speed": "mph"},
               "location": {"city": name, "country": w["country"], "region": w["region"]},
               "item": {"title": f"Conditions for {name}, {w['region']} at {build}",
                        "condition": dict(w["condition"], date=build), "forecast": forecast}}
    return {"query": {"count": 1, "created": created, "lang": "en-US", "results": {"channel": channel}}}


def parse_start_date(value):
    """startDate as the app writes it: yyyy-MM-d+HH:mm:ss in local time ('+' may be a space)."""
    naive = dt.datetime.strptime(value.replace("+", " ").strip(), "%Y-%m-%d %H:%M:%S")
    return naive.astimezone()  # naive -> this machine's local time zone


def notifications(account, since):
    data = fill(load(account["notifications"]), "")
    def newer(n):
        created = dt.datetime.strptime(n["CreatedDate"], "%Y-%m-%dT%H:%M:%S.%f%z")
        return since is None or created > since
    return {k: [n for n in data.get(k, []) if newer(n)]
            for k in ("AttendeeNotifications", "BriefingNotifications")}


class Handler(BaseHTTPRequestHandler):
    server_version = "StubPortal/1.0"

    def log_message(self, *args):  # quiet: no per-request logging
        pass

    # --- helpers ---------------------------------------------------------------------------
    def send(self, status, body, ctype="application/json;charset=UTF-8"):
        if not isinstance(body, bytes):
            body = json.dumps(body).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def error(self, status, code, message):
        self.send(status, {"errorCode": code, "message": message})

    def body_json(self):
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        try:
            return json.loads(raw.decode("utf-8") or "null")
        except ValueError:
            return None

    def account(self, key=None):
        key = key or self.headers.get("EBCKEY")
        return next((a for a in ACCOUNTS if key and a["key"] == key), None)

    @property
    def base(self):
        return "http://" + (self.headers.get("Host") or "127.0.0.1:%d" % self.server.server_port)

    def route(self):
        parts = urlsplit(self.path)
        return parts.path, {k: v[0] for k, v in parse_qs(parts.query, keep_blank_values=True).items()}

    # --- methods ---------------------------------------------------------------------------
    def do_PUT(self):
        path, _ = self.route()
        if path != API + "/attendee/authorize":
            return self.error(404, "NOT_FOUND", "No such resource")
        body = self.body_json()
        if not isinstance(body, dict):
            return self.error(400, "JSON_PARSER_ERROR", "Body must be a JSON object")
        email, pin = str(body.get("email", "")).strip().lower(), str(body.get("pin", ""))
        acct = next((a for a in ACCOUNTS if a["email"].lower() == email), None)
        if acct is None or acct["pin"] != pin:
            return self.error(401, "INVALID_CREDENTIALS", "Unknown e-mail or wrong PIN")
        self.send(200, acct["key"])  # the key as a JSON string, quotes included

    def do_POST(self):
        path, _ = self.route()
        if not path.startswith("/myebc/"):
            return self.error(404, "NOT_FOUND", "No such resource")
        acct = self.account()
        if acct is None:
            return self.error(401, "INVALID_SESSION_ID", "Missing or unknown EBCKEY")
        if path != API + "/attendee/preferences":
            return self.error(404, "NOT_FOUND", "No such resource")
        body = self.body_json()
        if not isinstance(body, dict):
            return self.error(400, "JSON_PARSER_ERROR", "Body must be a JSON object")
        with PREFS_LOCK:
            prefs = PREFS[acct["key"]]
            if "dietaryPreference" in body:
                prefs["Dietary_Preference__c"] = str(body["dietaryPreference"])
            if "shareContactInfo" in body:
                prefs["Share_Contact_Info__c"] = str(body["shareContactInfo"]).lower() == "true"
            self.send(200, prefs)

    def do_GET(self):
        path, query = self.route()
        if path.lower().endswith(".pdf") and not path.startswith("/myebc/"):
            return self.send(200, (DATA / "sample.pdf").read_bytes(), "application/pdf")
        if path == "/maps/api/geocode/json":
            address = query.get("address", "")
            if "%" in address or "+" in address:  # still encoded (URLEncoder, then Uri.encode)
                address = unquote_plus(address)
            return self.send(200, geocode(address))
        if path == "/v1/public/yql":
            m = YQL_CITY.search(query.get("q", ""))
            city = re.sub(r"\\(.)", r"\1", m.group(1)) if m else ""
            return self.send(200, weather(city))
        if not path.startswith("/myebc/"):
            return self.error(404, "NOT_FOUND", "No such resource")

        acct = self.account(query.get("EBCKEY") if path == "/myebc/myDownloads" else None)
        if acct is None:
            return self.error(401, "INVALID_SESSION_ID", "Missing or unknown EBCKEY")
        if path == API + "/attendee/preferences":
            with PREFS_LOCK:
                return self.send(200, PREFS[acct["key"]])
        if path == API + "/myEBC":
            return self.send(200, fill(load(acct["myEBC"]), self.base))
        if path == API + "/notifications":
            try:
                since = parse_start_date(query["startDate"]) if query.get("startDate") else None
            except ValueError:
                return self.error(400, "INVALID_DATE", "startDate must look like yyyy-MM-d+HH:mm:ss")
            return self.send(200, notifications(acct, since))
        if path == "/myebc/servlet/servlet.FileDownload":
            file_id = query.get("file", "")
            photo = DATA / "photos" / (file_id + ".png")
            if re.fullmatch(r"[A-Za-z0-9_-]+", file_id) and photo.is_file():
                return self.send(200, photo.read_bytes(), "image/png")
            return self.error(404, "NOT_FOUND", "No such file")
        if path == "/myebc/myDownloads":
            links = "".join(f'<li><a href="{a["DownloadURL"]}">{a["AttachmentName"]}</a></li>'
                            for b in fill(load(acct["myEBC"]), self.base)["Briefings"]
                            for a in b["Sub_Objects"].get("Attachments", []))
            page = f"<!doctype html><title>My downloads</title><h1>My downloads</h1><ul>{links}</ul>"
            return self.send(200, page.encode("utf-8"), "text/html;charset=UTF-8")
        return self.error(404, "NOT_FOUND", "No such resource")


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8099)
    args = parser.parse_args()
    httpd = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    httpd.daemon_threads = True
    print(f"listening on http://127.0.0.1:{httpd.server_port}", flush=True)
    try:
        httpd.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        httpd.server_close()


if __name__ == "__main__":
    main()
