#!/bin/sh
# Runs in generate-sources (exec-maven-plugin), cwd = project basedir.
# Input: target/aar/{compile,test}/*.aar from maven-dependency-plugin copy-dependencies.
# compile-scope AAR classes -> target/classes; test-scope AAR classes -> target/aar-test-classes
# (added to surefire's classpath; kept out of test-classes so surefire does not scan them).
set -e
T=$PWD/target; X=$T/aar-x; GEN=$T/generated-sources/r; CFG=$T/test-classes/com/android/tools
rm -rf "$X" "$GEN" "$T/aar-test-classes"; mkdir -p "$X" "$GEN" "$T/classes" "$T/aar-test-classes" "$CFG"
RES="-S src/main/res"; PKGS=""
for scope in compile test; do
  for aar in "$T"/aar/$scope/*.aar; do
    if [ ! -e "$aar" ]; then continue; fi
    d=$X/$(basename "$aar" .aar); unzip -q -o "$aar" -d "$d"
    if [ $scope = test ]; then out=$T/aar-test-classes; else out=$T/classes; fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$out"; fi
    done
    if [ $scope = test ]; then continue; fi
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then RES="$RES -S $d/res"; fi
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    PKGS="$PKGS${PKGS:+:}$p"
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $RES \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$GEN" -F "$T/resources.ap_" --extra-packages "$PKGS"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$T/resources.ap_" > "$CFG/test_config.properties"
