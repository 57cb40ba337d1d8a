// Stands in for the data of the app's Parse server: creates the classes, then loads stations.json and
// weekly fuel and barrel prices dated back from today (rows replaced on every run).
const fs = require('fs'), https = require('https');
const D = __dirname, URL = 'http://127.0.0.1:1337/parse';
const H = { 'X-Parse-Application-Id': 'YOUR_PARSE_APP_ID', 'Content-Type': 'application/json',
  'X-Parse-Master-Key': fs.readFileSync(D + '/run/masterkey', 'utf8').trim() };
const sleep = ms => new Promise(r => setTimeout(r, ms));
async function rest(method, path, body, lenient) {
  const r = await fetch(URL + path, { method, headers: H, body: body && JSON.stringify(body) });
  const j = await r.json();
  if (!r.ok && !lenient) throw new Error(`${method} ${path}: ${r.status} ${JSON.stringify(j)}`);
  return { j };
}
const httpsUp = () => new Promise(ok => https.get({ host: '127.0.0.1', port: 443, path: '/info.json',
  servername: 'www.fuelprices.example', headers: { Host: 'www.fuelprices.example' },
  ca: fs.readFileSync(D + '/run/cert.pem') }, r => { r.resume(); ok(r.statusCode === 200); }).on('error', () => ok(false)));

const N = 'Number', CLASSES = {
  benzinarii: { Retea: 'String', Adresa: 'String', Oras: 'String', Judet: 'String', Benzina_Regular: N,
    Benzina_Premium: N, Motorina_Regular: N, Motorina_Premium: N, GPL: N, AdBlue: N, lat: N, lng: N,
    DoarGPL: N, ParseGeoPoint: 'GeoPoint' },
  evolutie: { Data: 'Date', Benzina_Regular: N, Motorina_Regular: N },
  baril: { Data: 'Date', Pret: N },
};
const CLP = { find: { '*': true }, get: { '*': true }, count: { '*': true }, create: {}, update: {}, delete: {},
  addField: {} };

async function batch(reqs) {
  for (let i = 0; i < reqs.length; i += 50) {
    const { j } = await rest('POST', '/batch', { requests: reqs.slice(i, i + 50) });
    const bad = j.find(x => x.error);
    if (bad) throw new Error('batch: ' + JSON.stringify(bad.error));
  }
}
const r2 = x => Math.round(x * 100) / 100;

(async () => {
  for (let t = 0; ; t++) {
    const ok = await fetch(URL + '/health').then(r => r.ok, () => false);
    if (ok && await httpsUp()) break;
    if (t > 120) throw new Error('server not up after 60 s (see run/server.log)');
    await sleep(500);
  }
  for (const [c, cols] of Object.entries(CLASSES)) {
    const fields = {};
    for (const [k, type] of Object.entries(cols)) fields[k] = { type };
    const { j } = await rest('GET', '/schemas/' + c, null, true);
    if (!j.fields) {
      await rest('POST', '/schemas/' + c, { className: c, fields, classLevelPermissions: CLP });
    } else {
      for (const k of Object.keys(fields)) if (j.fields[k]) delete fields[k];
      await rest('PUT', '/schemas/' + c, { className: c, fields, classLevelPermissions: CLP });
    }
    for (;;) {
      const { j: q } = await rest('GET', `/classes/${c}?limit=1000&keys=objectId`);
      if (!q.results.length) break;
      await batch(q.results.map(o => ({ method: 'DELETE', path: `/parse/classes/${c}/${o.objectId}` })));
    }
  }
  const st = JSON.parse(fs.readFileSync(D + '/stations.json'));
  await batch(st.map(s => ({ method: 'POST', path: '/parse/classes/benzinarii',
    body: { ...s, ParseGeoPoint: { __type: 'GeoPoint', latitude: s.lat, longitude: s.lng } } })));
  const today = new Date(new Date().toISOString().slice(0, 10) + 'T00:00:00Z').getTime();
  const ev = [], ba = [];
  for (let i = 0; i < 170; i++) { // i = 169 is today, one row per week
    const Data = { __type: 'Date', iso: new Date(today - (169 - i) * 7 * 864e5).toISOString() }, x = i - 169;
    ev.push({ method: 'POST', path: '/parse/classes/evolutie', body: { Data,
      Benzina_Regular: r2(22.6 + 0.006 * i + 2 * Math.sin(x / 10 + 0.5) + 0.15 * Math.sin(i / 3.1)),
      Motorina_Regular: r2(20.9 + 0.004 * i + 2.4 * Math.sin(x / 11 - 2.2) + 0.12 * Math.sin(i / 2.7)) } });
    ba.push({ method: 'POST', path: '/parse/classes/baril', body: { Data,
      Pret: r2(80 + 10 * Math.sin(i / 15) + 3 * Math.sin(i / 4.3)) } });
  }
  await batch(ev);
  await batch(ba);
  console.log(`seeded ${st.length} stations, ${ev.length} evolutie rows, ${ba.length} baril rows`);
})().catch(e => { console.error(e.message || e); process.exit(1); });
