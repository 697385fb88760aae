#!/usr/bin/env python3
"""Packages the app's resources with Debian's aapt, as the Maven build's generate-sources step.

- res/values/public.xml: pins the ids of build/public-ids.txt (the first commit's R files) for
  every resource that src/main/res or an unpacked AAR defines.
- R.java for the manifest's package, every package that the code takes R from (less those whose
  R.java src/main/java holds) and every AAR package, into target/generated-sources/r.
- target/resources.ap_ and Robolectric's com/android/tools/test_config.properties.
- The AARs that Maven resolves (target/aars.txt, target/test-aars.txt) unpacked into target/aar, their
  classes.jar merged into target/aar/classes.jar and target/aar/test-classes.jar; target/classpath.txt
  is the main class path with them.
"""
import glob
import os
import re
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
RES = os.path.join(ROOT, 'src/main/res')
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
ASSETS = os.path.join(ROOT, 'src/main/assets')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
SOURCES = [os.path.join(ROOT, 'src/main/java'), os.path.join(ROOT, 'stubs')]

VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'bool': 'bool',
              'integer': 'integer', 'style': 'style', 'attr': 'attr', 'array': 'array',
              'string-array': 'array', 'integer-array': 'array', 'plurals': 'plurals',
              'fraction': 'fraction', 'drawable': 'drawable', 'id': 'id'}


def defined_resources(res_dirs):
    """The resources that the folders define, as (type, name as R spells it): their name in XML."""
    found = {}
    for res in res_dirs:
        for sub in os.listdir(res):
            path = os.path.join(res, sub)
            if not os.path.isdir(path):
                continue
            kind = sub.split('-')[0]
            for name in os.listdir(path):
                if name == 'public.xml':
                    continue
                text = None
                full = os.path.join(path, name)
                if kind == 'values':
                    text = open(full, encoding='utf-8').read()
                    for tag, name_ in re.findall(r'<([a-z-]+)\s[^>]*?\bname="([^"]+)"', text):
                        if tag in VALUE_TAGS:
                            found[(VALUE_TAGS[tag], name_.replace('.', '_'))] = name_
                    for type_, name_ in re.findall(r'<item\s[^>]*?type="(\w+)"[^>]*?name="([^"]+)"', text) + \
                            [(t, n) for n, t in re.findall(r'<item\s[^>]*?name="([^"]+)"[^>]*?type="(\w+)"', text)]:
                        found[(type_, name_)] = name_
                else:
                    found[(kind, name.split('.')[0])] = name.split('.')[0]
                    if name.endswith('.xml'):
                        text = open(full, encoding='utf-8', errors='replace').read()
                if text:
                    for name_ in re.findall(r'@\+id/([\w.]+)', text):
                        found.setdefault(('id', name_), '+' + name_)
    return {k: v for k, v in found.items() if 'android:' not in v}


def write_public(res_dirs):
    defined = defined_resources(res_dirs)
    lines = []
    for line in open(os.path.join(ROOT, 'build/public-ids.txt'), encoding='utf-8'):
        if line.startswith('#') or not line.strip():
            continue
        type_, name, id_ = line.split()
        # Debian's aapt gives attr the first type (0x01): the first commit's attr and anim types
        # (0x04 and 0x01) cannot both keep theirs, so those two types are numbered by aapt.
        if (type_, name) in defined and type_ not in ('attr', 'anim'):
            xml_name = defined[(type_, name)]
            if xml_name.startswith('+'):
                # an id that only layouts give (@+id) is not known yet when aapt reads public.xml
                xml_name = xml_name[1:]
                lines.append('    <item type="id" name="%s" />\n' % xml_name)
            lines.append('    <public type="%s" name="%s" id="%s" />\n' % (type_, xml_name, id_))
    os.makedirs(os.path.join(RES, 'values'), exist_ok=True)
    text = '<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by build/aapt.py from build/public-ids.txt. -->\n<resources>\n' + \
        ''.join(lines) + '</resources>\n'
    path = os.path.join(RES, 'values/public.xml')
    if not os.path.exists(path) or open(path, encoding='utf-8').read() != text:
        open(path, 'w', encoding='utf-8').write(text)


