#!/usr/bin/env bash
# Builds R and the resource apk with Debian's aapt from src/main/res and each AAR's res,
# and puts the AARs' classes on the class path (Maven puts no AAR there).
set -euo pipefail
T=target
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
S=(-S src/main/res)
PKGS=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  d=$T/aar-x/$name
  unzip -q -o "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then
    if [ "$name" = monitor ]; then unzip -q -o "$d/classes.jar" -d $T/test-classes
    else unzip -q -o "$d/classes.jar" -d $T/classes; fi
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && [ "$name" != monitor ]; then
    S+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf $T/classes/META-INF
A=()
if [ -d src/main/assets ]; then A=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml "${S[@]}" "${A[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F $T/resources.ap_
B=$(pwd)
{
  echo "android_resource_apk=$B/$T/resources.ap_"
  echo "android_merged_manifest=$B/src/main/AndroidManifest.xml"
  echo "android_custom_package=com.normelor"
  if [ -d src/main/assets ]; then echo "android_merged_assets=$B/src/main/assets"; fi
} > $T/test-classes/com/android/tools/test_config.properties
