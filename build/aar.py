#!/usr/bin/env python3
"""Build step run by Maven at generate-sources.

Unpacks the AARs that maven-dependency-plugin copied to target/aar/<scope>/, puts their classes on
the class path (target/classes, or target/test-classes for test scope), compiles their resources
and the app's with aapt2, links them into target/resources.ap_ with R for the app, writes each
library's R class from its R.txt with the linked ids, and writes Robolectric's test_config.properties.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = sys.argv[1]
BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = sys.argv[2]
AARS = os.path.join(TARGET, "aar")
UNPACKED = os.path.join(TARGET, "aar-unpacked")
FLAT = os.path.join(TARGET, "aapt")
GEN = os.path.join(TARGET, "generated-sources", "r")
MAIN = os.path.join(BASE, "src", "main")
APP_PACKAGE = "calmerio.protec"


def run(*args):
    subprocess.run(args, check=True)


def extract_jar(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for name in z.namelist():
            if name.endswith("/") or name.startswith("META-INF/") and not name.startswith("META-INF/services/"):
                continue
            z.extract(name, dest)


def unpack(aar, classes_dir):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(UNPACKED, name)
    stamp = os.path.join(out, ".done-" + os.path.basename(classes_dir))
    if not os.path.exists(stamp):
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        jars = [os.path.join(out, "classes.jar")]
        libs = os.path.join(out, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
        for jar in jars:
            if os.path.exists(jar):
                extract_jar(jar, classes_dir)
        open(stamp, "w").close()
    return out


def compile_res(res_dir, flat_zip):
    if not os.path.isdir(res_dir) or not os.listdir(res_dir):
        return None
    run("aapt2", "compile", "--dir", res_dir, "-o", flat_zip)
    return flat_zip


def read_symbols(path):
    symbols = {}
    with open(path) as f:
        for line in f:
            parts = line.split(None, 3)
            if len(parts) == 4:
                symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def write_r(package, entries, linked):
    by_type = {}
    for (rtype, name), (jtype, _) in entries.items():
        if (rtype, name) in linked:
            by_type.setdefault(rtype, []).append((jtype, name, linked[(rtype, name)][1]))
    lines = ["package %s;" % package, "", "public final class R {"]
    for rtype in sorted(by_type):
        lines.append("  public static final class %s {" % rtype)
        for jtype, name, value in sorted(by_type[rtype], key=lambda e: e[1]):
            if jtype == "int[]":
                value = "{ %s }" % value.strip("{} ")
            lines.append("    public static %s %s = %s;" % (jtype, name, value))
        lines.append("  }")
    lines.append("}")
    path = os.path.join(GEN, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w") as f:
        f.write("\n".join(lines) + "\n")


def main():
    os.makedirs(FLAT, exist_ok=True)
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN, exist_ok=True)
    libraries = []
    for scope, classes in (("compile", "classes"), ("runtime", "classes"), ("test", "test-classes")):
        folder = os.path.join(AARS, scope)
        if not os.path.isdir(folder):
            continue
        classes_dir = os.path.join(TARGET, classes)
        os.makedirs(classes_dir, exist_ok=True)
        for aar in sorted(os.listdir(folder)):
            if aar.endswith(".aar"):
                out = unpack(os.path.join(folder, aar), classes_dir)
                if scope != "test":
                    libraries.append(out)

    flats = []
    packages = []
    for out in libraries:
        flat = compile_res(os.path.join(out, "res"), os.path.join(FLAT, os.path.basename(out) + ".zip"))
        if flat:
            flats.append(flat)
        manifest = open(os.path.join(out, "AndroidManifest.xml")).read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        if os.path.exists(os.path.join(out, "R.txt")):
            packages.append((package, os.path.join(out, "R.txt")))
    app_flat = compile_res(os.path.join(MAIN, "res"), os.path.join(FLAT, "app.zip"))

    symbols = os.path.join(TARGET, "R.txt")
    apk = os.path.join(TARGET, "resources.ap_")
    args = ["aapt2", "link", "-o", apk, "-I", FRAMEWORK,
            "--manifest", os.path.join(MAIN, "AndroidManifest.xml"),
            "--auto-add-overlay", "--non-final-ids", "--java", GEN, "--output-text-symbols", symbols]
    assets = os.path.join(MAIN, "assets")
    if os.path.isdir(assets):
        args += ["-A", assets]
    # the libraries' assets too (pdfbox-android reads its fonts and glyph list from them)
    for out in libraries:
        if os.path.isdir(os.path.join(out, "assets")):
            args += ["-A", os.path.join(out, "assets")]
    for flat in flats + ([app_flat] if app_flat else []):
        args += ["-R", flat]
    run(*args)

    linked = read_symbols(symbols)
    for package, rtxt in packages:
        if package != APP_PACKAGE:
            write_r(package, read_symbols(rtxt), linked)

    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(MAIN, "AndroidManifest.xml"))
        f.write("android_merged_assets=%s\n" % assets)
        f.write("android_resource_apk=%s\n" % apk)
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


if __name__ == "__main__":
    main()
