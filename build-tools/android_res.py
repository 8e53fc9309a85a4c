#!/usr/bin/env python3
"""Android resources and AAR classes for the Maven build (run by exec-maven-plugin in generate-sources).

Usage: android_res.py <project basedir>

Reads target/aars-main.txt and target/aars-all.txt (maven-dependency-plugin build-classpath, includeTypes=aar),
then:
  1. unzips each AAR's classes.jar and libs/*.jar into target/classes (AARs only the tests pull, such as
     androidx.test monitor, into target/test-classes);
  2. copies each AAR's res/ to target/android/res/<aar>, patched for Debian's aapt v1:
     <id name=..> -> <item type="id" ..>, no format= on android: attrs, forward @id/ refs declared in an ids file;
  3. runs aapt package over src/main/res + the AAR res (app first; the first -S wins) into
     target/android/resources.ap_ and R.txt, the app R into target/generated-sources/r;
  4. writes each library package's R.java from the AAR's own R.txt with the final ids from aapt's R.txt;
  5. writes com/android/tools/test_config.properties into target/test-classes for Robolectric.
Skips all of it when no input changed since the last run.

A class that stubs/src declares (top-level class/interface/object, by package + name) is not unzipped from the AARs:
the stand-in replaces the library's class of the same name (play-services-base ships GoogleSignInAccount and
GoogleSignInOptions in com.google.android.gms.auth.api.signin, the package the sign-in stand-ins use).
"""
import hashlib
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK_RES = '/usr/share/android-framework-res/framework-res.apk'

base = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else '.')
target = os.path.join(base, 'target')
classes_dir = os.path.join(target, 'classes')
test_classes_dir = os.path.join(target, 'test-classes')
work = os.path.join(target, 'android')
res_work = os.path.join(work, 'res')
r_dir = os.path.join(target, 'generated-sources', 'r')
manifest = os.path.join(base, 'src', 'main', 'AndroidManifest.xml')
app_res = os.path.join(base, 'src', 'main', 'res')
assets = os.path.join(base, 'src', 'main', 'assets')
stubs = os.path.join(base, 'stubs', 'src')
apk = os.path.join(work, 'resources.ap_')


def fail(msg):
    print('\n[android_res] ERROR: ' + msg + '\n', file=sys.stderr)
    sys.exit(1)


def read_list(name):
    path = os.path.join(target, name)
    if not os.path.exists(path):
        fail(path + ' is missing (maven-dependency-plugin build-classpath should write it)')
    text = open(path).read().strip()
    return [p for p in text.split(os.pathsep) if p]


def aar_name(path):
    return os.path.basename(path)[:-len('.aar')]


# ---------------------------------------------------------------- inputs and the up-to-date check
main_aars = read_list('aars-main.txt')
test_aars = [a for a in read_list('aars-all.txt') if a not in set(main_aars)]

if not os.path.isfile(manifest):
    fail('no ' + manifest)
if not os.path.isfile(FRAMEWORK_RES) or not shutil.which('aapt'):
    fail('aapt or ' + FRAMEWORK_RES + ' missing: apt-get install -y aapt android-framework-res')


def tree_state(root):
    out = []
    if os.path.isdir(root):
        for d, _, files in os.walk(root):
            for f in files:
                p = os.path.join(d, f)
                st = os.stat(p)
                out.append('%s %d %d' % (p, st.st_mtime_ns, st.st_size))
    return sorted(out)


def key(files, trees):
    h = hashlib.sha256()
    for p in [os.path.abspath(__file__)] + files:
        st = os.stat(p) if os.path.exists(p) else None
        h.update(('%s %s\n' % (p, st and (st.st_mtime_ns, st.st_size))).encode())
    for t in trees:
        for line in tree_state(t):
            h.update((line + '\n').encode())
    return h.hexdigest()


