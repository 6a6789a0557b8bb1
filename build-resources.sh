#!/usr/bin/env bash
# Android resources + aar code for a plain-Maven build (run by exec-maven-plugin in generate-sources).
#   $1 = ${project.basedir}   $2 = ${project.build.directory}   $3 = app package (R class package)
# Unpacks every aar copied to target/aar (test-only ones to target/aar-test) into the classes folders,
# runs Debian's aapt over src/main/res and the aars' res to make the R classes and target/resources.ap_,
# and writes Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
shopt -s nullglob
base=$1; build=$2; pkg=$3
aars=$build/aar; classes=$build/classes; gen=$build/generated-sources/aapt; ap=$build/resources.ap_
fw=/usr/share/android-framework-res/framework-res.apk
[ -f "$fw" ] || { echo "missing $fw: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }

mkdir -p "$classes" "$gen" "$build/test-classes/com/android/tools"
res_args=(-S "$base/src/main/res")     # app first: the first -S wins on a clash
extra=()
unpack() {  # <aar> <where its classes go>
  local d=${1%.aar}
  rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do unzip -q -o "$j" -d "$2"; done
  rm -f "$2/META-INF/MANIFEST.MF"
}
for f in "$build"/aar-test/*.aar; do unpack "$f" "$build/test-classes"; done
for f in "$aars"/*.aar; do
  d=${f%.aar}
  unpack "$f" "$classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

rm -rf "$gen"; mkdir -p "$gen"
asset_args=(); if [ -d "$base/src/main/assets" ]; then asset_args=(-A "$base/src/main/assets"); fi
extra_args=(); if [ ${#extra[@]} -gt 0 ]; then extra_args=(--extra-packages "$(IFS=:; echo "${extra[*]}")"); fi
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$fw" "${res_args[@]}" "${asset_args[@]}" "${extra_args[@]}" -J "$gen" -F "$ap"
rm -f "$gen/${pkg//.//}/Manifest.java"   # the project ships its own Manifest.java

cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$ap
android_custom_package=$pkg
PROPS
