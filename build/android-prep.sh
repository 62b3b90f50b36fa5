#!/usr/bin/env bash
# Explodes the AAR dependencies onto the class paths and runs Debian's aapt over the app's
# and the AARs' resources: R.java for every R package, the binary resource apk and
# Robolectric's test_config. Usage: android-prep.sh BASEDIR TARGET EXTRA_PACKAGES
set -euo pipefail
base=$1; target=$2; extra=$3
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/aapt"

explode() { # aar-dir classes-dir
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); dir="$target/aar/$name"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"; (cd "$dir" && unzip -q -o "$aar")
      for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -e "$j" ]; then (cd "$2" && unzip -qq -o "$j" -x 'META-INF/*' 2>/dev/null) || [ $? -le 11 ]; fi
      done
    fi
  done
}
explode "$target/aars" "$target/classes"
explode "$target/aars-test" "$target/test-classes"

res_args=(-S "$base/src/main/res"); pkgs=$extra
for aar in "$target"/aars/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -f "$dir/AndroidManifest.xml" ]; then
    p=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && pkgs="$pkgs:$p"
  fi
done
asset_args=(); [ -d "$base/src/main/assets" ] && asset_args=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" "${asset_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  -F "$target/aapt/resources.ap_" --extra-packages "$pkgs"
