#!/usr/bin/env bash
# Puts the AARs' classes on the class path, makes R with Debian's aapt and tells Robolectric where
# the resources are. Maven runs it in generate-sources, after copy-dependencies filled target/aars.
set -euo pipefail
cd "$(dirname "$0")/.."
target="$PWD/target"
rm -rf "$target/aar" "$target/assets" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/assets" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=()
packages=()
for kind in main test; do
    into="$target/classes"
    [ "$kind" = test ] && into="$target/test-classes"
    for aar in "$target/aars/$kind"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$target/aar/$(basename "$aar" .aar)"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$into"
        done
        rm -rf "$into/META-INF"
        [ "$kind" = test ] && continue
        [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$target/assets/"
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        # androidx res repeat the support library's attrs, which aapt refuses
        case "$(basename "$aar")" in
            androidx.*) ;;
            *) [ -d "$dir/res" ] && res_args+=(-S "$dir/res") ;;
        esac
    done
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res_args[@]}" -A "$target/assets" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/dalbedor.apk"
# src/main/java holds the app's own Manifest class
rm -f "$target/generated-sources/r/com/tr/dalbedor/Manifest.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/dalbedor.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.tr.dalbedor
android_merged_assets=$target/assets
EOF
