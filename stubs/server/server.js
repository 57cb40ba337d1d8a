// Stands in for the app's backend: its Parse server, its web host (www.fuelprices.example), the
// stations list host (www.stations.example) and Google's Directions web service (maps.googleapis.com).
const D = __dirname, RUN = D + '/run';
process.env.PARSE_SERVER_LOGS_FOLDER = RUN + '/logs'; // read when parse-server is loaded
const fs = require('fs'), http = require('http'), https = require('https'), express = require('express');
const { ParseServer } = require('parse-server');
const read = f => fs.readFileSync(D + '/' + f);

// Directions: straight segments between gazetteer places, densified every ~500 m, encoded polyline.
const fold = s => s.normalize('NFD').replace(/[\u0300-\u036f]/g, '').toLowerCase().trim();
const GAZ = {};
for (const [k, v] of Object.entries(JSON.parse(read('gazetteer.json')))) GAZ[fold(k)] = { name: k, p: v };
function place(s) {
  const m = /^\s*(-?\d+(?:\.\d+)?)\s*,\s*(-?\d+(?:\.\d+)?)\s*$/.exec(s || '');
  if (m) return { name: m[1] + ',' + m[2], p: [+m[1], +m[2]] };
  for (const part of String(s || '').split(',')) if (GAZ[fold(part)]) return GAZ[fold(part)];
  return null;
}
function metres(a, b) {
  const r = Math.PI / 180, x = (b[1] - a[1]) * r * Math.cos((a[0] + b[0]) / 2 * r), y = (b[0] - a[0]) * r;
  return 6371000 * Math.hypot(x, y);
}
function encode(pts) {
  let out = '', plat = 0, plng = 0;
  const enc = v => { v = v < 0 ? ~(v << 1) : v << 1; let s = '';
    while (v >= 0x20) { s += String.fromCharCode((0x20 | (v & 0x1f)) + 63); v >>= 5; }
    return s + String.fromCharCode(v + 63); };
  for (const [la, ln] of pts) {
    const a = Math.round(la * 1e5), b = Math.round(ln * 1e5);
    out += enc(a - plat) + enc(b - plng); plat = a; plng = b;
  }
  return out;
}
function directions(q) {
  const via = (q.get('waypoints') || '').split('|').filter(w => w.trim()).map(w => w.replace(/^\s*via:/, ''));
  const stops = [q.get('origin'), ...via, q.get('destination')].map(place);
  if (stops.some(s => !s)) return { status: 'NOT_FOUND', routes: [] };
  if (stops[0].name === stops[stops.length - 1].name) return { status: 'ZERO_RESULTS', routes: [] };
  const pts = [stops[0].p];
  for (let i = 1; i < stops.length; i++) {
    const a = stops[i - 1].p, b = stops[i].p, n = Math.max(1, Math.ceil(metres(a, b) / 500));
    for (let k = 1; k <= n; k++) pts.push([a[0] + (b[0] - a[0]) * k / n, a[1] + (b[1] - a[1]) * k / n]);
  }
  return { status: 'OK', routes: [{ overview_polyline: { points: encode(pts) } }] };
}

(async () => {
  const api = new ParseServer({
    appId: 'YOUR_PARSE_APP_ID', clientKey: 'YOUR_PARSE_CLIENT_KEY',
    masterKey: fs.readFileSync(RUN + '/masterkey', 'utf8').trim(),
    databaseURI: 'postgres://postgres@127.0.0.1:5433/parse',
    serverURL: 'http://127.0.0.1:1337/parse', logLevel: 'warn',
    // PostgreSQL answers a $nearSphere query by distance and drops its order; MongoDB keeps the order.
    cloud: Parse => Parse.Cloud.afterFind('benzinarii', ({ query, objects }) => {
      const order = query.toJSON().order;
      if (!order || !JSON.stringify(query.toJSON().where || {}).includes('$nearSphere')) return objects;
      const keys = order.split(',').map(k => k.startsWith('-') ? [k.slice(1), -1] : [k, 1]);
      return objects.sort((a, b) => { for (const [k, d] of keys) if (a.get(k) !== b.get(k)) return a.get(k) < b.get(k) ? -d : d; return 0; });
    }),
  });
  await api.start();
  const app = express();
  app.use('/parse', api.app);
  const INFO = read('info.json'), LIST = read('benzinariiToate.txt');
  const INDEX = '<!doctype html><meta charset="utf-8"><title>Peco Moldova</title><h1>Peco Moldova</h1>' +
    '<p>Cel mai ieftin carburant din Moldova.</p>';
  const send = (res, code, type, body) => { res.writeHead(code, { 'Content-Type': type }); res.end(body); };
  const web = (req, res) => {
    const host = (req.headers.host || '').replace(/:\d+$/, '').toLowerCase(), path = req.url.split('?')[0];
    if (host === 'www.fuelprices.example') {
      if (path === '/parse' || path.startsWith('/parse/')) return app(req, res);
      if (path === '/info.json') return send(res, 200, 'application/json; charset=utf-8', INFO);
      return send(res, 200, 'text/html; charset=utf-8', INDEX);
    } else if (host === 'www.stations.example' && path === '/benzinariiToate.txt') {
      return send(res, 200, 'text/plain; charset=utf-8', LIST);
    } else if (host === 'maps.googleapis.com' && path === '/maps/api/directions/json') {
      const q = new URL(req.url, 'https://maps.googleapis.com').searchParams;
      return send(res, 200, 'application/json; charset=UTF-8', JSON.stringify(directions(q)));
    }
    send(res, 404, 'text/plain', 'Not Found');
  };
  http.createServer(app).listen(1337, '127.0.0.1');
  https.createServer({ key: fs.readFileSync(RUN + '/key.pem'), cert: fs.readFileSync(RUN + '/cert.pem') }, web)
    .listen(443, '127.0.0.1', () => console.log('listening on 127.0.0.1:1337 (http) and 127.0.0.1:443 (https)'));
})().catch(e => { console.error(e); process.exit(1); });
