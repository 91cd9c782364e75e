#!/usr/bin/env bash
# Runs in generate-sources: links the files of tools/sources.txt into the source root the compilers
# read, unpacks the AARs (classes into target/classes, res and assets aside), makes R and the
# resource apk with Debian's aapt2, and writes an R class for each library package.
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

# 3. assets, R and the resource apk (aapt2: unlike aapt v1 it lets anim, not attr, take type 0x01,
#    which the ids that the code uses as numbers need)
rm -rf "$target/merged-assets" "$target/res-app" "$target/generated-sources/r"
mkdir -p "$target/merged-assets" "$target/generated-sources/r" "$target/res-app"
cp -r "$target/aar-assets/." "$target/merged-assets/"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$target/merged-assets/"
if [ ! -f "$target/res-flat/.stamp" ] || [ "$(cat "$target/res-flat/.stamp")" != "$list" ]; then
  rm -rf "$target/res-flat"
  mkdir -p "$target/res-flat"
  for r in "$target"/aar/*/res "$target/compat-res"; do
    [ -d "$r" ] || continue
    n=$(basename "$(dirname "$r")"); [ "$r" = "$target/compat-res" ] && n=compat
    aapt2 compile --dir "$r" -o "$target/res-flat/$n.zip" 2> >(grep -v '^$' >&2)
  done
  echo "$list" > "$target/res-flat/.stamp"
fi
aapt2 compile --dir "$base/src/main/res" -o "$target/res-app/app.zip"
libs=()
for z in "$target"/res-flat/*.zip; do libs+=(-R "$z"); done
aapt2 link -I "$fw" --manifest "$base/src/main/AndroidManifest.xml" --auto-add-overlay --no-version-vectors \
  "${libs[@]}" -R "$target/res-app/app.zip" -A "$target/merged-assets" \
  --java "$target/generated-sources/r" --output-text-symbols "$target/R.txt" -o "$target/resources.ap_"
perl "$base/tools/genR.pl" "$target/R.txt" "$target/generated-sources/r" "$app" co.preggie -- "$target"/aar/*
