#!/bin/bash
# Build step (pom.xml, generate-sources): puts the AARs' classes on the class path, then runs Debian's aapt
# to make R for the app and each AAR's package, the resource package target/app.ap_, and Robolectric's
# test_config.properties that points at them.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES=()
PKGS=()
for a in $T/aars/*.aar; do
    d=$T/aars/$(basename "$a" .aar)
    [ -d "$d" ] || unzip -qo "$a" -d "$d"
done
for d in $T/aars/*/; do
    name=$(basename "$d")
    dest=$T/classes
    case $name in monitor|espresso-idling-resource) dest=$T/test-classes;; esac
    for j in "$d"classes.jar "$d"libs/*.jar; do
        [ -f "$j" ] && unzip -qqo "$j" -d $dest
    done
    [ $dest = $T/test-classes ] && continue
    [ -d "$d"res ] && [ -n "$(ls -A "$d"res)" ] && RES+=(-S "$d"res)
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)
    [ -n "$pkg" ] && PKGS+=("$pkg")
done
find $T/classes $T/test-classes -name module-info.class -delete
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/app.ap_ --extra-packages "$EXTRA"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.jalrolix.bccs.vbhxh_ca
PROPS
