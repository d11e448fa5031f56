#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes into target/classes,
# and has Debian's aapt make R for the app and every AAR package, plus the resource APK that
# Robolectric reads (target/app.ap_, named in test_config.properties).
set -e
T=${1:-target}
rm -rf $T/aar-unpacked $T/generated-sources/r
mkdir -p $T/aar-unpacked $T/classes/com/android/tools $T/generated-sources/r
RES=""; PKGS=""
for aar in $T/aars/*.aar; do
  d=$T/aar-unpacked/$(basename "$aar" .aar)
  mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*'
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES="$RES -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    PKGS="$PKGS:$p"
  fi
done
# AARs that only the tests use (Robolectric's androidx.test) go to the test classes.
mkdir -p $T/test-classes
for aar in $T/test-aars/*.aar; do
  [ -f "$T/aars/$(basename "$aar")" ] && continue
  unzip -p "$aar" classes.jar > $T/aar-unpacked/test.jar && unzip -qo $T/aar-unpacked/test.jar -d $T/test-classes -x 'META-INF/*'
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/app.ap_ \
  --extra-packages "${PKGS#:}"
# The app's Manifest class is committed in src/main/java; keep aapt's copy out of the build.
rm -f $T/generated-sources/r/com/dradaren/smallshigerente/Manifest.java
cat > $T/classes/com/android/tools/test_config.properties <<P
android_resource_apk=$(cd $T && pwd)/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.dradaren.smallshigerente
P
