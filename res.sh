#!/bin/sh
# Run by Maven: unpacks the AARs, links their res and ours into target/app.apk and R, writes Robolectric's config.
set -e
t=target
R=dordelin.alldict.com.base.ui.activity
S="-S src/main/res"
rm -rf $t/aar
mkdir -p $t/aar $t/generated-sources/r $t/classes/com/android/tools
for a in $(grep -v '^#' $t/aars | sed 's/^[^=]*=//'); do
  d=$t/aar/$(basename $a .aar)
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d $t/classes
  [ -d $d/res ] && S="$S -S $d/res" && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
# this aapt knows an id only as <item type="id">
sed -i 's/<id name=/<item type="id" name=/' $t/aar/*/res/values/values.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $S -I /usr/share/android-framework-res/framework-res.apk \
  --custom-package $R --extra-packages ${P#:} -J $t/generated-sources/r -F $t/app.apk
printf "android_merged_manifest=$PWD/src/main/AndroidManifest.xml\nandroid_resource_apk=$PWD/$t/app.apk\nandroid_custom_package=$R" \
  > $t/classes/com/android/tools/test_config.properties
