#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar/{main,test}, puts their classes on the
# class path (target/classes, target/test-classes) and compiles all res/ with aapt (v1):
# R.java for the app and every AAR package, plus target/resources.ap_ for Robolectric.
# Usage: android-res.sh BASEDIR BUILDDIR   (called by exec-maven-plugin in generate-sources)
set -eu
B=$1; T=$2
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res_args=""; pkgs=""
for scope in main test; do
  out=classes; [ "$scope" = test ] && out=test-classes
  for aar in "$T/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -qq -o "$j" -d "$T/$out" -x META-INF/MANIFEST.MF 2>/dev/null || [ $? -eq 11 ]
    done
    if [ "$scope" = main ] && [ -d "$d/res" ]; then
      # aapt v1 does not know the short <id name="x"/> tag that newer AARs use
      find "$d/res" -path '*/values*/*.xml' -exec sed -i 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
      res_args="$res_args -S $d/res"
      pkgs="$pkgs:$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
    fi
  done
done
# Debian's framework-res.apk is API 29; AARs such as androidx.core >= 1.6 use newer framework
# attrs (android:lStar and core-splashscreen's windowSplashScreen*, API 31). Declare them with their real IDs in a tiny package "android"
# built with aapt -x and pass it as a second -I.
ext="$T/android-ext"; mkdir -p "$ext/res/values"
echo '<manifest package="android"/>' > "$ext/AndroidManifest.xml"
cat > "$ext/res/values/attrs.xml" <<'X'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
  <attr name="windowSplashScreenBackground" format="reference|color|integer"/>
  <public type="attr" name="windowSplashScreenBackground" id="0x101062c"/>
  <attr name="windowSplashScreenAnimatedIcon" format="reference|color|integer"/>
  <public type="attr" name="windowSplashScreenAnimatedIcon" id="0x101062d"/>
  <attr name="windowSplashScreenAnimationDuration" format="reference|color|integer"/>
  <public type="attr" name="windowSplashScreenAnimationDuration" id="0x101062e"/>
  <attr name="windowSplashScreenIconBackgroundColor" format="reference|color|integer"/>
  <public type="attr" name="windowSplashScreenIconBackgroundColor" id="0x1010630"/>
</resources>
X
aapt package -f -x -M "$ext/AndroidManifest.xml" -S "$ext/res" -F "$T/android-ext.apk"
# app res first: with several -S the first (leftmost) wins; AARs follow in name order
assets=""; [ -d "$B/src/main/assets" ] && assets="-A $B/src/main/assets"
# shellcheck disable=SC2086
if ! aapt package -f -m --auto-add-overlay \
    -M "$B/src/main/AndroidManifest.xml" -I "$FW" -I "$T/android-ext.apk" \
    -S "$B/src/main/res" $res_args $assets \
    --extra-packages "${pkgs#:}" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_" 2>"$T/aapt.log"; then
  cat "$T/aapt.log" >&2; exit 1
fi
# the second -I makes aapt warn "ResourceType W ... 0x01010647 ..." many times: harmless
grep -v 'ResourceType W' "$T/aapt.log" >&2 || true
