#!/bin/sh
# Starts the viewer under icedtea-web's javaws from the jars of the build (run mvn install first).
# Writes target/webstart/exhibeon.jnlp (code base: target/webstart as a file URL), builds the host example's
# jar, signs every jar with a key made here (javaws grants all-permissions to signed jars only) and trusts
# that key in a javaws configuration of its own (target/webstart/itw), so that no prompt shows.
# Arguments go to javaws, e.g. -verbose or -J-Duser.home=/tmp/home.
set -e
M=$(cd "$(dirname "$0")/../../.." && pwd)
W=$M/target/webstart I=$M/target/webstart/itw S=$M/src/main/jnlp
rm -rf "$I" && mkdir -p "$I/classes" "$I/config/icedtea-web/security"
javac -d "$I/classes" -cp "$W/lib/*:/usr/share/icedtea-web/javaws.jar" "$S/WebStartHost.java"
printf 'Permissions: all-permissions\nApplication-Name: Exhibeon\n' > "$I/manifest"
jar cfm "$W/webstart-host.jar" "$I/manifest" -C "$I/classes" .
keytool -genkeypair -keystore "$I/key.p12" -storepass webstart -alias exhibeon -dname CN=exhibeon-webstart \
	-keyalg RSA -validity 2 2>/dev/null
ls "$W"/*.jar "$W"/lib/*.jar | xargs -P 8 -I % jarsigner -keystore "$I/key.p12" -storepass webstart % exhibeon >/dev/null
keytool -exportcert -keystore "$I/key.p12" -storepass webstart -alias exhibeon -file "$I/key.cer" 2>/dev/null
keytool -importcert -noprompt -storetype JKS -storepass changeit -alias exhibeon -file "$I/key.cer" \
	-keystore "$I/config/icedtea-web/security/trusted.certs" >/dev/null 2>&1
V=$(basename "$W"/lib/exhibeon-[0-9]*.jar .jar | cut -c10-)
for j in "$W"/lib/*.jar; do
	case $j in *preloader*) echo "    <jar href=\"lib/${j##*/}\" download=\"progress\"/>" ;; *) echo "    <jar href=\"lib/${j##*/}\"/>" ;; esac
done > "$I/jars"
sed -e "s|@CODEBASE@|file:$W/|" -e "s|@VERSION@|$V|" -e "/@JARS@/r $I/jars" -e "/@JARS@/d" "$S/exhibeon.jnlp" > "$W/exhibeon.jnlp"
XDG_CONFIG_HOME=$I/config XDG_CACHE_HOME=$I/cache exec javaws "$@" "$W/exhibeon.jnlp"
