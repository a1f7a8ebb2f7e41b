#!/usr/bin/env bash
# Run by Maven in generate-sources (pom.xml, exec-maven-plugin): takes the AARs that
# dependency:copy-dependencies left in target/aars in (their classes.jar into target/classes,
# test-only ones into target/test-classes), makes R and the resources APK with Debian's aapt,
# writes Robolectric's test_config.properties, and links the built sources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
PKG=com.norrovan.chanpay.qianketong
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar-x $T/res-apk

res_args=() extra=()
unpack() { # aar, classes dir
  local name; name=$(basename "$1" .aar); local dir=$T/aar-x/$name
  if [ ! -d "$dir" ]; then mkdir -p "$dir"; unzip -q -o "$1" -d "$dir"; fi
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2"
  if [ -d "$dir/res" ] && [ "$2" = "$T/classes" ]; then
    res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
      extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  fi
}
for a in $T/aars/main/*.aar; do unpack "$a" $T/classes; done
for a in $T/aars/test/*.aar; do
  [ -f "$T/aars/main/$(basename "$a")" ] || unpack "$a" $T/test-classes
done

assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extras=$(IFS=:; echo "${extra[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/res-apk/resources.ap_ --extra-packages "$extras"

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/res-apk/resources.ap_
android_custom_package=$PKG
PROPS

# The sources: every file of src/main/java but those in the pom's list app.notBuilt, linked into
# target/generated-sources/app, the build's source directory (Kotlin and javac).
excluded=$(sed -n '/<app.notBuilt>/,/<\/app.notBuilt>/p' pom.xml | sed 's/^ *//')
rm -rf $T/generated-sources/app; mkdir -p $T/generated-sources/app
(cd src/main/java && find . -type f | sed 's|^\./||') | while read -r f; do
  grep -qxF "$f" <<<"$excluded" && continue
  mkdir -p "$T/generated-sources/app/$(dirname "$f")"
  ln -sf "$PWD/src/main/java/$f" "$T/generated-sources/app/$f"
done
