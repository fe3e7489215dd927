#!/usr/bin/env python3
"""Placeholder resource data generator (a stand-in for the game's art and UI data, which do not
ship with the source).

Reads the plain text specs beside this file and writes into src/main/assets:
  res_index.dat   the resource index that com.cyvolia.Preloader reads into ResourceStore
  apk_imgs.png    the sprite pack that ImageLoader reads for sprites of source 1
  pictures.txt's files (loading0-3.jpg, loginui_LOGO.png)

Specs:
  sprites.txt   one line per sprite slot (size, frame grid, paint of each frame)
  layers.txt    one block per UI layout (PartContainer), one line per child
  anims.txt     one block per animation (TileData), one line per frame
  pictures.txt  one line per plain asset image
  maps.txt      one line per scene map (a data block that com.cyvolia.input.touch.Scene.load reads)

res_index.dat, big-endian as com.cyvolia.io.DataReader reads it:
  int version                                  ResourceStore.setPageIndex
  int count, per sprite: int id, byte source, int pack, int offset, then Sprite.readHeader:
      short width, short height, byte kind -1, short frame width, short frame height
  int count, per layer:  int id, then PartContainer.readData
  int count, per anim:   int id, then TileData.read
  int count, per data:   int id, int length, bytes    (the maps)
apk_imgs.png: per sprite, at its offset: int length, PNG bytes (Sprite.decodeBitmap).

Standard library only. Run: python3 stubs/resdata/make_resdata.py
"""

import os
import struct
import sys
import zlib

HERE = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.normpath(os.path.join(HERE, "..", "..", "src", "main", "assets"))

INDEX_VERSION = 1

# 5x7 pixel letters for the words on buttons and titles ('#' = ink).
FONT = {
    "A": ".###.|#...#|#...#|#####|#...#|#...#|#...#",
    "B": "####.|#...#|#...#|####.|#...#|#...#|####.",
    "C": ".###.|#...#|#....|#....|#....|#...#|.###.",
    "D": "####.|#...#|#...#|#...#|#...#|#...#|####.",
    "E": "#####|#....|#....|####.|#....|#....|#####",
    "F": "#####|#....|#....|####.|#....|#....|#....",
    "G": ".###.|#...#|#....|#.###|#...#|#...#|.####",
    "H": "#...#|#...#|#...#|#####|#...#|#...#|#...#",
    "I": ".###.|..#..|..#..|..#..|..#..|..#..|.###.",
    "J": "..###|...#.|...#.|...#.|...#.|#..#.|.##..",
    "K": "#...#|#..#.|#.#..|##...|#.#..|#..#.|#...#",
    "L": "#....|#....|#....|#....|#....|#....|#####",
    "M": "#...#|##.##|#.#.#|#.#.#|#...#|#...#|#...#",
    "N": "#...#|#...#|##..#|#.#.#|#..##|#...#|#...#",
    "O": ".###.|#...#|#...#|#...#|#...#|#...#|.###.",
    "P": "####.|#...#|#...#|####.|#....|#....|#....",
    "Q": ".###.|#...#|#...#|#...#|#.#.#|#..#.|.##.#",
    "R": "####.|#...#|#...#|####.|#.#..|#..#.|#...#",
    "S": ".####|#....|#....|.###.|....#|....#|####.",
    "T": "#####|..#..|..#..|..#..|..#..|..#..|..#..",
    "U": "#...#|#...#|#...#|#...#|#...#|#...#|.###.",
    "V": "#...#|#...#|#...#|#...#|#...#|.#.#.|..#..",
    "W": "#...#|#...#|#...#|#.#.#|#.#.#|#.#.#|.#.#.",
    "X": "#...#|#...#|.#.#.|..#..|.#.#.|#...#|#...#",
    "Y": "#...#|#...#|.#.#.|..#..|..#..|..#..|..#..",
    "Z": "#####|....#|...#.|..#..|.#...|#....|#####",
    "-": ".....|.....|.....|#####|.....|.....|.....",
    "+": ".....|..#..|..#..|#####|..#..|..#..|.....",
    "0": ".###.|#...#|#..##|#.#.#|##..#|#...#|.###.",
    "1": "..#..|.##..|..#..|..#..|..#..|..#..|.###.",
    "2": ".###.|#...#|....#|...#.|..#..|.#...|#####",
    "3": "#####|...#.|..#..|...#.|....#|#...#|.###.",
    "4": "...#.|..##.|.#.#.|#..#.|#####|...#.|...#.",
    "5": "#####|#....|####.|....#|....#|#...#|.###.",
    "6": "..##.|.#...|#....|####.|#...#|#...#|.###.",
    "7": "#####|....#|...#.|..#..|.#...|.#...|.#...",
    "8": ".###.|#...#|#...#|.###.|#...#|#...#|.###.",
    "9": ".###.|#...#|#...#|.####|....#|...#.|.##..",
    " ": ".....|.....|.....|.....|.....|.....|.....",
}


