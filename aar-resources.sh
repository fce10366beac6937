#!/bin/bash
# Unpacks the AARs Maven resolved and links the app's resources with Debian's aapt (v1).
#
# Usage: aar-resources.sh AAR_LIST R_SOURCES_DIR RESOURCE_APK
#   AAR_LIST       file written by dependency:build-classpath (AAR paths, ':'-separated)
#   R_SOURCES_DIR  where aapt writes R.java for the app and every library package
#   RESOURCE_APK   the linked resources (the app's .ap_), read by Robolectric
#
# Each AAR is unzipped once under target/aars/; its classes.jar and libs/*.jar go into
# target/classes, so the compiler and the tests see them. The AARs' resources carry three
# forms that only aapt2 accepts; they are rewritten on the unzipped copies before linking.
set -euo pipefail

aar_list=$1
r_sources=$2
resource_apk=$3

aars_dir=target/aars
classes_dir=target/classes
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$aars_dir" "$classes_dir" "$r_sources"

tr ':' '\n' < "$aar_list" | sed '/^$/d' | sort > "$aars_dir/list.new"
# Unpacked in reverse path order: the old support-v4 (com/android/support) before AndroidX
# core and media, whose android.support.v4.media/os classes of the same names must win.
if ! cmp -s "$aars_dir/list.new" "$aars_dir/list.done" || [ ! -d "$classes_dir/androidx" ]; then
    while read -r aar; do
        dir=$aars_dir/$(basename "$aar" .aar)
        rm -rf "$dir"
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then
                unzip -q -o "$jar" -d "$classes_dir"
            fi
        done
        if [ -d "$dir/res" ]; then
            # aapt v1: <id name=...> is written <item type="id" name=...>
            find "$dir/res" -path '*/values*/*.xml' -exec sed -i \
                -e 's/<id name=/<item type="id" name=/g' -e 's#</id>#</item>#g' {} +
            # aapt v1: an android: attr inside a declare-styleable takes no format
            find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
                -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
            # aapt v1: an id used before the view that declares it needs @+id
            find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -e 's/"@id\//"@+id\//g' {} +
        fi
    done < <(sort -r "$aars_dir/list.new")
    mv "$aars_dir/list.new" "$aars_dir/list.done"
fi

# Every library with resources gets its own R class; androidx.cardview keeps the R.java
# in src/main/java, its ids being held by src/main/res/values/public.xml.
res_args=()
packages=()
while read -r aar; do
    dir=$aars_dir/$(basename "$aar" .aar)
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        if [ -s "$dir/R.txt" ] && [ "$package" != androidx.cardview ]; then
            packages+=("$package")
        fi
    fi
done < "$aars_dir/list.done"
extra_packages=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay \
    --extra-packages "$extra_packages" \
    -M src/main/AndroidManifest.xml \
    -S src/main/res \
    -A src/main/assets \
    "${res_args[@]}" \
    -I "$framework" \
    -J "$r_sources" \
    -F "$resource_apk" \
    | { grep -v 'nothing matches overlay' || true; }