def r_packages():
    packages, own = set(), set()
    pattern = re.compile(r'^import\s+([\w.]+)\.R(?:\$\w+)?\s*;|\b((?:[a-z]\w*\.)+)R\.(?:id|layout|string|drawable|color|dimen|style|styleable|anim|attr|array|raw|xml|integer|bool|menu|mipmap|animator|font|plurals)\.', re.M)
    bare = re.compile(r'(?<![\w.$])R\.(?:id|layout|string|drawable|color|dimen|style|styleable|anim|attr|array|raw|xml|integer|bool|menu|mipmap|animator|font|plurals)\.')
    for src in SOURCES:
        for dirpath, _, files in os.walk(src):
            for f in files:
                if not f.endswith(('.java', '.kt')):
                    continue
                if f == 'R.java':
                    own.add(os.path.relpath(dirpath, src).replace(os.sep, '.'))
                    continue
                text = open(os.path.join(dirpath, f), encoding='utf-8', errors='replace').read()
                imported = False
                for a, b in pattern.findall(text):
                    packages.add(a or b.rstrip('.'))
                    imported = imported or bool(a)
                if not imported and bare.search(text):
                    m = re.search(r'^\s*package\s+([\w.]+)', text, re.M)
                    if m:
                        packages.add(m.group(1))
    return packages - own - {'android', 'com.android.internal'}


def read_list(name):
    path = os.path.join(TARGET, name)
    text = open(path, encoding='utf-8').read().strip() if os.path.exists(path) else ''
    return [p for p in text.split(os.pathsep) if p]


def unpack_aars(files, jar):
    seen = set()
    with zipfile.ZipFile(jar, 'w', zipfile.ZIP_DEFLATED) as out:
        for aar in files:
            parts = os.path.normpath(aar).split(os.sep)
            name = parts[-4] + '-' + parts[-3]
            folder = os.path.join(TARGET, 'aar', name)
            with zipfile.ZipFile(aar) as z:
                z.extractall(folder, [n for n in z.namelist() if n.startswith('res/') or n in ('AndroidManifest.xml', 'classes.jar')])
            classes = os.path.join(folder, 'classes.jar')
            if os.path.exists(classes):
                with zipfile.ZipFile(classes) as z:
                    for entry in z.infolist():
                        if entry.filename not in seen and not entry.filename.startswith('META-INF/'):
                            seen.add(entry.filename)
                            out.writestr(entry, z.read(entry.filename))
                os.remove(classes)


def write_class_paths():
    main_aars = read_list('aars.txt')
    test_aars = [a for a in read_list('test-aars.txt') if a not in main_aars]
    os.makedirs(os.path.join(TARGET, 'aar'), exist_ok=True)
    classes_jar = os.path.join(TARGET, 'aar/classes.jar')
    test_jar = os.path.join(TARGET, 'aar/test-classes.jar')
    unpack_aars(main_aars, classes_jar)
    unpack_aars(test_aars, test_jar)
    main_cp = read_list('jars.txt') + [classes_jar]
    with open(os.path.join(TARGET, 'classpath.txt'), 'w', encoding='utf-8') as out:
        out.write(os.pathsep.join(main_cp))


def main():
    write_class_paths()
    aars = sorted(d for d in glob.glob(os.path.join(TARGET, 'aar/*')) if os.path.isdir(d))
    res_dirs = [RES] + [os.path.join(a, 'res') for a in aars if os.path.isdir(os.path.join(a, 'res'))]
    write_public(res_dirs)
    packages = r_packages()
    for aar in aars:
        manifest = os.path.join(aar, 'AndroidManifest.xml')
        if os.path.exists(manifest):
            packages.add(re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read()).group(1))
    app_package = re.search(r'package="([^"]+)"', open(MANIFEST, encoding='utf-8').read()).group(1)
    packages.discard(app_package)
    gen = os.path.join(TARGET, 'generated-sources/r')
    os.makedirs(gen, exist_ok=True)
    apk = os.path.join(TARGET, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors', '-m', '-J', gen,
           '-M', MANIFEST, '-I', FRAMEWORK, '-F', apk, '--extra-packages', ':'.join(sorted(packages))]
    for res in res_dirs:
        cmd += ['-S', res]
    if os.path.isdir(ASSETS):
        cmd += ['-A', ASSETS]
    subprocess.run(cmd, check=True)
    config = os.path.join(TARGET, 'test-classes/com/android/tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w', encoding='utf-8') as out:
        out.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\nandroid_custom_package=%s\n'
                  % (MANIFEST, apk, ASSETS, app_package))


if __name__ == '__main__':
    sys.exit(main())
