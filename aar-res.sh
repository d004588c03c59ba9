#!/bin/sh
# Run by Maven (exec-maven-plugin) after maven-dependency-plugin copied every AAR dependency to target/aars/.
# 1) unpacks each AAR, and puts its classes.jar and libs/*.jar into target/classes (so on the compile and test class path);
# 2) runs aapt over the app's and all AARs' res/: R.java for the app package and every library package, and target/resources.ap_.
set -e
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f $FW ] || ! command -v unzip >/dev/null; then  # Debian packages (needs root)
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi
B="$1"; T="$2"; APP=$(grep -o ' package="[^"]*"' "$B/src/main/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
rm -rf "$T/generated-sources/r" "$T/aar"; mkdir -p "$T/generated-sources/r" "$T/classes" "$T/aar"
S=""; P=""; A=""; [ -d "$B/src/main/assets" ] && A="-A $B/src/main/assets"
for a in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$a" .aar)"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  # aapt 1 knows no <id name=..> shorthand, rejects a format on a framework attr (android:alpha) in a declare-styleable,
  # and wants @+id for an id first used before its definition
  [ -d "$d/res" ] && S="$S -S $d/res" && find "$d/res" -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' \
    -e 's#<id name="\([^"]*\)"\( */>\|></id>\)#<item type="id" name="\1"/>#g' -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
  [ -d "$d/assets" ] && A="$A -A $d/assets"
  P="$P $(grep -o ' package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
done
P=$(echo $P | tr ' ' '\n' | sort -u | grep -vx "$APP" | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" $S $A \
  -I $FW -J "$T/generated-sources/r" --extra-packages "$P" -F "$T/resources.ap_"
