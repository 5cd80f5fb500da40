"""Pins the ids that the first commit's R.java (now build/R.java) gives: writes values/public.xml (and values/ids.xml
for type id) into the folder given, for each resource that R.java names and res/ defines."""
import os, re, sys

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
res = os.path.join(root, "src/main/res")
out = os.path.join(sys.argv[1], "values")

pinned = {}
kind = None
for line in open(os.path.join(root, "build/R.java"), encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
    m = re.match(r"\s*public static final int (\w+)\s*=\s*(\w+);", line)
    if m:
        pinned.setdefault(kind, {})[m.group(1)] = int(m.group(2), 0)

defined = set()
for folder in os.listdir(res) if os.path.isdir(res) else []:
    path = os.path.join(res, folder)
    if folder.startswith("values"):
        for name in os.listdir(path):
            text = open(os.path.join(path, name), encoding="utf-8").read()
            for tag, attrs in re.findall(r"<(string|color|dimen|integer|drawable|item)\b([^>]*)>", text):
                n = re.search(r'\bname="([^"]+)"', attrs)
                t = re.search(r'\btype="([^"]+)"', attrs) if tag == "item" else None
                if n and (tag != "item" or t):
                    defined.add((t.group(1) if t else tag, n.group(1)))
    else:
        for name in os.listdir(path):
            defined.add((folder.split("-")[0], name.split(".")[0]))

os.makedirs(out, exist_ok=True)
with open(os.path.join(out, "public.xml"), "w") as pub, open(os.path.join(out, "ids.xml"), "w") as ids:
    pub.write("<resources>\n")
    ids.write("<resources>\n")
    for kind, names in sorted(pinned.items()):
        for name, value in sorted(names.items(), key=lambda x: x[1]):
            if kind == "id":
                ids.write('  <item type="id" name="%s"/>\n' % name)
            elif (kind, name) not in defined:
                continue
            pub.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, value))
    pub.write("</resources>\n")
    ids.write("</resources>\n")
