#!/usr/bin/env bash
# Generate-sources step: unpacks the aar and apklib libraries, makes R with aapt
# and writes Robolectric's test_config.properties.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$t/test-config/com/android/tools" "$base/src/main/res" "$base/src/main/assets"

res_args=()
packages=com.galrotor
add_lib() { # dir with AndroidManifest.xml and maybe res/
    local dir=$1 pkg
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
        packages="$packages:$pkg"
    fi
}
unpack_aars() { # from, classes dir
    local from=$1 classes=$2 aar dir jar
    [ -d "$from" ] || return 0
    for aar in "$from"/*.aar; do
        [ -e "$aar" ] || continue
        if [ "$from" != "$t/aar" ] && [ -e "$t/aar/$(basename "$aar")" ]; then continue; fi
        dir="${aar%.aar}"
        if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
            rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        fi
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$classes" 2>/dev/null || true
        done
        if [ "$from" = "$t/aar" ]; then add_lib "$dir"; fi
    done
}
unpack_aars "$t/aar" "$t/classes"
unpack_aars "$t/test-aar" "$t/test-classes"

for apklib in "$t"/aar/*.apklib; do
    [ -e "$apklib" ] || continue
    name=$(basename "${apklib%.apklib}")
    dir="$t/apklib/pulltorefresh"
    [ "$name" = library ] || dir="$t/apklib/$name"
    if [ ! -d "$dir" ]; then mkdir -p "$dir" && unzip -q -o "$apklib" -d "$dir"; fi
    add_lib "$dir"
done

aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
    -J "$t/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
    -I "$framework" -F "$t/resources.ap_"

cat > "$t/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.galrotor.ui
PROPS
