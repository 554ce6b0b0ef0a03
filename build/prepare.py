#!/usr/bin/env python3
"""Build step run by Maven (generate-sources), from the project's root.

1. Unpacks each AAR of target/aar-files: its classes.jar and libs/*.jar into target/classes (the
   test-only AARs into target/test-classes), its res/ into target/aars/<name>/res.
2. Copies src/main/java, less the files listed in build/excluded-sources.txt, to
   target/src-included, which both compilers read.
3. Compiles src/main/res with the AARs' res by Debian's aapt into target/resources.ap_, writing
   R.java for the app package and for every package named in build/r-packages.txt, and tells
   Robolectric where the compiled resources are (com/android/tools/test_config.properties).
"""
import glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.abspath(os.path.join(os.path.dirname(__file__), ".."))
T = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
TEST_ONLY = {"monitor"}
APP_PACKAGE = "com.xiaomi.discover"
# Resource folders that Android 10's aapt cannot link (attributes of later APIs).
NEWER = re.compile(r"-v(3[0-9])\b")
# android:lStar (API 31) is left out of the styleables; its index field reads the library's lStar.
LSTAR = re.compile(r"^(\s*public static (?:final )?int )(\w+)_lStar\s*=\s*(\d+);", re.M)


def unpack_aars():
    aars = os.path.join(T, "aar-files")
    stamp = os.path.join(T, "classes", ".aar-stamp")
    names = sorted(f for f in os.listdir(aars) if f.endswith(".aar"))
    if os.path.exists(stamp) and open(stamp).read() == "\n".join(names):
        return
    shutil.rmtree(os.path.join(T, "aars"), ignore_errors=True)
    os.makedirs(os.path.join(T, "classes"), exist_ok=True)
    for f in names:
        name = f[:-4]
        dest = os.path.join(T, "test-classes" if name in TEST_ONLY else "classes")
        home = os.path.join(T, "aars", name)
        os.makedirs(home, exist_ok=True)
        with zipfile.ZipFile(os.path.join(aars, f)) as z:
            for entry in z.namelist():
                if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                    jar = z.extract(entry, home)
                    with zipfile.ZipFile(jar) as j:
                        for c in j.namelist():
                            if not c.startswith("META-INF/") or c.startswith("META-INF/services/") or c.endswith(".kotlin_module"):
                                j.extract(c, dest)
                elif entry.startswith("res/") or entry in ("AndroidManifest.xml", "R.txt"):
                    if entry.startswith("res/") and NEWER.search(entry.split("/")[1]):
                        continue
                    z.extract(entry, home)
        values = os.path.join(home, "res", "values", "values.xml")
        if os.path.exists(values):
            normalize(home, values)
    open(stamp, "w").write("\n".join(names))


def normalize(home, path):
    """Rewrites an AAR's res (written for aapt2) in the forms Android 10's aapt reads: ids as
    items, macros expanded, ids referred to before they are declared declared."""
    s = open(path, encoding="utf-8").read()
    s = re.sub(r"<id name=", '<item type="id" name=', s)
    macros = dict(re.findall(r'<macro name="([^"]+)">(.*?)</macro>', s, flags=re.S))
    s = re.sub(r"<macro [^>]*>.*?</macro>", "", s, flags=re.S)
    def expand(text):
        for _ in range(5):
            text = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros[m.group(1)].strip(), text)
        return text
    for d, _, files in os.walk(os.path.join(home, "res")):
        for f in files:
            fp = os.path.join(d, f)
            if fp != path and f.endswith(".xml"):
                t = open(fp, encoding="utf-8").read()
                u = expand(t.replace('"@id/', '"@+id/'))
                if u != t:
                    open(fp, "w", encoding="utf-8").write(u)
    s = expand(s)
    s = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen">\2</item>', s)
    s = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", s)
    s = s.replace('<attr name="android:lStar"/>', "")  # API 31: R.java gets an alias (LSTAR)
    def dedupe(m):
        seen = set()
        def one(a):
            if a.group(1) in seen:
                return ""
            seen.add(a.group(1))
            return a.group(0)
        return re.sub(r'<attr name="([^"]+)"(?:[^>]*/>|[^>]*>.*?</attr>)', one, m.group(0), flags=re.S)
    s = re.sub(r"<declare-styleable .*?</declare-styleable>", dedupe, s, flags=re.S)
    open(path, "w", encoding="utf-8").write(s)


def copy_sources():
    src = os.path.join(ROOT, "src", "main", "java")
    out = os.path.join(T, "src-included")
    excluded = set()
    listing = os.path.join(ROOT, "build", "excluded-sources.txt")
    for line in open(listing):
        line = line.split("#", 1)[0].strip()
        if line:
            excluded.add(line)
    shutil.rmtree(out, ignore_errors=True)
    for d, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), src)
            if rel in excluded or not f.endswith((".java", ".kt")):
                continue
            os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
            shutil.copy2(os.path.join(d, f), os.path.join(out, rel))


