#!/usr/bin/env python3
"""Writes the plain placeholder art: one solid PNG per name (DEVELOPERS.md, missing art).
Usage: placeholder.py OUT.png RRGGBB [SIZE]"""
import struct, sys, zlib

def png(path, rgb, size):
    r, g, b = (int(rgb[i:i + 2], 16) for i in (0, 2, 4))
    row = b"\x00" + bytes((r, g, b)) * size
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
    data = (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row * size, 9)) + chunk(b"IEND", b""))
    with open(path, "wb") as f:
        f.write(data)

png(sys.argv[1], sys.argv[2], int(sys.argv[3]) if len(sys.argv) > 3 else 24)
