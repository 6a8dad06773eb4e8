#!/usr/bin/env python3
"""Resolve the full transitive closure of AndroidX/Google AAR+jar dependencies the way
Gradle would (highest version wins, POM <dependencyManagement> = constraints), and write it
into pom.xml between <!-- BEGIN aar-lock --> and <!-- END aar-lock --> as flat <dependency>
entries (type aar where the POM says packaging aar, exclusions *:* everywhere).

Why: androidx POMs name AAR dependencies without <type>aar</type> (Maven then looks for a
.jar that does not exist) and use exact ranges like [1.7.8]; Maven cannot follow them.
Run it only when you change a version in tools/aar-roots.txt; the build itself needs no script.

POMs are fetched with the ordinary client (mvn dependency:get), into ~/.m2.
"""
import os, re, subprocess, sys, tempfile, xml.etree.ElementTree as ET
from concurrent.futures import ThreadPoolExecutor

HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.dirname(HERE)
REPO = os.environ.get("M2_REPO", os.path.expanduser("~/.m2/repository"))
NS = {"m": "http://maven.apache.org/POM/4.0.0"}
missing = set()

def vkey(v):
    parts = re.split(r"[.\-]", v)
    out = []
    for p in parts:
        if p.isdigit():
            out.append((2, int(p), ""))
        else:  # alpha/beta/rc sort before release
            m = re.match(r"([a-z]+)(\d*)", p)
            rank = {"alpha": 0, "beta": 1, "rc": 2}.get(m.group(1) if m else p, 1)
            out.append((rank, int(m.group(2) or 0) if m else 0, p))
    return out

def path(g, a, v, ext):
    return os.path.join(REPO, *g.split("."), a, v, f"{a}-{v}.{ext}")

def fetch(gav_ext):
    g, a, v, ext = gav_ext
    if os.path.exists(path(g, a, v, ext)):
        return True
    r = subprocess.run(["mvn", "-B", "-q", "org.apache.maven.plugins:maven-dependency-plugin:3.8.1:get",
                        f"-Dartifact={g}:{a}:{v}:{ext}", "-Dtransitive=false"],
                       stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL, cwd=tempfile.gettempdir())
    return r.returncode == 0 and os.path.exists(path(g, a, v, ext))

def fetch_all(items):
    items = [i for i in set(items) if not os.path.exists(path(*i)) and i not in missing]
    if not items:
        return
    print(f"  fetching {len(items)} files", file=sys.stderr)
    with ThreadPoolExecutor(8) as ex:
        for i, ok in zip(items, ex.map(fetch, items)):
            if not ok:
                missing.add(i)

def txt(e, tag):
    x = e.find(f"m:{tag}", NS)
    return x.text.strip() if x is not None and x.text else None

pom_cache = {}
def load_model(g, a, v, depth=0):
    """properties + managed versions along the parent chain (enough for guava-style POMs)."""
    p = path(g, a, v, "pom")
    if not os.path.exists(p):
        fetch_all([(g, a, v, "pom")])
    if not os.path.exists(p):
        return None
    root = ET.parse(p).getroot()
    props, managed = {}, {}
    par = root.find("m:parent", NS)
    if par is not None and depth < 8:
        pm = load_model(txt(par, "groupId"), txt(par, "artifactId"), txt(par, "version"), depth + 1)
        if pm:
            props.update(pm[1]); managed.update(pm[2])
    props["project.version"] = v
    pe = root.find("m:properties", NS)
    if pe is not None:
        for c in pe:
            props[c.tag.split("}")[1]] = (c.text or "").strip()
    def interp(x):
        for _ in range(5):
            if x and "${" in x:
                x = re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), x)
        return x
    for d in root.findall("m:dependencyManagement/m:dependencies/m:dependency", NS):
        if txt(d, "scope") != "import":
            managed[(interp(txt(d, "groupId")), txt(d, "artifactId"))] = interp(txt(d, "version"))
        elif depth < 8:  # imported BOM
            bm = load_model(interp(txt(d, "groupId")), txt(d, "artifactId"), interp(txt(d, "version")), depth + 1)
            if bm:
                for k, bv in bm[2].items():
                    managed.setdefault(k, bv)
    return root, props, managed, interp

def read_pom(g, a, v):
    key = (g, a, v)
    if key in pom_cache:
        return pom_cache[key]
    model = load_model(g, a, v)
    if model is None:
        return None
    root, props, managed, interp = model
    packaging = txt(root, "packaging") or "jar"
    deps, cons = [], []
    for d in root.findall("m:dependencies/m:dependency", NS):
        scope = txt(d, "scope") or "compile"
        if scope not in ("compile", "runtime") or txt(d, "optional") == "true":
            continue
        dg, da = interp(txt(d, "groupId")), txt(d, "artifactId")
        dv = interp(txt(d, "version")) or managed.get((dg, da))
        deps.append((dg, da, clean(dv)))
    for d in root.findall("m:dependencyManagement/m:dependencies/m:dependency", NS):
        if txt(d, "scope") == "import" or root.find("m:parent", NS) is not None:
            continue  # a parent's dependencyManagement is not a Gradle constraint
        cons.append((interp(txt(d, "groupId")), txt(d, "artifactId"), clean(interp(txt(d, "version")))))
    pom_cache[key] = (packaging, deps, cons)
    return pom_cache[key]

