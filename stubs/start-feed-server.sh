#!/bin/sh
# Stand-in for the app's content server, which can't be had here: serves the feed files in
# stubs/feeds (format {"items":[{"title":...}],"next":url-or-null}) on 127.0.0.1:8765, the
# address that src/main/assets/settings.json points every subsection at. Ctrl-C stops it.
cd "$(dirname "$0")/feeds" && exec python3 -m http.server 8765 --bind 127.0.0.1
