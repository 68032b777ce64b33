#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks each AAR that Maven resolved (its classes.jar
# into target/classes, or target/test-classes for test-only ones) and links the app's and every
# AAR's resources with aapt into R classes for the app and each library package, plus the resource
# package that Robolectric reads (target/texa.ap_).
set -euo pipefail
t=target
rm -rf $t/aars $t/generated-sources/r
mkdir -p $t/aars $t/classes $t/test-classes $t/generated-sources/r
res=(-S src/main/res)
pkgs=()
n=0
for f in $(tr ':' ' ' < $t/test-aars.txt); do
  n=$((n + 1)); d=$t/aars/$n
  unzip -q -o "$f" -d $d
  out=$t/test-classes
  tr ':' '\n' < $t/aars.txt | grep -qxF "$f" && out=$t/classes
  [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $out
  [ -d $d/res ] && [ -n "$(ls -A $d/res)" ] && res+=(-S $d/res)
  pkgs+=("$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/texa.ap_ \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)"
