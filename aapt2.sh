#!/bin/bash
# Android resources and AAR classes without the Android SDK or Gradle, with aapt2 from Debian's
# package aapt, linked against Debian's android-framework-res (Android 10, API 29).
# Run by Maven (exec-maven-plugin, phase generate-sources) in the project folder.
# In:  target/aars/{compile,runtime,test}/*.aar  (copied there by maven-dependency-plugin)
# Out: target/classes, target/test-classes       <- each AAR's classes.jar (and libs/*.jar), unzipped
#      target/generated-sources/r/**/R.java      <- R of the app and of each AAR that has resources
#      target/resources.ap_                      <- compiled resources + manifest + assets (Robolectric)
set -euo pipefail
T=target
rm -rf "$T/aar" "$T/flat" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/flat" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
flat=() pkgs=()
for aar in "$T"/aars/*/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  unzip -qq -o "$aar" -d "$dir"
  case $aar in */test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    # exit code 1 is only a warning, e.g. for an empty classes.jar
    if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$out" || [ $? -eq 1 ]; fi
  done
  if [ "$out" = "$T/test-classes" ]; then continue; fi
  if [ -d "$dir/res" ]; then
    aapt2 compile --dir "$dir/res" -o "$T/flat/$name.zip"
    flat+=("$T/flat/$name.zip")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
  fi
done
aapt2 compile --dir src/main/res -o "$T/flat/app.zip"
aapt2 link -o "$T/resources.ap_" -I /usr/share/android-framework-res/framework-res.apk \
  --manifest src/main/AndroidManifest.xml -A src/main/assets --auto-add-overlay \
  --java "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  "${flat[@]}" -R "$T/flat/app.zip"
