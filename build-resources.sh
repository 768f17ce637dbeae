#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar: their classes go to target/classes
# (androidx.test's to target/test-classes), their res/ to aapt, which makes R and target/app.apk.
set -e
cd target
rm -rf aar-x generated-sources/r
mkdir -p aar-x generated-sources/r classes test-classes
res=()
packages=
for aar in $(find aar -name '*.aar'); do
  dir=aar-x/$(echo "$aar" | tr / _)
  mkdir -p "$dir"
  (cd "$dir" && jar xf "../../$aar")
  case "$aar" in
    aar/androidx/*) out=test-classes ;;
    *) out=classes
       if [ -d "$dir/res" ]; then
         res+=(-S "$dir/res")
         packages="$packages:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)"
       fi ;;
  esac
  if [ -f "$dir/classes.jar" ]; then (cd "$out" && jar xf "../$dir/classes.jar"); fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
  --extra-packages "${packages#:}" -F app.apk
