#!/bin/bash
# generate-sources: the AARs' classes, R and the resource table through Debian's aapt,
# and Robolectric's test_config.properties pointing at them.
set -e
cd "$(dirname "$0")/.."
out=$1
mkdir -p "$out/classes" "$out/aar/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
for aar in viewpager customview support-compat; do
  (cd "$out/classes" && unzip -qo "$out/aar/$aar.aar" classes.jar && jar xf classes.jar && rm classes.jar)
done
(cd "$out/aar" && unzip -qo monitor.aar classes.jar && mv classes.jar classes/monitor.jar)
python3 build/public_ids.py "$out/res-public"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S "$out/res-public" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" -F "$out/resources.ap_"
# the manifest's own permission makes aapt write a Manifest class too; the project keeps its own
rm -f "$out/generated-sources/r/com/mobile/chilinehealth/Manifest.java"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.mobile.chilinehealth
PROPS
