#!/usr/bin/env bash
# Android build steps that Maven has no plugin for here: puts each AAR's classes on the class
# path, makes R and the resources apk with Debian's aapt, writes Robolectric's test_config and
# the server stand-in's keystore. Run by Maven (exec-maven-plugin) in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-$PWD/target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar" "$T/aar-res" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

packages=()
res_args=(-S src/main/res)
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    if [ ! -d "$dir" ]; then
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$T/classes"
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            # Library resources as Debian's aapt accepts them (see ../shared/NOTES.md)
            cp -r "$dir/res" "$T/aar-res/$name"
            find "$T/aar-res/$name" -path '*/values*/*.xml' -exec perl -pi -e \
                's#<id name="([^"]*)"\s*/>#<item type="id" name="$1"/>#g; s{<attr\b([^>]*)>}{my $a = $1; $a =~ s/\s+format="[^"]*"// if $a =~ /name="android:/; "<attr$a>"}ge' {} +
            find "$T/aar-res/$name" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
        fi
    fi
    pkg=$(unzip -p "$aar" AndroidManifest.xml | grep -o 'package="[^"]*"' | head -1 | cut -d'"' -f2)
    if [ -d "$T/aar-res/$name" ]; then
        res_args+=(-S "$T/aar-res/$name")
        packages+=("$pkg")
    fi
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M src/main/AndroidManifest.xml "${res_args[@]}" -I "$FRAMEWORK" \
    -J "$T/generated-sources/r" -F "$T/resources.apk" --extra-packages "$extra"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.branevik.app
EOF

# The server stand-in's certificate: its own key store and the app's trust store
if [ ! -f "$T/stub-keystore.p12" ]; then
    san=$(awk '!/^#/ && NF > 1 { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' stubs/hosts)
    keytool -genkeypair -keystore "$T/stub-keystore.p12" -storetype PKCS12 -storepass changeit \
        -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub -ext "SAN=$san,ip:127.0.0.1" >/dev/null 2>&1
fi
