#!/bin/bash
# Unpacks the AARs Maven resolved (classes into the class folders), runs Debian's aapt over the app's and the
# libraries' resources (R for every package, and the resource apk with the assets), and tells Robolectric where
# the manifest and the apk are.  Usage: build-res.sh <app package>
set -e
cd "$(dirname "$0")/../.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/resources.ap_ $T/aar $T/aar-test $T/generated-sources/r $T/aapt
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aapt

unpack() { # $1 folder of .aar files, $2 unpack folder, $3 class folder
    for f in "$1"/*.aar; do
        [ -e "$f" ] || continue
        d=$2/$(basename "$f" .aar)
        mkdir -p "$d" && unzip -qo "$f" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -e "$j" ]; then unzip -qo "$j" -d "$3"; fi
        done
    done
}
unpack $T/aar-files/main $T/aar $T/classes
unpack $T/aar-files/test $T/aar-test $T/test-classes

# aapt v1 does not know <id name="x"/> in values
find $T/aar -path '*/res/values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item name="\1" type="id"/>#g' {} +

# framework attrs newer than framework-res.apk (API 29), with the ids android-all 15 uses
aapt package -f -x -M src/build/android-extra/AndroidManifest.xml -S src/build/android-extra/res \
    -I $FW -F $T/aapt/android-extra.apk 2>&1 | grep -v 'ResourceType W' || true

RES=(-S src/main/res)
PKGS=()
for d in $T/aar/*/; do
    if [ -d "$d/res" ]; then RES+=(-S "$d/res"); fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$p" ]; then PKGS+=("$p"); fi
done
ASSETS=()
if [ -d src/main/assets ]; then ASSETS=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" \
    -I $FW -I $T/aapt/android-extra.apk --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
    -J $T/generated-sources/r -F $T/resources.ap_ 2>&1 | grep -v 'ResourceType W' || true
[ -f $T/resources.ap_ ] || { echo "aapt failed" >&2; exit 1; }

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$1
EOF
