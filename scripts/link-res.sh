#!/bin/bash
# Build step (called by the pom at generate-sources): unpacks the AAR libraries that
# maven-dependency-plugin copied to target/aar, puts their classes in target/classes,
# unpacks the PullToRefresh apklib (sources and res), and links the app's resources with
# the libraries' res through Debian's aapt: R for the app and each library package, and
# target/resources.ap_ for Robolectric.
set -e
cd "$(dirname "$0")/.."
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
mkdir -p $T/aar-x $T/classes $T/generated-sources/r
res=()
pkgs=()
for aar in $T/aar/*.aar; do
    dir=$T/aar-x/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d $T/classes
        for jar in "$dir"/libs/*.jar; do [ ! -f "$jar" ] || unzip -qo "$jar" -d $T/classes; done
    fi
    [ ! -d "$dir/res" ] || res+=(-S "$dir/res")
    [ ! -s "$dir/R.txt" ] || pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
for apklib in $T/aar/*.apklib; do
    dir=$T/aar-x/$(basename "$apklib" .apklib)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" $T/generated-sources/ptr && unzip -qo "$apklib" -d "$dir"
        cp -r "$dir"/src/* $T/generated-sources/ptr/
    fi
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
assets=()
[ ! -d src/main/assets ] || assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
    -I "$FRAMEWORK" -J $T/generated-sources/r -F $T/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
