#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files, puts their classes on the class path
# and runs Debian's aapt over src/main/res and the AARs' res: R.java for every package and the
# resource package that Robolectric reads (target/resources.ap_), with the app's assets and those
# of the library jars that Maven copied to target/jar-files, as an APK packs them.
set -eu
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
res_args=()
asset_args=(-A src/main/assets)
pkgs=()
for aar in $T/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  if [ -f "$dir/classes.jar" ]; then
    case "$name" in
      androidx.test*) unzip -q -o "$dir/classes.jar" -d $T/test-classes -x "META-INF/*" 2>/dev/null || true ;;
      *) unzip -q -o "$dir/classes.jar" -d $T/classes -x 'META-INF/*' >/dev/null 2>&1 || true ;;
    esac
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for jar in $T/jar-files/*.jar; do
  dir=$T/jar-assets/$(basename "$jar" .jar)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$jar" 'assets/*' -d "$dir" 2>/dev/null || true
  fi
  if [ -d "$dir/assets" ]; then
    asset_args+=(-A "$dir/assets")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --min-sdk-version 16 \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${asset_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
