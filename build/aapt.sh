#!/usr/bin/env bash
# Unpacks the Android libraries (.aar) that Maven copied, puts their classes on the class path and
# has aapt write R.java and the resources APK from the app's res/ and theirs.
set -euo pipefail
out="$1"; framework="$2"
mkdir -p "$out/classes" "$out/gen" "$out/aar-x"
libres=(); pkgs=()
for aar in "$out"/aars/*.aar; do
  [ -e "$aar" ] || continue
  dir="$out/aar-x/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"; (cd "$dir" && jar xf "$aar")
  fi
  [ -f "$dir/classes.jar" ] && (cd "$out/classes" && jar xf "$dir/classes.jar")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    libres+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} -J "$out/gen" \
  -M AndroidManifest.xml -S res "${libres[@]}" -A assets -I "$framework" -F "$out/resources.ap_"