def fail(where, message):
    sys.exit("%s: %s" % (where, message))


def spec_lines(name):
    """Yields (where, tokens, indented) for each non-empty line, with '#' comments dropped."""
    path = os.path.join(HERE, name)
    with open(path, encoding="utf-8") as f:
        for number, line in enumerate(f, 1):
            text = line.split("#", 1)[0].rstrip()
            if text.strip():
                yield "%s:%d" % (name, number), text.split(), text[0] in " \t"


def size(where, token):
    try:
        w, h = token.lower().split("x")
        return int(w), int(h)
    except ValueError:
        fail(where, "bad size " + token)


def colour(where, token):
    if len(token) not in (6, 8):
        fail(where, "bad colour " + token)
    value = int(token, 16)
    if len(token) == 6:
        return (value >> 16 & 255, value >> 8 & 255, value & 255, 255)
    return (value >> 24 & 255, value >> 16 & 255, value >> 8 & 255, value & 255)


# ---------------------------------------------------------------------------------------------
# images

class Canvas:
    def __init__(self, width, height):
        self.width = width
        self.height = height
        self.pixels = [[(0, 0, 0, 0)] * width for _ in range(height)]

    def rect(self, x, y, w, h, rgba):
        for row in range(max(0, y), min(self.height, y + h)):
            line = self.pixels[row]
            for col in range(max(0, x), min(self.width, x + w)):
                line[col] = rgba

    def disc(self, x, y, w, h, rgba):
        cx, cy = x + w / 2.0, y + h / 2.0
        for row in range(max(0, y), min(self.height, y + h)):
            for col in range(max(0, x), min(self.width, x + w)):
                dx = (col + 0.5 - cx) / (w / 2.0)
                dy = (row + 0.5 - cy) / (h / 2.0)
                if dx * dx + dy * dy <= 1.0:
                    self.pixels[row][col] = rgba

    def word(self, x, y, w, h, text, background):
        """Centres text in the box, in white or black, whichever reads better on background."""
        r, g, b, a = background
        light = a < 128 or (r * 299 + g * 587 + b * 114) / 1000 < 140
        ink = (255, 255, 255, 255) if light else (0, 0, 0, 255)
        scale = 2
        while scale > 1 and (len(text) * 6 - 1) * scale > w - 4:
            scale -= 1
        left = x + (w - (len(text) * 6 - 1) * scale) // 2
        top = y + (h - 7 * scale) // 2
        for i, char in enumerate(text):
            rows = FONT.get(char, FONT["-"]).split("|")
            for gy, bits in enumerate(rows):
                for gx, bit in enumerate(bits):
                    if bit == "#":
                        self.rect(left + (i * 6 + gx) * scale, top + gy * scale, scale, scale, ink)

    def png(self):
        raw = b"".join(b"\0" + bytes(v for px in line for v in px) for line in self.pixels)

        def chunk(kind, data):
            body = kind + data
            return struct.pack(">I", len(data)) + body + struct.pack(">I", zlib.crc32(body))

        header = struct.pack(">IIBBBBB", self.width, self.height, 8, 6, 0, 0, 0)
        return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", header)
                + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))


