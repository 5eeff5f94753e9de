#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars (their classes go into target/classes),
# compiles and links their resources and the app's with aapt2, and writes Robolectric's
# test_config.properties. Run by Maven (exec plugin) before compiling.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
framework=/usr/share/android-framework-res/framework-res.apk
t=target
rm -rf $t/aar $t/aapt $t/generated-sources/r
mkdir -p $t/aar $t/aapt $t/generated-sources/r $t/classes $t/test-config/com/android/tools
packages=()
zips=()
for aar in $t/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/$name
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $t/classes
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o $t/aapt/$name.zip
        zips+=(-R $t/aapt/$name.zip)
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
aapt2 compile --dir src/main/res -o $t/aapt/app.zip
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I $framework --manifest src/main/AndroidManifest.xml \
    --min-sdk-version 21 --target-sdk-version 29 --auto-add-overlay \
    --java $t/generated-sources/r --extra-packages "$extra" \
    -o $t/resources.ap_ "${zips[@]}" -R $t/aapt/app.zip
cat > $t/test-config/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$t/resources.ap_
android_custom_package=soft.eac.hollywoodvibes
PROPS
