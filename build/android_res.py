#!/usr/bin/env python3
"""Android part of the Maven build (generate-sources), as ../shared/android-build.md describes it.

1. target/java-src: a copy of src/main/java less the compiler excludes of pom.xml, the build's source
   directory, so that Kotlin (which has no excludes of its own) compiles the same files as javac.
2. Each AAR (copied to target/aar-files by Maven) unpacked under target/aars: its classes.jar (and libs/*.jar) into target/classes.
3. Debian's aapt: R.java for the app, the SDK packages and every library package, and the resource
   table Robolectric loads (target/app.ap_). A copy of each AAR's res/ is rewritten for aapt 1 first.
"""
import os, re, shutil, subprocess, sys, zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
EXTRA_PACKAGES = ["jp.co.valvilio.pointpartner.partnersdk", "jp.co.valvilio.pointpartner.cyvivik.sdk"]


def excludes():
    pom = open(os.path.join(BASE, "pom.xml"), encoding="utf-8").read()
    block = re.search(r"<artifactId>maven-compiler-plugin</artifactId>.*?<excludes>(.*?)</excludes>", pom, re.S)
    pats = re.findall(r"<exclude>\s*([^<]+?)\s*</exclude>", re.sub(r"<!--.*?-->", "", block.group(1), flags=re.S))
    out = []
    for p in pats:
        rx = ""
        i = 0
        while i < len(p):
            if p.startswith("**/", i):
                rx += "(?:.*/)?"; i += 3
            elif p.startswith("**", i):
                rx += ".*"; i += 2
            elif p[i] == "*":
                rx += "[^/]*"; i += 1
            else:
                rx += re.escape(p[i]); i += 1
        out.append(re.compile(rx + "$"))
    return out


def kotlin_sources():
    src = os.path.join(BASE, "src", "main", "java")
    dst = os.path.join(TARGET, "java-src")
    shutil.rmtree(dst, ignore_errors=True)
    pats = excludes()
    for root, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(root, f), src).replace(os.sep, "/")
            if not f.endswith((".java", ".kt")) or any(p.match(rel) for p in pats):
                continue
            os.makedirs(os.path.join(dst, os.path.dirname(rel)), exist_ok=True)
            shutil.copy2(os.path.join(src, rel), os.path.join(dst, rel))


def unpack_aars():
    files = os.path.join(TARGET, "aar-files")
    aars = []
    for f in sorted(os.listdir(files)) if os.path.isdir(files) else []:
        aar = os.path.join(TARGET, "aars", f[:-len(".aar")])
        if not os.path.isdir(aar):
            with zipfile.ZipFile(os.path.join(files, f)) as z:
                z.extractall(aar)
        aars.append(aar)
    return aars


def aar_classes(aars):
    classes = os.path.join(TARGET, "classes")
    os.makedirs(classes, exist_ok=True)
    for aar in aars:
        stamp = os.path.join(aar, ".classes-unpacked")
        if os.path.exists(stamp):
            continue
        jars = [os.path.join(aar, "classes.jar")]
        libs = os.path.join(aar, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for n in z.namelist():
                        # META-INF/*.kotlin_module lists the Kotlin top-level functions (lifecycleScope, enableEdgeToEdge...)
                        if (not n.startswith("META-INF/") or n.endswith(".kotlin_module")) and not n.endswith("/"):
                            z.extract(n, classes)
        open(stamp, "w").close()


def framework_attrs():
    cache = os.path.join(TARGET, "framework-attrs.txt")
    if not os.path.exists(cache):
        out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
        names = sorted(set(re.findall(r"android:attr/([A-Za-z0-9_]+)", out)))
        open(cache, "w").write("\n".join(names))
    return set(open(cache).read().split())


def fix_res(src, dst, known):
    """Rewrites a copy of an AAR's res/ so that aapt 1 with the API 29 framework takes it."""
    declared = set()
    for root, _, files in os.walk(src):
        for f in files:
            s, d = os.path.join(root, f), os.path.join(dst, os.path.relpath(os.path.join(root, f), src))
            os.makedirs(os.path.dirname(d), exist_ok=True)
            if not f.endswith(".xml"):
                shutil.copy2(s, d)
                continue
            text = open(s, encoding="utf-8").read()
            folder = os.path.basename(root)
            if folder.startswith("values"):
                text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
                text = re.sub(r"<macro\b.*?</macro>", "", text, flags=re.S)
                text = re.sub(r"<macro\b[^>]*/>", "", text)
                text = re.sub(r"<attr\s+format=\"[^\"]*\"\s+name=\"(android:[^\"]+)\"", r'<attr name="\1"', text)

                def styleable(m):
                    seen, lines = set(), []
                    for line in m.group(0).split("\n"):
                        key = line.strip()
                        if key.startswith("<attr") and key in seen:
                            continue
                        seen.add(key)
                        lines.append(line)
                    return "\n".join(lines)
                text = re.sub(r"<declare-styleable\b.*?</declare-styleable>", styleable, text, flags=re.S)

                def unknown_attr(m):
                    name = m.group(1)
                    if name in known:
                        return m.group(0)
                    declared.add(name)
                    return '<attr name="android_%s"' % name
                text = re.sub(r"<attr\s+name=\"android:([A-Za-z0-9_]+)\"", unknown_attr, text)
                text = re.sub(r"<item\s+name=\"android:([A-Za-z0-9_]+)\"[^>]*>.*?</item>",
                              lambda m: m.group(0) if m.group(1) in known else "", text, flags=re.S)
            else:
                text = text.replace('"@id/', '"@+id/')
            text = re.sub(r"\s+android:([A-Za-z0-9_]+)=\"[^\"]*\"",
                          lambda m: m.group(0) if m.group(1) in known else "", text)
            open(d, "w", encoding="utf-8").write(text)
    if declared:
        os.makedirs(os.path.join(dst, "values"), exist_ok=True)
        with open(os.path.join(dst, "values", "zz_android_attrs.xml"), "w") as out:
            out.write("<resources>\n%s</resources>\n" % "".join(
                '    <attr name="android_%s" format="float"/>\n' % n for n in sorted(declared)))


def main():
    os.makedirs(TARGET, exist_ok=True)
    kotlin_sources()
    aars = unpack_aars()
    aar_classes(aars)
    known = framework_attrs()
    packages, res_dirs = list(EXTRA_PACKAGES), []
    for aar in aars:
        manifest = os.path.join(aar, "AndroidManifest.xml")
        res = os.path.join(aar, "res")
        if not os.path.exists(manifest) or not os.path.isdir(res) or not os.listdir(res):
            continue
        packages.append(re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read()).group(1))
        fixed = os.path.join(TARGET, "aar-res", os.path.basename(aar))
        if not os.path.isdir(fixed):
            fix_res(res, fixed, known)
        res_dirs.append(fixed)
    gen = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-J", gen,
           "-M", os.path.join(BASE, "src", "main", "AndroidManifest.xml"),
           "-S", os.path.join(BASE, "src", "main", "res")]
    for r in res_dirs:
        cmd += ["-S", r]
    assets = os.path.join(BASE, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["--extra-packages", ":".join(dict.fromkeys(packages)), "-I", FRAMEWORK,
            "-F", os.path.join(TARGET, "app.ap_")]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit(result.returncode)


if __name__ == "__main__":
    main()
