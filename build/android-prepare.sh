#!/usr/bin/env bash
# Run by Maven (generate-sources). Maven puts no AAR on a class path, so this unpacks the AARs that
# copy-dependencies left in target/aars: their classes go to target/classes (test-only androidx AARs to
# target/test-classes), and Debian's aapt makes the app's R and the libraries' R classes from src/main/res and
# each AAR's res. It then tells Robolectric where the merged manifest, resources and assets are, and makes the
# TLS key pair of the backend replacement (stubs/server) for the host names in stubs/hosts.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res_args=()
pkgs=()
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar-x/$name"
    unzip -q -o "$aar" -d "$dir"
    out="$T/classes"
    case "$name" in androidx.*) out="$T/test-classes" ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && { unzip -q -o "$jar" -d "$out" "*.class" 2>/dev/null || [ $? -eq 11 ]; }  # 11: empty classes.jar
    done
    [ "$out" = "$T/test-classes" ] && continue
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    --extra-packages "$extra" -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/app.ap_" "${assets[@]}"

root=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$root/src/main/assets
android_resource_apk=$root/$T/app.ap_
PROPS

tls="$T/stub-tls"
if [ -f stubs/hosts ] && [ ! -f "$tls/truststore.p12" ]; then
    mkdir -p "$tls"
    san=$(awk '!/^#/ && NF > 1 { for (i = 2; i <= NF; i++) printf ",dns:%s", $i }' stubs/hosts)
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
        -ext "san=dns:localhost,ip:127.0.0.1$san" -storetype PKCS12 -keystore "$tls/server.p12" \
        -storepass changeit -keypass changeit
    keytool -exportcert -alias stub -keystore "$tls/server.p12" -storepass changeit -file "$tls/stub.cer"
    keytool -importcert -noprompt -alias stub -file "$tls/stub.cer" -storetype PKCS12 \
        -keystore "$tls/truststore.p12" -storepass changeit
fi