def aar_package(home):
    manifest = os.path.join(home, "AndroidManifest.xml")
    if not os.path.exists(manifest):
        return None
    m = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read())
    return m.group(1) if m else None


def run_aapt(cmd):
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit("aapt failed")


def tree_ids():
    """(type, name) -> id from the tree's decompiled R classes (R.java, R$type.java)."""
    ids = {}
    src = os.path.join(ROOT, "src", "main", "java")
    for d, _, files in os.walk(src):
        for f in files:
            if f == "R.java" or (f.startswith("R$") and f.endswith(".java")):
                s = open(os.path.join(d, f), encoding="utf-8").read()
                if f == "R.java":
                    parts = re.findall(r"class (\w+) \{(.*?)\n\s*\}", s, re.S)
                else:
                    parts = [(f[2:-5], s)]
                for t, body in parts:
                    for n, v in re.findall(r"int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", body):
                        ids[(t, n)] = int(v, 0)
    return ids


# Android 10's aapt puts attr first (type 0x01), where the tree's R files have anim: anim takes a
# free type id, and its entries keep their names but not their numbers.
UNPINNED = {"styleable", "anim"}


def public_xml(cmd, app_r):
    """Writes target/res-public/values/public.xml: each resource that the compiled res holds
    and a decompiled R file of the tree names keeps that file's id."""
    ids = tree_ids()
    defined = set()
    for t, body in re.findall(r"public static final class (\w+) \{(.*?)\n    \}", open(app_r).read(), re.S):
        for n in re.findall(r"public static final int (\w+)\s*=\s*0x", body):
            defined.add((t, n))
    styles = {}
    for i, a in enumerate(cmd):
        if a == "-S":
            for d in glob.glob(os.path.join(cmd[i + 1], "values*", "*.xml")):
                for n in re.findall(r'<style\s+name="([^"]+)"', open(d, encoding="utf-8").read()):
                    styles[n.replace(".", "_")] = n
    rows = []
    for (t, n), v in sorted(ids.items(), key=lambda kv: kv[1]):
        if (t, n) in defined and t not in UNPINNED:
            rows.append('  <public type="%s" name="%s" id="0x%08x"/>' % (t, styles.get(n, n) if t == "style" else n, v))
    out = os.path.join(T, "res-public")
    os.makedirs(os.path.join(out, "values"), exist_ok=True)
    with open(os.path.join(out, "values", "public.xml"), "w") as f:
        f.write("<resources>\n%s\n</resources>\n" % "\n".join(rows))
    # aapt pins an id only where it is declared as a value, not where a layout's @+id makes it
    with open(os.path.join(out, "values", "ids.xml"), "w") as f:
        f.write("<resources>\n%s\n</resources>\n" % "\n".join(
            '  <item type="id" name="%s"/>' % n for (t, n) in sorted(ids) if t == "id" and (t, n) in defined))
    return out if rows else None


def compile_resources():
    main = os.path.join(ROOT, "src", "main")
    r_out = os.path.join(T, "generated-sources", "r")
    shutil.rmtree(r_out, ignore_errors=True)
    os.makedirs(r_out)
    packages = [l.strip() for l in open(os.path.join(ROOT, "build", "r-packages.txt")) if l.strip() and not l.startswith("#")]
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(main, "AndroidManifest.xml"), "-I", FRAMEWORK,
           "-J", r_out, "-F", os.path.join(T, "resources.ap_"), "-S", os.path.join(main, "res")]
    for name in sorted(os.listdir(os.path.join(T, "aars"))):
        home = os.path.join(T, "aars", name)
        if os.path.isdir(os.path.join(home, "res")):
            cmd += ["-S", os.path.join(home, "res")]
            pkg = aar_package(home)
            if pkg and pkg not in packages:
                packages.append(pkg)
    if os.path.isdir(os.path.join(main, "assets")):
        cmd += ["-A", os.path.join(main, "assets")]
    cmd += ["--extra-packages", ":".join(p for p in packages if p != APP_PACKAGE)]
    run_aapt(cmd)
    pins = public_xml(cmd, os.path.join(r_out, *APP_PACKAGE.split("."), "R.java"))
    if pins:
        run_aapt(cmd[:cmd.index("-S")] + ["-S", pins] + cmd[cmd.index("-S"):])
    for d, _, files in os.walk(r_out):
        for f in files:
            fp = os.path.join(d, f)
            s = open(fp, encoding="utf-8").read()
            t = LSTAR.sub(r"\g<0>\n\1\2_android_lStar=\3;", s)
            if t != s:
                open(fp, "w", encoding="utf-8").write(t)
    config = os.path.join(T, "classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\n" % os.path.join(T, "resources.ap_"))
        f.write("android_merged_manifest=%s\n" % os.path.join(main, "AndroidManifest.xml"))
        f.write("android_merged_assets=%s\n" % os.path.join(main, "assets"))
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


if __name__ == "__main__":
    unpack_aars()
    copy_sources()
    compile_resources()
