# Unpacks the AARs' classes into target/classes, links all resources into R and resources.ap_
# with aapt, and tells Robolectric where they are.
set -e
cd target
mkdir -p classes generated-sources/r test-classes/com/android/tools
for aar in aars/*.aar; do
  d=${aar%.aar}
  unzip -qo "$aar" -d "$d"
  unzip -qo "$d/classes.jar" -d classes -x 'META-INF/*'
  [ -d "$d/res" ] || continue
  find "$d/res" -path '*values*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
  res+=" -S $d/res"
  pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res --extra-packages "${pkgs#:}" \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_
echo "android_merged_manifest=$PWD/../src/main/AndroidManifest.xml
android_resource_apk=$PWD/resources.ap_
android_custom_package=com.beltetec.cloud" > test-classes/com/android/tools/test_config.properties
