#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes on the class
# path, and links the app's resources with theirs by Debian's aapt into target/resources.apk, which
# Robolectric loads. The library R classes land in target/generated-sources/r; the app's own R and
# androidx.recyclerview's R are committed, and res/values/public.xml pins the ids that they give.
set -euo pipefail
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/generated-sources/r
res=()
pkgs=()
for aar in $t/aars/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes
    done
    if [ -d "$d/res" ]; then
        # aapt v1 knows no <id/> tag, and android:lStar is newer than Debian's framework-res.
        [ -f "$d/res/values/values.xml" ] && sed -i -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' \
            -e 's/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/g' "$d/res/values/values.xml"
        res+=(-S "$d/res")
    fi
    [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.apk -J $t/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
rm $t/generated-sources/r/com/brinonor/douyin/R.java $t/generated-sources/r/androidx/recyclerview/R.java
