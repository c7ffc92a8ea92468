#!/usr/bin/env python3
"""Stand-in for Instagram's web service and sign-in, which cannot be reached here.

Answers, on 127.0.0.1 only, the requests of the app's Instagram downloader from the accounts,
users and posts in stubs/insta/data.json, and serves the media files in stubs/insta/media/:

  POST /accounts/login/                              form username, password; sets cookie sessionid
  GET  /p/<shortcode>?__a=1                          post detail (404 for an unknown shortcode)
  GET  /api/v1/feed/reels_tray/                      stories of the users the account follows
  GET  /api/v1/feed/timeline/?max_id=                their posts, newest first, paged
  GET  /api/v1/users/<pk>/full_detail_info/?max_id=  a user, the user's posts (paged), story items
  GET  /api/v1/friendships/<pk>/following/?max_id=   the users <pk> follows, paged
  GET  /media/<file>                                 a media file (no session needed)

Every other request needs the cookie of a signed-in session, else 403. A media name ending in
.mp4 is a video whose preview picture has the same name ending in .png. max_id is the index of
the first item of the page.

Usage: python3 stubs/insta_server.py [port]     (port 8321 by default)
"""
import json
import os
import re
import secrets
import sys
from http.cookies import SimpleCookie
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'insta')
with open(os.path.join(HERE, 'data.json')) as f:
    DATA = json.load(f)
SESSIONS = {}  # session id -> account pk


class Handler(BaseHTTPRequestHandler):

    def log_message(self, *args):
        pass

    def media(self, name):
        return 'http://%s/media/%s' % (self.headers.get('Host'), name)

    def picture(self, name):
        return self.media(name[:-4] + '.png' if name.endswith('.mp4') else name)

    def user(self, pk):
        u = DATA['users'][str(pk)]
        return {'pk': int(pk), 'username': u['username'], 'full_name': u['full_name'],
                'profile_pic_url': self.media('u.png'), 'profile_pic_id': '%s_pic' % pk,
                'is_private': u.get('is_private', False), 'is_verified': u.get('is_verified', False)}

    def item(self, item_id, code, media):
        """A feed or story item: media_type 1 picture, 2 video, 8 carousel."""
        item = {'id': item_id, 'code': code, 'media_type': 8 if len(media) > 1 else 2 if media[0].endswith('.mp4') else 1,
                'image_versions2': {'candidates': [{'url': self.picture(media[0])}]}}
        if item['media_type'] == 2:
            item['video_versions'] = [{'url': self.media(media[0])}]
        return item

    def node(self, node_id, name):
        video = name.endswith('.mp4')
        return {'id': node_id, 'is_video': video, 'video_url': self.media(name) if video else None,
                'display_resources': [{'src': self.picture(name), 'config_width': w} for w in (320, 1080)]}

    def page(self, items, query):
        start = int((query.get('max_id') or ['0'])[0] or 0)
        end = start + DATA['page_size']
        return items[start:end], end < len(items), str(end) if end < len(items) else None

    def send(self, status, body, cookie=None):
        data = json.dumps(body).encode()
        self.send_response(status)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(data)))
        if cookie:
            self.send_header('Set-Cookie', 'sessionid=%s; Path=/; HttpOnly' % cookie)
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        if urlsplit(self.path).path != '/accounts/login/':
            return self.send(404, {'status': 'fail', 'message': 'not found'})
        form = parse_qs(self.rfile.read(int(self.headers.get('Content-Length') or 0)).decode())
        account = DATA['accounts'].get((form.get('username') or [''])[0])
        if account is None or account['password'] != (form.get('password') or [''])[0]:
            return self.send(400, {'authenticated': False, 'status': 'fail',
                                   'message': 'The username or password you entered is incorrect.'})
        session = secrets.token_hex(16)
        SESSIONS[session] = account['pk']
        self.send(200, {'authenticated': True, 'userId': str(account['pk']), 'status': 'ok'}, session)

    def do_GET(self):
        url = urlsplit(self.path)
        path, query = url.path, parse_qs(url.query, keep_blank_values=True)
        if path.startswith('/media/'):
            name = os.path.basename(path)
            file = os.path.join(HERE, 'media', name)
            if not os.path.isfile(file):
                return self.send(404, {'status': 'fail', 'message': 'not found'})
            with open(file, 'rb') as f:
                data = f.read()
            self.send_response(200)
            self.send_header('Content-Type', 'video/mp4' if name.endswith('.mp4') else 'image/png')
            self.send_header('Content-Length', str(len(data)))
            self.end_headers()
            return self.wfile.write(data)
        cookie = SimpleCookie(self.headers.get('Cookie', ''))
        me = SESSIONS.get(cookie['sessionid'].value) if 'sessionid' in cookie else None
        if me is None:
            return self.send(403, {'status': 'fail', 'message': 'login_required'})
        following = DATA['users'][str(me)]['following']
        m = re.fullmatch(r'/p/([^/]+)/?', path)
        if m:
            post = next((p for p in DATA['posts'] if p['code'] == m.group(1)), None)
            if post is None:
                return self.send(404, {'status': 'fail', 'message': 'Page not found'})
            media = dict(self.node(post['id'], post['media'][0]), shortcode=post['code'], owner=self.user(post['owner']))
            if len(post['media']) > 1:
                media['edge_sidecar_to_children'] = {'edges': [
                    {'node': self.node('%s_%d' % (post['id'], i), name)} for i, name in enumerate(post['media'])]}
            return self.send(200, {'graphql': {'shortcode_media': media}})
        if path == '/api/v1/feed/reels_tray/':
            return self.send(200, {'status': 'ok', 'tray': [
                {'id': pk, 'user': self.user(pk), 'media_count': len(DATA['users'][str(pk)]['reel'])}
                for pk in following if DATA['users'][str(pk)]['reel']]})
        if path == '/api/v1/feed/timeline/':
            posts, more, next_id = self.page([p for p in DATA['posts'] if p['owner'] in following], query)
            return self.send(200, {'status': 'ok', 'more_available': more, 'next_max_id': next_id, 'items': [
                dict(self.item('%s_%s' % (p['id'], p['owner']), p['code'], p['media']), pk=int(p['id']),
                     user=self.user(p['owner'])) for p in posts]})
        m = re.fullmatch(r'/api/v1/users/(\d+)/full_detail_info/', path)
        if m and m.group(1) in DATA['users']:
            pk = m.group(1)
            posts, more, next_id = self.page([p for p in DATA['posts'] if str(p['owner']) == pk], query)
            user = dict(self.user(pk), hd_profile_pic_url_info={'url': self.media('u.png')})
            return self.send(200, {'status': 'ok', 'user_detail': {'user': user},
                                   'feed': {'items': [self.item('%s_%s' % (p['id'], pk), p['code'], p['media']) for p in posts],
                                            'more_available': more, 'next_max_id': next_id},
                                   'reel_feed': {'items': [self.item('%s_r%d' % (pk, i), None, [name])
                                                           for i, name in enumerate(DATA['users'][pk]['reel'])]}})
        m = re.fullmatch(r'/api/v1/friendships/(\d+)/following/', path)
        if m and m.group(1) in DATA['users']:
            users, more, next_id = self.page(DATA['users'][m.group(1)]['following'], query)
            return self.send(200, {'status': 'ok', 'users': [self.user(pk) for pk in users],
                                   'big_list': more, 'next_max_id': next_id})
        self.send(404, {'status': 'fail', 'message': 'not found'})


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8321
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print('Instagram stand-in on http://127.0.0.1:%d/' % port, flush=True)
    server.serve_forever()
