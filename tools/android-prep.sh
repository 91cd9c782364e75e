#!/usr/bin/env bash
# Runs in generate-sources: links the files of tools/sources.txt into the source root the compilers
# read, unpacks the AARs (classes into target/classes, res and assets aside), makes R and the
# resource apk with Debian's aapt, and writes an R class for each library package.
# usage: android-prep.sh <project dir> <build dir>
set -euo pipefail
base=$1
target=$2
fw=/usr/share/android-framework-res/framework-res.apk
app=com.dorriren.preggie

# 1. sources: only the files that tools/sources.txt names are built
src=$target/generated-sources/app
rm -rf "$src"
mkdir -p "$src"
{ grep -v '^\s*\(#\|$\)' "$base/tools/sources.txt" || true; } | while read -r f; do
  [ -f "$base/src/main/java/$f" ] || { echo "tools/sources.txt: no such file: $f" >&2; exit 1; }
  mkdir -p "$src/$(dirname "$f")"
  ln -s "$base/src/main/java/$f" "$src/$f"
done

# 2. AARs: unpacked once per set of archives
stamp=$target/aar/.stamp
list=$(cd "$target/aar-files" && ls *.aar | sort)
if [ ! -f "$stamp" ] || [ "$(cat "$stamp")" != "$list" ]; then
  rm -rf "$target/aar" "$target/compat-res" "$target/aar-assets"
  mkdir -p "$target/aar" "$target/classes" "$target/aar-assets"
  for a in $list; do
    d=$target/aar/${a%.aar}
    mkdir -p "$d"
    unzip -qo "$target/aar-files/$a" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$target/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' \
        'META-INF/*.DSA' 'META-INF/*.EC' 'module-info.class' 'META-INF/versions/*' 2>/dev/null || true
    done
    [ -d "$d/assets" ] && cp -r "$d/assets/." "$target/aar-assets/"
  done
  aapt dump resources "$fw" | sed -n 's/.*spec resource 0x0101[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' > "$target/fw-attrs.txt"
  perl "$base/tools/fixres.pl" "$target/fw-attrs.txt" "$target/compat-res" "$target"/aar/*/res
  echo "$list" > "$stamp"
fi

# 3. assets, R and the resource apk
rm -rf "$target/merged-assets"
mkdir -p "$target/merged-assets" "$target/generated-sources/r"
cp -r "$target/aar-assets/." "$target/merged-assets/"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$target/merged-assets/"
resdirs=(-S "$base/src/main/res")
for r in "$target"/aar/*/res; do [ -d "$r" ] && resdirs+=(-S "$r"); done
resdirs+=(-S "$target/compat-res")
rc=0
aapt package -f -m --auto-add-overlay --no-crunch -M "$base/src/main/AndroidManifest.xml" "${resdirs[@]}" \
  -A "$target/merged-assets" -I "$fw" -J "$target/generated-sources/r" --output-text-symbols "$target" \
  -F "$target/resources.ap_" > "$target/aapt.log" 2>&1 || rc=$?
grep -v -e 'nothing matches overlay file' -e '^$' "$target/aapt.log" >&2 || true
[ $rc -eq 0 ] || { echo "aapt failed" >&2; exit 1; }
perl "$base/tools/genR.pl" "$target/R.txt" "$target/generated-sources/r" "$app" co.preggie -- "$target"/aar/*
