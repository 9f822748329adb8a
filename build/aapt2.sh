#!/usr/bin/env bash
# Compiles the AARs' res/ and the module's res/ with aapt2 and links them into resources.ap_ and
# R.java (module package + every library package), keeping the ids of src/main/stable-ids.txt.
# Two small extra packages keep the ids that the code names as plain numbers:
#   src/ext/host (0x7f, view ids; only linked against) and src/ext/base (0x20, base-library values;
#   its package is appended to the module's resource table by merge_arsc.py).
# usage: aapt2.sh ROOT AAR_DIR OUT_DIR R_DIR
set -euo pipefail
ROOT=$1; AARS=$2; OUT=$3; RDIR=$4
AAPT2=${AAPT2:-/usr/bin/aapt2}
FW=${FRAMEWORK_APK:-/usr/share/android-framework-res/framework-res.apk}
SRC=$ROOT/src/main

rm -rf "$OUT" "$RDIR"
mkdir -p "$OUT/compiled" "$RDIR"

ext() { # name package-id
  "$AAPT2" compile --dir "$ROOT/src/ext/$1/res" -o "$OUT/compiled/ext-$1.zip"
  "$AAPT2" link -I "$FW" --manifest "$ROOT/src/ext/$1/AndroidManifest.xml" -o "$OUT/$1.apk" \
    --package-id "$2" --allow-reserved-package-id "$OUT/compiled/ext-$1.zip"
}
ext host 0x7f
ext base 0x20

overlays=()
pkgs=()
for d in "$AARS"/*/; do
  d=${d%/}; name=$(basename "$d")
  [[ $name =~ ^androidx\.test\. ]] && continue
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [[ " ${pkgs[*]-} " == *" $pkg "* ]] || pkgs+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then
    "$AAPT2" compile --dir "$d/res" -o "$OUT/compiled/$name.zip"
    overlays+=(-R "$OUT/compiled/$name.zip")
  fi
done

"$AAPT2" compile --dir "$SRC/res" -o "$OUT/compiled/app.zip"

assets=()
[ -d "$SRC/assets" ] && assets=(-A "$SRC/assets")

extra=$(IFS=:; echo "${pkgs[*]}")
"$AAPT2" link \
  -I "$FW" -I "$OUT/host.apk" -I "$OUT/base.apk" \
  --manifest "$SRC/AndroidManifest.xml" \
  -o "$OUT/module.ap_" \
  --java "$RDIR" \
  --extra-packages "$extra" \
  --package-id 0x40 --allow-reserved-package-id \
  --stable-ids "$SRC/stable-ids.txt" \
  --emit-ids "$OUT/emitted-ids.txt" \
  --auto-add-overlay \
  "${assets[@]}" \
  "${overlays[@]}" -R "$OUT/compiled/app.zip"

python3 "$ROOT/build/merge_arsc.py" "$OUT/module.ap_" "$OUT/base.apk" "$OUT/resources.ap_"
