#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (target: the build directory, $2), puts their classes into target/classes
# (those only the tests need into target/test-classes)
# and makes R (the app's, nsacore's and each AAR's package) with aapt into target/generated-sources/r.
# Then writes Robolectric's test_config.properties pointing at the packaged resources.
set -euo pipefail
framework=$1
root=$(cd "$(dirname "$0")/.." && pwd)
t=${2:-$root/target}
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/robolectric-config/com/android/tools"
res_args=(-S "$root/src/main/res")
packages=com.welranor.nsacore
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/$name
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$t/classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages=$packages:$pkg
  fi
done
# AARs that only the tests need (Robolectric's androidx.test monitor): their classes go to target/test-classes.
mkdir -p "$t/test-classes"
for aar in "$t"/test-aars/*.aar; do
  [ -e "$t/aars/$(basename "$aar")" ] && continue
  dir=$t/aar/test-$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$t/test-classes"
done
asset_args=()
[ -d "$root/src/main/assets" ] && asset_args=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -M "$root/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${asset_args[@]}" -I "$framework" --extra-packages "$packages" -F "$t/res.apk"
cat > "$t/robolectric-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/res.apk
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.welranor.webineoandroid
PROPS
