#!/usr/bin/env bash
# Links the app's resources with those of its AARs by Debian's aapt, compiles the AARs' R classes
# and puts their classes on the class path; Robolectric reads the result through test_config.properties.
set -eu
t=target
mkdir -p $t/gen $t/classes $t/test-classes/com/android/tools
res=() packages=()
for aar in $t/aar/*.aar; do
  d=$t/aar-unpacked/$(basename "$aar" .aar)
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
  if [ -d "$d/res" ]; then
    # aapt v1 does not know the <id name="x"/> short form.
    grep -rlZ '<id name=' "$d/res" | xargs -0r sed -i 's/<id name=\("[^"]*"\) *\/>/<item type="id" name=\1\/>/g'
    res+=(-S "$d/res")
    packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/gen -F $t/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
# The app's R is src/main/java's; aapt's copy of it is not compiled.
javac -nowarn -d $t/classes $(find $t/gen -name R.java ! -path '*/com/synevio/synevio/*')
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.synevio.synevio\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
