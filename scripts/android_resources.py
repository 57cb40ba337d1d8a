#!/usr/bin/env python3
"""Build step (generate-sources): unpacks the AARs that Maven copied to target/aars, makes their
resources readable for Debian's aapt (v1, API 29), runs aapt over src/main/res and them, and writes
the R classes: md.peco.moldova.R from aapt, and for every library package (and the car screens'
md.peco.moldova.car_app_service) a small R whose nested classes extend the app's."""
import os, re, shutil, subprocess, zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(BASE, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
GEN = os.path.join(T, 'generated-sources', 'r')
LIBRES = os.path.join(T, 'aar-res')
ANDROID_NS = 'http://schemas.android.com/apk/res/android'


def unpack():
    """classes.jar and libs/*.jar of each AAR into target/classes (test-only AARs into
    target/test-classes); res/ into target/aar-res/<aar>. Returns {aar: package}."""
    main = set(os.listdir(os.path.join(T, 'aars', 'main')))
    packages = {}
    for aar in sorted(os.listdir(os.path.join(T, 'aars', 'all'))):
        dest = os.path.join(T, 'classes' if aar in main else 'test-classes')
        with zipfile.ZipFile(os.path.join(T, 'aars', 'all', aar)) as z:
            m = re.search(rb'package="([^"]+)"', z.read('AndroidManifest.xml'))
            packages[aar] = m.group(1).decode()
            for name in z.namelist():
                if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                    with z.open(name) as jar, zipfile.ZipFile(jar) as classes:
                        for entry in classes.namelist():
                            if not entry.startswith('META-INF/') and not entry.endswith('/'):
                                classes.extract(entry, dest)
                elif name.startswith('res/') and aar in main and not name.endswith('/'):
                    z.extract(name, os.path.join(LIBRES, aar))
    return packages


def public_android_names():
    out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    return {m.group(1) for m in re.finditer(r'spec resource 0x\w+ android:(\w+/\w+): flags=0x(\w+)', out)
            if int(m.group(2), 16) & 0x40000000}


def rewrite(public):
    """The changes aapt v1 needs in today's AAR resources (../shared/NOTES.md, item 4)."""
    files = []
    for root, dirs, names in os.walk(LIBRES):
        for d in list(dirs):
            m = re.search(r'-v(\d+)$', d)
            if m and int(m.group(1)) >= 30:
                shutil.rmtree(os.path.join(root, d))
                dirs.remove(d)
        files += [os.path.join(root, n) for n in names if n.endswith('.xml')]
    texts = {f: open(f, encoding='utf-8').read() for f in files}
    macros = {}
    for text in texts.values():
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
            macros[m.group(1)] = m.group(2).strip()

    def inline(m):
        value = macros[m.group(1)]
        return re.sub(r'@macro/([\w.]+)', inline, value)

    def public_ref(kind, name):
        return kind + '/' + name in public

    ids = set()
    for f, text in texts.items():
        text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
        text = re.sub(r'@macro/([\w.]+)', inline, text)
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', text)
        # android: attributes and resources that API 29 does not make public
        text = re.sub(r'\s*<attr\b[^>]*name="android:(\w+)"[^>]*/>',
                      lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)) if public_ref('attr', m.group(1)) else '', text)
        text = re.sub(r'\s*<item name="android:(\w+)"[^>]*>[^<]*</item>',
                      lambda m: m.group(0) if public_ref('attr', m.group(1)) else '', text)
        text = re.sub(r'\s*<item name="[^"]+"[^>]*>\s*[?@]android:(?:attr/)?(\w+)/?(\w*)\s*</item>',
                      lambda m: m.group(0) if public_ref(*(m.groups() if m.group(2) else ('attr', m.group(1)))) else '', text)
        text = re.sub(r'\s+android:(\w+)="[^"]*"',
                      lambda m: m.group(0) if m.group(1) in ('id',) or public_ref('attr', m.group(1)) else '', text)
        text = re.sub(r'="[?@]android:(\w+)/(\w+)"',
                      lambda m: m.group(0) if public_ref(m.group(1), m.group(2)) else '="@null"', text)
        ids.update(re.findall(r'@\+?id/([\w.]+)', text))
        open(f, 'w', encoding='utf-8').write(text)
    values = os.path.join(T, 'ids-res', 'values')
    os.makedirs(values, exist_ok=True)
    with open(os.path.join(values, 'ids.xml'), 'w') as out:
        out.write('<resources>\n' + ''.join('<item type="id" name="%s"/>\n' % i for i in sorted(ids)) + '</resources>\n')


def write_r(packages):
    path = os.path.join(GEN, 'md', 'peco', 'moldova', 'R.java')
    text = open(path).read().replace('public static final class', 'public static class')
    text = re.sub(r'(public static final int ColorStateListItem_lStar\s*=\s*(\d+);)',
                  r'public static final int ColorStateListItem_android_lStar = \2;\n        \1', text)
    open(path, 'w').write(text)
    nested = re.findall(r'public static class (\w+) \{', text)
    for package in set(packages) | {'md.peco.moldova.car_app_service'}:
        if package == 'md.peco.moldova':
            continue
        folder = os.path.join(GEN, *package.split('.'))
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, 'R.java'), 'w') as out:
            out.write('package %s;\n\npublic final class R {\n' % package)
            out.writelines('    public static class %s extends md.peco.moldova.R.%s {}\n' % (n, n) for n in nested)
            out.write('}\n')


def main():
    stamp = os.path.join(T, 'aars', 'unpacked')
    listing = ' '.join(sorted(os.listdir(os.path.join(T, 'aars', 'all'))))
    if not os.path.exists(stamp) or open(stamp).read() != listing:
        shutil.rmtree(LIBRES, ignore_errors=True)
        packages = unpack()
        rewrite(public_android_names())
        open(stamp, 'w').write(listing)
        open(os.path.join(T, 'aars', 'packages'), 'w').write('\n'.join(sorted(set(packages.values()))))
    packages = open(os.path.join(T, 'aars', 'packages')).read().split()
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', os.path.join(BASE, 'src/main/AndroidManifest.xml'),
           '-S', os.path.join(BASE, 'src/main/res')]
    for aar in sorted(os.listdir(LIBRES)):
        if os.path.isdir(os.path.join(LIBRES, aar, 'res')):
            cmd += ['-S', os.path.join(LIBRES, aar, 'res')]
    cmd += ['-S', os.path.join(T, 'ids-res'), '-A', os.path.join(BASE, 'src/main/assets'),
            '-I', FRAMEWORK, '-J', GEN, '-F', os.path.join(T, 'peco.ap_')]
    subprocess.run(cmd, check=True)
    write_r(packages)


main()
