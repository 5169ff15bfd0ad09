"""Build glue for the androidx AARs, run by Maven before compiling (see README).

Unpacks each AAR's classes into the class output folder (Maven cannot put an AAR on a class path),
makes R for the app and each library with Debian's aapt, and the resource apk that Robolectric reads.
Usage: android.py TARGET_DIR
"""
import glob
import os
import re
import subprocess
import sys
import zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
L_STAR = 0x01010647  # android:attr/lStar (API 31), missing from API 29's framework-res

target = sys.argv[1]
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))


def unpack(folder, classes):
    """Extracts every AAR in target/folder and its jars' classes; returns the unpacked folders."""
    unpacked = []
    for aar in sorted(glob.glob(os.path.join(target, folder, '*.aar'))):
        out = os.path.join(target, 'unpacked', os.path.basename(aar)[:-4])
        zipfile.ZipFile(aar).extractall(out)
        for jar in glob.glob(os.path.join(out, 'classes.jar')) + glob.glob(os.path.join(out, 'libs', '*.jar')):
            zipfile.ZipFile(jar).extractall(classes)
        unpacked.append(out)
    return unpacked


def patch_values(lib):
    """aapt v1 reads neither <id name="x"/> nor android:lStar, which API 29 lacks."""
    for path in glob.glob(os.path.join(lib, 'res', 'values*', '*.xml')):
        with open(path, encoding='utf-8') as f:
            text = f.read()
        fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        fixed = fixed.replace('<attr name="android:lStar"/>', '')
        if fixed != text:
            with open(path, 'w', encoding='utf-8') as f:
                f.write(fixed)


def restore_l_star(r_java):
    """Puts android:attr/lStar back into ColorStateListItem, as aapt would with API 31."""
    with open(r_java, encoding='utf-8') as f:
        text = f.read()
    array = re.search(r'(int\[\] ColorStateListItem\s*=\s*\{)([^}]*)\}', text)
    if not array:
        return
    attrs = [int(a, 16) for a in re.findall(r'0x[0-9a-fA-F]+', array.group(2))]
    index = sum(1 for a in attrs if a < L_STAR)
    attrs.insert(index, L_STAR)
    text = text[:array.start(2)] + ', '.join('0x%08x' % a for a in attrs) + text[array.end(2):]

    def shift(m):
        value = int(m.group(2))
        return m.group(1) + str(value + 1 if value >= index else value)
    text = re.sub(r'(int ColorStateListItem_\w+\s*=\s*)(\d+)', shift, text)
    text = re.sub(r'(\n(\s*)public static (final )?int ColorStateListItem_android_alpha\s*=[^;]*;)',
                  r'\1\n\2public static \3int ColorStateListItem_android_lStar = %d;' % index, text, count=1)
    with open(r_java, 'w', encoding='utf-8') as f:
        f.write(text)


libs = unpack('aar', os.path.join(target, 'classes'))
unpack('aar-test', os.path.join(target, 'test-classes'))

args = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
        '-M', os.path.join(root, 'src', 'main', 'AndroidManifest.xml'), '-I', FRAMEWORK,
        '-S', os.path.join(root, 'src', 'main', 'res')]
packages = []
for lib in libs:
    patch_values(lib)
    if os.path.isdir(os.path.join(lib, 'res')):
        args += ['-S', os.path.join(lib, 'res')]
    if os.path.getsize(os.path.join(lib, 'R.txt')) > 0:
        with open(os.path.join(lib, 'AndroidManifest.xml'), encoding='utf-8') as f:
            packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))

generated = os.path.join(target, 'generated-sources', 'r')
apk = os.path.join(target, 'resources.ap_')
os.makedirs(generated, exist_ok=True)
subprocess.run(args + ['--extra-packages', ':'.join(packages), '-J', generated, '-F', apk], check=True)
for r_java in glob.glob(os.path.join(generated, '**', 'R.java'), recursive=True):
    restore_l_star(r_java)

# Robolectric finds the app's resources through this file on the test class path.
config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w', encoding='utf-8') as f:
    f.write('android_resource_apk=%s\n' % apk)
