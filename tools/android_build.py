#!/usr/bin/env python3
"""The Android build steps that Maven has no plug-in for; pom.xml runs this at `initialize`.

1. Unpacks every AAR (target/aar-files, from maven-dependency-plugin) into target/aar and puts
   their classes into target/classes, so that javac, kotlinc and the tests see them.
2. Compiles src/main/res together with the AARs' resources with Debian's aapt: R classes for the app
   and each AAR package into target/generated-sources/r, and the resource APK target/resources.ap_.
   com.evlaLin.mediation.R is hand-kept in src/main/java; res/values/public.xml pins its ids.
3. Writes Robolectric's com/android/tools/test_config.properties into target/test-classes.
4. Empties target/generated-sources/main-java, which the pom fills with the compiled sources.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
TARGET = os.path.join(ROOT, "target")
AARS = os.path.join(TARGET, "aar")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
RES = os.path.join(ROOT, "src", "main", "res")
ASSETS = os.path.join(ROOT, "src", "main", "assets")
# the project's own packages that import an R class other than com.evlaLin.mediation.R
R_PACKAGES = ["com.td.pack", "com.example.ad_lib"]


def unpack_aars():
    files = os.path.join(TARGET, "aar-files")
    for name in sorted(os.listdir(files)) if os.path.isdir(files) else []:
        out = os.path.join(AARS, name[:-len(".aar")])
        if name.endswith(".aar") and not os.path.isdir(out):
            with zipfile.ZipFile(os.path.join(files, name)) as z:
                z.extractall(out)


def aar_dirs():
    return sorted(os.path.join(AARS, d) for d in os.listdir(AARS)) if os.path.isdir(AARS) else []


def unpack_classes(classes_dir):
    os.makedirs(classes_dir, exist_ok=True)
    for aar in aar_dirs():
        jars = [os.path.join(aar, "classes.jar")]
        libs = os.path.join(aar, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
        for jar in jars:
            if not os.path.isfile(jar):
                continue
            with zipfile.ZipFile(jar) as z:
                for name in z.namelist():
                    # the .kotlin_module files let Kotlin see the libraries' top-level functions
                    if (name.endswith(".class") and not name.startswith("META-INF/")) or name.endswith(".kotlin_module"):
                        z.extract(name, classes_dir)


def fixed_res(aar, out):
    """A copy of an AAR's res that aapt 1 reads: no folders for API 30 and up, <id name> as <item type="id">, no API 31 lStar,
    no format on the framework's attrs,
    fraction dimens as items,
    ids in layouts that are used before they are declared declared at first use."""
    shutil.copytree(os.path.join(aar, "res"), out)
    for folder in os.listdir(out):
        api = re.search(r"-v(\d+)$", folder)
        if api and int(api.group(1)) > 29:  # Debian's framework-res is API 29
            shutil.rmtree(os.path.join(out, folder))
            continue
        for name in os.listdir(os.path.join(out, folder)):
            path = os.path.join(out, folder, name)
            if not name.endswith(".xml"):
                continue
            with open(path, encoding="utf-8") as f:
                text = f.read()
            new = text if folder.startswith("values") else text.replace('="@id/', '="@+id/')
            new = re.sub(r"<id name=", '<item type="id" name=', new)
            new = re.sub(r'<attr name="android:lStar"\s*/>', "", new)
            new = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen">\2</item>', new)
            new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)
            if new != text:
                with open(path, "w", encoding="utf-8") as f:
                    f.write(new)


def compile_resources():
    gen = os.path.join(TARGET, "generated-sources", "r")
    fixed = os.path.join(TARGET, "aar-res")
    shutil.rmtree(gen, ignore_errors=True)
    shutil.rmtree(fixed, ignore_errors=True)
    os.makedirs(gen)
    os.makedirs(fixed)
    res_dirs, packages = [RES], list(R_PACKAGES)
    for aar in aar_dirs():
        res = os.path.join(aar, "res")
        if not os.path.isdir(res) or not os.listdir(res):
            continue
        with open(os.path.join(aar, "AndroidManifest.xml"), encoding="utf-8") as f:
            package = re.search(r'package="([^"]+)"', f.read()).group(1)
        out = os.path.join(fixed, os.path.basename(aar))
        fixed_res(aar, out)
        res_dirs.append(out)
        if package not in packages:
            packages.append(package)
    apk = os.path.join(TARGET, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id",
           "-M", MANIFEST, "-I", FRAMEWORK, "-J", gen, "-F", apk]
    for res in res_dirs:
        cmd += ["-S", res]
    if os.path.isdir(ASSETS):
        cmd += ["-A", ASSETS]
    if packages:
        cmd += ["--extra-packages", ":".join(packages)]
    subprocess.run(cmd, check=True)
    alias_lstar(gen)
    return apk


def alias_lstar(gen):
    """androidx.core reads ColorStateListItem_android_lStar, which went with the API 31 attr: point it at the app's lStar."""
    for folder, _, files in os.walk(gen):
        if "R.java" in files:
            path = os.path.join(folder, "R.java")
            with open(path, encoding="utf-8") as f:
                text = f.read()
            new = re.sub(r"(public static int ColorStateListItem)(_lStar = \d+;)", r"\1\2 \1_android\2", text)
            if new != text:
                with open(path, "w", encoding="utf-8") as f:
                    f.write(new)


def write_test_config(apk):
    folder = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(folder, exist_ok=True)
    assets = ASSETS if os.path.isdir(ASSETS) else os.path.join(TARGET, "no-assets")
    os.makedirs(assets, exist_ok=True)
    with open(os.path.join(folder, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_merged_manifest=%s\n" % MANIFEST)
        f.write("android_resource_apk=%s\n" % apk)
        f.write("android_merged_assets=%s\n" % assets)
        f.write("android_custom_package=com.ixlaren.savethedoge.an\n")


def main():
    unpack_aars()
    unpack_classes(os.path.join(TARGET, "classes"))
    write_test_config(compile_resources())
    shutil.rmtree(os.path.join(TARGET, "generated-sources", "main-java"), ignore_errors=True)


if __name__ == "__main__":
    main()
