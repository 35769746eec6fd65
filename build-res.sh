#!/usr/bin/env bash
# Run by Maven (pom.xml) in target/ after the AARs are copied to aar/ and aar-test/. Unpacks each
# AAR in its own folder, puts its classes in classes/ (test AARs: test-classes/), makes R for the
# app and every library with Debian's aapt, and tells Robolectric where the manifest and the
# packaged resources are.
# Usage: build-res.sh FRAMEWORK_RES_APK PROJECT_DIR
set -e
framework=$1 project=$2
rm -rf unpacked generated-sources/r
mkdir -p unpacked classes test-classes generated-sources/r test-classes/com/android/tools
res=() packages=()
for a in $(cd aar && find . -name '*.aar'); do
  d=unpacked/main/$a
  mkdir -p "$d" && unzip -qo "aar/$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d classes; fi
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
for a in $(cd aar-test && find . -name '*.aar'); do
  d=unpacked/test/$a
  mkdir -p "$d" && unzip -qo "aar-test/$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d test-classes; fi
done
aapt package -f -m --auto-add-overlay -I "$framework" -M "$project/src/main/AndroidManifest.xml" \
  -S "$project/src/main/res" "${res[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J generated-sources/r -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$project/src/main/AndroidManifest.xml" \
  "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
