#!/usr/bin/env python3
"""Encodes probe frames as UsbTemperatureReader decodes them: one line of 16 hex bytes a frame.

  make_frames.py 1 T1              single-channel frame
  make_frames.py 2 T1 T4           two-channel frame (channels 2 and 3 read open)
  make_frames.py 4 T1 T2 T3 T4     four-channel frame
  make_frames.py --bad ...         the same with its checksum off by one
  make_frames.py sample            stubs/probe-frames.txt: two channels warming up
Temperatures are degrees C on the curve of make_temp_db.py.
"""
import sys

from make_temp_db import resistance

# Descrambled byte i (1..15) = high nibble from source one, low nibble from source two; a source is
# (frame byte, 'H' or 'L' nibble of it). This is UsbTemperatureReader.checkFrame's map.
MAP = {1: ((5, 'L'), (1, 'H')), 2: ((1, 'L'), (2, 'H')), 3: ((4, 'L'), (13, 'L')),
       4: ((3, 'L'), (13, 'H')), 5: ((7, 'H'), (4, 'H')), 6: ((3, 'H'), (14, 'L')),
       7: ((15, 'L'), (2, 'L')), 8: ((10, 'L'), (14, 'H')), 9: ((9, 'L'), (6, 'L')),
       10: ((11, 'L'), (8, 'H')), 11: ((5, 'H'), (12, 'H')), 12: ((7, 'L'), (8, 'L')),
       13: ((9, 'H'), (11, 'H')), 14: ((6, 'H'), (10, 'H')), 15: ((15, 'H'), (12, 'L'))}
OPEN = 12900  # word of an open channel: about 13.5 MOhm


def ohms(x):
    """The reader's resistance for a channel word with bit 15 clear (Java int maths)."""
    return (7000 + x) * 68000 // (13000 - x) - 43000


def word(c):
    r = resistance(c)
    return min(range(13000), key=lambda x: abs(ohms(x) - r))


def frame(kind, words, bad=False):
    tmp = [0x55, 0x5f if kind == 1 else 0x7f]
    for w in words:
        tmp += [w >> 8, w & 0xff]
    tmp += [0] * (14 - len(tmp))
    check = 42330 + sum(tmp) + (1 if bad else 0)
    tmp += [check >> 8, check & 0xff]
    buf = [tmp[0], 0] + [0] * 14
    for i, sources in MAP.items():
        for (b, half), nib in zip(sources, (tmp[i] >> 4, tmp[i] & 0xf)):
            buf[b] |= nib << 4 if half == 'H' else nib
    return " ".join("%02x" % b for b in buf)


def channels(kind, temps):
    if kind == 1:
        return [word(temps[0]), 0, 0, 0]
    if kind == 2:
        return [word(temps[0]), OPEN, OPEN, word(temps[1])]
    return [word(c) for c in temps]


def main(args):
    if args == ["sample"]:
        print("# 2-channel probe: ch1 25->60 C, ch4 25->42 C; made by stubs/make_frames.py sample")
        for i in range(36):
            print(frame(2, channels(2, [25 + i, 25 + i // 2])))
        return
    bad = args[0] == "--bad"
    if bad:
        args = args[1:]
    kind = int(args[0])
    print(frame(kind, channels(kind, [float(a) for a in args[1:]]), bad))


if __name__ == "__main__":
    main(sys.argv[1:])
