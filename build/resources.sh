#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved, puts their classes on the class path and compiles the
# app's resources with them through Debian's aapt: R sources, target/resources.ap_ and the
# settings that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aars $T/ids-res $T/generated-sources/r
mkdir -p $T/aars $T/classes $T/test-classes/com/android/tools $T/ids-res/values $T/generated-sources/r

list() { tr ':' '\n' < "$1"; echo; }
main=$(list $T/aars-main.txt | sed '/^$/d')
testonly=$(list $T/aars-all.txt | sed '/^$/d' | grep -vxF "$main" || true)

resdirs=()
packages=()
unpack() { # aar, folder that takes its classes
    local aar=$1 dir=$T/aars/$(basename "$1" .aar)
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$j" ] && (cd "$2" && jar xf "$OLDPWD/$j" && rm -rf META-INF)
    done
    if [ -d "$dir/res" ] && [ "$2" = $T/classes ]; then
        resdirs+=(-S "$dir/res")
        local pkg
        pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        if [ -s "$dir/R.txt" ] && [ "$pkg" != androidx.cardview ]; then packages+=("$pkg"); fi
    fi
    return 0
}
for aar in $main; do unpack "$aar" $T/classes; done
for aar in $testonly; do unpack "$aar" $T/test-classes; done

# aapt1 reads neither <id name=".."/> nor a format on a declare-styleable's android: attribute.
find $T/aars -path '*/res/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]+")\s+format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*"\s+(name="android:[^"]+")#<attr \1#g' {} +
# Ids that layouts reference before they define them.
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    find src/main/res $T/aars -name '*.xml' -path '*/res/*' -exec grep -ohE '@\+?id/[A-Za-z0-9_]+' {} + \
        | sed -E 's#@\+?id/##' | sort -u | sed -E 's#.*#    <item type="id" name="&"/>#'
    echo '</resources>'
} > $T/ids-res/values/ids.xml

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S $T/ids-res \
    "${resdirs[@]}" -I $FRAMEWORK -J $T/generated-sources/r --custom-package com.zendedor.animewallpapers2 \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.zendedor.animewallpapers2
EOF
