#!/usr/bin/env bash
# Starts JMeter 3.1 from the home that the build lays out, with the Spring plug-in installed.
# No arguments: JMeter's GUI. "./jmeter.sh -n -t plan.jmx -l results.jtl" runs a plan without it.
home="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)/001_spring/target/jmeter"
exec java --add-opens java.base/java.util=ALL-UNNAMED --add-opens java.base/java.lang=ALL-UNNAMED \
  --add-opens java.base/java.lang.reflect=ALL-UNNAMED --add-opens java.base/java.text=ALL-UNNAMED \
  --add-opens java.desktop/java.awt.font=ALL-UNNAMED --add-opens java.desktop/sun.awt.X11=ALL-UNNAMED \
  -jar "$home/bin/ApacheJMeter.jar" "$@"
