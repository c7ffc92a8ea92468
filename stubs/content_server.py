#!/usr/bin/env python3
"""Stand-in for the app maker's content server (the real backend cannot be had).

Serves on 127.0.0.1 only, from stubs/content/data.json and the files under stubs/content/media:
  POST /CatalogueApi  settings (auth_key, appVersion, updateRequired, packageName), home categories
                      and themes, song categories and songs; the whole catalogue in one answer
  POST /ParticleApi   {auth_key, country}            -> {code: 10, data: [particle categories]}
  POST /getThemeApi   {auth_key, theme_id}           -> {code: 10, data: [theme]}
  POST /UpdateViews   {auth_key, country, video_id}  counts a view of theme Id video_id
  POST /UpdateLikes   {auth_key, country, video_id}  counts a like of theme Id video_id
  GET  /media/...     the files the catalogue's paths name
Request bodies are JSON whatever their Content-Type. Answers carry code 10 on success, 11 for an
unknown auth_key, 12 for an unknown theme. Counts start from data.json and live while it runs.

Usage: python3 stubs/content_server.py [port]   (port 8765 by default)
"""
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

CONTENT = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'content')
with open(os.path.join(CONTENT, 'data.json'), encoding='utf-8') as f:
    DATA = json.load(f)
COUNTS = {t['Id']: {'views': int(t['views']), 'likes': int(t['likes'])} for t in DATA['themes']}
LOCK = threading.Lock()


def theme_out(theme):
    with LOCK:
        counts = dict(COUNTS[theme['Id']])
    return dict(theme, views=str(counts['views']), likes=str(counts['likes']))


def find_theme(value):
    return next((t for t in DATA['themes'] if str(t['Id']) == str(value)), None)


def catalogue(body):
    return {'code': 10, 'settings': DATA['settings'], 'categories': DATA['categories'],
            'themes': [theme_out(t) for t in DATA['themes']],
            'song_categories': DATA['song_categories'], 'songs': DATA['songs']}


def particles(body):
    return {'code': 10, 'data': DATA['particle_categories']}


def theme(body):
    found = find_theme(body.get('theme_id'))
    return {'code': 10, 'data': [theme_out(found)]} if found else {'code': 12, 'data': []}


def counter(field):
    def count(body):
        found = find_theme(body.get('video_id'))
        if not found:
            return {'code': 12}
        with LOCK:
            COUNTS[found['Id']][field] += 1
            return {'code': 10, field: str(COUNTS[found['Id']][field])}
    return count


ROUTES = {'/CatalogueApi': catalogue, '/ParticleApi': particles, '/getThemeApi': theme,
          '/UpdateViews': counter('views'), '/UpdateLikes': counter('likes')}
KEYED = {'/ParticleApi', '/getThemeApi', '/UpdateViews', '/UpdateLikes'}


class Handler(BaseHTTPRequestHandler):
    def send(self, status, data, kind):
        self.send_response(status)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        route = ROUTES.get(self.path)
        if route is None:
            return self.send(404, b'{}', 'application/json')
        raw = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        try:
            body = json.loads(raw.decode('utf-8') or '{}')
        except ValueError:
            return self.send(400, b'{"code":0}', 'application/json')
        if self.path in KEYED and body.get('auth_key') != DATA['settings']['auth_key']:
            answer = {'code': 11, 'message': 'unknown auth_key'}
        else:
            answer = route(body)
        self.send(200, json.dumps(answer).encode('utf-8'), 'application/json')

    def do_GET(self):
        path = os.path.join(CONTENT, self.path.lstrip('/'))
        if not self.path.startswith('/media/') or not os.path.isfile(path):
            return self.send(404, b'', 'text/plain')
        with open(path, 'rb') as f:
            self.send(200, f.read(), 'application/octet-stream')

    def log_message(self, *args):
        pass


if __name__ == '__main__':
    server = ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1]) if len(sys.argv) > 1 else 8765), Handler)
    print('content server on http://127.0.0.1:%d/' % server.server_port, flush=True)
    server.serve_forever()