def up_to_date(name, k, *outputs):
    path = os.path.join(work, name)
    ok = os.path.exists(path) and open(path).read() == k and all(os.path.exists(o) for o in outputs)
    if not ok and os.path.exists(path):
        os.remove(path)
    return ok


def mark_done(name, k):
    with open(os.path.join(work, name), 'w') as f:
        f.write(k)


os.makedirs(work, exist_ok=True)
test_config = os.path.join(test_classes_dir, 'com', 'android', 'tools', 'test_config.properties')
classes_key = key(main_aars + ['--test--'] + test_aars, [stubs])
res_key = key([manifest] + main_aars, [app_res, assets])
classes_done = up_to_date('classes.stamp', classes_key, classes_dir)
res_done = up_to_date('res.stamp', res_key, apk, r_dir, test_config)

# ---------------------------------------------------------------- 1. classes
def stub_classes():
    """'pkg/Name' of each top-level type declared in stubs/src."""
    out = set()
    decl = re.compile(r'^(?:(?:public|internal|private|open|abstract|final|sealed|data|enum|annotation|value|fun|'
                      r'@\w+(?:\([^)]*\))?)\s+)*(?:class|interface|object|enum|@interface|record)\s+(\w+)', re.M)
    for d, _, files in os.walk(stubs):
        for f in files:
            if f.endswith(('.kt', '.java')):
                text = open(os.path.join(d, f), encoding='utf-8', errors='replace').read()
                m = re.search(r'^\s*package\s+([\w.]+)', text, re.M)
                pkg = m.group(1).replace('.', '/') + '/' if m else ''
                out.update(pkg + n for n in decl.findall(text))
    return out


shadowed = stub_classes()


def is_shadowed(entry):
    if not entry.endswith('.class'):
        return False
    return entry[:-len('.class')].split('$')[0] in shadowed


def extract_jar(data_or_zip, dest):
    with zipfile.ZipFile(data_or_zip) as z:
        for info in z.infolist():
            n = info.filename
            if info.is_dir() or n == 'META-INF/MANIFEST.MF' or re.match(r'META-INF/[^/]+\.(SF|RSA|DSA|EC)$', n) \
                    or n.endswith('module-info.class'):
                continue
            out = os.path.join(dest, n)
            if is_shadowed(n):
                continue
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, 'wb') as f:
                f.write(z.read(info))


def extract_classes(aar, dest):
    import io
    with zipfile.ZipFile(aar) as z:
        for n in z.namelist():
            if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar')):
                extract_jar(io.BytesIO(z.read(n)), dest)


if not classes_done:
    for aar in main_aars:
        extract_classes(aar, classes_dir)
    for aar in test_aars:
        extract_classes(aar, test_classes_dir)
    mark_done('classes.stamp', classes_key)
if res_done:
    sys.exit(0)

# ---------------------------------------------------------------- 2. AAR res, patched for aapt v1
ID_TAG = re.compile(r'<id(\s+name=)')
ANDROID_ATTR_FORMAT = [re.compile(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"'),
                       re.compile(r'(<attr)\s+format="[^"]*"(\s+name="android:[^"]+")')]
ID_REF = re.compile(r'@id/([A-Za-z0-9_.]+)')
DECLARED_ID = re.compile(r'<item\s+(?:type="id"\s+name="([^"]+)"|name="([^"]+)"\s+type="id")')

if os.path.isdir(res_work):
    shutil.rmtree(res_work)
lib_res = []       # res dirs in pom order
lib_pkgs = {}      # package -> list of R.txt texts
for aar in main_aars:
    name = aar_name(aar)
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        if 'AndroidManifest.xml' in names:
            m = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode('utf-8', 'replace'))
            if m and 'R.txt' in names:
                lib_pkgs.setdefault(m.group(1), []).append(z.read('R.txt').decode())
        res_files = [n for n in names if n.startswith('res/') and not n.endswith('/')]
        if not res_files:
            continue
        dest = os.path.join(res_work, name)
        refs, declared = set(), set()
        for n in res_files:
            data = z.read(n)
            if n.endswith('.xml'):
                text = data.decode('utf-8')
                if n.startswith('res/values'):
                    text = ID_TAG.sub(r'<item type="id"\1', text).replace('</id>', '</item>')
                    for rx in ANDROID_ATTR_FORMAT:
                        text = rx.sub(r'\1\2' if rx.groups == 2 else r'\1', text)
                    declared.update(a or b for a, b in DECLARED_ID.findall(text))
                refs.update(ID_REF.findall(text))
                data = text.encode('utf-8')
            out = os.path.join(dest, n[len('res/'):])
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, 'wb') as f:
                f.write(data)
        missing = sorted(refs - declared)
        if missing:
            os.makedirs(os.path.join(dest, 'values'), exist_ok=True)
            with open(os.path.join(dest, 'values', 'zz_aapt_forward_ids.xml'), 'w') as f:
                f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
                f.writelines('    <item type="id" name="%s"/>\n' % i for i in missing)
                f.write('</resources>\n')
        lib_res.append(dest)

