#!/usr/bin/env bash
# Compile the Android resources with Debian's aapt (v1); run by exec-maven-plugin in generate-sources.
# Needs: apt-get install aapt android-framework-res unzip
# In:  src/main/AndroidManifest.xml, src/main/res, src/main/assets (optional),
#      target/aar-files/*.aar (copied by maven-dependency-plugin)
# Out: target/aars/<name>/                   (each AAR unpacked: classes.jar, res/, R.txt, ...)
#      target/classes/                        (classes.jar and libs/*.jar of every AAR, unzipped)
#      target/generated-sources/r-app/com/yuanmo/energy/R.java  (app R: kotlinc + javac)
#      target/generated-sources/r/**/R.java   (one R per library package: javac only)
#      target/android/resources.ap_           (resources.arsc + compiled XML, read by Robolectric)
#      target/test-classes/com/android/tools/test_config.properties (tells Robolectric where those are)
set -euo pipefail
base=$(cd "$(dirname "$0")" && pwd)
target=${BUILD_DIR:-$base/target}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
r_package=com.yuanmo.energy

rm -rf "$target/aars"
mkdir -p "$target/aars" "$target/classes"
for f in "$target"/aar-files/*.aar; do
  d="$target/aars/$(basename "$f" .aar)"
  unzip -q -o "$f" -d "$d"
  # aapt v1 rejects three things that aapt2-built AARs contain; rewrite them:
  #  values: the <id name=".."/> tag; a format on an android: attr in <declare-styleable> ("already defined")
  #  other XML: @id/x used before its @+id/x (forward reference) -> @+id/x
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$target/classes"; fi
  done
done
rm -f "$target/classes/META-INF/MANIFEST.MF"

res=(-S "$base/src/main/res")   # first -S wins on duplicates: app resources override libraries
assets=()
if [ -d "$base/src/main/assets" ]; then assets+=(-A "$base/src/main/assets"); fi
pkgs=()
for aar in "$target"/aars/*/; do
  if [ -d "${aar}res" ]; then res+=(-S "${aar}res"); fi
  if [ -d "${aar}assets" ]; then assets+=(-A "${aar}assets"); fi
  if [ -s "${aar}R.txt" ]; then   # library code reads <its package>.R
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${aar}AndroidManifest.xml" | head -n1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")

rm -rf "$target/generated-sources/r" "$target/generated-sources/r-app"
mkdir -p "$target/generated-sources/r" "$target/generated-sources/r-app/${r_package//.//}" "$target/android" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" \
  "${res[@]}" "${assets[@]}" \
  -J "$target/generated-sources/r" \
  --custom-package "$r_package" \
  --extra-packages "$extra" \
  -F "$target/android/resources.ap_"
# the app's R goes to its own folder, the only one kotlinc reads; javac compiles both
mv "$target/generated-sources/r/${r_package//.//}/R.java" "$target/generated-sources/r-app/${r_package//.//}/"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/android/resources.ap_
android_custom_package=$r_package
PROPS