def solid_jpeg(width, height, rgb):
    """Baseline JPEG of one colour: every 8x8 block holds only its DC value, so each block after
    the first codes as 'no change' plus end of block. width and height are multiples of 8."""
    r, g, b = rgb
    ycc = (0.299 * r + 0.587 * g + 0.114 * b,
           128 - 0.168736 * r - 0.331264 * g + 0.5 * b,
           128 + 0.5 * r - 0.418688 * g - 0.081312 * b)
    # With quantisation 1 a flat block's DC coefficient is 8 * (sample - 128).
    dcs = [8 * (min(255, max(0, int(round(v)))) - 128) for v in ycc]
    cats = [abs(v).bit_length() for v in dcs]
    symbols = [0] + sorted(set(c for c in cats if c))
    # Code lengths 1, 2, 3, ... give the codes 0, 10, 110, ..., none of them all ones.
    dc_codes = {s: ("1" * i + "0", i + 1) for i, s in enumerate(symbols)}
    dc_bits = [0] * 16
    for i in range(len(symbols)):
        dc_bits[i] = 1

    bits = []

    def put(code):
        bits.append(code)

    for first in (True, False):
        blocks = 1 if first else (width // 8) * (height // 8) - 1
        for _ in range(blocks):
            for comp in range(3):
                if first and cats[comp]:
                    code, _n = dc_codes[cats[comp]]
                    value = dcs[comp] if dcs[comp] > 0 else dcs[comp] + (1 << cats[comp]) - 1
                    put(code + format(value, "0%db" % cats[comp]))
                else:
                    put(dc_codes[0][0])
                put("0")  # end of block
    stream = "".join(bits)
    stream += "1" * (-len(stream) % 8)
    data = bytearray()
    for i in range(0, len(stream), 8):
        byte = int(stream[i:i + 8], 2)
        data.append(byte)
        if byte == 0xFF:
            data.append(0)

    def segment(marker, body):
        return struct.pack(">BBH", 0xFF, marker, len(body) + 2) + body

    out = b"\xff\xd8"
    out += segment(0xE0, b"JFIF\0\x01\x01\0\0\x01\0\x01\0\0")
    out += segment(0xDB, b"\0" + b"\x01" * 64)
    out += segment(0xC0, struct.pack(">BHHB", 8, height, width, 3) + b"\x01\x11\0\x02\x11\0\x03\x11\0")
    out += segment(0xC4, b"\x00" + bytes(dc_bits) + bytes(symbols))
    out += segment(0xC4, b"\x10" + bytes([1] + [0] * 15) + b"\0")
    out += segment(0xDA, b"\x03\x01\x00\x02\x00\x03\x00\x00\x3f\x00")
    return out + bytes(data) + b"\xff\xd9"


# ---------------------------------------------------------------------------------------------
# sprites.txt: <id> <frame w>x<h> <cols>x<rows> <paint per frame...>
# paint: <colour>[/disc][@x,y,w,h][:WORD], '*N' repeats it N times; one paint for all frames is
# allowed; paints joined by ';' are drawn over each other in one frame. The frames form a grid
# (Sprite kind -1), numbered row by row.

def paint_frame(canvas, where, x, y, w, h, token):
    word = None
    if ":" in token:
        token, word = token.split(":", 1)
        word = word.replace("_", " ")
    shape = "rect"
    box = (0, 0, w, h)
    if "@" in token:
        token, at = token.split("@", 1)
        try:
            box = tuple(int(v) for v in at.split(","))
        except ValueError:
            fail(where, "bad box " + at)
    if "/" in token:
        token, shape = token.split("/", 1)
    rgba = colour(where, token)
    bx, by, bw, bh = box
    if shape == "disc":
        canvas.disc(x + bx, y + by, bw, bh, rgba)
    elif shape == "rect":
        canvas.rect(x + bx, y + by, bw, bh, rgba)
    else:
        fail(where, "unknown shape " + shape)
    if word:
        canvas.word(x + bx, y + by, bw, bh, word, rgba)


def read_sprites():
    sprites = {}
    for where, tokens, _ in spec_lines("sprites.txt"):
        if len(tokens) < 4:
            fail(where, "expected: id frame-size grid paint...")
        sid = int(tokens[0])
        fw, fh = size(where, tokens[1])
        cols, rows = size(where, tokens[2])
        paints = []
        for token in tokens[3:]:
            count = 1
            if "*" in token:
                token, count = token.rsplit("*", 1)
                count = int(count)
            paints += [token] * count
        frames = cols * rows
        if len(paints) == 1:
            paints *= frames
        if len(paints) != frames:
            fail(where, "%d paints for %d frames" % (len(paints), frames))
        canvas = Canvas(fw * cols, fh * rows)
        for i, token in enumerate(paints):
            for part in token.split(";"):
                paint_frame(canvas, where, (i % cols) * fw, (i // cols) * fh, fw, fh, part)
        if sid in sprites:
            fail(where, "sprite %d twice" % sid)
        sprites[sid] = (canvas, fw, fh)
    return sprites


# ---------------------------------------------------------------------------------------------
# binary writing in DataReader's encoding

class Writer:
    def __init__(self):
        self.data = bytearray()

    def byte(self, v):
        self.data += struct.pack(">b", v)

    def short(self, v):
        self.data += struct.pack(">h", v)

    def int(self, v):
        self.data += struct.pack(">i", v)

    def bool(self, v):
        self.byte(1 if v else 0)

    def string(self, s):
        raw = s.encode("utf-8")
        self.int(len(raw))
        self.data += raw


# ---------------------------------------------------------------------------------------------
# layers.txt: 'layer <id> <width> <height>', then one indented line per child, in draw order
# (later children are on top and get taps first). Child kinds and their PartContainer type codes:
#   image   <id> <x> <y> <w> <h> <sprite>            5  ImagePart: sprite as a nine-patch box
#   picture <id> <x> <y> <sprite> [<frame>]          0  ImageElement: sprite at its own size
#   text    <id> <x> <y> <font> <colour> <text...>   24 TextPart
#   input   <id> <x> <y> <w> <h> plain|masked <name> [= <text>]  80 TextInput, empty or with its text
#   button  <id> <x> <y> <w> <h> <sprite> states|whole [group <n>]
#                                                    81 SpriteWidget: 'states' draws frame 0, or
#                                                       frame 1 while pressed or selected; 'whole'
#                                                       draws the whole sprite; a group makes
#                                                       radio buttons
#   animw   <id> <x> <y> <w> <h> <anim>              51 AnimatedWidget: the animation, -1 none

def write_child(out, where, kind, t):
    def ints(first, last):
        try:
            return [int(v) for v in t[first:last]]
        except ValueError:
            fail(where, "expected numbers in " + " ".join(t[first:last]))

    if kind == "image":
        cid, x, y, w, h, sprite = ints(1, 7)
        out.byte(5); out.short(cid)
        for v in (x, y, w, h, sprite):
            out.short(v)
    elif kind == "picture":
        values = ints(1, 6)
        cid, x, y, sprite = values[:4]
        out.byte(0); out.short(cid)
        out.int(x); out.int(y); out.int(sprite)
        out.short(0)  # align
        out.short(values[4] if len(values) > 4 else -1)  # frame, -1 the whole sprite
    elif kind == "text":
        cid, x, y, font = ints(1, 5)
        r, g, b, _a = colour(where, t[5])
        out.byte(24); out.short(cid)
        out.short(x); out.short(y)
        out.byte(0)  # skipped
        out.byte(font)
        out.int(r << 16 | g << 8 | b)
        out.string(" ".join(t[6:]))
    elif kind == "input":
        cid, x, y, w, h = ints(1, 6)
        if t[6] not in ("plain", "masked"):
            fail(where, "expected plain or masked")
        out.byte(80); out.short(cid)
        for v in (x, y, w, h):
            out.int(v)
        out.bool(t[6] == "masked")
        out.short(0); out.byte(0); out.short(0); out.short(0)  # skipped
        name, _, text = " ".join(t[7:]).partition(" = ")
        out.string(name)
        out.string(text)  # the starting text, after " = "
    elif kind == "button":
        cid, x, y, w, h, sprite = ints(1, 7)
        if t[7] not in ("states", "whole"):
            fail(where, "expected states or whole")
        group = 0
        if len(t) > 8:
            if t[8] != "group" or len(t) != 10:
                fail(where, "expected group <n>")
            group = int(t[9])
        out.byte(81); out.short(cid)
        for v in (x, y, w, h, sprite):
            out.short(v)
        out.byte(2 if group else 0)  # mode: 2 = radio button in a group
        out.int(group)
        out.byte(0 if t[7] == "states" else 1)  # display mode
    elif kind == "animw":
        cid, x, y, w, h, anim = ints(1, 7)
        out.byte(51); out.short(cid)
        out.short(anim); out.short(x); out.short(y)  # animation, draw point
        out.byte(0); out.byte(0)  # group, speed
        for v in (x, y, w, h):
            out.short(v)
    else:
        fail(where, "unknown child kind " + kind)


def read_layers():
    layers = []
    for where, tokens, indented in spec_lines("layers.txt"):
        if not indented:
            if tokens[0] != "layer" or len(tokens) != 4:
                fail(where, "expected: layer <id> <width> <height>")
            layers.append([int(tokens[1]), int(tokens[2]), int(tokens[3]), []])
        elif not layers:
            fail(where, "child before any layer")
        else:
            layers[-1][3].append((where, tokens))
    out = []
    for lid, width, height, children in layers:
        w = Writer()
        w.byte(len(children))
        w.short(width)
        w.short(height)
        for where, tokens in children:
            write_child(w, where, tokens[0], tokens)
        out.append((lid, bytes(w.data)))
    return out


# ---------------------------------------------------------------------------------------------
# anims.txt: 'anim <id> slots <sprite>,<sprite>... [groups <n>]', then one indented line per frame:
#   frame <left> <top> <width> <height> draw <x> <y> <slot> <frame> [draw ...]
# The frames form one group of type 0, played in order, or n such groups alike (a battle's figure:
# the battle reads its head from group 0 and its body from group 3). <slot> indexes the slots list;
# <frame> -1 draws the whole sprite.

def read_anims():
    anims = []
    for where, tokens, indented in spec_lines("anims.txt"):
        if not indented:
            if tokens[0] != "anim" or tokens[2] != "slots" or tokens[4:] and tokens[4] != "groups":
                fail(where, "expected: anim <id> slots <ids> [groups <n>]")
            anims.append([int(tokens[1]), [int(v) for v in tokens[3].split(",")], [],
                          int(tokens[5]) if tokens[4:] else 1])
        else:
            if tokens[0] != "frame" or (len(tokens) - 5) % 5 != 0:
                fail(where, "expected: frame left top width height draw x y slot frame ...")
            anims[-1][2].append([int(v) for v in tokens[1:5]]
                                + [[int(v) for v in tokens[i + 1:i + 5]] for i in range(5, len(tokens), 5)])
    out = []
    for aid, slots, frames, groups in anims:
        w = Writer()
        w.short(len(slots))
        for s in slots:
            w.short(s)
        w.byte(groups)
        start = len(w.data)
        w.byte(0)  # type 0
        w.byte(1)  # one value: the first frame
        w.short(0)
        w.short(len(frames))
        for i, frame in enumerate(frames):
            left, top, width, height = frame[:4]
            # SpriteData: index, left, top, width, height, max width, max height, duration
            for v in (i, left, top, width, height, width, height, 1):
                w.short(v)
            w.byte(0)  # no pixel bytes
            w.short(len(frame[4:]) * 5)
            for x, y, slot, f in frame[4:]:
                for v in (x, y, slot, 0, f):
                    w.short(v)
        w.data += w.data[start:] * (groups - 1)  # the other groups alike
        out.append((aid, bytes(w.data)))
    return out


# ---------------------------------------------------------------------------------------------
# maps.txt: 'map <id> <width> <height> <name> tiles <sprite>,<sprite>...': a scene map of that pixel
# size (Scene.load): the name, the id and the size, no extra data, then two layers: kind 10, a
# grid of 400x300 tiles (SpriteGridLayer) drawn with the listed sprites row by row, and kind 3,
# the scene's sprite layer (TouchGroup) with the fixed items of the map: those that follow the
# tiles on the map line, six tokens each, and those of the indented lines below it:
#   portal <id> <anim> <x> <y> <action>       type 4, StatBlock: action (0: the stage select; else
#                                             the room it leads to, 1804), 0, 0, 0
#   monster <id> <anim> <x> <y> <label>       type 3, BubbleComponent: the label; walking past it
#                                             fights
#   npc <id> <anim> <x> <y>                   a creature (key 2, id) with a TitleComponent; the
#                                             server's scene (1800) gives its name and quests
#   gate <id> <anim> <x> <y> <room> <x> <y>   a map object (key 4) whose StatBlock sends 1804 to
#                                             that room and place when the hero steps on it

def read_maps():
    specs = []
    for where, tokens, indented in spec_lines("maps.txt"):
        if indented and specs and tokens[0] in ("npc", "gate") and len(tokens) == (5 if tokens[0] == "npc" else 8):
            specs[-1][2].append(tokens)
        elif tokens[0] != "map" or len(tokens) < 7 or (len(tokens) - 7) % 6 != 0 or tokens[5] != "tiles":
            fail(where, "expected: map <id> <width> <height> <name> tiles <ids> [item...], or an npc or gate line")
        else:
            specs.append((where, tokens, []))
    maps = []
    for where, tokens, lines in specs:
        mid, width, height = int(tokens[1]), int(tokens[2]), int(tokens[3])
        tiles = [int(v) for v in tokens[6].split(",")]
        w = Writer()
        w.string(tokens[4])
        w.short(mid); w.short(width); w.short(height)
        w.byte(0)  # no extra data
        w.byte(2)  # two layers
        w.byte(10)
        w.short(len(tiles))
        for t in tiles:
            w.short(t)
        w.short(width); w.short(height)
        w.byte(3)
        items = [tokens[i:i + 6] for i in range(7, len(tokens), 6)] + lines
        w.short(len(items))
        for item in items:
            kind = item[0]
            o = Writer()
            if kind == "portal":
                o.int(int(item[5])); o.int(0); o.int(0); o.byte(0)
            elif kind == "monster":
                o.string(item[5])
            elif kind == "gate":
                o.int(int(item[5])); o.int(int(item[6])); o.int(int(item[7])); o.byte(0)
            elif kind != "npc":
                fail(where, "item kind portal, monster, npc or gate")
            w.byte(0)
            w.byte({"portal": 4, "gate": 4, "monster": 3, "npc": 2}[kind])  # key type, then the key id (a long)
            w.int(0); w.int(int(item[1]))
            w.byte(4); w.short(int(item[2])); w.byte(0); w.byte(0)  # an animation, group 0, direction 0
            w.short(int(item[3])); w.short(int(item[4]))
            w.short(len(o.data))  # an npc's TitleComponent reads nothing here
            w.data += o.data
        maps.append((mid, bytes(w.data)))
    return maps


# ---------------------------------------------------------------------------------------------
# pictures.txt: <file> <w>x<h> <colour> [WORD]  (.jpg files are written as JPEG, others as PNG)

def silent_mp3(frames=40):
    """MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, mono: frames of 417 bytes whose audio data is all
    zero, about a second of silence."""
    frame = bytes([0xFF, 0xFB, 0x90, 0xC4]) + bytes(413)
    return frame * frames


def write_pictures():
    names = []
    for where, tokens, _ in spec_lines("pictures.txt"):
        name = tokens[0]
        w, h = size(where, tokens[1])
        rgba = colour(where, tokens[2])
        if name.endswith(".mp3"):
            data = silent_mp3()
        elif name.endswith(".jpg"):
            if w % 8 or h % 8:
                fail(where, "JPEG size must be a multiple of 8")
            data = solid_jpeg(w, h, rgba[:3])
        else:
            canvas = Canvas(w, h)
            canvas.rect(0, 0, w, h, rgba)
            if len(tokens) > 3:
                canvas.word(0, 0, w, h, " ".join(tokens[3:]).replace("_", " "), rgba)
            data = canvas.png()
        os.makedirs(os.path.dirname(os.path.join(OUT, name)), exist_ok=True)
        with open(os.path.join(OUT, name), "wb") as f:
            f.write(data)
        names.append(name)
    return names


def main():
    os.makedirs(OUT, exist_ok=True)
    sprites = read_sprites()
    layers = read_layers()
    anims = read_anims()
    maps = read_maps()

    pack = bytearray()
    index = Writer()
    index.int(INDEX_VERSION)
    index.int(len(sprites))
    for sid in sorted(sprites):
        canvas, fw, fh = sprites[sid]
        png = canvas.png()
        index.int(sid)
        index.byte(1)  # source 1: apk_imgs.png
        index.int(0)  # pack number, only read for source 0
        index.int(len(pack))  # offset of this sprite in the pack
        index.short(canvas.width)
        index.short(canvas.height)
        index.byte(-1)  # frame grid
        index.short(fw)
        index.short(fh)
        pack += struct.pack(">i", len(png)) + png
    index.int(len(layers))
    for lid, data in layers:
        index.int(lid)
        index.data += data
    index.int(len(anims))
    for aid, data in anims:
        index.int(aid)
        index.data += data
    index.int(len(maps))
    for mid, data in maps:
        index.int(mid)
        index.int(len(data))
        index.data += data

    with open(os.path.join(OUT, "res_index.dat"), "wb") as f:
        f.write(index.data)
    with open(os.path.join(OUT, "apk_imgs.png"), "wb") as f:
        f.write(pack)
    names = write_pictures()
    print("wrote %s: res_index.dat (%d sprites, %d layers, %d anims, %d maps), apk_imgs.png, %s"
          % (OUT, len(sprites), len(layers), len(anims), len(maps), ", ".join(names)))


if __name__ == "__main__":
    main()
