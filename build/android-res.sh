#!/bin/bash
# Android part of the Maven build, run by exec-maven-plugin in generate-sources.
#   1. unzips the AARs that maven-dependency-plugin copied to target/aar/{main,test}
#      and puts each one's classes.jar (+ libs/*.jar) into target/classes or target/test-classes,
#   2. compiles the app's res/ with the AARs' res/ through aapt v1 into target/app.ap_
#      and R.java for the app package and every library package (--extra-packages),
#   3. writes com/android/tools/test_config.properties so Robolectric finds app.ap_,
#   4. copies src/main/java and stubs/, less the files that build-exclude.txt lists, to target/src-main.
# Usage: android-res.sh <basedir> <build dir> <framework: dir with resources.arsc+AndroidManifest.xml, or an .apk>
set -euo pipefail
B=$1 T=$2 FW=$3
M=$B/src/main/AndroidManifest.xml

NEED=; command -v aapt >/dev/null || NEED=aapt      # Debian's aapt v1 (bookworm: 10.0.0+r36)
[ -e "$FW" ] || NEED="$NEED android-framework-res"  # when -I is Debian's framework-res.apk (API 29)
if [ -n "$NEED" ]; then
  [ "$(id -u)" = 0 ] && SUDO= || SUDO=sudo
  $SUDO apt-get update -qq && DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -qq $NEED >/dev/null
fi

# Link-time framework: a directory holding resources.arsc + AndroidManifest.xml taken from an
# android-all jar (API 33) is zipped into an apk; aapt cannot read the jar itself.
if [ -d "$FW" ]; then
  rm -f "$T/framework.apk"; (cd "$FW" && zip -q -0 "$T/framework.apk" resources.arsc AndroidManifest.xml)
  FW=$T/framework.apk
fi

# the sources to build: src/main/java and stubs/, less build-exclude.txt (a path a line, '#' starts a reason)
SRC=$T/src-main
rm -rf "$SRC"; mkdir -p "$SRC"
cp -r "$B/src/main/java/." "$SRC/"
[ -d "$B/stubs" ] && cp -r "$B/stubs/." "$SRC/" && rm -f "$SRC/README.md"
sed -E 's/#.*//; s/[[:space:]]+$//; /^$/d' "$B/build-exclude.txt" | (cd "$SRC" && xargs -r rm -f)

unpack() {  # $1 = main|test, $2 = class output dir
  for aar in "$T/aar/$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}; rm -rf "$d"; unzip -q -o "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -e "$j" ] && unzip -q -o "$j" -d "$2"
    done
  done
  rm -f "$2/module-info.class"
}
# javac would delete what it wrote in an earlier run, a stand-in since replaced by an AAR's class among them
rm -rf "$T/maven-status/maven-compiler-plugin/compile"
unpack main "$T/classes"
unpack test "$T/test-classes"

# aapt v1 cannot read some things aapt2 allows in library res/: rewrite them.
#   <id name="x"/>                      -> <item type="id" name="x"/>
#   <attr format=".." name="android:x"> -> <attr name="android:x">   (re-declaring a framework attr)
#   <dimen>30%</dimen>                  -> <item type="dimen" format="fraction">
#   @id/x in layouts (forward refs)     -> @+id/x
#   <macro name="m">v</macro>, @macro/m -> v inlined
RES=() PKGS=()
for d in "$T"/aar/main/*/; do
  d=${d%/}
  if [ -d "$d/res" ]; then
    grep -rhoE '<macro name="[^"]*">[^<]*</macro>' "$d/res" 2>/dev/null \
      | sed -E 's#<macro name="([^"]*)">([^<]*)</macro>#s~@macro/\1([^A-Za-z0-9_.]|$)~\2\\1~g#' > "$d/macros.sed" || true
    find "$d/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
      -e '/<macro name=/d' -f "$d/macros.sed" -f "$d/macros.sed"
    find "$d/res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i 's#"@id/#"@+id/#g'
    RES+=(-S "$d/res")
  fi
  # a library needs an R class if its code reads resources (non-empty R.txt)
  [ -s "$d/R.txt" ] && PKGS+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done

GEN=$T/generated-sources/r
rm -rf "$GEN"; mkdir -p "$GEN"
ASSETS=(); [ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
EXTRA=$(IFS=:; echo "${PKGS[*]}")
# app res first: on duplicates the first -S wins; --auto-add-overlay takes the rest
aapt package -f -m --auto-add-overlay \
  -M "$M" -S "$B/src/main/res" "${RES[@]}" "${ASSETS[@]}" \
  -I "$FW" -J "$GEN" --extra-packages "$EXTRA" -F "$T/app.ap_"

PKG=$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$M" | head -1)
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/app.ap_
android_merged_manifest=$M
android_custom_package=$PKG
EOF
echo "android-res: $(ls "$T"/aar/main/*.aar | wc -l) AARs, R for $PKG + ${#PKGS[@]} library packages, $(stat -c %s "$T/app.ap_") bytes in app.ap_"
