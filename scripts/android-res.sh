#!/usr/bin/env bash
# Unpacks the support-library AARs that maven-dependency-plugin copied into target/aar, puts their
# classes into target/classes, and runs aapt over the app's resources and theirs: R.java for the app,
# com.tormevex.etool, com.tormevex.publish and every AAR package, and the binary resource table that
# Robolectric reads (target/resources.ap_, named in test_config.properties), with the assets:
# src/main/assets and jQuery from its webjar, under the name the code opens.
set -euo pipefail
FRAMEWORK_RES="${1:-/usr/share/android-framework-res/framework-res.apk}"
ROOT="$(pwd)"
T="$ROOT/target"
mkdir -p "$T/classes" "$T/aar-unpacked" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res_args=()
packages="com.tormevex.etool:com.tormevex.publish"
for aar in "$T"/aar/*.aar; do
  [ -e "$aar" ] || continue
  name="$(basename "$aar" .aar)"
  dir="$T/aar-unpacked/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    if [ -f "$dir/classes.jar" ]; then (cd "$T/classes" && jar xf "$dir/classes.jar"); fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    packages="$packages:$pkg"
  fi
done
rm -rf "$T/classes/META-INF"
rm -rf "$T/assets"
mkdir -p "$T/assets/scripts"
cp -r "$ROOT/src/main/assets/." "$T/assets/"
cp "$T"/webjars/META-INF/resources/webjars/jquery/*/jquery.min.js "$T/assets/scripts/jquery-1.4.4.min.js"
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
  -M "$ROOT/src/main/AndroidManifest.xml" -S "$ROOT/src/main/res" "${res_args[@]}" \
  -A "$T/assets" -I "$FRAMEWORK_RES" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_custom_package=com.calmetra.tingge
PROPS
