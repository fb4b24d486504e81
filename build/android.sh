#!/usr/bin/env bash
# Android's part of the build, which Maven has no plugin for: unpacks the AARs that Maven copied to
# target/aars (classes into the class folders, res/ and package names for aapt), runs Debian's aapt
# to make R.java and the compiled resources, and writes the config Robolectric reads them from.
set -euo pipefail
framework=$1
root=$(pwd)
t=$root/target
rm -rf "$t/aar" "$t/aar-classes"
mkdir -p "$t/aar" "$t/aar-classes" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=()
packages=com.binaryfork.spanny
for aar in "$t"/aars/test/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/$name
  unzip -qo "$aar" -d "$dir"
  if [ -f "$t/aars/main/$name.aar" ]; then
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$t/aar-classes"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res+=(-S "$dir/res")
      packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    fi
  else
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$t/test-classes"
  fi
done
cp -r "$t/aar-classes/." "$t/classes/"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$framework" --extra-packages "$packages" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<CONFIG
android_resource_apk=$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.binaryfork.movies
CONFIG
