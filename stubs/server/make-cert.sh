#!/bin/sh
# Makes the stand-in server's certificate (keystore.p12) for every host in ./hosts, and the truststore
# (truststore.p12) the test JVM trusts it by. Run again after adding a host. Password: changeit.
cd "$(dirname "$0")" || exit 1
SAN=$(grep -v '^#' hosts | awk 'NF { print "dns:" $2 }' | paste -sd, -)
SAN="$SAN,dns:*.cookbook.example,dns:*.spinner.cookbook.example,dns:*.norvivia.com,dns:*.jalbelor.com,dns:*.vendor.example,ip:127.0.0.1"
rm -f keystore.p12 truststore.p12 standin.pem
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 7300 -dname "CN=stand-in server, O=stubs" \
  -ext "SAN=$SAN" -keystore keystore.p12 -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias standin -keystore keystore.p12 -storepass changeit -rfc -file standin.pem
keytool -importcert -noprompt -alias standin -file standin.pem -keystore truststore.p12 -storetype PKCS12 -storepass changeit
rm -f standin.pem
