#!/usr/bin/env bash
# android-res.sh BUILD_DIR BASEDIR APP_PACKAGE
# Runs in Maven's generate-sources phase (exec-maven-plugin), after
# maven-dependency-plugin:copy-dependencies put every AAR under BUILD_DIR/aar-files/<scope>/.
#  1. unzips each AAR to BUILD_DIR/aars/<groupId.artifactId-version>/
#  2. unzips its classes.jar + libs/*.jar into BUILD_DIR/classes (test-scope AARs: BUILD_DIR/test-classes)
#  3. rewrites three aapt2-only constructs in the AAR res copies so Debian's aapt (v1) accepts them
#  4. aapt package: app R.java -> BUILD_DIR/generated-sources/r, R.txt + binary resources apk
#     -> BUILD_DIR/android/; then one R.java per library package (only the symbols of its R.txt,
#     with the app's final ids), like AGP does (smaller and faster than aapt --extra-packages)
#  5. writes BUILD_DIR/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
T=$(cd "$1" && pwd); BASE=$(cd "$2" && pwd); PKG="$3"
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FW" ] || {
  echo "android-res.sh: needs Debian packages: apt-get install -y aapt android-framework-res" >&2; exit 1; }
AARS="$T/aars"; GEN="$T/generated-sources/r"; OUT="$T/android"
rm -rf "$AARS" "$GEN" "$OUT"
mkdir -p "$AARS" "$GEN" "$OUT" "$T/classes" "$T/test-classes/com/android/tools"
res_args=(); asset_args=(); libs=()
shopt -s nullglob
for scopedir in "$T"/aar-files/*/; do
  scope=$(basename "$scopedir")
  if [ "$scope" = test ]; then cls="$T/test-classes"; else cls="$T/classes"; fi
  for aar in "$scopedir"*.aar; do
    d="$AARS/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$cls"; fi
    done
    [ "$scope" = test ] && continue
    if [ -d "$d/res" ]; then
      # aapt2-only: <id name=x/>; format= on android: attrs inside declare-styleable; forward @id refs in layouts
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
      find "$d/res" -path '*/layout*/*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
      res_args+=(-S "$d/res")
    fi
    if [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ]; then asset_args+=(-A "$d/assets"); fi
    if [ -s "$d/R.txt" ]; then libs+=("$d"); fi
  done
done
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"
# Robolectric reads targetSdkVersion from the text manifest: add <uses-sdk> when the app's has none
MANIFEST="$BASE/src/main/AndroidManifest.xml"
if ! grep -q '<uses-sdk' "$MANIFEST"; then
  sed '0,/<application/s##<uses-sdk android:minSdkVersion="'"${MIN_SDK:-21}"'" android:targetSdkVersion="'"${TARGET_SDK:-35}"'" />\n    <application#' \
    "$MANIFEST" > "$OUT/AndroidManifest.xml"
  MANIFEST="$OUT/AndroidManifest.xml"
fi
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -S "$BASE/src/main/res" "${res_args[@]}" \
  "${asset_args[@]}" \
  -I "$FW" \
  --custom-package "$PKG" \
  -J "$GEN" --output-text-symbols "$OUT" \
  -F "$OUT/resources.ap_"
# app assets go in after aapt: aapt v1 rejects the non-ASCII folder names the code uses (calligraphy/楷 ...)
if [ -d "$BASE/src/main/assets" ]; then jar -u -M -f "$OUT/resources.ap_" -C "$BASE/src/main" assets; fi
# library R classes: symbols from the library's R.txt, values from the app's R.txt
RGEN='FNR == NR { full[$2 " " $3] = $0; next }
{ k = $2 " " $3; if (!(k in full) || seen[k]++) next
  t = $2; if (!(t in body)) { types[++nt] = t; body[t] = "" }
  if ($1 == "int[]") { v = full[k]; sub(/^[^{]*/, "", v)
    body[t] = body[t] "    public static final int[] " $3 " = " v ";\n" }
  else { split(full[k], f, " "); body[t] = body[t] "    public static final int " $3 " = " f[4] ";\n" } }
END { print "package " pkg ";\n\npublic final class R {"
  for (i = 1; i <= nt; i++) print "  public static final class " types[i] " {\n" body[types[i]] "  }"
  print "}" }'
for d in "${libs[@]}"; do
  lp=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ "$lp" = "$PKG" ] && continue
  mkdir -p "$GEN/${lp//.//}"
  awk -v pkg="$lp" "$RGEN" "$OUT/R.txt" "$d/R.txt" > "$GEN/${lp//.//}/R.java"
done
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$PKG
PROPS
echo "android-res.sh: $(ls "$AARS" | wc -l) AARs, $(( ${#res_args[@]} / 2 )) AAR res dirs, R for $PKG + ${#libs[@]} library packages"
