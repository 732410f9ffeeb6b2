#!/usr/bin/env bash
# Maven has no AAR support: unpack the AARs, put their classes on the class paths,
# run aapt for R.java (app + every AAR package) and the resource APK Robolectric reads.
# usage: android-prep.sh <basedir> <build-dir>
set -euo pipefail
BASE="$1"; OUT="$2"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

for scope in main test; do
  dest_classes="$OUT/classes"; [ "$scope" = test ] && dest_classes="$OUT/test-classes"
  mkdir -p "$dest_classes"
  for aar in "$OUT"/aar-files/$scope/*.aar; do
    [ -e "$aar" ] || continue
    # the test copy also holds the main AARs: unpack those once, as main
    [ "$scope" = test ] && [ -e "$OUT/aar-files/main/$(basename "$aar")" ] && continue
    d="$OUT/aar/$scope/$(basename "$aar" .aar)"
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && unzip -q -o "$j" -d "$dest_classes"
    done
    # aapt 10 knows no <id name="x"/> shorthand
    [ -d "$d/res" ] && find "$d/res" -path '*/values*/*.xml' -exec \
      sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  done
done

RES_ARGS=(-S "$BASE/src/main/res")
PKGS=()
for d in "$OUT"/aar/main/*/; do
  [ -d "$d/res" ] && RES_ARGS+=(-S "${d}res")
  if [ -d "$d/res" ] || [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS+=("$p")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
rm -rf "$OUT/generated-sources/r"; mkdir -p "$OUT/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${RES_ARGS[@]}" \
  -A "$BASE/src/main/assets" \
  -I "$FRAMEWORK" \
  -J "$OUT/generated-sources/r" \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  -F "$OUT/resources.ap_"
