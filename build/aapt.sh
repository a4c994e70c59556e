#!/usr/bin/env bash
# Makes R for the app and every library package with Debian's aapt, the resource apk that
# Robolectric reads in its binary resources mode, and puts the AARs' classes on the class path.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/libs $T/generated-sources/r $T/classes/com/android/tools
res=() packages=()
for archive in $T/archives/*; do
  lib=$T/libs/$(basename "${archive%.*}")
  [ -d "$lib" ] || unzip -qo "$archive" -d "$lib"
  [ -f "$lib/AndroidManifest.xml" ] || continue
  [ -d "$lib/res" ] && res+=(-S "$lib/res")
  packages+=("$(grep -o 'package="[^"]*"' "$lib/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  [ -f "$lib/classes.jar" ] && unzip -qo "$lib/classes.jar" -d $T/classes
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $T/resources.ap_ 2> >(grep -v "libpng warning" >&2)
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.weltaria.city8
PROPS
