#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar: their classes go on the class path
# (target/classes, or target/test-classes for test-only ones) and their res/ are linked
# with the app's resources by aapt into R (target/generated-sources/r) and target/resources.ap_.
set -e
target="$1"; framework="$2"; base="$(cd "$(dirname "$0")/.." && pwd)"
work="$target/aar-unpacked"; rm -rf "$work"; mkdir -p "$work" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
sargs=(); pkgs=()
for aar in "$target"/aar/*.aar; do
  name="$(basename "$aar" .aar)"; dir="$work/$name"
  unzip -qo "$aar" -d "$dir"
  dest="$target/classes"; case "$name" in androidx.test*|*junit*) dest="$target/test-classes";; esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest" -x 'META-INF/*' || [ $? = 11 ]
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    sargs+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra="$(IFS=:; echo "${pkgs[*]}")"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" -A "$base/src/main/assets" "${sargs[@]}" \
  -I "$framework" ${extra:+--extra-packages "$extra"} -J "$target/generated-sources/r" -F "$target/resources.ap_"
