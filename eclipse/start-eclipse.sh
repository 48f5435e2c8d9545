#!/usr/bin/env bash
# Starts the Eclipse IDE 4.26 (Debian's bundles plus a few from Maven Central) with the Veldedex
# plug-in, on the current DISPLAY. Usage: eclipse/start-eclipse.sh [workspace folder]
set -euo pipefail
cd "$(dirname "$0")/.."
workspace=$(realpath -m "${1:-target/eclipse-workspace}")
home=$PWD/target/eclipse
bundles=$home/bundles

plugin_jar=$(ls target/com.veldedex-*.jar 2>/dev/null | head -n 1 || true)
if [ -z "$plugin_jar" ]; then
    mvn -B -q package -DskipTests
    plugin_jar=$(ls target/com.veldedex-*.jar | head -n 1)
fi

packages="libeclipse-ui-ide-application-java libeclipse-ui-editors-java libequinox-launcher-java
  libswt-gtk-4-jni libswt-cairo-gtk-4-jni libeclipse-e4-ui-css-core-java libbatik-java libcommons-jxpath-java
  libeclipse-emf-ecore-change-java libeclipse-ui-navigator-resources-java"
missing=$(for p in $packages; do dpkg -s "$p" >/dev/null 2>&1 || echo "$p"; done)
if [ -n "$missing" ]; then
    apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q $missing
fi

case "$(uname -m)" in
    aarch64|arm64) swt_fragment=org.eclipse.swt.gtk.linux.aarch64 ;;
    *) swt_fragment=org.eclipse.swt.gtk.linux.x86_64 ;;
esac
mkdir -p "$bundles"
for artifact in org.eclipse.platform:org.eclipse.swt:3.121.0 "org.eclipse.platform:$swt_fragment:3.121.0" \
        org.apache.felix:org.apache.felix.scr:2.2.4 org.eclipse.platform:org.eclipse.equinox.event:1.6.200 \
        org.osgi:org.osgi.service.prefs:1.1.2 org.osgi:org.osgi.service.cm:1.6.1 org.osgi:org.osgi.service.component:1.5.0 \
        org.osgi:org.osgi.service.event:1.4.1 org.osgi:org.osgi.service.device:1.1.1 org.osgi:org.osgi.service.metatype:1.4.1 \
        org.osgi:org.osgi.service.provisioning:1.2.0 org.osgi:org.osgi.service.upnp:1.2.1 org.osgi:org.osgi.service.useradmin:1.1.1 \
        org.osgi:org.osgi.service.wireadmin:1.0.2 org.osgi:org.osgi.util.promise:1.2.0 org.osgi:org.osgi.util.function:1.2.0 \
        javax.servlet:javax.servlet-api:3.1.0 org.bouncycastle:bcpg-jdk18on:1.72 org.bouncycastle:bcprov-jdk18on:1.72 \
        org.bouncycastle:bcutil-jdk18on:1.72; do
    IFS=: read -r group name version <<< "$artifact"
    [ -f "$bundles/$name-$version.jar" ] || mvn -B -q dependency:copy -Dartifact="$artifact" -DoutputDirectory="$bundles"
done

# One jar per bundle symbolic name: Maven Central's first, then the plug-in, then Debian's.
mkdir -p "$home/configuration"
python3 - "$home/configuration/config.ini" "$bundles" "$PWD/$plugin_jar" <<'PY'
import glob, os, re, sys, zipfile
config, bundles, plugin = sys.argv[1:]
left_out = re.compile(r"org\.eclipse\.equinox\.launcher|guice|batik-all")
chosen, framework = {}, None
jars = sorted(glob.glob(bundles + "/*.jar")) + [plugin] + sorted(glob.glob("/usr/lib/eclipse/plugins/*.jar")) + sorted(glob.glob("/usr/share/java/*.jar"))
for jar in jars:
    if left_out.search(os.path.basename(jar)):
        continue
    try:
        with zipfile.ZipFile(jar) as z:
            manifest = z.read("META-INF/MANIFEST.MF").decode("utf-8", "replace").replace("\r\n", "\n").replace("\n ", "")
    except (KeyError, zipfile.BadZipFile, OSError):
        continue
    found = re.search(r"^Bundle-SymbolicName:\s*([^;\s]+)", manifest, re.M)
    if not found or found.group(1) in chosen:
        continue
    name = found.group(1)
    if name == "org.eclipse.swt" and not jar.startswith(bundles):
        continue
    if name == "org.eclipse.osgi":
        framework = jar
        continue
    chosen[name] = jar
start = {"org.eclipse.equinox.common": "@2:start", "org.apache.felix.scr": "@2:start",
         "org.eclipse.equinox.event": "@2:start", "org.eclipse.core.runtime": "@start"}
with open(config, "w") as out:
    out.write("osgi.bundles=" + ",".join("reference:file:" + jar + start.get(name, "") for name, jar in chosen.items()) + "\n")
    out.write("osgi.bundles.defaultStartLevel=4\nosgi.framework=file:" + framework + "\n")
PY
framework=$(sed -n 's/^osgi.framework=file://p' "$home/configuration/config.ini")
exec java -Dosgi.configuration.area="$home/configuration" -Dosgi.instance.area="$workspace" \
    -jar "$framework" -consoleLog -clean -application org.eclipse.ui.ide.workbench
