#!/usr/bin/env bash
# Developer aid: compiles resources (aapt) and all main sources into a scratch folder, without Maven,
# printing the errors; with arguments, only errors in paths that contain one of them.
# Needs one earlier `mvn generate-sources` (AARs unpacked, target/classpath.txt written).
cd "$(dirname "$0")/.."
W=$(mktemp -d /tmp/check.XXXX); trap 'rm -rf "$W"' EXIT
RES=(-S src/main/res); PK="com.alnoza.templates:com.evnonex.global.stickers:com.evnonex.photoeditorformen"
for d in target/aar/unpacked/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && [ -f "$d/AndroidManifest.xml" ]; then
    RES+=(-S "$d/res"); PK="$PK:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"; fi
done
mkdir -p "$W/r" "$W/out"
if ! aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
   -I /usr/share/android-framework-res/framework-res.apk "${RES[@]}" --extra-packages "$PK" -J "$W/r" > "$W/aapt.log" 2>&1; then
  echo "== aapt FAILED =="; cat "$W/aapt.log"; exit 1; fi
CP="target/classes:$(tr ':' '\n' < target/classpath.txt | grep -v '\.aar$' | paste -sd:)"
find src/main/java stubs/java "$W/r" -name '*.java' > "$W/files"
javac -nowarn -Xmaxerrs 5000 -encoding UTF-8 --release 17 -proc:none -cp "$CP" -d "$W/out" @"$W/files" > "$W/javac.log" 2>&1
rc=$?
if [ $# -gt 0 ]; then
  pat=$(printf '%s\n' "$@" | paste -sd'|')
  awk -v pat="$pat" '/^[^ ].*\.java:[0-9]+: (error|warning)/ {show = ($0 ~ pat)} show' "$W/javac.log"
  echo "== errors in all files: $(grep -c ': error:' "$W/javac.log"); in yours: $(grep -E ': error:' "$W/javac.log" | grep -cE "$pat")"
else cat "$W/javac.log"; echo "== javac rc=$rc"; fi
