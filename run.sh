#!/bin/bash
# Starts the program under Equinox from the bundles that `mvn install` collected in
# dist/target/plugins. The user area (data files, lock, preferences) lives in $JULIET_HOME
# (default ~/.juliet); the install area, which holds the sample data files and the default
# notification sounds, is install/ and the working directory.
# Extra arguments go to Equinox (e.g. -consoleLog).
ROOT=$(cd "$(dirname "$0")" && pwd)
PLUGINS=$ROOT/dist/target/plugins
HOME_DIR=${JULIET_HOME:-$HOME/.juliet}
mkdir -p "$HOME_DIR/configuration" "$HOME_DIR/user"
HOME_DIR=$(cd "$HOME_DIR" && pwd)

BUNDLES=""
for jar in "$PLUGINS"/*.jar; do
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
	java ${JULIET_VMARGS} -Dosgi.framework="file:$(ls "$PLUGINS"/org.eclipse.osgi-[0-9]*.jar)" \
		-jar "$(ls "$PLUGINS"/org.eclipse.equinox.launcher-[0-9]*.jar)" \
		-configuration "$HOME_DIR/configuration" -user "$HOME_DIR/user" -data "$HOME_DIR/workspace" \
		-install "$ROOT/install/" "$@"
	code=$?
	# 23: the workbench asked for a restart
	[ $code -eq 23 ] || exit $code
done
