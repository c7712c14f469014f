#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that Maven copied to target/aar (main ones into
# target/classes, test-only ones into target/aar/test-classes, which surefire adds), compiles the app's
# resources with Debian's aapt into R classes and target/resources.ap_, tells Robolectric where they
# are, and makes the stand-in server's self-signed certificate and trust store.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGES="com.alnoza.templates:com.evnonex.global.stickers:com.evnonex.photoeditorformen"
mkdir -p "$T/classes" "$T/aar/test-classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aar/unpacked"

unpack() { # aar, folder for its classes
    local aar=$1 out=$2 dir="$T/aar/unpacked/$(basename "$1" .aar)"
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        touch "$dir/.done"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$out"
    done
    true
}

RES_ARGS=(-S src/main/res)
PACKAGES=$APP_PACKAGES
for aar in "$T"/aar/main/*.aar; do
    unpack "$aar" "$T/classes"
    dir="$T/aar/unpacked/$(basename "$aar" .aar)"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS+=(-S "$dir/res")
        PACKAGES="$PACKAGES:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
done
for aar in "$T"/aar/test/*.aar; do
    [ -f "$T/aar/main/$(basename "$aar")" ] || unpack "$aar" "$T/aar/test-classes"
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${RES_ARGS[@]}" -A src/main/assets \
    --extra-packages "$PACKAGES" -J "$T/generated-sources/r" -F "$T/resources.ap_"

ABS=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$ABS/$T/resources.ap_
android_merged_manifest=$ABS/src/main/AndroidManifest.xml
android_merged_assets=$ABS/src/main/assets
android_custom_package=com.evnonex.textonpic
PROPS

# The stand-in server's certificate, for every host in stubs/server/hosts, and the trust store the tests use.
CERT="$T/stub-server"
if [ ! -f "$CERT/truststore.p12" ]; then
    mkdir -p "$CERT"
    SAN=$(awk '!/^#/ && NF>1 {for (i=2;i<=NF;i++) printf "%sdns:%s", (n++?",":""), $i}' stubs/server/hosts)
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub-server \
        -ext "SAN=$SAN" -keystore "$CERT/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
    keytool -exportcert -alias stub -keystore "$CERT/server.p12" -storepass changeit -file "$CERT/server.cer" >/dev/null 2>&1
    keytool -importcert -noprompt -alias stub -file "$CERT/server.cer" -keystore "$CERT/truststore.p12" \
        -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi
