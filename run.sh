#!/bin/bash
# Starts the program under Equinox from the bundles that `mvn install` collected in
# dist/target/plugins. The user area (data files, lock, preferences) lives in $JULIET_HOME
# (default ~/.juliet); the install area, which holds the sample data files and the default
# notification sounds, is install/ and the working directory.
# Before the program it starts the stand-in PoC servers (stubs/pocserver) of the sample connection
# profiles, each unless something listens there already: the main site on 127.0.0.1:5060 and the
# secondary site on 127.0.0.2:5060, which the program fails over to (geo-redundancy). The servers
# keep their data and logs in $JULIET_HOME and stop with the program.
# Extra arguments go to Equinox (e.g. -consoleLog); JULIET_EXTRA_BUNDLES adds bundle jars (the
# test bundle, for tests and tries) and JULIET_VMARGS adds Java options.
ROOT=$(cd "$(dirname "$0")" && pwd)
PLUGINS=$ROOT/dist/target/plugins
HOME_DIR=${JULIET_HOME:-$HOME/.juliet}
mkdir -p "$HOME_DIR/configuration" "$HOME_DIR/user"
HOME_DIR=$(cd "$HOME_DIR" && pwd)

SERVERS=""
for site in 127.0.0.1:pocserver 127.0.0.2:pocserver-secondary; do
	address=${site%%:*}
	name=${site#*:}
	if ! (exec 3<>/dev/tcp/$address/5060) 2>/dev/null; then
		java -jar "$ROOT"/stubs/pocserver/target/pocserver-*.jar --address $address --port 5060 \
			--data "$HOME_DIR/$name.properties" --log "$HOME_DIR/$name.log" > /dev/null 2>&1 &
		SERVERS="$SERVERS $!"
		for i in $(seq 50); do (exec 3<>/dev/tcp/$address/5060) 2>/dev/null && break; sleep 0.1; done
	fi
done
[ -n "$SERVERS" ] && trap 'kill $SERVERS 2>/dev/null; wait $SERVERS' EXIT

BUNDLES=""
for jar in "$PLUGINS"/*.jar $JULIET_EXTRA_BUNDLES; do
	name=$(basename "$jar")
	case "$name" in
		org.eclipse.osgi-[0-9]*|org.eclipse.equinox.launcher-[0-9]*) continue ;;
		org.apache.felix.scr-[0-9]*|org.eclipse.equinox.common-[0-9]*|org.eclipse.equinox.event-[0-9]*) flag="@2:start" ;;
		org.eclipse.core.runtime-[0-9]*) flag="@start" ;;
		*) flag="" ;;
	esac
	BUNDLES="$BUNDLES${BUNDLES:+,}reference:file:$jar$flag"
done
cat > "$HOME_DIR/configuration/config.ini" <<INI
osgi.bundles=$BUNDLES
osgi.bundles.defaultStartLevel=4
eclipse.application=net.ralmevan.juliet.application
eclipse.ignoreApp=false
osgi.clean=true
INI

cd "$ROOT/install"
while true; do
	# Castor's Marshaller.marshal(Object, Writer) (pending events) uses the JDK's own XML serializer.
	java --add-exports java.xml/com.sun.org.apache.xml.internal.serialize=ALL-UNNAMED ${JULIET_VMARGS} -Dosgi.framework="file:$(ls "$PLUGINS"/org.eclipse.osgi-[0-9]*.jar)" \
		-jar "$(ls "$PLUGINS"/org.eclipse.equinox.launcher-[0-9]*.jar)" \
		-configuration "$HOME_DIR/configuration" -user "$HOME_DIR/user" -data "$HOME_DIR/workspace" \
		-install "$ROOT/install/" -clearPersistedState "$@"
	code=$?
	# 23: the workbench asked for a restart
	[ $code -eq 23 ] || break
done
exit $code
