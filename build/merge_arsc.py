#!/usr/bin/env python3
"""Appends the package chunk(s) of a second resources.arsc (the base library's values, package 0x20)
to an apk's resources.arsc, so that one apk carries both packages. Only valid while the added table's
global string pool is empty (no string values, no file resources), which is checked.
usage: merge_arsc.py APP_APK EXTRA_APK OUT_APK"""
import struct
import sys
import zipfile


def chunks(buf, off, end):
    while off < end:
        typ, hsz, size = struct.unpack_from('<HHI', buf, off)
        yield typ, off, size
        off += size


def split(arsc):
    typ, hsz, size, npkg = struct.unpack_from('<HHII', arsc, 0)
    assert typ == 0x0002, hex(typ)
    pool, pkgs = None, []
    for t, off, sz in chunks(arsc, hsz, size):
        if t == 0x0001:
            pool = arsc[off:off + sz]
        elif t == 0x0200:
            pkgs.append(arsc[off:off + sz])
        else:
            raise SystemExit('unexpected chunk %#x' % t)
    assert len(pkgs) == npkg
    return pool, pkgs


app_apk, extra_apk, out_apk = sys.argv[1:4]
app_pool, app_pkgs = split(zipfile.ZipFile(app_apk).read('resources.arsc'))
ex_pool, ex_pkgs = split(zipfile.ZipFile(extra_apk).read('resources.arsc'))
if struct.unpack_from('<I', ex_pool, 8)[0]:
    raise SystemExit('the extra table has global strings; merging it would need re-indexing')
body = app_pool + b''.join(app_pkgs) + b''.join(ex_pkgs)
merged = struct.pack('<HHII', 0x0002, 12, 12 + len(body), len(app_pkgs) + len(ex_pkgs)) + body
with zipfile.ZipFile(app_apk) as zin, zipfile.ZipFile(out_apk, 'w') as zout:
    for info in zin.infolist():
        data = merged if info.filename == 'resources.arsc' else zin.read(info.filename)
        zi = zipfile.ZipInfo(info.filename, info.date_time)
        zi.compress_type = zipfile.ZIP_STORED if info.filename == 'resources.arsc' else info.compress_type
        zout.writestr(zi, data)