def clean(v):
    if v is None:
        return None
    v = v.strip()
    m = re.match(r"^\[([^,\]]+)\]$", v)          # [1.7.8]
    if m:
        return m.group(1)
    m = re.match(r"^[\[(]([^,]*),", v)           # [1.0,2.0) -> lower bound
    if m and m.group(1):
        return m.group(1)
    return v

def resolve(roots, forced):
    chosen = {}
    while True:
        requested, constraints, pending = {}, {}, []
        seen = set()
        frontier = [(g, a, forced.get((g, a), v)) for g, a, v in roots]
        for g, a, v in frontier:
            requested[(g, a)] = max([v] + ([requested[(g, a)]] if (g, a) in requested else []), key=vkey)
        queue = list(frontier)
        while queue:
            fetch_all([(g, a, chosen.get((g, a), v), "pom") for g, a, v in queue])
            nxt = []
            for g, a, v in queue:
                v = forced.get((g, a)) or chosen.get((g, a), v)
                if (g, a, v) in seen:
                    continue
                seen.add((g, a, v))
                info = read_pom(g, a, v)
                if info is None:
                    print(f"  !! POM not served: {g}:{a}:{v}", file=sys.stderr)
                    continue
                for dg, da, dv in info[1]:
                    if dv is None:
                        print(f"  !! no version for {dg}:{da} (in {g}:{a}:{v})", file=sys.stderr)
                        continue
                    requested[(dg, da)] = max([dv] + ([requested[(dg, da)]] if (dg, da) in requested else []), key=vkey)
                    nxt.append((dg, da, dv))
                for cg, ca, cv in info[2]:
                    if cv:
                        constraints[(cg, ca)] = max([cv] + ([constraints[(cg, ca)]] if (cg, ca) in constraints else []), key=vkey)
            queue = nxt
        new = {}
        for ga, v in requested.items():
            cands = [v] + ([constraints[ga]] if ga in constraints else [])
            new[ga] = forced.get(ga) or max(cands, key=vkey)
        if new == chosen:
            return chosen
        chosen = new

def closure(roots, chosen):
    """GAs reachable from roots using the chosen versions."""
    out, queue = set(), [(g, a) for g, a, _ in roots]
    while queue:
        ga = queue.pop()
        if ga in out:
            continue
        out.add(ga)
        info = read_pom(ga[0], ga[1], chosen[ga])
        if info:
            queue += [(g, a) for g, a, _ in info[1]]
    return out

aligned = {}
dropped = set()
class ForcedMap(dict):
    def get(self, ga, default=None):
        if ga in self:
            return self[ga]
        if ga[0] in aligned:
            return aligned[ga[0]]
        return default

def main():
    roots = {"main": [], "test": []}
    forced = ForcedMap()
    for line in open(os.path.join(HERE, "aar-roots.txt")):
        line = line.split("#")[0].strip()
        if not line:
            continue
        kind, gav = line.split()
        if kind == "drop":             # drop G:A -> left out of the lock (a stand-in in stubs/ takes its place)
            dropped.add(tuple(gav.split(":")))
            continue
        if kind == "align":            # align GROUP:VERSION -> every artifact of GROUP at VERSION
            g, v = gav.split(":")
            aligned[g] = v
            continue
        g, a, v = gav.split(":")
        if kind == "force":
            forced[(g, a)] = v
        else:
            roots[kind].append((g, a, v))
    chosen = resolve(roots["main"] + roots["test"], forced)
    main_set = closure(roots["main"], chosen)
    # artifact files
    files = []
    for ga, v in chosen.items():
        info = read_pom(ga[0], ga[1], v)
        if info:
            files.append((ga[0], ga[1], v, "aar" if info[0] == "aar" else "jar"))
    fetch_all([f for f in files if read_pom(f[0], f[1], f[2])[0] != "pom"])
    lines, skipped = [], []
    for g, a, v, ext in sorted(files):
        if (g, a) in dropped:
            continue
        if read_pom(g, a, v)[0] == "pom" or not os.path.exists(path(g, a, v, ext)):
            skipped.append(f"{g}:{a}:{v} ({read_pom(g, a, v)[0]}, no {ext} served)")
            continue
        scope = "" if (g, a) in main_set else "<scope>test</scope>"
        typ = "<type>aar</type>" if ext == "aar" else ""
        lines.append(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{typ}{scope}"
                     f"<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>")
    bad = [f"{g}:{a}:{chosen[(g, a)]}" for (g, a) in chosen if read_pom(g, a, chosen[(g, a)]) is None]
    for s in skipped:
        print("  skipped (no artifact file):", s, file=sys.stderr)
    if bad:
        print("UNSERVED (pick another version with 'force G:A:V' in aar-roots.txt):\n  " + "\n  ".join(sorted(bad)), file=sys.stderr)
        sys.exit(1)
    pom = open(os.path.join(ROOT, "pom.xml")).read()
    block = "<!-- BEGIN aar-lock (generated by tools/aarlock.py from tools/aar-roots.txt) -->\n" + "\n".join(lines) + "\n    <!-- END aar-lock -->"
    pom = re.sub(r"<!-- BEGIN aar-lock.*?<!-- END aar-lock -->", lambda m: block, pom, flags=re.S)
    open(os.path.join(ROOT, "pom.xml"), "w").write(pom)
    print(f"wrote {len(lines)} locked dependencies ({sum('aar' in l for l in lines)} AARs)", file=sys.stderr)

if __name__ == "__main__":
    main()