# ---------------------------------------------------------------- 3. aapt
if os.path.isdir(r_dir):
    shutil.rmtree(r_dir)
os.makedirs(r_dir)
os.makedirs(work, exist_ok=True)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest]
if os.path.isdir(app_res):
    cmd += ['-S', app_res]
for d in lib_res:
    cmd += ['-S', d]
if os.path.isdir(assets):
    cmd += ['-A', assets]
cmd += ['-I', FRAMEWORK_RES, '-J', r_dir, '--output-text-symbols', work, '-F', apk]
proc = subprocess.run(cmd, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
if proc.returncode != 0:
    bar = '=' * 78
    print('\n%s\n[android_res] aapt FAILED (exit %d). Its messages (paths under target/android/res are the\n'
          'AAR copies; src/main/... are the app\'s own):\n%s\n%s%s\n[android_res] command: %s\n%s\n'
          % (bar, proc.returncode, bar, proc.stdout, bar, ' '.join(cmd).replace(base + os.sep, ''), bar), file=sys.stderr)
    sys.exit(1)

app_pkg = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read()).group(1)

# ---------------------------------------------------------------- 4. library R classes
final = {}   # (type, name) -> (java type, value)
for line in open(os.path.join(work, 'R.txt')):
    m = re.match(r'(int(?:\[\])?) (\w+) (\w+) (.*)$', line.strip())
    if m:
        final[(m.group(2), m.group(3))] = (m.group(1), m.group(4))

for pkg, texts in sorted(lib_pkgs.items()):
    if pkg == app_pkg:
        continue
    by_type = {}
    for text in texts:
        for line in text.splitlines():
            parts = line.split(' ', 3)
            if len(parts) < 3:
                continue
            key = (parts[1], parts[2])
            if key in final:
                by_type.setdefault(parts[1], {})[parts[2]] = final[key]
    if not by_type:
        continue
    out = os.path.join(r_dir, *pkg.split('.'), 'R.java')
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, 'w') as f:
        f.write('/* Generated by build-tools/android_res.py: the AAR\'s R.txt symbols with the app\'s final ids. */\n')
        f.write('package %s;\n\npublic final class R {\n    private R() {}\n' % pkg)
        for t in sorted(by_type):
            f.write('    public static final class %s {\n        private %s() {}\n' % (t, t))
            for n, (jt, v) in sorted(by_type[t].items()):
                f.write('        public static final %s %s = %s;\n' % (jt, n, v))
            f.write('    }\n')
        f.write('}\n')

# ---------------------------------------------------------------- 5. Robolectric config
os.makedirs(os.path.dirname(test_config), exist_ok=True)
with open(test_config, 'w') as f:
    f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
            % (manifest, apk, app_pkg))
mark_done('res.stamp', res_key)
