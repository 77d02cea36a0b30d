#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

1. Unpacks each AAR that Maven copied to target/aar: its classes.jar goes to target/classes,
   its res/ and package go to aapt.
2. Runs aapt over src/main/res and every AAR's res/: R classes into target/generated-sources/r,
   the resource table and src/main/assets into target/resources.ap_.
3. Writes the test_config.properties from which Robolectric reads the app's resources.

Argument: framework-res.apk.
"""
import os, re, shutil, subprocess, sys, zipfile

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(base, 'target')
framework = sys.argv[1]

classes = os.path.join(target, 'classes')
unpacked = os.path.join(target, 'aar-unpacked')
os.makedirs(classes, exist_ok=True)
res_dirs, packages = [], []
aar_dir = os.path.join(target, 'aar')
for aar in sorted(os.listdir(aar_dir) if os.path.isdir(aar_dir) else []):
    out = os.path.join(unpacked, aar[:-4])
    shutil.rmtree(out, ignore_errors=True)
    with zipfile.ZipFile(os.path.join(aar_dir, aar)) as z:
        z.extractall(out)
    jar = os.path.join(out, 'classes.jar')
    if os.path.exists(jar):
        with zipfile.ZipFile(jar) as z:
            z.extractall(classes)
    values = os.path.join(out, 'res', 'values', 'values.xml')
    if os.path.exists(values):
        with open(values, encoding='utf-8') as f:
            text = f.read()
        # aapt (not aapt2) knows no <id name="x"/> inside <resources>
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        with open(values, 'w', encoding='utf-8') as f:
            f.write(text)
    with open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8') as f:
        package = re.search(r'package="([^"]+)"', f.read()).group(1)
    if os.path.isdir(os.path.join(out, 'res')) and os.listdir(os.path.join(out, 'res')):
        res_dirs.append(os.path.join(out, 'res'))
        packages.append(package)

manifest = os.path.join(base, 'src', 'main', 'AndroidManifest.xml')
r_dir = os.path.join(target, 'generated-sources', 'r')
shutil.rmtree(r_dir, ignore_errors=True)
os.makedirs(r_dir)
command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest,
           '-S', os.path.join(base, 'src', 'main', 'res')]
for res in res_dirs:
    command += ['-S', res]
assets = os.path.join(base, 'src', 'main', 'assets')
if os.path.isdir(assets):
    # Robolectric reads the assets from the resource table's package
    command += ['-A', assets]
command += ['-I', framework, '-J', r_dir, '-F', os.path.join(target, 'resources.ap_')]
if packages:
    command += ['--extra-packages', ':'.join(packages)]
subprocess.run(command, check=True)

config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w', encoding='utf-8') as f:
    f.write('android_merged_manifest=%s\n' % manifest)
    f.write('android_resource_apk=%s\n' % os.path.join(target, 'resources.ap_'))
    f.write('android_merged_assets=%s\n' % os.path.join(base, 'src', 'main', 'assets'))
    f.write('android_custom_package=org.syretra.app.ugb.statenvertaling\n')
