#!/usr/bin/env bash
# Builds the bundles, then starts the program in an Eclipse workbench, or runs the tests in it.
#   ./run.sh [data-file]   start the program; the stand-in server reads data-file
#                          (default: stubs/sample-data.txt)
#   ./run.sh test [name]   run the tests (only the classes whose name contains name);
#                          exits non-zero when one fails
set -euo pipefail
cd "$(dirname "$0")"
if [ -z "${JAVA_HOME:-}" ] || [ "$("$JAVA_HOME/bin/java" -XshowSettings:properties -version 2>&1 \
		| sed -n 's/ *java.specification.version = //p')" -lt 21 ]; then
	JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-2*-jdk-* | sort -V | tail -1)
fi
export JAVA_HOME
mode=run
if [ "${1:-}" = test ]; then mode=test; shift; fi
filter=
data=stubs/sample-data.txt
if [ $mode = test ]; then filter=${1:-}; else data=${1:-$data}; fi
data=$(realpath "$data")

mvn -q -B package

area=$PWD/target/$mode
rm -rf "$area/configuration"
[ $mode = run ] || rm -rf "$area"
mkdir -p "$area/configuration"
bundles=()
for jar in target/platform/*.jar stubs/libs/*/target/*.jar; do
	name=$(unzip -p "$jar" META-INF/MANIFEST.MF | tr -d '\r' | sed -n 's/^Bundle-SymbolicName: *\([^;]*\).*/\1/p')
	case $name in
		''|org.eclipse.osgi|org.eclipse.equinox.launcher) continue ;;
		org.apache.felix.scr|org.eclipse.equinox.common|org.eclipse.equinox.event) start=@2:start ;;
		org.eclipse.core.runtime) start=@start ;;
		*) start= ;;
	esac
	bundles+=("reference:file:$PWD/$jar$start")
done
bundles+=("reference:file:$PWD/stubs" "reference:file:$PWD")
application=com.obmenix.isxc.stubs.client
if [ $mode = test ]; then
	bundles+=("reference:file:$PWD/tests")
	application=com.obmenix.isxc.device.ui.tests.runner
fi
{
	echo "osgi.bundles=$(IFS=,; echo "${bundles[*]}")"
	echo "osgi.bundles.defaultStartLevel=4"
	echo "osgi.dev=target/classes/"
	echo "eclipse.application=$application"
} > "$area/configuration/config.ini"

framework=$(ls target/platform/org.eclipse.osgi-*.jar)
exec "$JAVA_HOME/bin/java" -Disxc.data="$data" -Dtest.filter="$filter" -Dosgi.framework="file:$PWD/$framework" \
	-jar target/platform/org.eclipse.equinox.launcher-*.jar -install "$area" -nosplash \
	-configuration "$area/configuration" -data "$area/workspace" -consoleLog -clean
