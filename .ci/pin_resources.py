#!/usr/bin/env python3
# Writes src/main/res/values/public.xml and ids.xml: every resource under src/main/res that
# R.java names is pinned to R.java's id, so aapt's table and the first commit's R class agree.
# Run from the project root after adding or removing a resource.
import os, re, sys

res = "src/main/res"
rjava = open("src/main/java/com/elnenix/home/R.java", encoding="utf-8").read()
ids = {}
for block in re.finditer(r"class (\w+) \{(.*?)\}", rjava, re.S):
    for name, val in re.findall(r"int (\w+)=(0x[0-9a-f]+);", block.group(2)):
        ids[(block.group(1), name)] = val

shipped, unknown = set(), []
for d in sorted(os.listdir(res)):
    kind = d.split("-")[0]
    for f in sorted(os.listdir(os.path.join(res, d))):
        path = os.path.join(res, d, f)
        if kind == "values":
            if f in ("public.xml", "ids.xml"):
                continue
            text = open(path, encoding="utf-8").read()
            for tag, name in re.findall(r"<(string|color|style|dimen|array|string-array|integer-array)\s+name=\"([\w.]+)\"", text):
                t = {"string-array": "array", "integer-array": "array"}.get(tag, tag)
                shipped.add((t, name.replace(".", "_")))
        else:
            shipped.add((kind, f.split(".")[0]))
        if kind == "layout":
            for name in re.findall(r"@\+id/(\w+)", open(path, encoding="utf-8").read()):
                shipped.add(("id", name))

for key in sorted(shipped):
    if key not in ids:
        unknown.append("%s/%s" % key)
pins = sorted((ids[k], k) for k in shipped if k in ids)
with open(os.path.join(res, "values", "public.xml"), "w", encoding="utf-8") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for val, (t, name) in pins:
        out.write('    <public type="%s" name="%s" id="%s" />\n' % (t, name, val))
    out.write("</resources>\n")
with open(os.path.join(res, "values", "ids.xml"), "w", encoding="utf-8") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for val, (t, name) in pins:
        if t == "id":
            out.write('    <item type="id" name="%s" />\n' % name)
    out.write("</resources>\n")
if unknown:
    sys.exit("not in R.java: " + ", ".join(unknown))
